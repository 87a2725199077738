/*
 * Shows a lucky-friend group's ranking in a paged list of 30 entries per page. getNetData posts
 * groupId and pageNo through the inner LuckGroupNetWork. Its callbacks forward either the JSON
 * response or a failure to mHandler as message 0 or 1. The handler parses the rows with Gson and
 * creates or extends a FriendsListAdapter. onLoadMore advances pageNo before each request, and a
 * failure steps it back; the enter button opens LuckyActivity, and the cancel image closes the
 * dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.adapter.discover.luck.FriendsListAdapter;
import com.dornelin.spacetime.bean.LuckFriendsList;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.UIControls;

import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LuckGroupDialog extends BaseDialog implements LoadRecyclerView.LoadMoreListener {

    private LoadRecyclerView rv_group;
    private TextView tv_enter;
    private ImageView iv_cancel;
    private Gson mGson;
    private LuckGroupNetWork mLuckGroupNetWork;
    private String id;
    /**
     * One-based number of the page to request, shared by onLoadMore, getNetData and the handler.
     */
    private int pageNo = 1;

    public LuckGroupDialog(Context context, String id) {
        super(context);
        this.id = id;
    }

    /**
     * Returns null when Gson yields no object, for example for empty JSON, so callers must handle
     * null as well as a short list.
     */
    private List<LuckFriendsList.LuckyGodRankVoListBean> getList(String jsonStr) {
        if (mGson == null)
            mGson = new Gson();

        LuckFriendsList mLuckFriendsList = mGson.fromJson(jsonStr, LuckFriendsList.class);
        if (mLuckFriendsList != null) {
            return mLuckFriendsList.getLuckyGodRankVoList();
        }
        return null;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_luck_group;
    }

    @Override
    public void initView() {
        rv_group = (LoadRecyclerView) findView(R.id.rv_group);
        tv_enter = (TextView) findView(R.id.tv_enter);
        iv_cancel = (ImageView) findView(R.id.iv_cancel);
    }

    @Override
    public void initListener() {
        tv_enter.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getNetData();
        // The confirm button gets a solid rounded background built in code, with its corner radius
        // taken from dimen_5dp.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_5dp));
        shape.setColor(Color.parseColor("#FFFF2E1F"));
        findViewById(R.id.tv_enter).setBackgroundDrawable(shape);
    }

    /**
     * Reuses one network object and re-inits it with the current pageNo before each post.
     */
    private void getNetData() {
        if (mLuckGroupNetWork == null)
            mLuckGroupNetWork = new LuckGroupNetWork(mContext);
        mLuckGroupNetWork.init(id, pageNo + "");
        mLuckGroupNetWork.post();
    }

    /**
     * Network callbacks post here so the list is changed on the thread that owns this Handler.
     * Message 0 carries the response body in obj; message 1 signals a failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Concatenation turns a null obj into the text "null", which is why that string is
                // checked as well as emptiness.
                String data = msg.obj + "";
                if (!isEmpty(data) && !data.equals("null")) {
                    List<LuckFriendsList.LuckyGodRankVoListBean> list = getList(data);
                    // A missing list or a page with fewer than 30 rows, the pageSize sent, marks
                    // the end. For example, 12 rows on page 1 stops load-more at once.
                    if (list == null || list.size() < 30) rv_group.noMore();
                    if (pageNo == 1) {
                        // The adapter is created only by the first page-1 response; a later page-1
                        // response leaves the existing list untouched.
                        if (rv_group.getAdapter() == null) {
                            rv_group.setLayoutManager(new LinearLayoutManager(mContext));
                            rv_group.setAdapter(new FriendsListAdapter(mContext, list));
                        }
                    } else {
                        // Later pages append to the adapter that the page-1 response created.
                        FriendsListAdapter adapter = ((FriendsListAdapter) rv_group.getAdapter());
                        if (list != null) adapter.addData(list);
                        rv_group.getAdapter().notifyDataSetChanged();
                        rv_group.hideLoad();
                    }
                } else {
                    // An empty response still installs an empty adapter on page 1; on later pages
                    // it only ends loading.
                    if (pageNo == 1) {
                        if (rv_group.getAdapter() == null) {
                            rv_group.setLayoutManager(new LinearLayoutManager(mContext));
                            rv_group.setAdapter(new FriendsListAdapter(mContext, null));
                        }
                    } else {
                        rv_group.noMore();
                    }
                }
            } else if (msg.what == 1) {
                // A failed load-more request is undone so the same page can be requested again.
                if (pageNo > 1) {
                    pageNo--;
                    rv_group.hideLoad();
                }
            }
        }
    };

    @Override
    public void onSubClick(View v, int viewId) {
        switch (viewId) {
            case R.id.tv_enter:
                UIControls.goOtherActivity(mContext, LuckyActivity.class);
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so getNetData sends the next page; the handler's failure
        // branch decrements it again.
        pageNo++;
        getNetData();
    }

    /**
     * Turns network callbacks into handler messages. Its fields are filled by init from two
     * strings in the order groupId, pageNo.
     */
    class LuckGroupNetWork extends BaseNetWork {

        public LuckGroupNetWork(Context context) {
            super(context);
        }

        @Override
        protected void onResponse(Call call, String requestType, String data, Response response) {
            Message message = new Message();
            message.what = 0;
            message.obj = data;
            mHandler.sendMessage(message);
        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {
            logI("LuckGroupNetWork", "--------------error = " + getError(e, error));
            mHandler.sendEmptyMessage(1);
        }

        private String groupId;

        /**
         * Shadows the dialog's int pageNo and holds the string form passed to init.
         */
        private String pageNo;

        @Override
        protected void initData(Object... objects) {
            groupId = (String) objects[0];
            pageNo = (String) objects[1];
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("groupId", groupId);
            builder.add("pageNo", pageNo);
            // Must stay equal to the 30 used in the handler's end-of-list check.
            builder.add("pageSize", "30");
            // The session id is read from stored data under the key "jessionId".
            builder.add("jessionId", DataUtils.getStrData(mContext,"jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/findLuckyFriendGroupRank";
        }
    }
}
