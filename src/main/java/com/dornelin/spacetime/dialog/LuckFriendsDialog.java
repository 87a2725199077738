/*
 * Shows a paged list of lucky-ranking friends for one group, requesting 30 entries per page and
 * fetching the next page when the list asks for more. requestFriendsPage posts the group id and
 * current page through the inner network class. Its callbacks send the body or a failure as
 * messages to a Handler on the dialog's creating thread. The handler parses the JSON, creates the
 * adapter on the first page, appends later pages, and stops loading once a page is short. pageNo
 * is the shared state: onLoadMore raises it before the request and a failure lowers it again.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.adapter.discover.luck.FriendsListAdapter;
import com.dornelin.spacetime.bean.LuckFriendsList;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.List;

public class LuckFriendsDialog extends BaseDialog implements LoadRecyclerView.LoadMoreListener {

    private LoadRecyclerView friendsList;
    private TextView shareButton;
    private ImageView closeIcon;
    private LuckGroupNetWork friendsNetWork;
    private Gson gson;
    private String groupId;
    private int pageNo = 1;
    /**
     * Message what 0 carries the response body and what 1 signals failure; the no-argument Handler
     * binds to the looper of the thread that created the dialog, so list updates run there.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Concatenation turns a null body into the text null, which is why that literal is
                // rejected next.
                String result = "" + msg.obj;
                if (!isBlank(result) && !result.equals("null")) {
                    List<LuckFriendsList.LuckyGodRankVoListBean> luckyList =
                            parseLuckyList(result);
                    // A page with fewer than 30 items, matching the pageSize sent in the request,
                    // is taken as the last; for example, a second page of 12 rows is appended and
                    // further loading is turned off.
                    if (luckyList == null || luckyList.size() < 30) {
                        friendsList.noMore();
                    }
                    if (pageNo == 1) {
                        // The adapter is created only once, so a repeated first-page result does
                        // not replace the list already shown.
                        if (friendsList.getAdapter() == null) {
                            friendsList.setLayoutManager(new LinearLayoutManager(context));
                            friendsList.setAdapter(new FriendsListAdapter(context, luckyList));
                        }
                    } else {
                        if (luckyList != null) ((FriendsListAdapter) friendsList.getAdapter()).addData(luckyList);
                        friendsList.getAdapter().notifyDataSetChanged();
                        friendsList.hideLoad();
                    }
                } else {
                    // An empty first page still installs an adapter with no data so the list is
                    // set up; an empty later page just ends loading.
                    if (pageNo == 1) {
                        if (friendsList.getAdapter() == null) {
                            friendsList.setLayoutManager(new LinearLayoutManager(context));
                            friendsList.setAdapter(new FriendsListAdapter(context, null));
                        }
                    } else {
                        friendsList.noMore();
                    }
                }
            } else if (msg.what == 1) {
                // A failed load-more request is undone so the same page can be requested again.
                if (pageNo > 1) {
                    pageNo--;
                    friendsList.hideLoad();
                }
            }
        }
    };

    public LuckFriendsDialog(Context context, String groupId) {
        super(context);
        this.groupId = groupId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_luck_friends;
    }

    @Override
    public void initData() {
        requestFriendsPage();

        // The confirm button gets a rounded solid red background built in code.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(context.getResources().
                getDimensionPixelOffset(R.dimen.dp_2));
        drawable.setColor(Color.parseColor("#FFFF2E1F"));
        findViewById(R.id.tv_dialog_confirm).setBackgroundDrawable(drawable);
    }

    @Override
    public void initListener() {
        shareButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        friendsList.setLoadMoreListener(this);
    }

    @Override
    public void initView() {
        friendsList = findView(R.id.lrv_result);
        shareButton = findView(R.id.tv_dialog_confirm);
        closeIcon = findView(R.id.iv_close2);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.iv_close2:
                dismiss();
                break;
            case R.id.tv_dialog_confirm:
                IntentUtils.startActivity(context, LuckyActivity.class);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request; the handler's failure branch decrements
        // it again so a retry asks for the same page.
        pageNo ++;
        requestFriendsPage();
    }

    private void requestFriendsPage() {
        // The network object is created once and reused, with init resetting its group and page
        // before each post.
        if (friendsNetWork == null) {
            friendsNetWork = new LuckGroupNetWork(context);
        }
        friendsNetWork.init(groupId, "" + pageNo);
        friendsNetWork.post();
    }

    private List<LuckFriendsList.LuckyGodRankVoListBean> parseLuckyList(String result) {
        if (gson == null) {
            gson = new Gson();
        }
        // Returns null when Gson yields no object, which the handler treats like a short page.
        LuckFriendsList friendsList = gson.fromJson(result, LuckFriendsList.class);
        return friendsList != null ? friendsList.getLuckyGodRankVoList() : null;
    }

    class LuckGroupNetWork extends BaseNetWork {

        private String groupId;
        private String pageNo;

        public LuckGroupNetWork(Context mContext) {
            super(mContext);
        }

        @Override
        public okhttp3.RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
            // All values are sent as form fields; pageSize must stay in step with the 30-item
            // threshold the handler uses to detect the last page.
            builder.add("groupId", groupId);
            builder.add("pageNo", pageNo);
            builder.add("pageSize", "30");
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.findLuckyFriendGroupRankUrl;
        }

        @Override
        protected void initData(Object... objects) {
            // Reads the group id and page number from positions 0 and 1, the order in which
            // requestFriendsPage passes them to init.
            groupId = (String) objects[0];
            pageNo = (String) objects[1];
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception e, String status) {
            logI("LuckGroupNetWork", "--------------error = " + getError(e, status));
            // Callbacks hand results to messageHandler instead of touching views, leaving all list
            // changes to the handler.
            messageHandler.sendEmptyMessage(1);
        }

        @Override
        protected void onResponse(okhttp3.Call call, String headers, String body, okhttp3.Response response) {
            Message message = new Message();
            message.what = 0;
            message.obj = body;
            messageHandler.sendMessage(message);
        }
    }
}
