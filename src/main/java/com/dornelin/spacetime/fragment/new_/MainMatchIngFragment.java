/*
 * Shows one team's in-match screen: a row of member slots, a title carrying the team's admire
 * totals, a remark line with the match time window, and a content area that switches between a
 * deduction/invitation child fragment and a chat child fragment. initData builds the two child
 * fragments and fills the screen from the team it already holds. refresh takes a new team as a
 * bean or as a JSON string, or starts a lookup by team number, then redraws through refreshTeam;
 * onMessage only rewrites the title. onSubClick gates each action on the team's match phase and
 * role. Each tab click pairs showFragment with updateTabSelection so the highlighted tab matches
 * the visible child fragment.
 */
package com.dornelin.spacetime.fragment.new_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.dialog.TeamNameDialog;
import com.dornelin.spacetime.network4.SearchTeamNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because the team is passed through a constructor
 * argument; a fragment built by the framework through the no-argument constructor keeps team null
 * until refresh supplies one.
 */
@SuppressLint("ValidFragment")
public class MainMatchIngFragment extends BaseFragment {

    /**
     * Index into fragments of the child currently in lay_match_product; initData sets it to 1
     * because the chat fragment is the one it adds directly.
     */
    private int currentIndex = 0;

    private TextView titleView, shareButton, deductionTab, ticketTab, chatTab, chatTabAlt, admireCountView, remarkView, scoreView;
    private RecyclerView memberList;

    /**
     * Child fragments by index: 0 is the deduction/invitation fragment, 1 is the chat fragment. It
     * stays null until initData runs with a team and a view, and onSubClick ignores every click
     * while it is null.
     */
    private List<Fragment> fragments;
    private FrameLayout inviteContainer;
    private ImageView colorImage;
    private LinearLayout audienceLayout;
    private LinearLayout judgeLayout;
    private GuessShareDialog shareDialog;
    /**
     * Comment and message dialog used by showCommentDialog, kept apart from renameDialog so the
     * two inputs do not share state.
     */
    private TeamNameDialog nameDialog;
    private TeamNameDialog renameDialog;
    private IWXAPI wxApi;
    /**
     * Team whose data is shown; it is replaced by refresh, onMessage and refreshTeam, and most
     * click branches read it without a null check.
     */
    private MatchTeam.TeamVosBean team;
    private Gson jsonParser;


    public MainMatchIngFragment(MatchTeam.TeamVosBean team) {
        this.team = team;

        logMessage("Team", "---------------MainMatchIngFragment = " + (this.team == null));

    }

    public MainMatchIngFragment() {
    }

    /**
     * Swaps the visible child: the current fragment is hidden and the target is shown if already
     * added, or added with its index as tag. Asking for the current index changes nothing. Commits
     * allow state loss, so a transaction after the state is saved is not rejected.
     */
    private void showFragment(int index) {
        if (fragments == null)
            return;
        Fragment fragment = fragments.get(index);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment currentFragment = fragments.get(currentIndex);
        if (currentFragment == null)
            transaction.add(R.id.lay_match_product, fragment, index + "").commitAllowingStateLoss();
        else if (currentFragment != fragment) {
            if (fragment.isAdded()) {
                transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).add(R.id.lay_match_product, fragment, index + "").commitAllowingStateLoss();
            }
        }

        currentIndex = index;
    }

    public void sendChatMessage(String str) {
        ((MatchChatFragment) fragments.get(1)).sendMessage(str);
    }


    /**
     * Tab positions differ from fragment indices: 0 deduction, 1 share, 2 chat (both chat views
     * together), 3 ticket. The chat fragment sits at index 1 but lights tab 2, and both deduction
     * and ticket show fragment 0.
     */
    private void updateTabSelection(int position) {

        if (rootView == null)
            return;
        deductionTab.setSelected(position == 0);
        shareButton.setSelected(position == 1);
        chatTab.setSelected(position == 2);
        chatTabAlt.setSelected(position == 2);
        ticketTab.setSelected(position == 3);
    }

    private Gson getJsonParser() {
        if (jsonParser == null)
            jsonParser = new Gson();
        return jsonParser;
    }

    /**
     * Role types "1" and "2" count as judge; judges get five member slots, a fixed meeting-room
     * title and no admire totals. Everyone else gets four slots.
     */
    private boolean isJudge() {
        if (team == null)
            return false;
        return "2".equals(team.getRoleType()) || "1".equals(team.getRoleType());
    }

    private void registerWechat() {
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The rename dialog is built once, with this fragment passed in, and reused on later clicks.
     */
    private void showNameDialog() {
        if (renameDialog == null) {
            renameDialog = new TeamNameDialog(getActivity(), "填写战队名", 0, team, this);
        }
        renameDialog.show();
    }

    /**
     * Does the full setup only when both a team and the root view exist; otherwise only the share
     * API is registered and fragments stays null, so a later refresh calls this again.
     */
    @Override
    public void initData() {
        logMessage("Team", "---------------initData = " + (team == null) + "-----rootView = " + (rootView == null));
        if (team != null && rootView != null) { //更新队员数据
            logMessage("Team", "---------------ing_roleType = " + team.getRoleType());
            if ("2".equals(team.getRoleType()) || "1".equals(team.getRoleType())) {
                judgeLayout.setVisibility(View.VISIBLE);
                audienceLayout.setVisibility(View.GONE);
            } else {
                judgeLayout.setVisibility(View.GONE);
                audienceLayout.setVisibility(View.VISIBLE);
            }

            // The background image is reloaded here on every full setup.
            ImageView view = (ImageView) findView(R.id.iv_match_choose_bg_new);
            ImageLoader.loadResource(getActivity(), view, R.drawable.image);

            fragments = new ArrayList<>();
            MatchDeductionAndInvitationFragment fragment = new MatchDeductionAndInvitationFragment(team);
            // isShown is true only if the audience layout and all its ancestors are visible, so
            // the flag reflects what is on screen right after the role switch above.
            fragment.setEnrollOpen(audienceLayout.isShown());
            fragments.add(fragment);
            fragments.add(new MatchChatFragment(team.getTeamNo()));
            // Only the chat fragment is added now, and currentIndex and the tab row are set to
            // match it. The deduction fragment is added on the first showFragment(0).
            getFragmentManager().beginTransaction().add(R.id.lay_match_product, fragments.get(1), "1").commitAllowingStateLoss();
            currentIndex = 1;
            updateTabSelection(2);
            List<MatchTeam.TeamVosBean.TeamMemberVosBean> teamMembers = new ArrayList<>();
            // When the team has members this is the team's own list, so the padding below appends
            // nulls to it in place.
            if (team.getTeamMemberVos() != null && team.getTeamMemberVos().size() > 0)
                teamMembers = team.getTeamMemberVos();

            // Pads to the slot count with empty entries: a non-judge team with two members gets
            // two nulls, reaching four slots, and the adapter draws those as blank slots.
            for (int i = teamMembers.size(); i < ((isJudge()) ? 5 : 4); i++)
                teamMembers.add(null);

            // Semi-transparent rounded background behind the match-time remark.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#77000000"));
            gradientDrawable.setCornerRadius(10);
            remarkView.setBackgroundDrawable(gradientDrawable);
            refreshTeam(team, teamMembers);
        }
        // Runs on every call, including ones where the team or view is missing.
        registerWechat();
    }


    public void onCountdown(long millisUntilFinished) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_match_ing_new;
    }

    @Override
    public void initView() {

        memberList = (RecyclerView) findView(R.id.rv_match_choose_info_new);

        audienceLayout = (LinearLayout) findView(R.id.ll_match_audience);
        judgeLayout = (LinearLayout) findView(R.id.ll_match_judge);

        shareButton = (TextView) findView(R.id.tv_match_choose_share_new);
        deductionTab = (TextView) findView(R.id.tv_match_choose_deduction_new);
        chatTab = (TextView) findView(R.id.tv_match_choose_news_new);
        titleView = (TextView) findView(R.id.tv_match_choose_team_name_new);
        chatTabAlt = (TextView) findView(R.id.tv_match_choose_chat_new);
        ticketTab = (TextView) findView(R.id.tv_match_choose_presend_ticket_new);
        admireCountView = (TextView) findView(R.id.tv_match_choose_admire_count_new);
        inviteContainer = (FrameLayout) findView(R.id.fl_match_choose_invite_contain_new);
        colorImage = (ImageView) findView(R.id.iv_match_choose_color_new);
        scoreView = (TextView) findView(R.id.tv_match_choose_bottom_cal_num_new);
        remarkView = (TextView) findView(R.id.tv_match_remark);
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.tv_match_choose_share_new).setOnClickListener(this);
        rootView.findViewById(R.id.tv_match_choose_deduction_new).setOnClickListener(this);
        rootView.findViewById(R.id.tv_match_choose_news_new).setOnClickListener(this);
        rootView.findViewById(R.id.tv_match_choose_presend_ticket_new).setOnClickListener(this);
        rootView.findViewById(R.id.tv_match_choose_send_comment_new).setOnClickListener(this);
        rootView.findViewById(R.id.tv_match_choose_send_words_new).setOnClickListener(this);
        rootView.findViewById(R.id.tv_match_choose_chat_new).setOnClickListener(this);
        rootView.findViewById(R.id.iv_match_choose_hide_new).setOnClickListener(this);
        rootView.findViewById(R.id.ll_match_choose_team_name_new).setOnClickListener(this);
        titleView.setOnClickListener(this);

    }

    /**
     * Clicks arrive with the view id; nothing happens until initData has built fragments.
     */
    @Override
    public void onSubClick(View view, int id) {

        if (fragments == null) return;

        switch (id) {
            case R.id.iv_match_choose_hide_new: //隐藏
                logMessage("Teamtt","-------------------hide");
                ((MainActivity) getActivity()).updateTabState(0, "Y");
                if (isChatTabSelected()) refreshChat();


                break;
            case R.id.tv_match_choose_share_new: //分享
                ((App) getActivity().getApplication()).clearDialog();
                if (shareDialog == null) {
                    shareDialog = new GuessShareDialog(getContext(), wxApi, "http://www.app.example/views/app/download.html"
                            , "想和你一起玩！", "这里有中国好百星创意与才艺短视频大赛，精彩！还有全民天天猜中巨奖，刺激！");
                }
                shareDialog.show();
                break;
            case R.id.tv_match_choose_deduction_new: //扣分
                logMessage("Teamttt", "-----------------------ing_is_match = " + team.getIsMatch());
                // Deduction is allowed only in the admire show phase and only when the match is
                // not final. Tickets below need the same phase with the final flag "Y", so at most
                // one of the two is open at a time.
                if (!"ASA_ADMIRE_SHOW_TIME".equals(team.getIsMatch()) || "Y".equals(team.getIsFinal())) {
                    CommonUtils.showToast(getActivity(), "抱歉！现在不是扣分环节。");
                    return;
                }
                // Only a participant reaches the deduction tab; anyone else gets a toast instead.
                if (team.isMyMatch()) {
                    ((MatchDeductionAndInvitationFragment) fragments.get(0)).switchTab(getString(R.string.deduction), 0);
                    showFragment(0);
                    updateTabSelection(0);
                    return;
                }
                CommonUtils.showToast(getActivity(), "你没有参加这场比赛");
                break;
            case R.id.tv_match_choose_presend_ticket_new: //送票
                logMessage("Teamttt", "------------------------in_ismatch = " + team.getIsMatch());
                if (!"ASA_ADMIRE_SHOW_TIME".equals(team.getIsMatch()) || !"Y".equals(team.getIsFinal())) {
                    CommonUtils.showToast(getActivity(), "抱歉！现在不是送票环节。");
                    return;
                }
                ((MatchDeductionAndInvitationFragment) fragments.get(0)).setTeam(team);
                ((MatchDeductionAndInvitationFragment) fragments.get(0)).switchTab(getString(R.string.present_ticket), 3);
                showFragment(0);
                updateTabSelection(3);
                break;
            case R.id.tv_match_choose_send_comment_new: //评论
                if ("ENROLL_TIME".equals(team.getIsMatch())) {
                    CommonUtils.showToast(getActivity(), "只能在比赛时候发言");
                    return;
                }
                showCommentDialog("你想怎样评论？", 1);
                break;
            case R.id.ll_match_choose_team_name_new:
            case R.id.tv_match_choose_team_name_new: //修改战队名字
                // Judges cannot rename; others open the rename dialog only when no usable team
                // name is stored.
                if(isJudge())
                    return;
                String teamName = (team.getTeamName() + "").trim();
                if (team != null && isEmpty(teamName) && (isEmpty(teamName) || isEmpty(teamName) || "null".equals(teamName) || "null".equals(teamName) || "".equals(teamName))) {

                    showNameDialog();

                } else {
                    CommonUtils.showToast(getActivity(), "战队名称已存在");

                }
                break;
            case R.id.tv_match_choose_send_words_new: //留言
                if (team == null || "ENROLL_TIME".equals(team.getIsMatch())) {
                    CommonUtils.showToast(getActivity(), "只能在比赛时候发言");
                    return;
                }
                showCommentDialog("你想怎样发言？", 2);
                break;
            case R.id.tv_match_choose_chat_new: //聊天
            case R.id.tv_match_choose_news_new: //消息
                // Both chat views lead here; the chat fragment is shown and lit as tab 2.
                showFragment(1);
                ((MatchChatFragment) fragments.get(1)).showChatView();
                updateTabSelection(2);

                break;
        }


    }

    /**
     * Does nothing unless the chat tab is lit and the child fragments exist.
     */
    public void refreshChat() {
        if (isChatTabSelected() && fragments != null)
            ((MatchChatFragment) fragments.get(1)).refreshConversation();
    }

    public String getTeamNo() {
        if (team != null)
            return team.getTeamNo();
        return "";
    }

    /**
     * updateTabSelection sets both chat views together, so either one being selected means chat is
     * the active tab.
     */
    public boolean isChatTabSelected() {
        return (chatTab.isSelected() || chatTabAlt.isSelected());
    }

    /**
     * Uses the nameDialog instance, separate from the rename dialog. If the dialog already exists, it is
     * retitled through updateInput instead of being rebuilt. Type 1 is a comment and type 2 is a
     * message.
     */
    private void showCommentDialog(String s, int type) {

        if (nameDialog == null)
            nameDialog = new TeamNameDialog(getActivity(), s, type);
        else nameDialog.updateInput(s, type);
        if (!nameDialog.isShowing())
            nameDialog.show();

    }

    @Override
    public void onMessage(Message msg, int what, Object object) {
        switch (what) {
            // Replaces the team with the posted bean and rebuilds only the title, not the member
            // list. It sums calcCount over non-null members; for name A, total admire 10 and
            // member counts 3 and 4, the title becomes A10(7). Judges get the fixed title with
            // nothing appended.
            case 0x6874: //刷新队伍数据
                logMessage("EditTeamNameNetWork", "--------------------0x6874-");
                team = (MatchTeam.TeamVosBean) object;

                int admireCount = 0;
                for (int i = 0; i < team.getTeamMemberVos().size(); i++) {
                    if (team.getTeamMemberVos().get(i) != null)
                        admireCount += team.getTeamMemberVos().get(i).getCalcCount();
                }
                titleView.setText((isJudge()) ? "大赛核心会议室" : team.getTeamName());
                String admireTotal = (!isJudge() ? team.getTotalAdmireCount() + "(" + admireCount + ")" : "");
                titleView.setText(getViewText(titleView) + admireTotal);

                break;

            case 1:

                // Any other object posted with code 1 is shown as a toast through its string form.
                showToast(object + "");

        }
    }


    /**
     * Strips every Unicode punctuation character and compares lengths, so any punctuation at all
     * makes it true. A JSON object always carries braces, quotes and colons, while a team number
     * made only of letters and digits does not.
     */
    private boolean containsPunctuation(String str) {

        String destination = str.replaceAll("\\p{P}", "");

        return str.length() != destination.length();
    }

    /**
     * Redraws the screen for the given team and member list. Title, colour filter, invite area,
     * child fragment data and remark need the root view. Role layouts, member list and totals are
     * updated whenever t is non-null, and the final block reads team even when t is null.
     */
    private void refreshTeam(MatchTeam.TeamVosBean t, List<MatchTeam.TeamVosBean.TeamMemberVosBean> teamMembers) {

        if (t != null) {
            team = t;
            if (rootView != null) {
                if (!isJudge()) {
                    titleView.setText(team.getTeamName());
                } else {
                    titleView.setText("大赛核心会议室");
                }
                if(!isJudge())
              colorImage.setColorFilter(Color.parseColor(t.getColor()));
                inviteContainer.setVisibility(isJudge() ? View.GONE : View.VISIBLE);
                // The class checks guard the casts, so child refreshes happen only for the
                // expected fragment in each slot.
                if (fragments != null && fragments.size() > 0 && fragments.get(0).getClass() == MatchDeductionAndInvitationFragment.class) {
                    ((MatchDeductionAndInvitationFragment) fragments.get(0)).loadData();
                    ((MatchDeductionAndInvitationFragment) fragments.get(0)).setTeam(team);

                }
                if (fragments != null && fragments.size() > 1 && fragments.get(1).getClass() == MatchChatFragment.class) {
                    ((MatchChatFragment) fragments.get(1)).setChatId(team.getTeamNo());
                }
                if (!isJudge()) {
                    remarkView.setVisibility(View.VISIBLE);
                    // The remark is read as a date part and a time part split on a space. The time
                    // needs at least three colon-separated parts; "09:30:00" becomes 09:30~10:30,
                    // because parseInt drops the leading zero before adding one hour. It is
                    // labelled today when the date part equals CommonUtils.formatDate of now, and
                    // tomorrow otherwise.
                    String[] teamNames=(team.getRemark() + "").split(" ");
                    String[] teamTimes=(team.getRemark() + "").split(" ");
                    if(teamNames.length>1)
                    {
                        String[] times=teamNames[1].split(":");
                        if(times.length>2)
                        {
                            String day=teamTimes[0].equals(CommonUtils.formatDate(System.currentTimeMillis()))?"今日":"明日";
                            remarkView.setText(day+times[0]+":"+times[1]+"~"+ (Integer.parseInt(times[0])+1)+":"+times[1]);
                        }

                    }

                }  else
                    remarkView.setVisibility(View.GONE);

            }

            judgeLayout.setVisibility(isJudge() ? View.VISIBLE : View.GONE);

            audienceLayout.setVisibility(isJudge() ? View.GONE : View.VISIBLE);


        }

        logMessage("Teamtt", "---------------------t = " + teamMembers.size());
        for (int i = 0; i < teamMembers.size(); i++) {
            logMessage("Teamtt", "---------------------t_isnull = " + (teamMembers == null));
        }
        // 当Adapter没创建时创建一个Adapter
        if (memberList.getAdapter() == null) {
            // The horizontal list and its adapter are created only the first time a non-empty list
            // arrives; later calls reuse the adapter and replace its items. Both padding callers
            // pass at least four entries, so the size check passes on those paths.
            if (teamMembers.size() > 0) {
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                memberList.setLayoutManager(manager);
                logMessage("MainMatchRankFragment", "--------------size = " + teamMembers.size());
                MemberAdapter adapter = new MemberAdapter(getActivity(), teamMembers);
                memberList.setAdapter(adapter);
            }
        } else {
            if (teamMembers.size() > 0) {
                ((MemberAdapter) memberList.getAdapter()).updateData(teamMembers);
                memberList.getAdapter().notifyDataSetChanged();
            }

        }

        logMessage("Team", "---------------------ing = =" + team.getIsMatch());
        // Totals are shown only outside the enrol phase. Non-judges get the total admire count and
        // the summed calcCount, for example 10 and (7), appended to the title. The two views only
        // carry the text there and are cleared right after.
        if (admireCountView != null && scoreView != null && team != null && !team.getIsMatch().equals("ENROLL_TIME")) {


            if (isJudge()) {
                admireCountView.setText("");
                scoreView.setText("");

            } else {

                int admireCount = 0;
                if (team != null && team.getTeamMemberVos() != null) {

                    for (int i = 0; i < team.getTeamMemberVos().size(); i++) {
                        if (team.getTeamMemberVos().get(i) != null) {
                            admireCount += team.getTeamMemberVos().get(i).getCalcCount();
                            team.getTeamMemberVos().get(i).getAdmireCount();
                        }

                    }
                }
                scoreView.setText("(" + admireCount + ")");
                admireCountView.setText("" + team.getTotalAdmireCount());
                titleView.setText(getViewText(titleView) + getViewText(admireCountView) + getViewText(scoreView));
                scoreView.setText("");
                admireCountView.setText("");


            }

        } else {
            scoreView.setText("");

        }

    }


    /**
     * teamId may be a team bean, a JSON string of one, or a team number; the string "Y" stops at
     * once. A non-String is taken as the new team before anything else.
     */
    public void refresh(Object teamId, MainMatchFragment fragment) {
        if (!isEmpty(teamId + "") && "Y".equals(teamId + ""))
            return;
        logMessage("Teamtt", "------------refresh-----etamId" + teamId);
        boolean isBack = !(teamId instanceof String);
        logMessage("Teamtt", "------------refresh-----instan" + isBack);
        if (isBack)
            team = (MatchTeam.TeamVosBean) teamId;
        List<MatchTeam.TeamVosBean.TeamMemberVosBean> teamMembers;
        logMessage("Teamtt", "------------refresh-----(currentTeam is null" + (team == null));
        // With no child fragments yet, the full setup in initData runs instead of a redraw.
        if (fragments == null) {
            initData();
            logMessage("Team", "-----------------fragment_is_null");

        } else {
            logMessage("Team", "-----------------etamId");
            if (!isBack) {
                String temp = teamId + "";
                logMessage("MainMatchIngFragment", "-----------------etamId" );
                // 带标点的是队伍的 JSON 数据，否则按队伍编号查询
                if (containsPunctuation(temp)) {
                    team = getJsonParser().fromJson(temp, MatchTeam.TeamVosBean.class);
                } else {
                    // For a plain team number a lookup is posted. The rest of this method carries
                    // on with whatever team is held now.
                    SearchTeamNetWork searchTeamNetWork = new SearchTeamNetWork(this, temp);
                    searchTeamNetWork.post();

                }

            } else {
                team = (MatchTeam.TeamVosBean) teamId;
            }
            // Nothing is redrawn without a team and a view; otherwise members are padded to four
            // or five slots as in initData.
            if (team == null || rootView == null) return;
            teamMembers = team.getTeamMemberVos();
            logMessage("Team", "-----------------isJudges = " + isJudge());
            if (teamMembers == null)
                teamMembers = new ArrayList<>();


            for (int i = teamMembers.size(); i < ((isJudge()) ? 5 : 4); i++)
                teamMembers.add(null);

            refreshTeam(team, teamMembers);
        }

    }

    /**
     * Member slot adapter backed by the padded list, where null entries are drawn as empty slots.
     */
    class MemberAdapter extends BaseAdapter<MatchTeam.TeamVosBean.TeamMemberVosBean> {

        public MemberAdapter(Context context, List<MatchTeam.TeamVosBean.TeamMemberVosBean> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_match_member_ing;
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int viewType) {
            return new MemberHolder(itemView, context, viewType);
        }

        /**
         * Refills the existing item list in place when there is one, or adopts the given list when
         * there is none, then redraws.
         */
        public void updateData(List<MatchTeam.TeamVosBean.TeamMemberVosBean> list) {
            if (items != null) {
                items.clear();
                items.addAll(list);
            } else items = list;
            notifyDataSetChanged();
        }
    }

    /**
     * One member slot; clicking a filled slot opens that member's user page by user id.
     */
    class MemberHolder extends BaseHolder<MatchTeam.TeamVosBean.TeamMemberVosBean> {

        private TextView nameView, admireView, countView, judgeNameView;
        private ImageView avatarView;
        private LinearLayout itemLayout, infoLayout;
        private int itemWidth;

        /**
         * Each holder owns one oval drawable for its avatar ring and recolours it on every bind.
         */
        private GradientDrawable gradientDrawable = new GradientDrawable();

        public MemberHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
            gradientDrawable.setShape(GradientDrawable.OVAL);
        }

        @Override
        protected void initListener() {

            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int flag) {

            // Slot width is screen width divided by the slot count, so four or five slots fill the
            // row exactly: 1080 pixels gives 270 each, or 216 for judges.
            itemWidth = CommonUtils.getScreenWidth(mContext) / ((MainMatchIngFragment.this.isJudge()) ? 5 : 4);
            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            layoutParams.width = itemWidth;
            itemLayout.setLayoutParams(layoutParams);

            // An empty slot loads an empty URL, so the placeholder is shown; the avatar is then
            // hidden further down.
            ImageLoader.loadImageWithPlaceholders(mContext, avatarView, mData != null ? mData.getHeadUrl() : "", R.mipmap.konghui, R.mipmap.konghui);


            if (mData != null) {
                avatarView.setVisibility(View.VISIBLE);
                // The per-member calc count shows only in the admire show phase.
                if (team != null && "ASA_ADMIRE_SHOW_TIME".equals(team.getIsMatch())) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText("(" + mData.getCalcCount() + ")");
                } else countView.setVisibility(View.GONE);
                if (!isJudge()) {
                    // Non-judge slots show the first common entry's admire count, or "0" during
                    // enrolment, and use the name/info layout instead of the judge name.
                    admireView.setText(!team.getIsMatch().equals("ENROLL_TIME") ? (mData.getTeamMemberCommonVos().get(0).getCommonAdmireCount() + "") : "0");
                    nameView.setText(mData.getNickName());
                    infoLayout.setVisibility(View.VISIBLE);
                    judgeNameView.setVisibility(View.GONE);


                } else {
                    countView.setText("");
                    judgeNameView.setText(mData.getNickName());
                    infoLayout.setVisibility(View.GONE);
                    judgeNameView.setVisibility(View.VISIBLE);

                }


                logI("Teamtot", "-----------------------type = " +mData.getType());
                logI("Teamtot", "-----------------------psot = " +position);
                // The ring is red only for a member of type "2" in the third slot (position 2),
                // and cyan otherwise.
                gradientDrawable.setColor(mData.getType().equals("2") && position==2?Color.RED: Color.parseColor("#FF00FFFF"));
                avatarView.setBackground(gradientDrawable);


            } else {
                nameView.setText("");
                admireView.setText("");
                avatarView.setVisibility(View.GONE);
                countView.setText("");
                judgeNameView.setText("");
            }


        }

        @Override
        protected void initView(int viewType) {
            itemLayout = (LinearLayout) findView(R.id.ll_item_match_member);
            avatarView = (ImageView) findView(R.id.iv_item_match_member_avatar);
            nameView = (TextView) findView(R.id.tv_item_match_member_name);
            admireView = (TextView) findView(R.id.tv_match_choose_admire_count_new);
            judgeNameView = (TextView) findView(R.id.tv_item_match_judge_name);
            countView = (TextView) findView(R.id.tv_item_match_member_bottom_cal_num);
            infoLayout = (LinearLayout) findView(R.id.ll_match_audience);
        }

        @Override
        protected void onSubClick(View view, int position) {
            if (mData != null) // 打开该成员的个人主页
                IntentUtils.startActivity(mContext, UserActivity.class, mData.getUserId());

        }
    }

}
