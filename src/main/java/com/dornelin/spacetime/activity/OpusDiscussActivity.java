/*
 * Hosts the discussion screen for one piece of content: a comment list, an optional vote list in a
 * second pager page, a notice banner and an input bar for comments or replies. The content id, its
 * owner's user id, a content-type tag and a "votes" string come from the launching Intent in
 * initData, and every request built here reuses them. Each network request is posted with this
 * activity as its callback, and results come back through handleMessage keyed by an action code.
 * handleMessage then updates the comment fragment, the banner, local invite records or the chat
 * SDK. The fragments list is shared by the pager adapter, the tab logic and the result handlers,
 * and index 0 is always the comment fragment.
 */
package com.dornelin.spacetime.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dao.InviteMessageDao;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.network.AddFriendNoticeNetWork;
import com.dornelin.spacetime.network.AgreeAddFriendNetWork;
import com.dornelin.spacetime.network.NewAddFriendNetWork;
import com.dornelin.spacetime.network.NewDiscussNetWork;
import com.dornelin.spacetime.network.SendDiscussNetWork;
import com.dornelin.spacetime.network5.ZanDynamicNetWork;
import com.dornelin.spacetime.fragment.OpusDiscussFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.DiscussView;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.ScrollViewPager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.melink.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Index 1 in fragments and in the pager, when present, is the vote list; every path that touches
 * it first checks the list size.
 */
public class OpusDiscussActivity extends BaseActivity implements LoadRecyclerView.LoadMoreListener, DiscussView.OnSendListener {

    private TextView voteTab;
    private TextView commentTab;
    private ViewPager viewPager;
    private ScrollViewPager noticeBanner;
    /**
     * Built once in initData and read live by DiscussPagerAdapter, so any change to it needs a new
     * adapter to take effect on screen.
     */
    private List<Fragment> fragments;
    private DiscussView discussView;
    private String targetId;
    private String contentType;
    private TextView voteCountLabel;
    private ImageView avatarView;
    private EditText commentInput;
    private TextView sendButton;
    /**
     * Comment page number; starts at 1 and only ever grows through onLoadMore.
     */
    private int page = 1;
    /**
     * Non-null only between showReplyInput and the next sendComment, which clears it again.
     */
    private NewDiscuss.CommentVoList replyTarget;
    /**
     * Holds the reply position plus one, or -1 once a send has finished.
     */
    private int replyIndex;
    /**
     * Guards against overlapping praise requests; set in praise and cleared by both the
     * praise-result and error branches of handleMessage.
     */
    private boolean praising;
    private String targetUserId;
    private NewDiscussNetWork commentListRequest;
    private ZanDynamicNetWork praiseRequest;
    private NewAddFriendNetWork followRequest;
    private SendDiscussNetWork commentSendRequest;
    private AddFriendNoticeNetWork userInfoRequest;
    /**
     * Entry position saved by showVoteDialog and read back when the follow result arrives.
     */
    private int replyPosition;

    /**
     * Lazily creates one comment-list request and re-inits it on each call, so the same object
     * carries the current id, type and page.
     */
    private void loadComments() {
        if (commentListRequest == null) {
            commentListRequest = new NewDiscussNetWork(this);
        }
        commentListRequest.init(targetId, contentType, page);
        commentListRequest.post();
    }

    /**
     * A "?" anywhere in the "votes" extra hides the vote list; for example "?" or "12?" hide it,
     * while "12" keeps it.
     */
    private boolean isVotesHidden() {
        return getIntent().getStringExtra("votes").contains("?");
    }

    /**
     * Sends either a reply or a top-level comment, then clears the input and the reply state
     * whatever the request's outcome.
     */
    private void sendComment(String text, String emojiFlag) {
        // Without the owner's user id nothing is sent and no message is shown.
        if (isBlank(targetUserId)) {
            return;
        }
        if (isBlank(text)) {
            showToast(getString(R.string.text_hint_comment_empty));
            return;
        }
        showProgressRes(R.string.text_operating);
        if (commentSendRequest == null) {
            commentSendRequest = new SendDiscussNetWork(this);
        }
        // A pending reply target turns the comment into a reply
        if (replyTarget != null) {
            commentSendRequest.init(0, replyTarget.getCommentId(), replyTarget.getCommentReceiveUserId(),
                    text, emojiFlag, false, replyIndex);
        } else {
            // Top-level comments map the content tag to a numeric type: "VXIU" gives 3, "OPUS"
            // gives 0, and any other tag gives 2.
            int type = contentType.equals("VXIU") ? 3 :
                    (contentType.equals("OPUS") ? 0 : 2);
            commentSendRequest.init(type, targetId, targetUserId, text, emojiFlag, true);
        }
        commentSendRequest.post();
        // Cleanup runs right after post, so a failed send still loses the typed text and the
        // pending reply target.
        discussView.hide();
        commentInput.setText("");
        replyTarget = null;
        replyIndex = -1;
    }

    /**
     * Index 0 highlights the comment tab and index 1 the vote tab: the active one turns green,
     * 18sp and bold, the other grey, 17sp and normal.
     */
    private void switchTab(int index) {
        commentTab.setTextColor(Color.parseColor(index == 0 ? "#FF05B305" : "#FF999999"));
        voteTab.setTextColor(Color.parseColor(index == 1 ? "#FF05B305" : "#FF999999"));

        commentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == 0 ? 18 : 17);
        voteTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == 1 ? 18 : 17);

        commentTab.setTypeface(Typeface.SANS_SERIF, index == 0 ? Typeface.BOLD : Typeface.NORMAL);
        voteTab.setTypeface(Typeface.SANS_SERIF, index == 1 ? Typeface.BOLD : Typeface.NORMAL);

        // The emoji panel and the send bar exist only for the comment tab, so both are hidden on
        // the vote tab.
        discussView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_send).setVisibility(index == 0 ? View.VISIBLE : View.GONE);

        viewPager.setCurrentItem(index);
    }

    /**
     * Hands back the content-type tag as given, with no mapping.
     */
    public String getLoadingAnimation() {
        return contentType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opus_discuss;
    }

    /**
     * Drops the vote page and installs a fresh adapter, because the existing one would keep
     * reporting the old count.
     */
    public void removeVoteTab() {
        voteCountLabel.setText("票数\t");
        if (fragments != null && fragments.size() > 1) {
            fragments.remove(1);
            viewPager.setAdapter(new DiscussPagerAdapter(getSupportFragmentManager()));
            switchTab(0);
        }
    }

    /**
     * Opens a one-to-one chat with the comment's author, taking name, nickname, user id and avatar
     * from the comment entry.
     */
    public void openChat(NewDiscuss.CommentVoList model) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("TAG", model.getCommentUserName());
        intent.putExtra("isGroup", false);
        intent.putExtra("nickName", model.getCommentNickName());
        intent.putExtra("userId", model.getCommentGiveUserId());
        intent.putExtra("userImage", model.getCommentHeadUrl());
        startActivity(intent);
    }

    /**
     * Reads the Intent values before building the fragments, since each fragment is created with
     * the type tag and target id.
     */
    @Override
    public void initData() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noticeBanner.getLayoutParams();
        // Keeps the banner at a 8:5 ratio of the screen width; a 1080-pixel-wide screen gives 1080
        // * 5 / 8 = 675 pixels of height.
        params.height = CommonUtils.getScreenWidth(this) * 5 / 8;
        noticeBanner.setLayoutParams(params);
        commentTab.setText("评论\t");
        voteCountLabel.setText("票数\t");
        targetId = getIntentTagString();
        targetUserId = getIntent().getStringExtra("userId");
        contentType = getIntent().getStringExtra("tag");
        fragments = new ArrayList<>();
        fragments.add(new OpusDiscussFragment(0, contentType, targetId));
        // The vote fragment is only created when the votes extra has no "?", so the pager may hold
        // one page or two.
        if (!isVotesHidden()) {
            fragments.add(new OpusDiscussFragment(1, contentType, targetId));
        }
        viewPager.setAdapter(new DiscussPagerAdapter(getSupportFragmentManager()));
        setTransparentStatusBar();
        // Both backgrounds are built in code as solid rounded rectangles with a corner radius of 5
        // pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FF05B305"));
        drawable.setCornerRadius(5);
        sendButton.setBackgroundDrawable(drawable);
        GradientDrawable inputBackground = new GradientDrawable();
        inputBackground.setColor(Color.parseColor("#FFF2F2F2"));
        inputBackground.setCornerRadius(5);
        commentInput.setBackgroundDrawable(inputBackground);
    }

    @Override
    public void initListener() {
        // Clicks on these views all go to onSubClick through the base activity's listener.
        sendButton.setOnClickListener(this);
        discussView.setOnSendListener(this);
        commentTab.setOnClickListener(this);
        voteTab.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Swiping the pager goes through switchTab as well, so tab styling and send-bar visibility
        // follow swipes as they follow taps.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                switchTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void initView() {
        commentTab = (TextView) findView(R.id.tv_comment);
        voteCountLabel = (TextView) findView(R.id.tv_vote_num);
        noticeBanner = (ScrollViewPager) findView(R.id.notice_banner);
        discussView = (DiscussView) findView(R.id.discuss_view);
        avatarView = (ImageView) findView(R.id.iv_avatar);
        viewPager = (ViewPager) findView(R.id.view_pager);
        voteTab = (TextView) findView(R.id.tv_vote);
        commentInput = (EditText) findView(R.id.et_input_comment);
        sendButton = (TextView) findView(R.id.tv_send);
    }

    /**
     * An open emoji panel is closed first; only a second back press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (discussView.emojiIsShow()) {
            discussView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover a lifecycle call that comes before initView has assigned the view.
        if (discussView != null) {
            discussView.destory();
        }
    }

    /**
     * The page is raised before the request, so the first load-more asks for page 2.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadComments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The emoji SDK is set up again on every resume, not only on the first start.
        if (discussView != null) {
            discussView.initBQMM();
        }
    }

    /**
     * Plain text is sent with emoji flag "0".
     */
    @Override
    public void onSend(String text) {
        sendComment(text, "0");
    }

    @Override
    public void onSendFace(Emoji emoji, boolean isLongEmoji) {
        JSONArray array = new JSONArray();
        array.put(emoji.getEmoCode());
        array.put(emoji.getId());

        JSONArray ja = new JSONArray();
        ja.put(array);
        sendComment("[" + array.toString() + "]", "1");
    }

    @Override
    public void onSubClick(View v, int vId) {
        switch (vId) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_vote:
                // With only one fragment the vote tab cannot open and a toast is shown instead.
                if (fragments.size() == 1) {
                    showToast("比赛揭晓后才能显示票源");
                } else {
                    switchTab(1);
                }
                break;
            case R.id.tv_comment:
                switchTab(0);
                break;
            case R.id.tv_send:
                sendComment(getInputText(commentInput), "0");
                break;
        }
    }

    /**
     * Each case handles one request result; most start with dismissProgress so the loading dialog
     * closes whatever the outcome.
     */
    @Override
    public void handleMessage(Message msg, int action, Object object) {
        switch (action) {
            case 2436:
                dismissProgress();
                // A praise result of -1 ends the branch once the dialog and flag are cleared; any
                // other value is passed to the comment fragment.
                int praiseResult = (Integer) object;
                praising = false;
                if (praiseResult == -1) {
                    return;
                }
                if (fragments != null) {
                    ((OpusDiscussFragment) fragments.get(0)).addAdmire(praiseResult);
                }
                break;
            // Shared failure branch; it also clears the praise flag so a failed praise does not
            // block the next try.
            case 1:
                praising = false;
                dismissProgress();
                showErrorMessage(object + "");
                break;
            case 4421:
                // Concatenating with "" turns a null result into "null", hence the explicit check
                // for that string.
                String result = "" + object;
                if ("null".equals(result) || isBlank(result) || "".equals(result)) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONArray ja = jo.getJSONArray("systemMessageList");
                    List<String> urls = new ArrayList<>();
                    List<String> activityClasses = new ArrayList<>();
                    // Every banner entry needs "content", and a missing one throws into the catch;
                    // "activityClass" is optional and padded with "" so both lists stay the same
                    // length and index-aligned.
                    for (int i = 0; i < ja.length(); i++) {
                        urls.add(ja.getJSONObject(i).getString("content"));
                        if (ja.getJSONObject(i).has("activityClass")) {
                            activityClasses.add(ja.getJSONObject(i).getString("activityClass"));
                        } else {
                            activityClasses.add("");
                        }
                    }
                    // An empty list leaves the banner as it was rather than clearing it.
                    if (urls.size() > 0) {
                        noticeBanner.refresh(urls, activityClasses);
                        noticeBanner.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 10361:
                dismissProgress();
                Invite agreedInvite = (Invite) object;
                showToast("已同意加TA为好友");
                markInviteChat(agreedInvite);
                break;
            // A positive arg1 is read as a reply position one above the real index, matching the
            // offset set in showReplyInput, while 0 or less adds a top-level comment.
            case 0:
                dismissProgress();
                // Marks the shared UI state as refreshing before the fragment is updated.
                UiState.isRefreshing.setValue(true);
                if (fragments != null) {
                    if (msg.arg1 > 0) {
                        ((OpusDiscussFragment) fragments.get(0)).addReply(object, msg.arg1 - 1);
                    } else {
                        ((OpusDiscussFragment) fragments.get(0)).addComment(object);
                    }
                }
                break;
            case 5:
                dismissProgress();
                if (fragments != null && fragments.size() > 0) {
                    ((OpusDiscussFragment) fragments.get(0)).removeCommentAt(msg);
                }
                break;
            // After a follow succeeds, a command message tells the other user through the chat
            // SDK; the result object is used as the recipient.
            case 647:
                dismissProgress();
                User me = PreferenceUtils.getCurrentUser(this);
                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody("add_friend");
                cmdMsg.setTo(object + "");
                cmdMsg.addBody(cmdBody);
                cmdMsg.setAttribute("spacetime.add_friend", true);
                cmdMsg.setAttribute("nickName", me.getNickName());
                cmdMsg.setAttribute("userName", me.getUserName());
                cmdMsg.setAttribute("remark", me.getNickName() + "：向你发出交友请求");
                cmdMsg.setAttribute("img", me.getHeadUrl());
                cmdMsg.setAttribute("userId", me.getUserId());
                EMClient.getInstance().chatManager().sendMessage(cmdMsg);
                Toast tc = Toast.makeText(this, "你已成功关注对方，待对方同意后，对方将关注你", Toast.LENGTH_LONG);
                // The text is enlarged only when the toast view is a LinearLayout; the instanceof
                // check also skips a null view.
                if (tc.getView() instanceof LinearLayout) {
                    TextView v = (TextView) ((LinearLayout) tc.getView()).getChildAt(0);
                    v.setTextSize(18);
                }
                tc.show();
                if (fragments != null) {
                    ((OpusDiscussFragment) fragments.get(0)).deleteComment(object, replyPosition);
                }
                break;
        }
    }

    /**
     * Keeps the target for the next send and stores index + 1, so index 0 becomes 1 and stays
     * above zero; then forces the keyboard open on the input.
     */
    public void showReplyInput(NewDiscuss.CommentVoList target, int index) {
        replyTarget = target;
        replyIndex = index + 1;
        commentInput.setHint("这里输入内容...");
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * The location argument is not read; only the tab value is forwarded, and only when the vote
     * fragment exists.
     */
    public void showCommentTab(int location, int tab) {
        commentTab.setText("评论\t");
        if (!isVotesHidden()) {
            voteCountLabel.setText("票数\t");
        }
        if (fragments != null && fragments.size() > 1) {
            ((OpusDiscussFragment) fragments.get(1)).onItemClick(tab);
        }
    }

    /**
     * Saves the agreed invite locally as "chat", matching the stored row on the user code, user
     * name and friend name triple.
     */
    private void markInviteChat(Invite agreedInvite) {
        agreedInvite.setInviteState("chat");
        InviteMessageDao.getInstance(this).updateInvite(agreedInvite, "userCode=? and userName=? and friendName=?",
                new String[]{agreedInvite.getUserCode(), agreedInvite.getUserName(), agreedInvite.getFriendName()});
    }

    public void showVoteDialog(NewDiscuss.CommentVoList target, int index) {
        // Remembered so that the 647 handler can mark the entry at this position as followed once
        // the follow succeeds.
        replyPosition = index;
        // Two requests are posted back to back: one loads the author's info and one sends the
        // follow with flag "N". Both share the one progress dialog.
        showProgressRes(R.string.text_loading_info);
        if (userInfoRequest == null) {
            userInfoRequest = new AddFriendNoticeNetWork(this);
        }
        userInfoRequest.init(target.getCommentGiveUserId(), target.getCommentNickName(), target.getCommentUserName());
        userInfoRequest.post();
        if (followRequest == null) {
            followRequest = new NewAddFriendNetWork(this);
        }
        followRequest.init(target.getCommentGiveUserId(), "N", target.getCommentUserName());
        followRequest.post();
    }

    /**
     * Builds an Invite already in state "agree" from the current user and the comment's author,
     * and posts it; the 10361 branch later receives an Invite and switches its state to "chat".
     */
    public void sendFriendRequest(NewDiscuss.CommentVoList target) {
        showProgress(getString(2131886168));
        Invite newFriend = new Invite();
        User me = PreferenceUtils.getCurrentUser(this);
        newFriend.setReason(target.getCommentNickName() + "：向你发出交友请求");
        newFriend.setUserCode(me.getUserId());
        newFriend.setUserName(me.getUserName());
        newFriend.setFriendName(target.getCommentUserName());
        newFriend.setName(target.getCommentNickName());
        newFriend.setFriendUserCode(target.getCommentGiveUserId());
        newFriend.setInviteState("agree");
        newFriend.setChatType("user");
        newFriend.setUserImage(target.getCommentHeadUrl());
        BaseNetWork netWork = new AgreeAddFriendNetWork(this);
        netWork.init(target.getCommentGiveUserId(), newFriend);
        netWork.post();
    }

    /**
     * A second call while a praise is in flight is ignored rather than queued.
     */
    public void praise(String classType, String actionType, int opusId) {
        if (!praising) {
            praising = true;

            showProgress("正在点赞，请稍后...");

            if (praiseRequest == null) {
                praiseRequest = new ZanDynamicNetWork(this);
            }
            // Always sends the "VXIU" type tag and an empty first argument, whatever this screen's
            // own content type is.
            praiseRequest.init("", classType, actionType, opusId, false, "VXIU");
            praiseRequest.post();
        }
    }

    /**
     * Inner class so it reads the activity's current fragments list on every getItem and getCount
     * call.
     */
    class DiscussPagerAdapter extends FragmentPagerAdapter {

        public DiscussPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
