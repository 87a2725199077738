/*
 * Shows one list of match users for a team in one of three modes held in tabMode: deduction
 * targets, people waiting for an invitation, and gift-vote recipients. loadData starts the network
 * requests; their results come back to onMessage under integer codes, where the JSON is parsed
 * into deductionUsers, inviteUsers and giftUsers, and the adapter is refreshed through the shared
 * shownUsers list. Row clicks in DeductionUserHolder open a profile or media screen, post a team
 * invitation through InviteTeamNetWork, or open a ResultTipDialog after recording pendingVote,
 * which submitVote sends through GiveAdmireNetWork. The team must be set before rows are clicked
 * or results arrive, because those paths read its members directly.
 */
package com.dornelin.spacetime.fragment.new_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.dialog.ResultTipDialog;
import com.dornelin.spacetime.network4.GetInvitationNetWork;
import com.dornelin.spacetime.network4.SearchDeductionOrGiftNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check flags fragments with non-default constructors. The one-argument
 * constructor below passes the team in directly, so a fragment the framework recreates through the
 * no-argument constructor has a null team until setTeam is called.
 */
@SuppressLint("ValidFragment")
public class MatchDeductionAndInvitationFragment extends BaseFragment {
    /**
     * Read by the invite count, the vote phase checks, the member filter in the gift/deduction
     * parse and both request bodies. Each of these dereferences it, so it must be non-null before
     * any of them runs.
     */
    private MatchTeam.TeamVosBean team;
    private RecyclerView userList;
    private String title;
    private LinearLayout searchBar;
    private TextView searchCancelView;
    private EditText searchInput;
    private InputMethodManager inputManager;
    /**
     * The one list instance handed to the adapter. copyToShownUsers and the search filter clear
     * and refill it in place, and updateData stores the reference, so the adapter's items and this
     * field are the same object.
     */
    private List<DeductionUser> shownUsers;
    private TextView titleView;
    private TextView subtitleView;
    private SearchDeductionOrGiftNetWork teamRequest;
    private InviteTeamNetWork inviteRequest;
    /**
     * One list per mode, created in initData. The onMessage handlers clear and refill them, and
     * the search, cancel and tab-switch paths copy the list for the current tabMode into
     * shownUsers.
     */
    private List<DeductionUser> deductionUsers;
    private List<DeductionUser> inviteUsers;
    private List<DeductionUser> giftUsers;
    // 0: deduction, 1: invitation, 3: gift votes
    private int tabMode = 1;
    /**
     * Set by inviteUser just before the invite request is posted. buildInviteBody reads it to
     * address the request, and the 8517 handler reads it to send the chat message and mark the row
     * as invited, so it must still point at the same user when the response arrives.
     */
    private DeductionUser inviteTarget;
    /**
     * Keeps the no-invitee toast from showing twice for one tab visit. showNoInviteTip sets it,
     * and switchTab clears it so the tip can show again after a tab change.
     */
    private boolean hasShownNoInviteTip;
    /**
     * Gates the enrollment request in loadData and the toast in showNoInviteTip; setEnrollOpen
     * must be called before loadData for the invitation list to be requested.
     */
    private boolean enrollOpen;
    private GetInvitationNetWork enrollRequest;
    private IWXAPI wxApi;
    private GuessShareDialog shareDialog;
    /**
     * Starts as "", so the equality test in initSubData is false until a vote is known. It is set
     * by the 25991 parse when a row has a non-zero admireCount, and by GiveAdmireNetWork on a
     * successful vote.
     */
    private String votedUserId = "";
    /**
     * Row chosen in showVoteDialog and consumed by submitVote. The 25991 handler clears it
     * whenever a fresh deduction/gift list arrives.
     */
    private DeductionUser pendingVote;
    private GiveAdmireNetWork voteRequest;
    /**
     * Guard that lets only one vote request run at a time. It is cleared by message 1 on failure
     * and by 223623 on success; otherwise submitVote would ignore every later call.
     */
    private boolean isVoteSubmitting;

    public MatchDeductionAndInvitationFragment(MatchTeam.TeamVosBean team) {
        logMessage("Team","-------------------MatchDeductionAndInvitationFragment = " + (team == null));
        this.team = team;
    }

    public MatchDeductionAndInvitationFragment() {
    }

    /**
     * Lets a fragment built with the no-argument constructor receive its team after creation.
     */
    public void setTeam(MatchTeam.TeamVosBean team) {
        this.team = team;
    }

    public void setEnrollOpen(boolean enrollOpen) {
        this.enrollOpen = enrollOpen;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_match_deduction_and_gift;
    }

    /**
     * Creates the three mode lists before loadData so the response handlers have lists to clear
     * and fill. The adapter starts with null data, and updateData later replaces it with a
     * non-null list.
     */
    @Override
    public void initData() {
        logMessage("Team", "------------dogrgrg-------initData = " + (team == null));

        deductionUsers = new ArrayList<>();
        inviteUsers = new ArrayList<>();
        giftUsers = new ArrayList<>();
        userList.setLayoutManager(new LinearLayoutManager(getActivity()));
        userList.setAdapter(new DeductionUserAdapter(getActivity(), null));

        // switchTab may have stored a title before the views existed; it is applied here once the
        // title views are found.
        if (!isEmptyText(title)) {
            titleView.setText(title);
            subtitleView.setText(title);
        }

        loadData();

        if (inputManager == null)
            inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Rounded white background with a 1dp blue outline for the share marker view, whose click
        // opens the share dialog.
        final GradientDrawable inputBg = new GradientDrawable();
        inputBg.setColor(Color.WHITE);
        inputBg.setCornerRadius(100);
        inputBg.setStroke(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_1), Color.parseColor("#338EFF"));

        contentView.findViewById(R.id.tv_mdagi_search_marker).setBackgroundDrawable(inputBg);

        registerWechat();
    }

    /**
     * Creates and registers the WeChat API object that GuessShareDialog receives. It runs in
     * initData, before the marker's click listener can open the dialog.
     */
    private void registerWechat() {
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void initListener() {
        contentView.findViewById(R.id.tv_mdagi_search_marker).setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // 3 = IME search action
                if (actionId == 3) {
                    String text = tv.getText().toString().trim();
                    logMessage("MatchDeductiuon", "------------text = " + text);

                    // Blank input after trimming filters nothing, and the current rows stay as
                    // they are; the keyboard is still hidden and the action is consumed.
                    if (!isEmptyText(text) && !"".equals(text)) {

                        if (shownUsers == null)
                            shownUsers = new ArrayList<>();
                        shownUsers.clear();
                        // Filters the list that belongs to the current mode: 0 is deduction, 1 is
                        // invitation, any other value is gift. Matching is a case-sensitive
                        // substring test on nickname: "an" matches "Daniel" but not "Anna". If the
                        // mode's list is empty, the adapter is not updated and the previous rows
                        // remain.
                        List<DeductionUser> total = tabMode == 0 ? deductionUsers : tabMode == 1 ? inviteUsers : giftUsers;
                        if (total != null && total.size() > 0) {
                            for (int i = 0; i < total.size(); i++) {
                                if (total.get(i).getNickName().contains(text)) {
                                    shownUsers.add(total.get(i));
                                }
                            }
                            if (userList.getAdapter() != null) {
                                DeductionUserAdapter adapter = (DeductionUserAdapter) userList.getAdapter();
                                adapter.updateData(shownUsers);
                            }
                        }
                    }
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        searchCancelView.setOnClickListener(this);
        searchBar.setOnClickListener(this);
        // Forwards each scroll state change to ImageLoader, passing the activity along with the
        // state.
        userList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ImageLoader.onScrollStateChanged(newState, getActivity());
            }
        });
    }

    /**
     * Relies on inputManager, which initData obtains; calling this before initData would
     * dereference null.
     */
    public void hideKeyboard() {
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public void initView() {
        titleView = (TextView) findView(R.id.tv_deduction_invitation_title);
        userList = (RecyclerView) findView(R.id.rv_dni);
        searchInput = (EditText) findView(R.id.et_deduction_invitation_search);
        searchCancelView = (TextView) findView(R.id.tv_deduction_invitation_cancel);
        searchBar = (LinearLayout) findView(R.id.ll_deduction_invitation_search);
        subtitleView = (TextView) findView(R.id.tv_mdagi_gift_title);
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        logMessage("Team", "----b'vdsvdv--------mContext = null = " + (mContext == null));
    }

    /**
     * The search bar click swaps itself for the input and cancel button and opens the keyboard.
     * Cancel reverses that, clears the text and restores the full list for the current mode,
     * undoing any filter. The share marker builds GuessShareDialog once and reuses it on later
     * clicks.
     */
    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.ll_deduction_invitation_search:
                searchBar.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchInput.setVisibility(View.VISIBLE);
                showKeyboard();
                break;
            case R.id.tv_deduction_invitation_cancel:
                searchBar.setVisibility(View.VISIBLE);
                searchInput.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.GONE);
                searchInput.setText("");
                hideKeyboard();

                if (userList.getAdapter() != null) {
                    DeductionUserAdapter adapter = (DeductionUserAdapter) userList.getAdapter();
                    adapter.updateData(copyToShownUsers(tabMode == 0 ? deductionUsers : tabMode == 1 ? inviteUsers : giftUsers));
                }
                break;
            case R.id.tv_mdagi_search_marker:
                ((App) getActivity().getApplication()).clearDialog();
                if (shareDialog == null) {
                    shareDialog = new GuessShareDialog(getContext(), wxApi, "http://www.app-download.example/views/app/download.html",
                            "想和你一起玩！", "这里有中国好百星创意与才艺短视频大赛，精彩！还有全民天天猜中巨奖，刺激！");
                }
                shareDialog.show();
                break;
        }
    }

    /**
     * Does nothing when no row was chosen or a vote is already in flight. The request object is
     * reused; cancel stops any earlier call before initData stores commonId, userId, type and
     * matchInfo in that order, which GiveAdmireNetWork reads as commonId, receiveUserId, voteType
     * and remark.
     */
    public void submitVote() {
        if (pendingVote != null && !isVoteSubmitting) {
            isVoteSubmitting = true;
            if (voteRequest == null) {
                voteRequest = new GiveAdmireNetWork(this);
            }
            voteRequest.cancel();
            voteRequest.initData(pendingVote.getCommonId(), pendingVote.getUserId(), pendingVote.getType(),
                    pendingVote.getMatchInfo());
            voteRequest.post();
        }
    }

    /**
     * The enrollment request is only sent while enrollOpen is true; the team list request is sent
     * on every call. Both request objects are created once and re-initialised with the current
     * activity before each post.
     */
    public void loadData() {
        if (enrollOpen) {
            if (enrollRequest == null) {
                enrollRequest = new GetInvitationNetWork(this, getActivity());
            }
            enrollRequest.init(getActivity());
            enrollRequest.post();
        }

        if (teamRequest == null) {
            teamRequest = new SearchDeductionOrGiftNetWork(this);
        }
        teamRequest.init(getActivity());
        teamRequest.post();
    }

    /**
     * Clears and refills the shared shownUsers list and returns it, so the adapter's items change
     * before updateData notifies. The source must be non-null, and passing shownUsers itself would
     * clear it before it is copied.
     */
    private List<DeductionUser> copyToShownUsers(List<DeductionUser> source) {
        if (shownUsers == null) {
            shownUsers = new ArrayList<>();
        }
        shownUsers.clear();
        shownUsers.addAll(source);
        return shownUsers;
    }

    private void showKeyboard() {
        searchInput.requestFocus();
        inputManager.showSoftInput(searchInput, 0);
    }

    /**
     * 切换tab
     *
     * @param title 切换后tab的标题
     * @param mark  切换后的标记
     */
    public void switchTab(String title, int mark) {
        // Reset first so that an empty invitation list for this new tab can show the tip again.
        hasShownNoInviteTip = false;
        if (titleView != null)
            titleView.setText(title);
        if (subtitleView != null)
            subtitleView.setText(title);
        // Stored even when the views are not created yet, so initData can apply the title later
        // and the response handlers see the new mode.
        this.title = title;
        tabMode = mark;
        logMessage("Team", "-------------rv_dni = null" + (userList == null));
        if (userList != null) {
            if (userList.getAdapter() != null) {
                logMessage("SearchDeductionOrGiftNetWork", "----------00----------refresh " + tabMode);
                DeductionUserAdapter adapter = (DeductionUserAdapter) userList.getAdapter();
                // A mark of 1 selects the invitation list, 0 the deduction list, and any other
                // value the gift list.
                adapter.updateData(copyToShownUsers(tabMode == 1 ? inviteUsers : (tabMode == 0 ? deductionUsers : giftUsers)));
            } else {
                logMessage("SearchDeductionOrGiftNetWork", "--------1444------------refresh " + tabMode);
                userList.setLayoutManager(new LinearLayoutManager(getActivity()));
                userList.setAdapter(new DeductionUserAdapter(getActivity(), copyToShownUsers(tabMode == 1 ? inviteUsers : (tabMode == 0 ? deductionUsers : giftUsers))));
            }
            // Entering the invitation tab with no invitees shows the tip right away, without
            // waiting for a response.
            if (tabMode == 1 && (inviteUsers == null || inviteUsers.size() == 0)) {
                showNoInviteTip();
            }
        }
    }

    /**
     * The flag is set even when enrollment is closed, so later 205125 responses stay silent for
     * this tab visit.
     */
    private void showNoInviteTip() {
        hasShownNoInviteTip = true;
        if (enrollOpen) {
            CommonUtils.showToast(getActivity(), "没有人等待邀请");
        }
    }

    /**
     * Rows already marked admired get no dialog, so a user cannot vote for them again. The wording
     * differs between deduction mode (0) and gift mode. The row is kept in pendingVote for
     * submitVote.
     */
    private void showVoteDialog(DeductionUser selected) {
        if (selected.admired) {
            return;
        }
        pendingVote = selected;
        String message = tabMode == 0
                ? "确定选择要扣分的选手\n“" + selected.getNickName() + "”"
                : "将票送给“" + selected.getNickName() + "”?";
        String tips = tabMode == 0
                ? "注：确定扣分后不可更改，扣分环节公布"
                : "注：你手中的票只能送给\n一名选手，确定后不可更改";
        new ResultTipDialog(this, message, tips).show();
    }

    /**
     * Adapter for all three modes; one row layout serves every mode, and the holder shows or hides
     * buttons by tabMode.
     */
    class DeductionUserAdapter extends BaseAdapter<DeductionUser> {

        public DeductionUserAdapter(Context mContext, List<DeductionUser> mData) {
            super(mContext, mData);
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context mContext, int index) {
            return new DeductionUserHolder(itemView, mContext, index);
        }

        @Override
        protected int getLayoutId(int index) {
            return R.layout.adapter_dni_deduction_user;
        }

        /**
         * A null list becomes an empty one, so the adapter never holds null after this call. The
         * given list is stored by reference, not copied.
         */
        public void updateData(List<DeductionUser> newData) {
            if (newData == null) newData = new ArrayList<>();
            logMessage("SearchDeductionOrGiftNetWork", "-------------refresh_sieze = " + newData.size());
            items = newData;
            notifyDataSetChanged();
        }
    }

    /**
     * Builds four backgrounds per holder: grey and red oval outlines for the deduction/gift
     * button, and blue and grey rounded fills for the invite button.
     */
    class DeductionUserHolder extends BaseHolder<DeductionUser> {
        private TextView nameText;
        private TextView actionText;
        private TextView inviteText;
        private ImageView avatarView;
        private GradientDrawable normalBg;
        private GradientDrawable selectedBg;
        private GradientDrawable inviteBg;
        private GradientDrawable disabledBg;

        public DeductionUserHolder(View contentView, Context mContext, int mPos) {
            super(contentView, mContext, mPos);
            normalBg = new GradientDrawable();
            normalBg.setShape(GradientDrawable.OVAL);
            normalBg.setColor(Color.TRANSPARENT);
            normalBg.setStroke(3, Color.parseColor("#CCCCCC"));

            selectedBg = new GradientDrawable();
            selectedBg.setShape(GradientDrawable.OVAL);
            selectedBg.setColor(Color.TRANSPARENT);
            selectedBg.setStroke(3, Color.parseColor("#FF0000"));

            inviteBg = new GradientDrawable();
            inviteBg.setCornerRadius(100);
            inviteBg.setColor(Color.parseColor("#338EFF"));

            disabledBg = new GradientDrawable();
            disabledBg.setCornerRadius(100);
            disabledBg.setColor(Color.parseColor("#CCCCCC"));
        }

        @Override
        protected void initView(int pos) {
            actionText = (TextView) findView(R.id.tv_adni_deduction_user);
            inviteText = (TextView) findView(R.id.tv_adni_deduction_user_invite);
            nameText = (TextView) findView(R.id.tv_adni_deduction_user_name);
            avatarView = (ImageView) findView(R.id.iv_adni_deduction_user_avatar);
        }

        @Override
        protected void initListener() {
            inviteText.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            actionText.setOnClickListener(this);
        }

        /**
         * Modes 0 and 3 show the round action button. It turns red when this row's userId equals
         * votedUserId or the row is admired; with votedUserId "" and admired false it stays grey.
         * Its label is the deduct character in mode 0 and the award character in mode 3. Any other
         * mode shows the invite button, greyed with the invited text once admired is true.
         */
        @Override
        public <T> void initSubData(int index, int pos) {
            if (tabMode == 0 || tabMode == 3) {
                actionText.setVisibility(View.VISIBLE);
                inviteText.setVisibility(View.GONE);
                boolean selected = votedUserId.equals(mData.getUserId()) || mData.isAdmired();
                actionText.setBackgroundDrawable(selected ? selectedBg : normalBg);
                actionText.setTextColor(Color.parseColor(selected ? "#FF0000" : "#CCCCCC"));
                actionText.setText(tabMode == 0 ? "扣" : "奖");
                logI("SearchDeductionOrGiftNetWork", "--------------nickanmemm = " + mData.getNickName());
            } else {
                actionText.setVisibility(View.GONE);
                inviteText.setVisibility(View.VISIBLE);
                inviteText.setBackgroundDrawable(mData.isAdmired() ? disabledBg : inviteBg);
                inviteText.setText(mData.isAdmired() ? R.string.invited : R.string.invite);
            }
            ImageLoader.loadImage(mContext, avatarView, mData.getHeadUrl(), R.drawable.profile_photo_160_160);
            nameText.setText(mData.getNickName());
        }

        /**
         * An avatar click in invitation mode opens UserActivity for the userId; in other modes it
         * opens the row's media by commonId and type.
         */
        @Override
        protected void onSubClick(View v, int id) {
            switch (id) {
                case R.id.iv_adni_deduction_user_avatar:

                    if (tabMode == 1) {
                        IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
                    } else {
                        enterMedia(mData.getCommonId(), mData.getType());
                    }
                    break;
                case R.id.tv_adni_deduction_user_invite:
                    if (!mData.admired) {
                        // Counts the non-null slots in the team's member list. For members [a,
                        // null, b, c] the count is 3, which is under 4, so the invite goes ahead;
                        // with four non-null members a team-full toast shows instead.
                        int number = 0;
                        for (int i = 0; i < team.getTeamMemberVos().size(); i++) {
                            if (team.getTeamMemberVos().get(i) != null) {
                                number++;
                            }
                        }
                        logI("TeamINvi", "------------number--size = " + number);
                        if (number < 4) {
                            inviteUser(mData);
                        } else {
                            CommonUtils.showToast(getActivity(), "您的队伍已满，无法继续邀请。");
                        }
                    }
                    break;
                case R.id.tv_adni_deduction_user:
                    // Deduction needs the team in the ASA_ADMIRE_SHOW_TIME stage and isMyMatch
                    // true. Gift voting needs the same stage and isFinal equal to "Y". Each mode
                    // otherwise shows its own not-now toast.
                    if (tabMode == 0) {
                        if ("ASA_ADMIRE_SHOW_TIME".equals(team.getIsMatch())) {
                            if (team.isMyMatch()) {
                                showVoteDialog(mData);
                            } else {
                                CommonUtils.showToast(getActivity(), "你没有参加本次比赛");
                            }
                        } else {
                            CommonUtils.showToast(getActivity(), "抱歉！现在不是扣分环节。");
                        }
                    }
                    if (tabMode == 3) {
                        logI("Teamttt", "-----------------deduc isMatch= " + team.getIsMatch());
                        logI("Teamttt", "-----------------deduc isFinal= " + team.getIsFinal());
                        // getIsFinal is dereferenced directly, so a null value would throw here
                        // once the stage check passes.
                        if ("ASA_ADMIRE_SHOW_TIME".equals(team.getIsMatch()) && team.getIsFinal().equals("Y")) {
                            showVoteDialog(mData);
                        } else {
                            CommonUtils.showToast(getActivity(), "抱歉！现在不是送票环节。");
                        }
                    }
                    break;
            }
        }


        /**
         * MediaActivity receives one-element id and type lists and a start position of 0, so only
         * this row's item opens.
         */
        private void enterMedia(String id, String type) {
            List<String> ids = new ArrayList<>();
            ids.add(id);
            List<String> types = new ArrayList<>();
            types.add(type);
            Intent intent = new Intent(getActivity(), MediaActivity.class);
            intent.putStringArrayListExtra("idList", (ArrayList<String>) ids);
            intent.putStringArrayListExtra("typeList", (ArrayList<String>) types);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
    }


    /**
     * Invitations are only sent while the team is in the ENROLL_TIME stage. inviteTarget is set
     * before post because getPostBody reads it when the body is built; in any other stage the
     * invite_end string is shown instead.
     */
    private void inviteUser(DeductionUser deductionUser) {
        if ("ENROLL_TIME".equals(team.getIsMatch())) {
            inviteTarget = deductionUser;
            if (inviteRequest == null) {
                inviteRequest = new InviteTeamNetWork(this);
            }
            inviteRequest.post();


        } else {
            CommonUtils.showToast(getActivity(), getString(R.string.invite_end));
        }
    }


    /**
     * Results come back here under integer codes. Code 1 carries GiveAdmireNetWork's failure text,
     * 8517 the invite response, 223623 a vote success, 205125 the invitation list JSON, and 25991
     * the deduction/gift list JSON.
     */
    @Override
    public void onMessage(Message msg, int success, Object data) {
        switch (success) {
            case 1:
                // Clearing the flag lets the user retry the vote after a failure.
                isVoteSubmitting = false;
                showToast("" + data);
                break;
            case 8517:
                // invitation request succeeded: notify the invited user through chat
                Map<String, Object> body = new HashMap<>();

                // Collects head URLs and user IDs from the non-null member slots. These go into a
                // JSON attribute on a chat text message addressed to the invitee's userName, along
                // with team name, ID, time and the remark teamInvitation.
                List<String> headUrls = new ArrayList<>();
                List<String> userIds = new ArrayList<>();
                if (team != null) {
                    logMessage("Team", "-------------sisze = "+team.getTeamMemberVos());
                    logMessage("Team", "-------------size = "+team.getTeamMemberVos().size());
                }
                for (int i = 0; i < team.getTeamMemberVos().size(); i++) {
                    if (team.getTeamMemberVos().get(i) != null) {
                        headUrls.add(team.getTeamMemberVos().get(i).getHeadUrl());
                        userIds.add(team.getTeamMemberVos().get(i).getUserId());
                    }
                }
                body.put("headUrls", headUrls);
                body.put("userIds", userIds);
                body.put("matchTime", inviteTarget.getMatchInfo());
                body.put("teamName", team.getTeamName());
                body.put("teamId", team.getTeamId());
                User currentUser = PreferenceUtils.getCurrentUser(getActivity());
                body.put("title", currentUser.getNickName() + "邀请你加入“" + team.getTeamName() + "”战队");
                body.put("content", "我们是“" + team.getTeamName() + "”战队邀请你加入");
                body.put("date", CommonUtils.formatDate(System.currentTimeMillis()));
                body.put("remark", "teamInvitation");
                EMMessage em = EMMessage.createTxtSendMessage(currentUser.getNickName() + "邀请你加入“" + team.getTeamName() + "”战队", inviteTarget.getUserName());
                JSONObject object = new JSONObject(body);
                em.setAttribute("teamInvitatio", object.toString());
                em.setAttribute("nickName", currentUser.getNickName());
                EMClient.getInstance().chatManager().sendMessage(em);

                // Marks every inviteUsers entry with the invitee's userId as admired, which the
                // holder shows as invited. The list is then redrawn from inviteUsers whatever
                // tabMode is.
                for (int i = 0; i < inviteUsers.size(); i++) {
                    if (inviteUsers.get(i).getUserId().equals(inviteTarget.getUserId())) {
                        inviteUsers.get(i).setAdmired(true);
                    }
                }
                if (userList != null && userList.getAdapter() != null) {
                    DeductionUserAdapter adapter = (DeductionUserAdapter) userList.getAdapter();
                    adapter.updateData(copyToShownUsers(inviteUsers));
                } else {
                    // Reached when userList is null or has no adapter; with a null userList this
                    // call would throw.
                    userList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    userList.setAdapter(new DeductionUserAdapter(getActivity(), copyToShownUsers(inviteUsers)));
                }
                break;
            case 223623:
                // votedUserId was already set in GiveAdmireNetWork.onResponse, so redrawing moves
                // the red highlight to the voted row. The activity cast assumes the host is
                // MainActivity.
                isVoteSubmitting = false;
                if (userList != null && userList.getAdapter() != null) {
                    userList.getAdapter().notifyDataSetChanged();
                }
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).refreshMainFragment();
                }
                break;
            case 205125:
                // "" + data turns a null payload into the text "null", which is why that string is
                // treated as empty alongside "".
                String guessDataString = "" + data;
                logMessage("Team", "===============invitation = " + guessDataString);
                if (isEmptyText(guessDataString) || "".equals(guessDataString) || "null".equals(guessDataString)) {
                    if (!hasShownNoInviteTip) {
                        showNoInviteTip();
                    }
                } else {
                    try {
                        JSONArray invitation = new JSONObject(guessDataString).getJSONArray("waitToTeamVos");
                        if (inviteUsers == null) inviteUsers = new ArrayList<>();
                        // The list is rebuilt from scratch. The current user is skipped, and a
                        // userId already in the list is skipped, so the first entry for each
                        // userId wins. Example: for entries [u1, me, u1, u2] the list becomes [u1,
                        // u2].
                        inviteUsers.clear();
                        // object: the JSONObject declared above in this switch
                        boolean isContionue = false;
                        DeductionUser deductionUser;
                        String mUserId = PreferenceUtils.getCurrentUser(getActivity()).getUserId();
                        for (int w = 0; w < invitation.length(); w++) {
                            deductionUser = new DeductionUser();
                            object = invitation.getJSONObject(w);
                            deductionUser.setUserId(object.getString("userId"));
                            logMessage("SearchDeductionOrGiftNetWork", "---------------userId = " + deductionUser.getUserId());
                            logMessage("SearchDeductionOrGiftNetWork", "---------------mUserId = " + mUserId);
                            if (deductionUser.getUserId().equals(mUserId)) continue;
                            isContionue = false;
                            for (int j = 0; j < inviteUsers.size(); j++) {
                                logMessage("SearchDeductionOrGiftNetWorkn", "---------------userId = " + deductionUser.getUserId());
                                logMessage("SearchDeductionOrGiftNetWorkn", "---------------jUserId = " + inviteUsers.get(j).getUserId());
                                logMessage("SearchDeductionOrGiftNetWorkn", "---------------w = " + w);
                                isContionue = inviteUsers.get(j).getUserId().equals(deductionUser.getUserId());
                                logMessage("SearchDeductionOrGiftNetWorkn", "---------------isContionue = " + isContionue);
                                if (isContionue) break;
                            }
                            logMessage("SearchDeductionOrGiftNetWorkn", "---------------j********************");
                            if (isContionue) continue;

                            deductionUser.setNickName(object.getString("nickName"));
                            deductionUser.setHeadUrl(object.getString("headUrl"));
                            deductionUser.setMatchInfo(object.getString("matchInfo"));
                            deductionUser.setUserName(object.getString("userName"));
                            deductionUser.setIsAsk(object.getString("isAsk"));
                            // A row counts as already invited (admired) when isAsk is anything
                            // other than empty or the text "null".
                            deductionUser.setAdmired(!(isEmptyText(deductionUser.getIsAsk()) || "null".equals(deductionUser.getIsAsk()) || "".equals(deductionUser.getIsAsk())));
                            if (!inviteUsers.contains(deductionUser)) {
                                inviteUsers.add(deductionUser);
                            }
                        }
                        // The list is always rebuilt but only drawn while the invitation tab is
                        // active; other tabs pick it up on switchTab.
                        if (tabMode == 1) {
                            if (userList.getAdapter() != null) {
                                DeductionUserAdapter adapter = (DeductionUserAdapter) userList.getAdapter();
                                adapter.updateData(copyToShownUsers(inviteUsers));
                                logMessage("SearchDeductionOrGiftNetWork", "----------vvd----------refresh " + tabMode);
                            } else {
                                logMessage("SearchDeductionOrGiftNetWork", "-------grgr---vvd----------refresh " + tabMode);
                                userList.setLayoutManager(new LinearLayoutManager(getActivity()));
                                userList.setAdapter(new DeductionUserAdapter(getActivity(), copyToShownUsers(inviteUsers)));
                            }
                            if (inviteUsers == null || (inviteUsers.size() == 0 && !hasShownNoInviteTip)) {
                                showNoInviteTip();
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 25991:
                // A fresh list drops any pending choice, so submitVote does nothing until a row is
                // chosen again. Both lists are cleared even if the payload is empty.
                pendingVote = null;
                String guessDataString1 = "" + data;
                if (deductionUsers == null) {
                    deductionUsers = new ArrayList<>();
                }
                deductionUsers.clear();
                if (giftUsers == null) {
                    giftUsers = new ArrayList<>();
                }
                giftUsers.clear();
                if (!isEmptyText(guessDataString1) && !"null".equals(guessDataString1) && !"".equals(guessDataString1)) {
                    try {
                        JSONArray invitation = new JSONObject(guessDataString1).getJSONArray("asAdmireUserVos");
                        DeductionUser deductionUser;
                        String mUserId = PreferenceUtils.getCurrentUser(getActivity()).getUserId();
                        for (int w = 0; w < invitation.length(); w++) {
                            object = invitation.getJSONObject(w);
                            // skip users who are already members of this team
                            boolean isContionue = false;
                            // Filters out users already in a non-null member slot of this team,
                            // and later the current user, before building a row.
                            for (int i = 0; i < team.getTeamMemberVos().size(); i++) {
                                String userId = object.getString("userId");
                                if (team.getTeamMemberVos().get(i) != null && team.getTeamMemberVos().get(i).getUserId().equals(userId)) {
                                    isContionue = true;
                                    break;
                                }
                            }
                            if (!isContionue) {
                                deductionUser = new DeductionUser();
                                deductionUser.setUserId(object.getString("userId"));
                                logMessage("SearchDeductionOrGiftNetWork", "---------------userId = " + deductionUser.getUserId());
                                logMessage("SearchDeductionOrGiftNetWork", "---------------mUserId = " + mUserId);
                                if (deductionUser.getUserId().equals(mUserId)) continue;
                                deductionUser.setUserName(object.getString("userName"));
                                deductionUser.setNickName(object.getString("nickName"));
                                logMessage("SearchDeductionOrGiftNetWork", "------------------nickname + " + deductionUser.getNickName());
                                logMessage("SearchDeductionOrGiftNetWork", "------------------mTag + " + tabMode);
                                logMessage("SearchDeductionOrGiftNetWork", "------------------size + " + deductionUsers.size());
                                deductionUser.setMatchInfo(object.getString("matchInfo"));
                                deductionUser.setHeadUrl(object.getString("headUrl"));
                                deductionUser.setCommonId(object.getString("commonId"));
                                deductionUser.setType(object.getString("type"));

                                // admireCount is read as an int only when present and non-null.
                                // Missing or null becomes "null". Example: 0 gives "0", so admired
                                // is false; 10 gives "10", so admired is true and votedUserId is
                                // set. With several admired rows, the last one parsed is kept.
                                String admired = object.has("admireCount") && !object.isNull("admireCount") ? object.getInt("admireCount") + "" : "null";

                                deductionUser.setAdmired(!"null".equals(admired) && !"0".equals(admired));

                                if (deductionUser.isAdmired()) {
                                    votedUserId = deductionUser.getUserId();
                                }

                                // Rows go only into the list of the current mode, so a response
                                // that arrives while tabMode is 1 leaves both lists empty.
                                if (tabMode == 0) {
                                    deductionUsers.add(deductionUser);
                                }

                                if (tabMode == 3) {
                                    giftUsers.add(deductionUser);
                                }
                            }

                        }
                        // Redraws only in modes other than 1, from the deduction list in mode 0
                        // and the gift list otherwise.
                        if (tabMode != 1 && userList.getAdapter() != null) {
                            DeductionUserAdapter adapter = (DeductionUserAdapter) userList.getAdapter();
                            logMessage("SearchDeductionOrGiftNetWork", "--------------------refresh " + tabMode);
                            adapter.updateData(copyToShownUsers(tabMode == 0 ? deductionUsers : giftUsers));
                        } else if (tabMode != 1) {
                            logMessage("SearchDeductionOrGiftNetWork", "-------------------  -adapter is null " + tabMode);
                            userList.setLayoutManager(new LinearLayoutManager(getActivity()));
                            userList.setAdapter(new DeductionUserAdapter(getActivity(), copyToShownUsers(tabMode == 0 ? deductionUsers : giftUsers)));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        logMessage("SearchDeductionOrGiftNetWork", "------------------error + " + e.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * Posts the team invitation. Its body depends on inviteTarget and team at post time, which is
     * why initData is empty.
     */
    class InviteTeamNetWork extends BaseNetWork {

        public InviteTeamNetWork(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.insertUserMessageUrl;
        }

        /**
         * A failure is only logged; no message is sent, so the row keeps its invite button.
         */
        @Override
        protected void onFailure(okhttp3.Call call, Exception error, String id) {
            logI("Team", "----------------error00 = " + getError(error, id));
        }

        @Override
        protected void onResponse(okhttp3.Call call, String id, String jsonString, Response response) {
            // The raw response text goes to onMessage as code 8517, which sends the chat message
            // and marks the invitee.
            MatchDeductionAndInvitationFragment.this.sendMessage(8517, jsonString);


            logI("Team", "---------ss-------data = " + jsonString);
        }

        @Override
        protected void initData(Object... data) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("jsonString", buildInviteBody());
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        /**
         * The JSON addresses inviteTarget's userId, uses the team ID as commonId, and has type
         * ASK_TEAM plus a title and content built from the current user's nickname and the team
         * name.
         */
        private String buildInviteBody() {
            Map<String, Object> body = new HashMap<>();
            User user = PreferenceUtils.getCurrentUser(mContext);
            String title = user.getNickName() + "邀请你加入“" + team.getTeamName() + "”战队";
            String content = "我们是“" + team.getTeamName() + "”战队";
            body.put("userId", inviteTarget.getUserId());
            body.put("commonId", team.getTeamId());
            body.put("title", title);
            body.put("content", content);
            body.put("type", "ASK_TEAM");
            String jsonString = new JSONObject(body).toString();
            logI("Team", "-----------------jsonString = " + jsonString);
            return AES.getInstance().encrypt(jsonString.getBytes());
        }
    }


    /**
     * Posts one vote for pendingVote; the fields are filled by initData from submitVote's
     * arguments.
     */
    class GiveAdmireNetWork extends BaseNetWork {

        private String commonId;
        private String receiveUserId;
        private String voteType;
        private String remark;

        public GiveAdmireNetWork(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.addCalcAdmireUrl;
        }

        @Override
        protected void initData(Object... data) {
            // Casts the four arguments by position, so callers must pass four Strings in this
            // order.
            commonId = (String) data[0];
            receiveUserId = (String) data[1];
            voteType = (String) data[2];
            remark = (String) data[3];
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception error, String id) {
            MatchDeductionAndInvitationFragment.this.sendMessage(1, getError(error, id));
            logI("SearchDeductionOrGiftNetWork", "-----------fdf-----error = " + getError(error, id));
        }

        @Override
        protected void onResponse(okhttp3.Call call, String id, String jsonString, Response response) {
            logI("SearchDeductionOrGiftNetWork", "-----------fdf-----data = " + jsonString);
            // votedUserId is set before the message is posted so that the redraw in the 223623
            // handler already highlights the new row.
            votedUserId = receiveUserId;
            MatchDeductionAndInvitationFragment.this.sendMessage(223623, jsonString);
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("jsonString", buildVoteBody());
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        private String buildVoteBody() {
            Map<String, Object> body = new HashMap<>();
            User user = PreferenceUtils.getCurrentUser(mContext);
            body.put("commonId", commonId);
            body.put("giveUserId", user.getUserId());
            body.put("type", voteType);
            body.put("receiveUserId", receiveUserId);
            // admireCount is "10" in gift mode (3) and "-3" in other modes. It is read when the
            // body is built, so the mode at post time decides the value.
            body.put("admireCount", tabMode == 3 ? "10" : "-3");
            body.put("remark", remark);
            JSONObject object = new JSONObject(body);
            String jsonString = object.toString();
            logI("Team", "-------------dorg = jsonString = " + jsonString);
            // The JSON is encrypted with the shared AES instance and sent in the jsonString field,
            // as in InviteTeamNetWork.
            String encrypt = AES.getInstance().encrypt(jsonString.getBytes());

            return encrypt;
        }
    }


    /**
     * Row model shared by all three modes. admired means invited in mode 1 and voted in modes 0
     * and 3; commonId and type are only filled by the deduction/gift parse, and isAsk only by the
     * invitation parse.
     */
    class DeductionUser {
        private String nickName;
        private boolean admired;
        private String matchInfo;
        private String userId;
        private String headUrl;
        private String userName;
        private String commonId;
        private String type;
        private String isAsk;

        public String getIsAsk() {
            return isAsk;
        }

        public void setIsAsk(String isAsk) {
            this.isAsk = isAsk;
        }

        public String getCommonId() {
            return commonId;
        }

        public void setCommonId(String commonId) {
            this.commonId = commonId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMatchInfo() {
            return matchInfo;
        }

        public void setMatchInfo(String matchInfo) {
            this.matchInfo = matchInfo;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }


        public boolean isAdmired() {
            return admired;
        }

        public void setAdmired(boolean admired) {
            this.admired = admired;
        }
    }
}
