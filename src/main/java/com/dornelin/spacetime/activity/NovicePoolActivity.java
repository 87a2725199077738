/*
 * Shows a paged list of new users fetched from the server, with pull-to-refresh and load-more, and
 * lets the viewer request friendship or open a chat. onRefresh and onLoadMore set pageNo and post
 * NovicePoolNetWork, which reads pageNo when it builds its form body. The request hands the raw
 * response to the handler under flag 147. onMessage parses the "userInfos" array into User rows,
 * then replaces or appends the adapter data depending on pageNo. A page shorter than the requested
 * size of 15 ends loading.
 */
package com.dornelin.spacetime.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network.AddFriendNoticeNetWork;
import com.dornelin.spacetime.network.NewAddFriendNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户池界面
 */

public class NovicePoolActivity extends BaseActivity implements LoadRecyclerView
        .LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private LoadRecyclerView listView;
    private SwipeRefreshLayout refreshLayout;
    private AddFriendNoticeNetWork friendApplyNetWork;
    private NewAddFriendNetWork friendStatusNetWork;
    private NovicePoolNetWork loadNetWork;
    /**
     * One-based page number shared by the paging callbacks, the request body and onMessage, which
     * uses it to choose between replacing and appending.
     */
    private int pageNo = 1;

    /**
     * Built once in initData and shared by every row's add button.
     */
    private GradientDrawable followBackground, grayBackground;

    @Override
    public int getLayoutId() {
        return R.layout.activity_novice_pool;
    }

    @Override
    public void initData() {
        followBackground = new GradientDrawable();
        followBackground.setColor(Color.parseColor("#FF05B305"));
        // setCornerRadius takes pixels, so the corners stay 5 px on every screen density.
        followBackground.setCornerRadius(5);

        grayBackground = new GradientDrawable();
        grayBackground.setColor(Color.GRAY);
        grayBackground.setCornerRadius(5);

        // Posted to the view's queue so the spinner appears and the first page load starts after
        // initData returns.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        listView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        listView = (LoadRecyclerView) findView(R.id.lv_pull_list_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_refresh_view);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so the body asks for the next page; onFailure steps it back
        // unless the call was cancelled.
        pageNo += 1;
        getLoadingAnimation();
    }

    @Override
    public void onRefresh() {
        listView.refresh();
        // Pull-to-refresh and the initial load both restart from page 1, which onMessage treats as
        // a full replacement.
        pageNo = 1;
        getLoadingAnimation();
    }

    @Override
    public void onSubClick(View v, int vId) {
        switch (vId) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getLoadingAnimation() {
        // One request object is reused, and it is cancelled before each post. onFailure ignores
        // failures from cancelled calls, so only a newer request can stop the spinner.
        if (loadNetWork == null) {
            loadNetWork = new NovicePoolNetWork(this);
        }
        loadNetWork.cancel();
        loadNetWork.post();
    }

    @Override
    public void onMessage(Message msg, int flag, Object obj) {
        switch (flag) {
            case 147:
                // The spinner stops for every response, even one that yields no rows.
                refreshLayout.setRefreshing(false);
                String result = "" + msg.obj;
                // Blank, empty or literal "null" text leaves the list unchanged, and so does a
                // body without "userInfos".
                if (!isBlank(result) && !"".equals(result) && !"null".equals(result)) {
                    List<User> userList = new ArrayList<>();
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.has("userInfos")) {
                            JSONArray jsonArray = object.getJSONArray("userInfos");
                            // Each entry must carry headUrl, userId, nickName, userName and
                            // createTime; isFriend is optional. A JSONException on any entry skips
                            // the whole page, because userList is used only after the loop.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                User user = new User();
                                user.setHeadUrl(jsonArray.getJSONObject(i).getString("headUrl"));
                                user.setUserId(jsonArray.getJSONObject(i).getString("userId"));
                                user.setNickName(jsonArray.getJSONObject(i).getString("nickName"));
                                user.setUserName(jsonArray.getJSONObject(i).getString("userName"));
                                user.setCreateTime(jsonArray.getJSONObject(i).getLong("createTime"));
                                if (jsonArray.getJSONObject(i).has("isFriend")) {
                                    user.setIsAdd(jsonArray.getJSONObject(i).getString("isFriend"));
                                }
                                userList.add(user);
                            }
                            if (pageNo == 1) {
                                // On the first page the adapter is created once and afterwards has
                                // its data replaced. Later pages are appended to the existing
                                // adapter.
                                if (listView.getAdapter() == null) {
                                    listView.setLayoutManager(new LinearLayoutManager(this));
                                    listView.setAdapter(new UserListAdapter(this, userList));
                                } else {
                                    ((UserListAdapter) listView.getAdapter()).replaceData
                                            (userList);
                                    listView.getAdapter().notifyDataSetChanged();
                                }
                            } else {
                                ((UserListAdapter) listView.getAdapter()).appendData(userList);
                                listView.getAdapter().notifyDataSetChanged();
                            }

                            // 15 matches the pageSize sent in the request: 15 rows may mean more
                            // remain, while 9 rows mark the end.
                            if (userList.size() < 15) {
                                listView.noMore();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    class UserListAdapter extends BaseAdapter<User> {

        public UserListAdapter(Context mContext, List<User> items) {
            super(mContext, items);
        }

        /**
         * Keeps the same list object and refills it; when items is null, nothing changes but the
         * view is still notified.
         */
        public void replaceData(List<User> userInfos) {
            if (items != null) {
                items.clear();
                items.addAll(userInfos);

            }
            notifyDataSetChanged();
        }

        public void appendData(List<User> userInfos) {
            if (items != null) {

                items.addAll(userInfos);
            }
            notifyDataSetChanged();
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int position) {
            return new UserHolder(itemView, context, position);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.holder_user;
        }
    }

    class UserHolder extends BaseHolder<User> {

        private TextView nameView, timeView, addButton;
        private ImageView avatarView;


        public UserHolder(View itemView, Context context, int position) {
            super(itemView, context, position);
        }

        @Override
        protected void initView(int position) {
            nameView = (TextView) findView(R.id.tv_name_view);
            addButton = (TextView) findView(R.id.tv_user_add);
            timeView = (TextView) findView(R.id.tv_novice_time);
            avatarView = (ImageView) findView(R.id.iv_user_avatar);
        }

        @Override
        protected void initListener() {
            addButton.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            mView.setOnClickListener(this);
        }

        @Override
        protected void onSubClick(View v, int vId) {
            // The add button requires login. The avatar opens the user's profile, and a tap
            // anywhere else on the row opens a chat.
            switch (vId) {
                case R.id.tv_user_add:
                    if (isLogin()) {
                        addFriend(mData);
                    } else {
                        goLogin();
                    }
                    break;
                case R.id.iv_user_avatar:
                    IntentUtils.startActivity(mContext, UserActivity.class, mData.getUserId());
                    break;
                default:
                    openChat(mData);
                    break;
            }
        }

        @Override
        public <T> void initSubData(int position, int helpStatus) {
            logI("GetNovicePoolNetWork", "----------------" + (System
                    .currentTimeMillis() - mData.getCreateTime()) + "-------------name = " +
                    mData.getNickName() + "iiiiiiiiiiiiiisAdd = " + mData.getIsAdd());

            // Only "N" gets the follow background and the add-friend text; every other value,
            // including a missing one, shows gray with the applied text.
            addButton.setBackground("N".equals(mData.getIsAdd()) ? followBackground :
                    grayBackground);
            addButton.setVisibility(View.VISIBLE);
            addButton.setText("N".equals(mData.getIsAdd()) ? R.string.addFriend : "A".equals
                    (mData.getIsAdd()) ? R.string.applied : R.string.applied);
            nameView.setText(mData.getNickName());
            timeView.setText(CommonUtils.formatTime(mData.getCreateTime()));
            ImageLoader.loadImage(mContext, avatarView, mData.getHeadUrl
                    (), R.drawable.default_head);
        }

        /**
         * The chat is keyed by the target's userName, passed as "TAG", with nickname, avatar and
         * id as extras.
         */
        private void openChat(User user) {
            if (isLogin()) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("TAG", user.getUserName());
                intent.putExtra("nickName", user.getNickName());
                intent.putExtra("userImage", user.getHeadUrl());
                intent.putExtra("isGroup", false);
                intent.putExtra("userId", user.getUserId());
                mContext.startActivity(intent);
            } else {
                goLogin();
            }
        }

        private void addFriend(User user) {
            if (isLogin()) {
                // A logged-in viewer cannot act on their own row: a toast is shown and nothing is
                // sent.
                if (PreferenceUtils.getCurrentUser(mContext).getUserId().equals(mData.getUserId())) {
                    showToast("不能对自己进行操作");
                    return;
                }
            }
            // Runs only while the row is unadded: isAdd is "N", the text "null", or empty. The
            // next line sets "A", so a second tap does nothing.
            if ("N".equals(mData.getIsAdd()) || "null".equals(mData.getIsAdd()) || isEmpty
                    (mData.getIsAdd())) {
                user.setIsAdd("A");
                if (NovicePoolActivity.this.friendApplyNetWork == null) {
                    NovicePoolActivity.this.friendApplyNetWork = new AddFriendNoticeNetWork
                            (mContext);
                }
                NovicePoolActivity.this.friendApplyNetWork.init(user.getUserId(), user
                        .getNickName(), user.getUserName());
                NovicePoolActivity.this.friendApplyNetWork.post();

                if (NovicePoolActivity.this.friendStatusNetWork == null) {
                    NovicePoolActivity.this.friendStatusNetWork = new NewAddFriendNetWork
                            (mContext);
                }
                // A second request records the target with status "N", alongside the friend notice
                // sent above.
                NovicePoolActivity.this.friendStatusNetWork.init(user.getUserId(),
                        "N", user.getUserName());
                NovicePoolActivity.this.friendStatusNetWork.post();

                User mUser = PreferenceUtils.getCurrentUser(mContext);
                // Sends a chat-SDK command message with action "add_friend" to the target's
                // userName, carrying the viewer's nickname, user name, avatar, id and a request
                // text as attributes.
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody("add_friend");
                message.setTo(user.getUserName());
                message.addBody(cmdBody);
                message.setAttribute("spacetime.add_friend", true);
                message.setAttribute("nickName", mUser.getNickName());
                message.setAttribute("userName", mUser.getUserName());
                message.setAttribute("remark", mUser.getNickName() + "：向你发出交友请求");
                message.setAttribute("img", mUser.getHeadUrl());
                message.setAttribute("userId", mUser.getUserId());
                EMClient.getInstance().chatManager().sendMessage(message);
                Toast.makeText(mContext, "你已成功关注对方，待对方同意后，对方将关注你", Toast
                        .LENGTH_LONG).show();

                // Redraws the list so the row shows the gray applied state from its new isAdd
                // value.
                NovicePoolActivity.this.listView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    class NovicePoolNetWork extends BaseNetWork {
        public NovicePoolNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... params) {

        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.findNewUserPoolUrl;
        }

        /**
         * pageNo is read from the activity when the body is built, so it reflects the latest
         * refresh or load-more; the pageSize of 15 matches the end-of-list check in onMessage.
         */
        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("pageNo", "" + pageNo);
            builder.add("pageSize", "15");
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected void onResponse(Call call, String tag, String result, Response response) {
            logI("GetNovicePoolNetWork", "------data = " + result);
            // The raw body goes through the activity's handler under flag 147, so parsing and list
            // updates run in onMessage.
            Message msg = NovicePoolActivity.this.handler.obtainMessage();
            msg.what = 147;
            msg.obj = result;
            NovicePoolActivity.this.handler.sendMessage(msg);
        }

        @Override
        protected void onFailure(Call call, Exception e, String tag) {
            // Failures are logged. Unless the call was cancelled for a newer request, the spinner
            // stops and pageNo steps back to the page last shown.
            logI("GetNovicePoolNetWork", "------error = " + getError(e, tag));
            if (call != null && call.isCanceled()) {
                return;
            }
            // Wrapped in runOnUiThread because it touches the refresh view.
            NovicePoolActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    if (pageNo > 1) {
                        pageNo -= 1;
                    }
                }
            });
        }
    }
}
