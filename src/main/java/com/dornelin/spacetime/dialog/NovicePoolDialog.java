/*
 * Lists newly joined users fetched page by page from the server, with pull-to-refresh and
 * load-more. onRefresh and onLoadMore set pageNo and call requestPage, which cancels any running
 * NovicePoolRequest and posts it again; the request reads pageNo only when it builds its form
 * body. Replies come back through handler as message TAG. There the userInfos JSON array becomes
 * User objects that either replace or extend the adapter's list. Each row can open a profile, send
 * a friend request (two HTTP calls plus a Hyphenate CMD message), or open a chat.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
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

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 新人池
 * ==============================================
 */
public class NovicePoolDialog extends BaseDialog implements LoadRecyclerView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private LoadRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AddFriendNoticeNetWork addFriendRequest;
    private NewAddFriendNetWork followRequest;
    private NovicePoolRequest poolRequest;
    /**
     * Shared by every row's action button; it is built in initData, before any row binds.
     */
    private GradientDrawable backgroundDrawable;
    /**
     * A Handler created without a Looper binds to the creating thread's looper, so handleMessage
     * and posted runnables touch the views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NovicePoolRequest.TAG) {
                refreshLayout.setRefreshing(false);
                // Concatenation turns a null obj into the text "null", which is why "null" is
                // checked next.
                String data = "" + msg.obj;
                if (isBlank(data) || "".equals(data) || "null".equals(data)) {
                    return;
                }
                List<User> users = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Without userInfos nothing changes: the list, the spinner-free state and
                    // noMore all stay as they are. getString and getLong throw if a field is
                    // missing, so one bad entry drops the whole page before the adapter is
                    // touched.
                    if (jsonObject.has("userInfos")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("userInfos");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            User user = new User();
                            user.setHeadUrl(jsonArray.getJSONObject(i).getString("headUrl"));
                            user.setUserId(jsonArray.getJSONObject(i).getString("userId"));
                            user.setNickName(jsonArray.getJSONObject(i).getString("nickName"));
                            user.setUserName(jsonArray.getJSONObject(i).getString("userName"));
                            user.setCreateTime(jsonArray.getJSONObject(i).getLong("createTime"));

                            // isFriend is optional; when it is absent, isAdd is left unset and the
                            // row is treated as not yet requested.
                            if (jsonArray.getJSONObject(i).has("isFriend")) {
                                user.setIsAdd(jsonArray.getJSONObject(i).getString("isFriend"));
                            }

                            users.add(user);
                        }

                        // On page 1 the adapter is created once and then only refilled; later
                        // pages append to the adapter already created for page 1.
                        if (pageNo == 1) {
                            if (recyclerView.getAdapter() == null) {
                                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                recyclerView.setAdapter(new NovicePoolAdapter(context, users));
                            } else {
                                ((NovicePoolAdapter) recyclerView.getAdapter()).refreshData(users);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        } else {
                            ((NovicePoolAdapter) recyclerView.getAdapter()).appendData(users);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                        // 15 matches the pageSize sent in getPostBody. A page of, say, 9 users
                        // marks the end. A final page of exactly 15 needs one more request,
                        // returning fewer, before load-more stops.
                        if (users.size() < 15) {
                            recyclerView.noMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * One-based page counter shared with NovicePoolRequest, which reads it at post time; onFailure
     * lowers it again after a failed later page.
     */
    private int pageNo = 1;

    public NovicePoolDialog(Context context) {
        super(context);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams attributes) {
        configureBottomWindow(window, attributes, 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_text_no;
    }

    @Override
    public void initData() {
        LinearLayout linearLayout = findView(R.id.pop_line);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // Sizes the panel to the full screen width and half the screen height.
        layoutParams.width = CommonUtils.getScreenWidth(context);
        layoutParams.height = CommonUtils.getScreenHeight(context) / 2;
        linearLayout.setLayoutParams(layoutParams);

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setStroke(5, Color.parseColor("#FFBB18D2"));
        backgroundDrawable.setColor(Color.TRANSPARENT);
        backgroundDrawable.setCornerRadius(10);

        // Posting defers the first load until the layout is attached. onRefresh is called by hand
        // because setRefreshing(true) does not invoke the refresh listener.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.pop_text_finish).setOnClickListener(this);
        recyclerView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.pop_text_no_recycle);
        refreshLayout = findView(R.id.pop_text_no_swipe);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so getPostBody sends the new number; for example,
        // it goes from 2 to 3 and back to 2 if the request fails.
        pageNo += 1;
        requestPage();
    }

    @Override
    public void onSubClick(View v, int id) {
        dismiss();
    }

    @Override
    public void onRefresh() {
        recyclerView.refresh();
        // Resetting before requestPage makes the posted body ask for page 1 and makes the handler
        // replace, not append.
        pageNo = 1;
        requestPage();
    }

    private void requestPage() {
        if (poolRequest == null) {
            poolRequest = new NovicePoolRequest(context);
        }
        // Cancelling first means only the latest page's reply is kept; a cancelled call's
        // onFailure returns early and leaves pageNo alone.
        poolRequest.cancel();
        poolRequest.post();
    }

    class NovicePoolAdapter extends BaseAdapter<User> {
        public NovicePoolAdapter(Context mContext, List<User> mData) {
            super(mContext, mData);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_novice_pool;
        }

        @Override
        protected BaseHolder createHolder(View v, Context c, int tag) {
            return new NovicePoolHolder(v, c, tag);
        }

        /**
         * Clears and refills the existing list in place; if items is null, the users are not
         * stored.
         */
        public void refreshData(List<User> users) {
            if (items != null) {
                items.clear();
                items.addAll(users);
            }
            notifyDataSetChanged();
        }

        public void appendData(List<User> users) {
            if (items != null) {
                items.addAll(users);
            }
            notifyDataSetChanged();
        }
    }

    class NovicePoolHolder extends BaseHolder<User> {
        private ImageView avatar;
        private TextView actionButton;
        private TextView time;
        private TextView nickname;

        public NovicePoolHolder(View v, Context c, int tag) {
            super(v, c, tag);
        }

        @Override
        protected void initView(int tag) {
            nickname = findView(R.id.item_novice_pool_name);
            actionButton = findView(R.id.item_novice_pool_button);
            time = findView(R.id.item_novice_pool_time);
            avatar = findView(R.id.item_novice_pool_image);
        }

        @Override
        protected void initListener() {
            actionButton.setOnClickListener(this);
            avatar.setOnClickListener(this);
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int tag) {
            // Logs how many milliseconds have passed since the user's createTime.
            logI("GetNovicePoolNetWork", "----------------" + (System.currentTimeMillis() - mData.getCreateTime())
                    + "-------------name = " + mData.getNickName());
            actionButton.setBackground(backgroundDrawable);
            // isAdd drives the button: "Y" hides it but keeps its space, "A" shows
            // request_success, and any other value shows new_follow.
            actionButton.setVisibility("Y".equals(mData.getIsAdd()) ? View.INVISIBLE : View.VISIBLE);
            actionButton.setText("A".equals(mData.getIsAdd()) ? R.string.request_success : R.string.new_follow);
            nickname.setText(mData.getNickName());
            time.setText(CommonUtils.formatTime(mData.getCreateTime()));
            ImageLoader.loadImage(mContext, avatar, mData.getHeadUrl(), R.drawable.user_avatar);
        }

        @Override
        protected void onSubClick(View v, int id) {
            // The avatar opens the profile, the button sends a friend request or asks for login,
            // and any other click, such as the whole row, opens a chat.
            switch (id) {
                case R.id.item_novice_pool_image:
                    IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
                    break;
                case R.id.item_novice_pool_button:
                    if (isLogin()) {
                        addFriend(mData);
                    } else {
                        goLogin();
                    }
                    break;
                default:
                    openChat(mData);
                    break;
            }
        }

        /**
         * The chat screen gets the peer's userName under the key "TAG", plus the nickname, avatar
         * URL, user id and a one-to-one flag.
         */
        private void openChat(User data) {
            if (isLogin()) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("TAG", data.getUserName());
                intent.putExtra("nickName", data.getNickName());
                intent.putExtra("userImage", data.getHeadUrl());
                intent.putExtra("isGroup", false);
                intent.putExtra("userId", data.getUserId());
                mContext.startActivity(intent);
            } else {
                goLogin();
            }
        }

        private void addFriend(User user) {
            // Only "N", "null" or an empty isAdd proceed, so taps on an "A" or "Y" row do nothing.
            // Setting "A" first makes the final notifyDataSetChanged redraw the button as
            // request_success and blocks repeat requests.
            if ("N".equals(mData.getIsAdd()) || "null".equals(mData.getIsAdd()) || isEmpty(mData.getIsAdd())) {
                user.setIsAdd("A");
                // 添加对方为好友
                if (addFriendRequest == null) {
                    // Both request objects are created lazily and reused; each call re-inits them
                    // with this user before posting.
                    addFriendRequest = new AddFriendNoticeNetWork(mContext);
                }
                addFriendRequest.init(user.getUserId(), user.getNickName(), user.getUserName());
                addFriendRequest.post();

                if (followRequest == null) {
                    followRequest = new NewAddFriendNetWork(mContext);
                }
                followRequest.init(user.getUserId(), "N", user.getUserName());
                followRequest.post();

                // The CMD message carries the logged-in user's own profile, read from preferences,
                // so the receiver can show who sent the request.
                User u = PreferenceUtils.getUser(mContext);
                EMMessage sendMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody body = new EMCmdMessageBody("add_friend");
                sendMessage.setTo(user.getUserName());
                sendMessage.addBody(body);
                sendMessage.setAttribute("spacetime.add_friend", true);
                sendMessage.setAttribute("nickName", u.getNickName());
                sendMessage.setAttribute("userName", u.getUserName());
                sendMessage.setAttribute("remark", u.getNickName() + "：" + "向你发出交友请求");
                sendMessage.setAttribute("img", u.getHeadUrl());
                sendMessage.setAttribute("userId", u.getUserId());
                EMClient.getInstance().chatManager().sendMessage(sendMessage);
                Toast.makeText(mContext, "你已成功关注对方，待对方同意后，对方将关注你", Toast.LENGTH_LONG).show();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts the page request, then hands the reply to handler under TAG and reports failures back
     * through handler.post.
     */
    class NovicePoolRequest extends BaseNetWork {
        static final int TAG = 147;

        public NovicePoolRequest(Context context) {
            super(context);
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // pageNo is read when the body is built, so the value set just before requestPage is
            // the one sent.
            builder.add("pageNo", pageNo + "");
            builder.add("pageSize", "15");
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.findNewUserPoolUrl;
        }

        @Override
        protected void initData(Object... params) {

        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {
            logI("GetNovicePoolNetWork", "------error = " + getError(e, error));
            // Calls cancelled by requestPage are ignored, so the next request keeps control of the
            // spinner and pageNo.
            if (call != null && call.isCanceled()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    // Rolls back a failed load-more so the next scroll asks for the same page
                    // again; page 1 is never lowered.
                    if (pageNo > 1) {
                        pageNo -= 1;
                    }
                }
            });
        }

        @Override
        protected void onResponse(Call call, String res, String data, Response response) {
            logI("GetNovicePoolNetWork", "------data = " + data);
            // Only the data part of the reply is forwarded; parsing happens in handleMessage on
            // the handler's thread.
            Message message = handler.obtainMessage();
            message.what = TAG;
            message.obj = data;
            handler.sendMessage(message);

        }
    }
}
