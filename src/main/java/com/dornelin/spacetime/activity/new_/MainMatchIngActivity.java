/*
 * Shows a match team's room: reads a team record from the launching intent, picks a leader or
 * member layout from its role type, embeds a chat fragment for the team number and lists members
 * horizontally in fixed-width slots padded with empty placeholders. initView binds the views that
 * initData then fills, and initData sets teamInfo, isLeader, chatFragment and wxApi, which clicks,
 * callbacks and member holders read later. onSubClick routes taps to other screens, sharing,
 * password copying or name dialogs. onPause marks the team conversation read, and onMessage swaps
 * in an updated team record.
 */
package com.dornelin.spacetime.activity.new_;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.dialog.TeamNameDialog;
import com.dornelin.spacetime.fragment.new_.MatchChatFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 大赛核心会议室
 */
public class MainMatchIngActivity extends BaseActivity {

    /**
     * Built on first use by showTeamNameDialog with the current teamInfo and reused afterwards, so
     * a later teamInfo from onMessage does not reach it.
     */
    private TeamNameDialog nameDialog;
    /**
     * Separate instance for free-text input, created and updated only by showInputDialog.
     */
    private TeamNameDialog inputDialog;

    private MatchChatFragment chatFragment;
    private TextView titleView;
    private TextView teamNameView;
    private TextView admireView;
    private TextView timeView;
    private TextView passwordView;
    private RecyclerView memberList;
    /**
     * Set from the intent extra "TAG" in initData and replaced in onMessage; it stays null when
     * the extra is absent.
     */
    private MatchTeam.TeamVosBean teamInfo;
    /**
     * True when the role type is "1" or "2"; it decides the layout, the title, the slot count (5
     * versus 4) and whether the add-name button does anything.
     */
    private boolean isLeader;
    /**
     * Created in getLoadingAnimation and handed to the share dialog.
     */
    private IWXAPI wxApi;
    /**
     * Created on the first share click with the URL built at that moment, then reused.
     */
    private GuessShareDialog shareDialog;
    /**
     * Feeds member beans, including null placeholder slots, into holders built from the team
     * member layout.
     */
    class TeamMemberAdapter extends BaseAdapter<MatchTeam.TeamVosBean.TeamMemberVosBean> {

        public TeamMemberAdapter(Context mContext, List<MatchTeam.TeamVosBean.TeamMemberVosBean> data) {
            super(mContext, data);
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            return new TeamMemberHolder(view, context, viewType);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.view_holder_match_team_member;
        }
    }

    /**
     * Renders one member slot; a null bean draws an empty placeholder and ignores clicks.
     */
    class TeamMemberHolder extends BaseHolder<MatchTeam.TeamVosBean.TeamMemberVosBean> {

        private int itemWidth;
        private ImageView avatarView;
        private TextView nameView;
        private TextView admireText;
        private TextView tagText;
        private TextView nickNameView;
        private LinearLayout container;
        private GradientDrawable avatarBackground = new GradientDrawable();
        private LinearLayout placeholderLayout;
        public TeamMemberHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
            avatarBackground.setShape(GradientDrawable.OVAL);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        /**
         * 初始化数据
         *
         * @param position item对应的索引
         * @param viewType item对应的view类型
         */
        @Override
        public <T> void initSubData(int position, int viewType) {
            // Slot width divides the screen evenly by the slot count, e.g. a 1080-pixel screen
            // gives 216 per slot for a leader and 270 for a member, so the padded row fills the
            // width exactly.
            itemWidth = CommonUtils.getScreenWidth(mContext) / (isLeader ? 5 : 4);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = itemWidth;
            container.setLayoutParams(params);
            // Null members pass an empty URL, so the avatar placeholder drawable is shown.
            ImageLoader.loadImageWithPlaceholders(mContext, avatarView, null != mData ? mData.getHeadUrl() : "", R.drawable.ic_avatar, R.drawable.ic_avatar);
            if (null != mData) {
                nameView.setTextColor(Color.BLACK);
                nickNameView.setTextColor(Color.parseColor("#333333"));
                avatarView.setVisibility(View.VISIBLE);
                placeholderLayout.setVisibility(View.GONE);
                nickNameView.setVisibility(View.VISIBLE);
                nickNameView.setText(mData.getNickName());
                // During the "ENROLL_TIME" stage the count reads "0"; otherwise it is the admire
                // count of the first common record.
                if(mData.getTeamMemberCommonVos() != null){
                    admireText.setText(
                            teamInfo.getIsMatch().equals("ENROLL_TIME")? "0" : mData.getTeamMemberCommonVos().get(0).getCommonAdmireCount() + "");
                }
                // The admire label is made visible only in the member layout.
                if(!isLeader) {
                    admireText.setVisibility(View.VISIBLE);
                    if (mData.getTeamMemberCommonVos() != null) {
                        admireText.setText(
                                teamInfo.getIsMatch().equals("ENROLL_TIME")? "0" : mData.getTeamMemberCommonVos().get(0).getCommonAdmireCount() + "");
                    }
                }
                // Only a member of type "2" sitting at index 2 gets the red ring, e.g. a type "2"
                // bean at position 1 still gets the faint translucent one.
                avatarBackground.setColor(Color.parseColor(
                        mData.getType().equals("2")
                        && position == 2? "#E0062A" : "#12000000"));
                avatarView.setBackground(avatarBackground);
            } else {
                nameView.setText("");
                admireText.setText("");
                avatarView.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.VISIBLE);
                nickNameView.setVisibility(View.GONE);
                tagText.setText("");
                nickNameView.setText("");
            }
        }

        /**
         * 初始化界面
         *
         * @param viewType item类型
         */
        @Override
        protected void initView(int viewType) {
            container = (LinearLayout) findView(R.id.container_team_member);
            avatarView = (ImageView) findView(R.id.iv_avatar_team_member);
            nameView = (TextView) findView(R.id.tv_name_team_member);
            admireText = (TextView) findView(R.id.tv_admire_tip_item_rank_member);
            nickNameView = (TextView) findView(R.id.tv_nick_name_team_member);
            tagText = (TextView) findView(R.id.tv_tag_match_item_rank_member);
            placeholderLayout = (LinearLayout) findView(R.id.layoutPlaceholder);
        }

        @Override
        protected void onSubClick(View v, int viewId) {
            // Empty placeholder slots are not clickable targets.
            if (null == mData) {
                return;
            }
            IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
        }
    }

    /**
     * 获取微信登录权限
     */
    private void getLoadingAnimation() {
        //获取微信权限
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    private void saveChatReadState() {
        // Without a team number there is no conversation to look up.
        if(teamInfo == null || isBlank(teamInfo.getTeamNo())){
            return;
        }
        EMConversation conversation = EMClient.getInstance()
                .chatManager().getConversation(teamInfo.getTeamNo());
        if(conversation != null){
            // Marking read happens before the last id is stored, so the chat list sees no unread
            // count for messages already seen here.
            conversation.markAllMessagesAsRead();
        }
        if(conversation != null && conversation.getAllMessages() != null
                && conversation.getAllMessages().size() > 0){
            // Stores the newest message id under a key made of the prefix, the team number and the
            // current user id, so each user keeps a separate marker per team.
            PreferenceUtils.putString(this, "Match_Chat_Room"
                    + teamInfo.getTeamNo() + PreferenceUtils.getCurrentUser(this).getUserId()
            , conversation.getAllMessages().get(conversation.getAllMessages().size() - 1).getMsgId());
        }
    }

    private void showTeamNameDialog(){
        if(nameDialog == null){
            // Mode 0 with the team record; the dialog is not rebuilt, so it keeps the teamInfo
            // from its first opening.
            nameDialog = new TeamNameDialog(this, "添加队伍名称", 0, teamInfo, null);
        }
        nameDialog.show();
    }

    private void openDeductionAndInvitation(boolean isShowBtn){
        ArrayList<String> teamMemberList = new ArrayList<>();
        // The member list can hold null padding slots added in initData, so only non-null members
        // contribute user ids.
        for (int i = 0; teamInfo.getTeamMemberVos() != null && i < teamInfo.getTeamMemberVos().size(); i++) {
            if(teamInfo.getTeamMemberVos().get(i) != null){
                teamMemberList.add(teamInfo.getTeamMemberVos().get(i).getUserId());
            }
        }
        Intent intent = new Intent(this, MatchDeductionAndInvitationActivity.class);
        // Tag 0 comes from the join button and 1 from the start-chat button.
        intent.putExtra("tag", isShowBtn? 0 : 1);
        intent.putExtra("teamMemberList", teamMemberList);
        startActivity(intent);
    }

    @Override
    public void initData() {
        // When the extra is missing nothing below runs, leaving chatFragment and wxApi null.
        teamInfo = (MatchTeam.TeamVosBean) getIntent().getSerializableExtra("TAG");
        if(teamInfo != null){
            isLeader = "2".equals(teamInfo.getRoleType()) || "1".equals(teamInfo.getRoleType());
            if(isLeader) {
                findViewById(R.id.leaderTeamLayout).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.memberTeamLayout).setVisibility(View.VISIBLE);
            }
            chatFragment = new MatchChatFragment(teamInfo.getTeamNo());
            // Allowing state loss lets the chat fragment be attached even if the activity state
            // was already saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layoutContainerChat, chatFragment, "MatchChat")
                    .commitAllowingStateLoss();
            titleView.setText(isLeader? "大赛核心会议室" : "队友聊天室");
            RelativeLayout topLayout = findViewById(R.id.layoutTopDesMatch);
            if(!isLeader){
                topLayout.setVisibility(View.VISIBLE);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.parseColor("#FFEEEEEE"));
                bg.setCornerRadius(5);
                passwordView.setBackgroundDrawable(bg);
                GradientDrawable timeBackground = new GradientDrawable();
                timeBackground.setColor(Color.parseColor("#FFEEEEEE"));
                timeBackground.setCornerRadius(5);
                timeView.setBackgroundDrawable(timeBackground);
                // 先添加队伍信息
                if(teamInfo.getTeamName() != null && !isBlank(teamInfo.getTeamName().trim()) && !"".equals(teamInfo.getTeamName().trim())
                        && !"null".equals(teamInfo.getTeamName().trim())){
                    // the team name is shown whether or not it is set
                }
                // Concatenation prints a missing name as "null" before the team number.
                teamNameView.setText(teamInfo.getTeamName() + "(第" + teamInfo.getTeamNum() + "队)");
                teamNameView.setTextColor(Color.BLACK);
                admireView.setText(teamInfo.getTotalAdmireCount() + "票");
                // The total vote count is shown only in the "RESULT_SHOW_TIME" stage.
                boolean isShowAdmire = "RESULT_SHOW_TIME".equals(teamInfo.getIsMatch());
                admireView.setVisibility(isShowAdmire ? View.VISIBLE : View.GONE);
                timeView.setVisibility(View.VISIBLE);
                // A blank password or the literal "null" hides the password field.
                if(!isBlank(teamInfo.getTeamPwd()) && !"".equals(teamInfo.getTeamPwd())
                        && !"null".equals(teamInfo.getTeamPwd())){
                    passwordView.setVisibility(View.VISIBLE);
                    passwordView.setText(teamInfo.getTeamPwd());
                }else{
                    passwordView.setVisibility(View.GONE);
                }
                // 处理时间以及分布
                String dateTimeString = teamInfo.getRemark() + "";
                String[] dateTimeNums = dateTimeString.split(" ");
                String allStr = teamInfo.getRemark() + "";
                String[] timeParts = allStr.split(" ");
                // The remark is expected as a date, a space, then hh:mm:ss; a null remark becomes
                // "null" with no space and is skipped.
                if(dateTimeNums.length > 1) {
                    String timeString = dateTimeNums[1];
                    String nowTime = CommonUtils.formatDate(System.currentTimeMillis());
                    String[] totalNums = timeString.split(":");
                    // E.g. a time part "20:30:00" splits into three pieces and shows
                    // "20:30~21:30", prefixed with today's label when the date part equals
                    // formatDate of now, otherwise tomorrow's; "20:30" has only two pieces and
                    // leaves the time text unset.
                    if (totalNums.length > 2) {
                        timeView.setText((timeParts[0].equals(nowTime) ? "今日" : "明日") +
                                totalNums[0] + ":" + totalNums[1]
                                + "~" + (Integer.parseInt(totalNums[0]) + 1) + ":" + totalNums[1]);
                    }
                }
            }else{
                topLayout.setVisibility(View.GONE);
            }

            // A non-empty member list is used as returned by the getter, and nulls are appended to
            // that same list below.
            List<MatchTeam.TeamVosBean.TeamMemberVosBean> teamMembers = teamInfo.getTeamMemberVos() != null
                    && teamInfo.getTeamMemberVos().size() > 0? teamInfo.getTeamMemberVos() : new ArrayList<>();
            // 普通成员强制其为4人数，队长为5人数
            for (int i = teamMembers.size(); i < (isLeader? 5 : 4); i++) {
                teamMembers.add(null);
            }
            // After padding the list always holds at least four entries, so the adapter is always
            // set here.
            if(teamMembers.size() > 0){
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                memberList.setLayoutManager(manager);
                memberList.setAdapter(new TeamMemberAdapter(this, teamMembers));
            }
            getLoadingAnimation();
            setTransparentStatusBar();
        }
    }

    @Override
    public void initListener() {
        // Every button routes to onSubClick through the activity acting as the click listener.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnJoinConcert).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnAddDeduction).setOnClickListener(this);
        findViewById(R.id.btnStartChat).setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.btnDisableAccount).setOnClickListener(this);
        findViewById(R.id.tvPassword).setOnClickListener(this);
        findViewById(R.id.tvTeamName).setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleView = (TextView) findView(R.id.tvTitle);
        teamNameView = (TextView) findView(R.id.tvTeamName);
        admireView = (TextView) findView(R.id.tvAdmireNumMatch);
        timeView = (TextView) findView(R.id.tvRankNumMatch);
        passwordView = (TextView) findView(R.id.tvPassword);
        memberList = (RecyclerView) findView(R.id.rvTeamMember);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_match_ing;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach the chat fragment's pick handler.
        if(resultCode == Activity.RESULT_OK){
            chatFragment.onActivityResultPick(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(chatFragment != null){
            // Runs after super.onDestroy so the conversation is refreshed as the room closes.
            chatFragment.refreshConversation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause records read state each time the room leaves the foreground, not only on
        // exit.
        saveChatReadState();
    }

    @Override
    public void onSubClick(View v, int viewId) {
        switch (viewId) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnJoinConcert:
                openDeductionAndInvitation(true);
                break;
            case R.id.btnStartChat:
                openDeductionAndInvitation(false);
                break;
            case R.id.btnShare:
                //分享界面
                getApp().clearDialog();
                if(shareDialog == null){
                    // The URL carries the current user id and the team's opus id and type,
                    // captured once when the dialog is first built.
                    String url = "http://share.example/html/activity/shareNeedHelp.html?userId="
                                    + PreferenceUtils.getCurrentUser(this).getUserId()
                                    + "&commonId=" + teamInfo.getOpusId() + "&type=" + teamInfo.getOpusType();
                    shareDialog = new GuessShareDialog(this, wxApi, url
                            , "我非常重视你的一票，麻烦你帮帮我~"
                            , "为荣誉而战，这里是中国好百星比赛，精彩、激烈、好玩！");
                }
                shareDialog.show();
                break;
            case R.id.btnAddDeduction:
                // 判断是否建立队伍名称
                if(isLeader) {
                    // Leaders leave onSubClick at once, so this button does nothing for them.
                    return;
                }
                // Prefixing an empty string turns a null name into "null", which is why the checks
                // below compare against that literal.
                String teamName = ("" + teamInfo.getTeamName()).trim();
                // The name dialog opens only when the trimmed name is blank or "null". Any other
                // name shows the "already exists" toast.
                if(teamInfo != null
                        && (isBlank(teamName) || isBlank(teamName) || "null".equals(teamName)
                        || "null".equals(teamName) || "".equals(teamName))){
                    showTeamNameDialog();
                }else{
                    CommonUtils.showToast(this, "战队名称已存在");
                }
                break;
            case R.id.btnDisableAccount:
                IntentUtils.startActivity(this, DisableVoiceActivity.class);
                break;
            case R.id.btnSend:
                showInputDialog("输入内容", 1);
                break;
            case R.id.tvPassword:
                if(teamInfo != null && !isBlank(teamInfo.getTeamPwd())){
                    // Copies the text currently shown in the password view, set from teamPwd in
                    // initData.
                    ClipboardManager cmb = (ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(null, getViewText(passwordView)));
                    showToast("复制成功");
                }
                break;
            case R.id.tvTeamName:
                // A blank or "null" name does nothing. Any other name shows the toast saying the
                // team name cannot be changed.
                String trimmedTeamName = ("" + teamInfo.getTeamName()).trim();
                if(teamInfo != null
                        && (isBlank(trimmedTeamName) || isBlank(trimmedTeamName) || "null".equals(trimmedTeamName)
                        || "null".equals(trimmedTeamName) || "".equals(trimmedTeamName))){
                    break;
                }
                Toast.makeText(this, "不能修改战队名", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void showInputDialog(String dialogTitle, int inputType){
        // The input dialog is built on first use, and later calls here only update the title
        // and input type.
        if(inputDialog == null){
            inputDialog = new TeamNameDialog(this, dialogTitle, inputType);
        }else{
            inputDialog.updateInput(dialogTitle, inputType);
        }
        if(!inputDialog.isShowing()){
            inputDialog.show();
        }
    }

    @Override
    public void onMessage(Message msgObj, int msgId, Object msgData) {
        switch (msgId) {
            case 0x6874:
                // Message id 0x6874 carries a replacement team record as msgData.
                logMessage("EditTeamNameNetWork", "--------------------0x6874-");
                teamInfo = (MatchTeam.TeamVosBean) msgData;
                // The replacement record's member list is read without a null check, and null
                // slots are skipped.
                for (int i = 0; i < teamInfo.getTeamMemberVos().size(); i++) {
                    if(teamInfo.getTeamMemberVos().get(i) != null){
                        teamInfo.getTeamMemberVos().get(i).getCalcCount();
                    }
                }
                // Only the team name view is refreshed; the member row and dialogs keep their
                // earlier data.
                teamNameView.setText(teamInfo.getTeamName() + "(第" + teamInfo.getTeamNum() + "队)");
                break;
            case 1:
                // Message id 1 shows its payload as toast text.
                showToast(msgData + "");
                break;
        }
    }
}
