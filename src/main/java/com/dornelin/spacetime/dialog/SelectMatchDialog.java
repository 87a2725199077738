/*
 * Shows a bottom dialog where the user picks a scene time, a team-forming mode, and two different
 * entries: one for the knockout round and one for the final. It then submits them through
 * AddMatchNetWork. initData starts two requests: one for scene times and one for the first page of
 * entries. Each request's onResponse posts its raw data to mHandler, which parses it and builds
 * the time check boxes or fills the paged entry list. The row holder, the adapter and the tab
 * clicks all share isFinals, finalsOpus, eliminateOpus and mPage. refreshSelect keeps the two
 * chosen entries distinct, and show() clears all choices and reloads once an entry list exists.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network.new_.AddMatchNetWork;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 创建小队dialog
 */

public class SelectMatchDialog extends BaseDialog implements LoadRecyclerView.LoadMoreListener {

    // 随机组队，等待组队，自足组队
    private CheckBox cb_random, cb_wait, cb_create;
    // 选择的场景时间
    private List<String> timeList;
    // 确定组队
    private TextView tv_enter;
    // 场景时间
    private LinearLayout ll_scene,
            //选择淘汰赛参赛作品
    ll_match;
    /**
     * Overlay holding the entry list. It is shown by the two round labels and hidden by tv_select.
     */
    private RelativeLayout rl_match;
    private TextView
    // 选择的是淘汰赛还是决赛
    tv_eliminate, tv_finals;
    // 载入更多的RecyclerView
    private LoadRecyclerView rv_match;

    /**
     * Kept in a field so onLoadMore and refresOpus can post again with the current mPage.
     */
    private SearchMatchOpusNetWork mSearchMatchOpusNetWork;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the dialog. The network callbacks hand their data here, so parsing and view changes happen
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code sent by SearchSenceNetWork.onResponse.
                case 35153:
                    try {
                        JSONArray mArray = new JSONObject(msg.obj + "").getJSONArray("matchTimes");
                        if (timeList == null) {
                            timeList = new ArrayList<>();
                        }
                        // Clears both the stored start times and the old check boxes first, so a
                        // reload never keeps stale entries. Index j in ll_scene then matches index
                        // j in timeList.
                        timeList.clear();
                        ll_scene.removeAllViews();
                        for (int i = 0; i < mArray.length(); i++) {
                            logI("SelectMatchDialog", "------------time = " + mArray.getString(i));
                            // 开始时间后跟若干段分钟数，相加得出结束时间
                            String[] mList = mArray.getString(i).split(",");
                            // Only the start time is stored; the default click branch copies it
                            // into matchTime.
                            timeList.add(mList[0]);
                            String[] time = mList[0].split(":");
                            // Example: "19:30,20,25" gives me = 30 + 20 + 25 = 75 and emm = 19.
                            // The carry below makes it 20 and 15, so the label reads
                            // "19:30-20:15".
                            int me = Integer.parseInt(time[1]);
                            int emm = Integer.parseInt(time[0]);
                            for (int j = 1; j < mList.length; j++) {
                                me += Integer.parseInt(mList[j]);
                            }
                            if (me >= 60) {
                                emm += me / 60;
                                me %= 60;
                            }
                            // The end minute is padded to two digits. For example, "9:50,15" gives
                            // a carry to 10 and 5, so the label reads "9:50-10:05".
                            String timeName = mList[0].split(":")[0] + ":" + mList[0].split(":")[1] + "-" + emm + ":" + (me < 10 ? "0" + me : me);

                            CheckBox checkBox = new CheckBox(mContext);
                            ll_scene.addView(checkBox);
                            // Layout params only exist after addView, so the margin is set on the
                            // params the LinearLayout created.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                            params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_13dp);
                            checkBox.setTextColor(Color.BLACK);
                            checkBox.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.selector_smd_cb));
                            checkBox.setTextSize(cb_create.getTextSize() / 3);
                            checkBox.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10dp), 0, 0, 0);
                            checkBox.setText(timeName);
                            // Clicks come back to onSubClick, where no case matches, so the
                            // default branch handles them.
                            checkBox.setOnClickListener(SelectMatchDialog.this);
                            // The id equals the child index, which the default branch compares
                            // with the clicked id to check exactly one box.
                            checkBox.setId(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Code sent by SearchMatchOpusNetWork.onResponse.
                case 222529:
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rl_match.getLayoutParams();

                    // Sizes the overlay to the current height of ll_match before the list is
                    // filled.
                    params.height = ll_match.getHeight();
                    rl_match.setLayoutParams(params);
                    String strData = msg.obj + "";
                    // msg.obj + "" turns a null payload into "null", so that text is rejected
                    // along with empty data.
                    if (!isEmpty(strData) && !"".equals(strData) && !"null".equals(strData)) {
                        try {
                            List<AddMatchOpus> opusList = new ArrayList<>();
                            JSONArray opusArray = new JSONObject(strData).getJSONArray("randomPlayerVos");
                            for (int i = 0; i < opusArray.length(); i++) {
                                AddMatchOpus opus = new AddMatchOpus();
                                opus.setId(opusArray.getJSONObject(i).getString("commonId"));
                                opus.setTitle(opusArray.getJSONObject(i).getString("commonTitle"));
                                opus.setType(opusArray.getJSONObject(i).getString("type"));
                                opusList.add(opus);
                            }
                            // A page shorter than the pageSize of 50 sent in getPostBody means the
                            // server has no more entries, so loading more stops.
                            if (opusList.size() < 50) {
                                rv_match.noMore();
                            }
                            // mPage is read when the response arrives. The first response creates
                            // the adapter, page 1 replaces the rows, and later pages append.
                            if (rv_match.getAdapter() == null) {
                                rv_match.setLayoutManager(new LinearLayoutManager(mContext));
                                rv_match.setAdapter(new SelectAddMatchOpusAdapter(mContext, opusList));
                            } else if (mPage == 1) {
                                ((SelectAddMatchOpusAdapter) (rv_match.getAdapter())).refresh(opusList);
                            } else {
                                ((SelectAddMatchOpusAdapter) (rv_match.getAdapter())).loadMore(opusList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Start time of the checked scene box. It is set only by the default click branch and sent on
     * submit.
     */
    private String matchTime = "";
    // 淘汰赛和决赛的作品Bean
    private AddMatchOpus finalsOpus, eliminateOpus;
    /**
     * Selects which round the list is picking for. It decides both the check mark shown in each
     * row and the field that refreshSelect updates.
     */
    private boolean isFinals;


    /**
     * Page number sent as pageNo. onLoadMore raises it, and refresOpus and show() reset it to 1.
     */
    private int mPage = 1;

    public SelectMatchDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams attributes) {
        // Fills the full width at the bottom of the screen.
        showByBottom(window, attributes, 1);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_select_match;
    }

    @Override
    public void initView() {
        cb_random = (CheckBox) findView(R.id.cb_random);
        cb_wait = (CheckBox) findView(R.id.cb_wait);
        cb_create = (CheckBox) findView(R.id.cb_create);
        tv_enter = (TextView) findView(R.id.tv_enter);
        ll_match = (LinearLayout) findView(R.id.ll_match);
        ll_scene = (LinearLayout) findView(R.id.ll_scene);
        tv_eliminate = (TextView) findView(R.id.tv_eliminate);
        tv_finals = (TextView) findView(R.id.tv_finals);
        rv_match = (LoadRecyclerView) findView(R.id.rv_match);
        rl_match = (RelativeLayout) findView(R.id.rl_match);
    }

    @Override
    public void initListener() {
        cb_random.setOnClickListener(this);
        cb_wait.setOnClickListener(this);
        cb_create.setOnClickListener(this);
        tv_enter.setOnClickListener(this);
        tv_eliminate.setOnClickListener(this);
        tv_finals.setOnClickListener(this);
        findViewById(R.id.tv_select).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        rv_match.setLoadMoreListener(this);
    }

    @Override
    public void initData() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(8f);
        // White rounded background for the round-selection panel; the radius is in pixels.
        ll_match.setBackgroundDrawable(drawable);
        getNetWork();
        Utils.logI("Team", "------------------------data");
    }

    /**
     * Function: 获取联网数据
     */
    private void getNetWork() {
        SearchSenceNetWork mSearchSenceNetWork = new SearchSenceNetWork(mContext);
        mSearchSenceNetWork.post();
        mSearchMatchOpusNetWork = new SearchMatchOpusNetWork(mContext);
        mSearchMatchOpusNetWork.post();
    }

    @Override
    public void onSubClick(View v, int i) {
        switch (i) {
            case R.id.cb_create:
                // The three mode boxes behave as a single choice: 0 random, 1 wait, 2 create.
                selectMatchType(2);
                break;
            case R.id.cb_random:
                selectMatchType(0);
                break;
            case R.id.cb_wait:
                selectMatchType(1);
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_eliminate:
                // Switches the list to knockout picking and redraws rows so their check marks
                // follow eliminateOpus.
                isFinals = false;
                if (rv_match.getAdapter() != null) {
                    rv_match.getAdapter().notifyDataSetChanged();
                }
                rl_match.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_enter:
                boolean isHaveTime = false;
                // Submit checks run in this order: a scene time, then a team mode, then both
                // entries. The first one missing shows a toast and stops.
                if (ll_scene != null && ll_scene.getChildCount() > 0) {
                    for (int j = 0; j < ll_scene.getChildCount(); j++) {
                        View childAt = ll_scene.getChildAt(j);
                        if (((CheckBox) childAt).isChecked()) {
                            isHaveTime = true;
                            break;
                        }
                    }
                }
                if (!isHaveTime) {
                    Utils.showToast(mContext, getString(R.string.please_select_scene));
                    return;
                }
                if (!cb_random.isChecked() && !cb_wait.isChecked() && !cb_create.isChecked()) {
                    Utils.showToast(mContext, getString(R.string.please_choose_the_way_to_form_a_team));
                    return;
                }
                if (finalsOpus == null) {
                    Utils.showToast(mContext, getString(R.string.please_select_the_entry_of_the_knockout_competition));
                    return;
                }
                if (eliminateOpus == null) {
                    Utils.showToast(mContext, getString(R.string.please_select_the_final_entries));
                    return;
                }
                AddMatchNetWork mAddMatchNetWork = new AddMatchNetWork(mContext);
                // Both entries are sent knockout first, then final, joined by commas, with their
                // types in the same order.
                mAddMatchNetWork.init(matchTime, getType(), eliminateOpus.getId() + "," + finalsOpus.getId(), eliminateOpus.getType() + "," + finalsOpus.getType());
                mAddMatchNetWork.post();
                dismiss();
                break;
            case R.id.tv_finals:
                // Switches the list to final picking and redraws rows so their check marks follow
                // finalsOpus.
                isFinals = true;
                if (rv_match.getAdapter() != null) {
                    rv_match.getAdapter().notifyDataSetChanged();
                }
                rl_match.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_select:
                rl_match.setVisibility(View.GONE);
                break;
            default:
                // Any click not matched above is a scene check box. Exactly one box stays checked,
                // and its start time becomes matchTime.
                if (ll_scene != null && ll_scene.getChildCount() > 0) {
                    for (int j = 0; j < ll_scene.getChildCount(); j++) {
                        View childAt = ll_scene.getChildAt(j);
                        ((CheckBox) childAt).setChecked(i == childAt.getId());
                        if (((CheckBox) childAt).isChecked()) {
                            matchTime = timeList.get(j);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Function: 获取类型
     */
    private String getType() {
        // Falls through to "CREATE" when no box is checked. tv_enter makes sure one is checked
        // before calling this.
        if (cb_random.isChecked()) {
            return "RANDOM";
        } else if (cb_wait.isChecked()) {
            return "WAIT";
        } else {
            return "CREATE";
        }
    }

    /**
     * Function: 选择创建小队的类型
     *
     * @param i 0:随机 1：等待 2：自创
     */
    private void selectMatchType(int i) {
        cb_random.setChecked(i == 0);
        cb_wait.setChecked(i == 1);
        cb_create.setChecked(i == 2);
    }

    @Override
    public void onLoadMore() {
        // Raised before posting, because getPostBody reads mPage when it builds the form.
        mPage++;
        if (mSearchMatchOpusNetWork == null) {
            mSearchMatchOpusNetWork = new SearchMatchOpusNetWork(mContext);
        }
        mSearchMatchOpusNetWork.post();
    }

    /**
     * Function: 重新联网获取作品数据
     */
    public void refresOpus() {
        // Page 1 makes the handler replace the list instead of appending to it.
        mPage = 1;
        if (mSearchMatchOpusNetWork == null) {
            mSearchMatchOpusNetWork = new SearchMatchOpusNetWork(mContext);
        }
        mSearchMatchOpusNetWork.post();
    }

    /**
     * Function: 选择作品
     */
    private void refreshSelect(AddMatchOpus data) {
        // Toggles the entry for the active round: choosing the held entry again clears it. An
        // entry already used by the other round is refused with a toast. Comparison is by object
        // reference.
        if (isFinals) {
            if (eliminateOpus!=null&&data == eliminateOpus) {
                Utils.showToast(mContext, "淘汰赛和决赛不能用同一个作品");
                return;
            }
            if (finalsOpus != data) {
                finalsOpus = data;
                tv_finals.setText(data.getTitle());
            } else {
                finalsOpus = null;
                tv_finals.setText("");
            }
        } else {
            if (finalsOpus!=null&&data == finalsOpus) {
                Utils.showToast(mContext, "淘汰赛和决赛不能用同一个作品");
                return;
            }
            if (eliminateOpus != data) {
                eliminateOpus = data;
                tv_eliminate.setText(data.getTitle());
            } else {
                eliminateOpus = null;
                tv_eliminate.setText("");
            }
        }
        // Redraws rows so only the chosen entry shows the selected icon. This assumes the adapter
        // exists, which holds because rows only exist once it is set.
        rv_match.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void show() {
        super.show();
        // The adapter exists only after the first entry response, so the first showing relies on
        // initData's fetch. Later showings reset the mode, the entries and the scene boxes here,
        // then fetch again from page 1.
        if (rv_match.getAdapter()!=null) {
            cb_wait.setChecked(false);
            cb_create.setChecked(false);
            cb_random.setChecked(false);
            finalsOpus = null;
            eliminateOpus = null;
            tv_finals.setText("");
            tv_eliminate.setText("");
            ll_scene.removeAllViews();
            mPage = 1;
            getNetWork();
        }
    }

    /**
     * 作品Bean
     */
    class AddMatchOpus {
        private String id;
        private String title;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 作品Holder
     */
    class SelectAddMatchOpusHolder extends BaseHolder<AddMatchOpus> {

        private TextView tv_title;
        private ImageView iv_select;

        public SelectAddMatchOpusHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
        }

        @Override
        protected void onSubClick(View v, int i) {
            // A click on the row or its icon toggles this entry through the dialog's
            // refreshSelect.
            refreshSelect(mData);
        }

        @Override
        protected void initListener() {
            iv_select.setOnClickListener(this);
            mView.setOnClickListener(this);
        }

        @Override
        protected void initView(int viewType) {
            tv_title = (TextView) findView(R.id.tv_title);
            iv_select = (ImageView) findView(R.id.iv_select);
        }

        @Override
        public void initSubData(int position, int viewType) {
            tv_title.setText(mData.getTitle());
            // The selected icon appears when this row's id equals the id of the entry chosen for
            // the active round; otherwise the unselected icon is used.
            iv_select.setImageResource(mData.getId().equals(isFinals ? finalsOpus == null ? "" : finalsOpus.getId() : eliminateOpus == null ? "" : eliminateOpus.getId()) ? R.mipmap.btn_wegx_p : R.mipmap.btn_wegx_n);
        }
    }

    /**
     * 作品适配器
     */
    class SelectAddMatchOpusAdapter extends BaseAdapter {
        public SelectAddMatchOpusAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        protected int getLayoutID(int viewType) {
            return R.layout.item_select_add_match_opus;
        }

        @Override
        protected BaseHolder getHolder(View view, Context context, int viewType) {
            return new SelectAddMatchOpusHolder(view, context, viewType);
        }

        /**
         * Replaces the rows in place. If there is no list yet, it adopts the given list itself.
         */
        public void refresh(List<AddMatchOpus> refreshList) {
            if (items != null) {
                items.clear();
                items.addAll(refreshList);
            } else {
                items = refreshList;
            }
            notifyDataSetChanged();
        }

        /**
         * Appends a page of rows. If there is no list yet, it adopts the given list itself.
         */
        public void loadMore(List<AddMatchOpus> moreList) {
            if (items != null) {
                items.addAll(moreList);
            } else {
                items = moreList;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Function: 获取场景时间
     */
    class SearchSenceNetWork extends BaseNetWork {
        public SearchSenceNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... args) {
        }

        @Override
        protected void onResponse(Call call, String jsonData, String data, Response response) {
            // Hands the body to mHandler; failures below are only logged, so the time list stays
            // unchanged.
            Utils.logI("Team", "-------------------data = " + data);
            Message msg = mHandler.obtainMessage();
            msg.what = 35153;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {
            Utils.logI("Team", "-------------------error = "+getError(e, error));
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            Utils.logI("Team","---------------------------scence");
            // The request carries no form fields.
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return "http://www.app-server.example/api/user/userRest/userInfoService/findCompetitionAttrByOrderDesc";
        }
    }

    /**
     * Function: 获取作品数据
     */
    class SearchMatchOpusNetWork extends BaseNetWork {

        public SearchMatchOpusNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... args) {

        }

        @Override
        protected void onResponse(Call call, String jsonData, String data, Response response) {
            // Passes the body to mHandler. onFailure does nothing, so the list stays as it was.
            logI("Team", "-----------------sss_data = " + data);
            Message msg = mHandler.obtainMessage();
            msg.what = 222529;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // Posts page mPage at 50 rows per page with status MATCH, plus the jessionId stored by
            // DataUtils.
            builder.add("pageSize", 50 + "");//每页50条
            builder.add("pageNo", mPage + "");//页码
            builder.add("status", "MATCH");
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return "https://www.app-server.example/api/user/userRest/userInfoService/findCheckingOpusAndArticleAndVxiuByStatus";
        }
    }
}
