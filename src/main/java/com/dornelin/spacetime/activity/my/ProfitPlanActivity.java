/*
 * Shows a paged list of profit-plan articles and lets the user act on each one. initData requests
 * page 1 through ProfitPlanNetWork, and onMessage treats what 0 as one page of JSON, which Gson
 * parses into ArticleVosBean items that create or update ArticleAdapter. When the list scrolls to
 * its end, onLoadMore advances page and requests again; an empty reply or a page with fewer than
 * 15 items ends paging. Tapping an active item's button calls handlePlanAction. Order 2 posts
 * ReceiveProfitRequest, whose reply arrives as message 801 and greys that item; any other order
 * opens GameChoiceDialog. Failures arrive as what 1 and are shown as a toast.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.ProfitPlan;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.GameChoiceDialog;
import com.dornelin.spacetime.network.my.ProfitPlanNetWork;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description: 盈利计划
 */
public class ProfitPlanActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener {

    /**
     * Created on the first action whose order is not 2, then reused, with its type reset before
     * each show.
     */
    private GameChoiceDialog actionDialog;
    private LoadRecyclerView listView;
    /**
     * Created on first use and reused for every page; init must run before each post so the
     * request carries the current page.
     */
    private ProfitPlanNetWork planRequest;

    /**
     * Page numbers start at 1. onMessage compares this with 1 to choose replace or append, and to
     * decide whether an empty reply means no more pages.
     */
    private int page = 1;

    /**
     * 获取文章接口
     */
    private void getLoadingAnimation() {
        if (planRequest == null) {
            planRequest = new ProfitPlanNetWork(this);
        }
        planRequest.init(page);
        planRequest.post();
    }

    /**
     * 操作
     *
     * @param type 类型
     */
    private void handlePlanAction(int type) {
        switch (type) {
            default:
                // Every order except 2 lands here, including 0, 1 and 3, and the order is passed
                // on as the dialog type.
                if (actionDialog == null) actionDialog = new GameChoiceDialog(this);
                actionDialog.setType(type);
                actionDialog.show();
                break;
            case 2:
                // A new request object is built for each tap; its reply comes back as message 801.
                new ReceiveProfitRequest(this).post();
                break;
        }
    }

    /**
     * 返回需要展示的文章内容
     *
     * @param result json
     * @return 文章内容
     */
    private List<ProfitPlan.ArticleVosBean> canDownload(String result) {
        // Gson reads the whole reply into ProfitPlan and keeps only its article list; JSON that
        // does not parse throws from here into onMessage.
        return new Gson().fromJson(result, ProfitPlan.class).getArticleVos();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profit_plan;
    }

    @Override
    public void initView() {
        listView = findView(R.id.profit_plan_NestedScrollView);
    }

    @Override
    public void initData() {
        getLoadingAnimation();
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.profit_record_tv).setOnClickListener(this);

        // The activity itself gets onLoadMore when the list reaches its end.
        listView.setLoadMoreListener(this);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.profit_record_tv:
                Intent intent = new Intent(this, NewAchievementsActivity.class);
                // The records screen receives the current user's id under "TAG", and isWithDraw
                // set to true.
                intent.putExtra("TAG", PreferenceUtils.getCurrentUser(this).getUserId());
                intent.putExtra("isWithDraw", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the request asks for the next page.
        page++;
        getLoadingAnimation();
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 0:
                // Concatenating with "" turns a null obj into the text "null", which the check
                // below catches.
                String json = "" + obj;
                // The loading footer is hidden before any early return, so it never stays visible.
                listView.hideLoad();

                if (isBlank(json) || "null".equals(json) || "".equals(json)) {
                    // An empty first page leaves the list untouched; an empty later page marks the
                    // end.
                    if (page > 1) listView.noMore();
                    return;
                }

                List<ProfitPlan.ArticleVosBean> articles = canDownload(json);

                // The first page with content sets up the layout manager and adapter; later pages
                // reuse the adapter.
                if (listView.getAdapter() == null) {
                    listView.setLayoutManager(new LinearLayoutManager(this));
                    listView.setAdapter(new ArticleAdapter(this, articles));
                } else {
                    // Page 1 replaces the list, for example on a reload; higher pages append to
                    // it.
                    if (page > 1) {
                        ((ArticleAdapter) listView.getAdapter()).appendArticles(articles);
                    } else {
                        ((ArticleAdapter) listView.getAdapter()).replaceArticles(articles);
                    }
                }

                // A short page is taken as the last one: 15 items keep load-more on, 14 switch it
                // off.
                if (articles.size() < 15) listView.noMore();
                break;

            case 1:
                showToast("" + obj);
                break;

            // Sent by ReceiveProfitRequest.onResponse after the receive request returns.
            case 801:
                showToast("恭喜已到帐");
                // 货币盈利领取完成
                List<ProfitPlan.ArticleVosBean> articleVosBeans = ((ArticleAdapter) listView.getAdapter()).getArticles();
                // Only the first item with order 2 is greyed; its button turns grey and
                // ArticleHolder.onSubClick then ignores taps on it.
                for (int i = 0; i < articleVosBeans.size(); i++) {
                    if (articleVosBeans.get(i).getOrder() == 2) {
                        articleVosBeans.get(i).setIsGrey("Y");
                        break;
                    }
                }

                // Rebinding repaints the changed bean, because getArticles returned the adapter's
                // own list.
                listView.getAdapter().notifyDataSetChanged();
                break;
        }
    }

    /**
     * 领取盈利
     */
    class ReceiveProfitRequest extends BaseNetWork {
        public ReceiveProfitRequest(Context context) {
            super(context);
        }

        /**
         * Any response is reported as 801 with the server message; the code value is not checked
         * here.
         */
        @Override
        protected void onResponse(Call call, String code, String message, Response response) {
            ProfitPlanActivity.this.sendMessage(801, message);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.updateUserIsReceiveUrl;
        }

        /**
         * No parameters are needed; the body is built only from the stored session id.
         */
        @Override
        protected void initData(Object... params) {
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder formBodyBuilder) {
            // The session id is sent under the key "jessionId".
            formBodyBuilder.add("jessionId", PreferenceUtils.getSessionId(mContext));
            return formBodyBuilder.build();
        }

        @Override
        protected void onFailure(Call call, Exception e, String msg) {
            // Failures reuse what 1, so onMessage shows msg as a toast.
            ProfitPlanActivity.this.sendMessage(1, msg);
        }
    }

    /**
     * adapter
     * 文章
     */
    class ArticleAdapter extends BaseAdapter<ProfitPlan.ArticleVosBean> {

        public ArticleAdapter(Context context, List<ProfitPlan.ArticleVosBean> data) {
            super(context, data);
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int i) {
            return new ArticleHolder(view, context, i);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_article;
        }

        /**
         * Swaps in the new list object; the old list is dropped.
         */
        public void replaceArticles(List<ProfitPlan.ArticleVosBean> articles) {
            items = articles;
            notifyDataSetChanged();
        }

        /**
         * Adds into the existing list in place, or adopts the given list if none is held yet.
         */
        public void appendArticles(List<ProfitPlan.ArticleVosBean> articles) {
            if (items != null) {
                items.addAll(articles);
            } else {
                items = articles;
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the list the adapter binds from, so changes to its beans show after a refresh.
         */
        public List<ProfitPlan.ArticleVosBean> getArticles() {
            return items;
        }

    }

    /**
     * holder
     * 文章
     */
    class ArticleHolder extends BaseHolder<ProfitPlan.ArticleVosBean> {

        private TextView details2View;
        private TextView titleView;
        private TextView detailsView;
        private TextView parameter1View;
        private TextView parameter2View;
        private TextView registerTimeView;
        private TextView actionView;

        /**
         * Both backgrounds are built once per holder: red for active buttons and grey for used
         * ones, each with a 5 px corner radius.
         */
        private GradientDrawable activeBackground = new GradientDrawable(); // 有效背景
        private GradientDrawable greyBackground; // 置灰背景

        public ArticleHolder(View itemView, Context context, int itemType) {
            super(itemView, context, itemType);
            activeBackground.setColor(Color.parseColor("#FF616D"));
            activeBackground.setCornerRadius(5);

            greyBackground = new GradientDrawable();
            greyBackground.setColor(Color.GRAY);
            greyBackground.setCornerRadius(5);
        }

        @Override
        protected void initView(int viewType) {
            titleView = findView(R.id.activity_title_tv);
            parameter1View = findView(R.id.parameter_1_tv);
            parameter2View = findView(R.id.parameter_2_tv);
            actionView = findView(R.id.action_tv);
            detailsView = findView(R.id.details_tv);
            registerTimeView = findView(R.id.register_time_tv);
            details2View = findView(R.id.details_2_tv);
        }

        @Override
        protected void initListener() {
            actionView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            // Only isGrey "N" counts as active; any other value, null included, gets the grey
            // background.
            actionView.setBackgroundDrawable("N".equals(mData.getIsGrey()) ? activeBackground : greyBackground);
            titleView.setText(mData.getActivityTitle());
            detailsView.setText(mData.getDetails());
            // Null, the text "null" and an empty string all hide the field; parameter2 below
            // follows the same rule.
            if (isEmpty(mData.getParameter1()) || "null".equals(mData.getParameter1()) || "".equals(mData.getParameter1())) {
                parameter1View.setVisibility(View.GONE);
            } else {
                parameter1View.setVisibility(View.VISIBLE);
                parameter1View.setText(mData.getParameter1());
            }

            if (isEmpty(mData.getParameter2()) || "null".equals(mData.getParameter2()) || "".equals(mData.getParameter2())) {
                parameter2View.setVisibility(View.GONE);
            } else {
                parameter2View.setVisibility(View.VISIBLE);
                parameter2View.setText(mData.getParameter2());
            }

            // The registration time is shown only when isNewPeople is exactly 1.
            if (1 == (mData.getIsNewPeople())) {
                registerTimeView.setVisibility(View.VISIBLE);
                registerTimeView.setText("注册时间：" + CommonUtils.formatTime(mData.getUserCreateTime()));
            } else {
                registerTimeView.setVisibility(View.GONE);
            }
            actionView.setText(mData.getRemark());

            // details2 is not put in its own view. It is appended to details in detailsView, and
            // the appended part is coloured. For example, details "abc" plus details2 "de" colours
            // indices 3 to 5. The colour is parameter3 when it is set, otherwise #999999. It must
            // be a string that Color.parseColor accepts.
            if (isEmpty(mData.getDetails2()) || "null".equals(mData.getDetails2()) || "".equals(mData.getDetails2())) {
                details2View.setVisibility(View.GONE);
            } else {
                SpannableString spannableString = new SpannableString(mData.getDetails() + mData.getDetails2());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(!isEmpty(mData.getParameter3())
                                && !"null".equals(mData.getParameter3())
                                && !"".equals(mData.getParameter3()) ? mData.getParameter3() : "#999999")),
                        (mData.getDetails().length()), spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                detailsView.setText(spannableString);
            }
        }

        @Override
        protected void onSubClick(View view, int position) {
            // Taps on greyed items are ignored; for active items the order is used as the action
            // type.
            if ("N".equals(mData.getIsGrey())) {
                handlePlanAction(mData.getOrder());
            }
        }
    }

}
