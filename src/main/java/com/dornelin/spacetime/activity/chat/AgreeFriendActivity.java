/*
 * Shows the current user's stored invites together with pages of recommended users fetched from
 * the server, above a pager of system notices. initData sizes the pager, posts the notice request,
 * clears a per-user preference key, registers a broadcast receiver and requests page 1 of
 * recommendations. Server replies come back through onMessage keyed by the `what` code, which
 * either rebuilds or extends the AgreeFriendAdapter depending on the shared `page` field.
 * openInviteAction handles a row: it sends a friend request to a recommended user, accepts a user
 * or group invite, or opens ChatActivity.
 */
package com.dornelin.spacetime.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.chat.AgreeFriendAdapter;
import com.dornelin.spacetime.dao.InviteMessageDao;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.network.AddFriendNoticeNetWork;
import com.dornelin.spacetime.network.AgreeAddFriendNetWork;
import com.dornelin.spacetime.network.NewAddFriendNetWork;
import com.dornelin.spacetime.friend.GetRecFriendNetWork;
import com.dornelin.spacetime.network.notice.SystemNoticeNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.ScrollViewPager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreeFriendActivity extends BaseActivity implements Runnable, LoadRecyclerView.LoadMoreListener {

    private ProgressBar progressBar;
    private LoadRecyclerView listView;
    private ScrollViewPager viewPager;

    private BroadcastReceiver inviteReceiver;
    /**
     * Set true when the request toast is shown in openInviteAction and reset by the 12888 message
     * it schedules, so repeated taps before that message arrives show the toast only once.
     */
    private boolean friendRequestSent = false;
    /**
     * The three request objects are created on first use and reused; each call re-inits them with
     * new arguments before posting.
     */
    private GetRecFriendNetWork inviteListRequest;
    private AddFriendNoticeNetWork recommendRequest;
    private NewAddFriendNetWork addFriendRequest;
    /**
     * 1-based page of recommendations; onLoadMore increments it and onMessage treats 1 as a full
     * rebuild and any other value as an append.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_agree_friend;
    }

    @Override
    public void initView() {
        listView = (LoadRecyclerView) findView(R.id.lv_agree_friend);
        viewPager = (ScrollViewPager) findView(R.id.sp_agree_friend);
        progressBar = (ProgressBar) findView(R.id.pb_agree_friend);
    }

    @Override
    public void initData() {

        ImageLoader.loadResource(this, (ImageView) findView(R.id.iv_agree_friend), R.drawable.image_default_user);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)
                viewPager.getLayoutParams();
        // Pager height is 5/8 of the screen width in integer math, e.g. 1080 px wide gives 1080 *
        // 5 / 8 = 675 px.
        param.height = CommonUtils.getScreenWidth(this) * 5 / 8;
        viewPager.setLayoutParams(param);
        SystemNoticeNetWork systemNoticeNetWork = new SystemNoticeNetWork(this, "FRIENDFINDER");
        systemNoticeNetWork.post();


        // Removes the "<userId>chatInvite" preference key on opening; onDestroy removes it again
        // on the way out.
        getLoadingAnimation();
        registerInviteReceiver();
        hideLoadingView();

        listView.setLayoutManager(new LinearLayoutManager(this));
        loadInvites();

        setTransparentStatusBar();
    }

    @Override
    protected void onDestroy() {

        // The receiver field is only non-null once registerInviteReceiver has run, and
        // unregisterReceiver throws for a receiver that was never registered.
        if (inviteReceiver != null) {
            unregisterReceiver(inviteReceiver);
        }

        getLoadingAnimation();
        super.onDestroy();
    }

    private void getLoadingAnimation() {
        // The key is the current user id with "chatInvite" appended, the same key onPositiveClick
        // clears.
        PreferenceUtils.remove(this, PreferenceUtils.getUser(this).getUserId() + "chatInvite");
    }

    private void loadInvites() {
        if (inviteListRequest == null) {
            inviteListRequest = new GetRecFriendNetWork(this);
        }
        // init is called on every load so the reused request always carries the current page.
        inviteListRequest.init(page);
        inviteListRequest.post();

    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        listView.setLoadMoreListener(this);
    }

    private void registerInviteReceiver() {
        inviteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                refreshInvites();
            }
        };
        // Only broadcasts with exactly this action string reach the receiver.
        IntentFilter filter = new IntentFilter("com.dornelin.spacetime.InviteMsg");
        registerReceiver(inviteReceiver, filter);
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 25988: // 非空非null表示有数据传了过来
                listView.hideLoad();
                progressBar.setVisibility(View.GONE);
                // Concatenation turns a null obj into the text "null", which is why the check
                // below compares against "null" as well as blank.
                String recommend = obj + "";
                if (!isBlank(recommend) && !"".equals(recommend) && !"null".equals(recommend)) {
                    List<Invite> list = canDownload(recommend);
                    logMessage("AgreeFriendActivity", "-------------------refresh");
                    // A page with fewer than 30 entries is taken as the last one, e.g. 12 results
                    // stops further load-more calls.
                    if (list.size() < 30) {
                        listView.noMore();
                    }
                    // On page 1 the list is rebuilt with local invites first and recommendations
                    // after, and the first item of each group gets the show-type flag.
                    if (page == 1) { //刷新
                        if (list.size() > 0) {
                            list.get(0).setShowType(true);
                        }
                        // getLocalInvites returns null rather than an empty list when nothing
                        // matches, so a new list is created here.
                        List<Invite> invites = getLocalInvites();
                        if (invites != null && invites.size() > 0) {
                            invites.get(0).setShowType(true);
                        } else {
                            invites = new ArrayList<>();
                        }
                        invites.addAll(list);
                        listView.setAdapter(new AgreeFriendAdapter(AgreeFriendActivity.this, invites));
                    } else {
                        // Later pages append to the adapter built for page 1, so this branch
                        // relies on that adapter already being set.
                        logMessage("AgreeFriendActivity", "-------------------load = " + list.size());
                        ((AgreeFriendAdapter) listView
                                .getAdapter()).addInvites(list);
                        listView.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    //如果没有推荐好友则不显示"你可能认识的人"这一栏
                    if (page == 1) {
                        // With no recommendations only local invites are shown; the list may be
                        // null here and is passed to the adapter as is.
                        List<Invite> invites = getLocalInvites();
                        if (invites != null && invites.size() > 0) {
                            invites.get(0).setShowType(true);
                        }
                        listView.setAdapter(new AgreeFriendAdapter(AgreeFriendActivity.this, invites));
                    }
                }

                break;
            case 4421:
                String agree = "" + obj;
                if (!"null".equals(agree) && !isBlank(agree) && !"".equals(agree)) {
                    try {
                        JSONObject object = new JSONObject(agree);
                        JSONArray array = object.getJSONArray("systemMessageList");
                        List<String> text = new ArrayList<>();
                        List<String> activity = new ArrayList<>();
                        // text and activity are filled in step so index i of each refers to the
                        // same notice; a missing activityClass is stored as an empty string.
                        for (int i = 0; i < array.length(); i++) {
                            text.add(array.getJSONObject(i).getString("content"));
                            if (array.getJSONObject(i).has("activityClass")) {
                                activity.add(array.getJSONObject(i).getString("activityClass"));
                            } else {
                                activity.add("");
                            }
                        }
                        // The pager is refreshed and started only when at least one notice was
                        // parsed; a parse error leaves it unchanged.
                        if (text.size() > 0) {
                            viewPager.refresh(text, activity);
                            viewPager.start();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 12888:
                friendRequestSent = false;
                break;
            case 3365:
                dismissProgress();
                // On this failure code the invite is dropped both from the database and from the
                // list.
                Invite invite3365 = (Invite) obj;
                showToastRes(R.string.invite_failed);
                removeInvite(invite3365);
                break;
            // Both codes accept the invite and keep the row, switching it to the chat state.
            case 10361:
            case 666:
                //同意请求返回
                dismissProgress();
                Invite invite666 = (Invite) obj;
                showToast("\u5df2\u540c\u610f\u52a0TA\u4e3a\u597d\u53cb");
                setInviteChatState(invite666);
                break;
            // 4455 removes the row after acceptance, while 44556 keeps it and switches it to the
            // chat state.
            case 4455:
                dismissProgress();
                Invite invite4455 = (Invite) obj;
                removeInvite(invite4455);
                showToast("\u5df2\u540c\u610f");
                break;
            case 44556:
                dismissProgress();
                Invite invite44556 = (Invite) obj;
                setInviteChatState(invite44556);
                showToast("\u5df2\u540c\u610f");
                break;
            case 8517:
                showToast(obj + "");
                break;
            case 1:
                //同意好友请求失败
                dismissProgress();
                // The returned object is appended to the fixed failure text.
                showErrorMessage("\u540c\u610f\u597d\u53cb\u8bf7\u6c42\u5931\u8d25" + obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Deletes every stored invite for the current user, rebuilds the adapter from what remains
        // and clears the three per-user invite preference keys.
        InviteMessageDao dao = InviteMessageDao.getInstance(AgreeFriendActivity.this);
        dao.deleteInvites(PreferenceUtils.getUser(AgreeFriendActivity.this).getUserId());
        listView.setAdapter(new AgreeFriendAdapter(AgreeFriendActivity.this, getLocalInvites()));
        hideEmptyView();
        PreferenceUtils.remove(this, PreferenceUtils.getUser(AgreeFriendActivity.this).getUserId() + "chatInviteTime");
        PreferenceUtils.remove(this, PreferenceUtils.getUser(AgreeFriendActivity.this).getUserId() + "chatInviteReason");
        PreferenceUtils.remove(this, PreferenceUtils.getUser(AgreeFriendActivity.this).getUserId() + "chatInvite");
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // The confirm dialog is only offered when the list has at least one row.
                if (listView.getAdapter() != null && listView.getAdapter().getItemCount() > 0) {
                    showConfirmDialog(getString(R.string.delete_invite_id));
                }
                break;
            default:
                break;
        }
    }

    private void refreshInvites() {
    }

    @Override
    public void run() {

        refreshInvites();
    }

    private void hideEmptyView() {
    }


    /**
     * Walks the stored invites from last to first and keeps those whose userCode equals the
     * current user id, so the result is in reverse stored order, e.g. stored [A(u1), B(u2), C(u1)]
     * for user u1 gives [C, A]; returns null if none match.
     */
    private List<Invite> getLocalInvites() {
        String userCode = PreferenceUtils.getUser(this).getUserId();
        List<Invite> tempList = InviteMessageDao.getInstance(AgreeFriendActivity.this).getInvites();
        List<Invite> invites = null;
        for (int i = tempList.size() - 1; i >= 0; i--) {
            if (tempList.get(i).getUserCode().equals(userCode)) {
                if (invites == null) {
                    invites = new ArrayList<>();
                }
                invites.add(tempList.get(i));
            }
        }
        return invites;
    }

    public void openInviteAction(Invite invite, String message, String title, final int position) {

        // Recommended rows post both the notice request and the add-friend request (with "N"),
        // then send a CMD message carrying the sender's nickName, userName, headUrl and userId to
        // the recommended user.
        if (invite.isRecommend()) {
            if (recommendRequest == null) {
                recommendRequest = new AddFriendNoticeNetWork(this);
            }
            recommendRequest.init(invite.getFriendUserCode(), invite.getName(), invite.getUserName());
            recommendRequest.post();
            if (addFriendRequest == null) {
                addFriendRequest = new NewAddFriendNetWork(this);
            }
            addFriendRequest.init(invite.getFriendUserCode(), "N", invite.getUserName());
            addFriendRequest.post();
            User user = PreferenceUtils.getUser(this);
            EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            EMCmdMessageBody cmdBody = new EMCmdMessageBody("add_friend");
            msg.setTo(invite.getUserName());
            msg.addBody(cmdBody);
            msg.setAttribute("spacetime.add_friend", true);

            msg.setAttribute("nickName", user.getNickName());
            msg.setAttribute("userName", user.getUserName());
            msg.setAttribute("remark", user.getNickName() + "\uff1a\u5411\u4f60\u53d1\u51fa\u4ea4\u53cb\u8bf7\u6c42");
            msg.setAttribute("img", user.getHeadUrl());
            msg.setAttribute("userId", user.getUserId());
            EMClient.getInstance().chatManager().sendMessage(msg);

            if (!friendRequestSent) {
                friendRequestSent = true;
                Toast.makeText(AgreeFriendActivity.this, "\u4f60\u5df2\u6210\u529f\u5173\u6ce8\u5bf9\u65b9\uff0c\u5f85\u5bf9\u65b9\u540c\u610f\u540e\uff0c\u5bf9\u65b9\u5c06\u5173\u6ce8\u4f60", Toast.LENGTH_LONG).show();
                sendHandlerMessage(12888, 3000);
            }

            // This state change is kept only in memory for the adapter; unlike setInviteChatState
            // it is not written to the database.
            invite.setInviteState("chat");
            listView.getAdapter().notifyDataSetChanged();
        } else {
            // The button text passed in decides the action: the accept string starts the accept
            // request, anything else opens the chat.
            if (message.equals(getString(R.string.accept_invite))) {
                showProgress(getString(R.string.accept_must_wait));
                // The progress dialog can't be dismissed by touching outside, so it stays until a
                // reply code calls dismissProgress.
                setCancelableOnTouchOutside(false);
                BaseNetWork agreeAddFriendNetWork = null;
                // Group invites use AgreeGroupNetWork initialised with the invite alone; user
                // invites pass the friend user code as well.
                if (invite.getChatType().equals("group")) {
                    agreeAddFriendNetWork = new com.dornelin.spacetime.network.AgreeGroupNetWork(this);
                    agreeAddFriendNetWork.init(invite);
                } else {
                    agreeAddFriendNetWork = new AgreeAddFriendNetWork(this);
                    agreeAddFriendNetWork.init(invite.getFriendUserCode(), invite);
                }
                agreeAddFriendNetWork.post();
            } else {
                Intent intent = new Intent(AgreeFriendActivity.this, ChatActivity.class);
                intent.putExtra("TAG", invite.getFriendName());
                intent.putExtra("isGroup", invite.getChatType().equals("group"));
                intent.putExtra("nickName", title);
                if (!invite.getChatType().equals("group")) {
                    intent.putExtra("userId", invite.getFriendUserCode());
                }
                // The image extra key depends on the chat type, and userId is only added for
                // non-group chats.
                intent.putExtra(invite.getChatType().equals("group")
                        ? "groupImage" : "userImage", invite.getUserImage());
                startActivity(intent);
            }
        }
    }

    public void removeInvite(Invite invite) {

        InviteMessageDao dao = InviteMessageDao.getInstance(AgreeFriendActivity.this);
        // Deletes by current user id and friend user code, then removes the same object from the
        // adapter; the cast assumes the adapter is an AgreeFriendAdapter.
        dao.deleteInvite(PreferenceUtils.getUser(AgreeFriendActivity.this).getUserId(), invite.getFriendUserCode());

        if (listView != null) {
            ((AgreeFriendAdapter) listView.getAdapter()).removeInvite(invite);
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Converts each userInfoVoList entry into an Invite marked as recommended, of chat type "user"
     * and state "agree"; since rows are added one by one, a JSONException on the third entry still
     * returns the first two.
     */
    private List<Invite> canDownload(String result) {
        List<Invite> inviteList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray array = obj.getJSONArray("userInfoVoList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                Invite recommend = new Invite();
                recommend.setRecommend(true);
                recommend.setChatType("user");
                recommend.setName(object.getString("nickName"));
                recommend.setUserImage(object.getString("headUrl"));
                recommend.setInviteState("agree");
                recommend.setUserName(object.getString("userName"));
                recommend.setFriendUserCode(object.getString("userId"));
                // createTime is read as a long and stored as its decimal string.
                recommend.setTime(object.getLong("createTime") + "");

                inviteList.add(recommend);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inviteList;
    }


    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so onMessage sees a value above 1 and appends.
        page++;
        loadInvites();
    }

    private void setInviteChatState(Invite invite) {

        invite.setInviteState("chat");
        InviteMessageDao dao = InviteMessageDao.getInstance(AgreeFriendActivity.this);
        // Persists the chat state, matching the row on userCode, userName and friendName.
        dao.updateInvite(invite, "userCode=? and userName=? and friendName=?",
                new String[]{invite.getUserCode(), invite.getUserName(), invite.getFriendName()});
        listView.getAdapter().notifyDataSetChanged();
    }
}
