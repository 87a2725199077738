package com.dornelin.spacetime.fragment.new_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.new_.MatchSpeakActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.MainFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.network4.SearchTeamNetWork;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.utils.IntentUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of the contest tab (MainFragment): the contest's state from the server
 * (findNewAllTeamIndexPage2: isMatch = ENROLL_TIME / MATCH_TIME / END_TIME, the teams, the
 * user's own team), the user's team banner with the war-room chat's unread badge, and the team
 * list. Written from its callers (MainFragment, MainMatchIngFragment, MatchRanksFragment).
 */
@SuppressLint("ValidFragment")
public class MainMatchFragment extends BaseFragment {

    private MainFragment mainFragment;
    private MatchTeam matchTeam;
    private SearchTeamNetWork teamRequest;
    private TextView stageText, titleText, badgeText;
    private RecyclerView teamList;
    private boolean playing;

    public MainMatchFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public MainMatchFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_match;
    }

    @Override
    public void initView() {
        stageText = findView(R.id.tv_match_stage);
        titleText = findView(R.id.tv_match_title);
        badgeText = findView(R.id.tv_match_chat_badge);
        teamList = findView(R.id.rv_match_teams);
    }

    @Override
    public void initListener() {
        titleText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        teamList.setLayoutManager(new LinearLayoutManager(getActivity()));
        teamList.setAdapter(new MatchTeamAdapter(getActivity(), new ArrayList<>()));
        onRefresh();
    }

    @Override
    public void onSubClick(View v, int id) {
        // The banner opens the war room through the tab, which checks that the user has a team.
        if (id == R.id.tv_match_title && mainFragment != null)
            mainFragment.openMatchDetail();
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 25921:
                String data = obj + "";
                if (isEmpty(data) || "null".equals(data))
                    return;
                matchTeam = new Gson().fromJson(data, MatchTeam.class);
                showMatch();
                break;
            case 136312:
                showToast("" + obj);
                break;
        }
    }

    private void showMatch() {
        String stage = matchTeam.getIsMatch();
        stageText.setText("ENROLL_TIME".equals(stage) ? "报名中" : "MATCH_TIME".equals(stage) ? "比赛中"
                : "END_TIME".equals(stage) ? "比赛已结束" : "暂无比赛");
        MatchTeam.TeamVosBean myTeam = matchTeam.getMyTeam();
        titleText.setText(myTeam != null ? myTeam.getTeamName() : "您还没有参加比赛");
        ((MatchTeamAdapter) teamList.getAdapter()).setData(matchTeam.getTeamVos() == null
                ? new ArrayList<>() : matchTeam.getTeamVos());
        updateChatUnreadBadge();
    }

    /** The war room's chat has not been joined: no own team yet (or no data). */
    public boolean isChatEntryHidden() {
        return matchTeam == null || matchTeam.getMyTeam() == null;
    }

    public boolean hasValidChatId() {
        return !isEmpty(getChatId());
    }

    /** The war room's chat id is the own team's number (MainMatchIngActivity opens MatchChatFragment with it). */
    public String getChatId() {
        if (matchTeam == null || matchTeam.getMyTeam() == null || isEmpty(matchTeam.getMyTeam().getTeamNo()))
            return "";
        return matchTeam.getMyTeam().getTeamNo();
    }

    public MatchTeam getMatchTeam() {
        return matchTeam;
    }

    public void updateChatUnreadBadge() {
        if (badgeText == null)
            return;
        int unread = 0;
        if (hasValidChatId()) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(getChatId());
            if (conversation != null)
                unread = conversation.getUnreadMsgCount();
        }
        badgeText.setText(String.valueOf(unread));
        badgeText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    public void openSpeakActivity() {
        IntentUtils.startActivity(getActivity(), MatchSpeakActivity.class);
    }

    public void setIngTitle(String teamName) {
        if (titleText != null && !isEmpty(teamName))
            titleText.setText(teamName);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void onRefresh() {
        if (teamRequest == null)
            teamRequest = new SearchTeamNetWork(this);
        teamRequest.init();
        teamRequest.post();
    }

    /** The contest moved to another stage (state: the tab's page; stage: isMatch): reload it. */
    public void changeMatchFragmentAndRefresh(int state, String stage) {
        if (matchTeam != null && !isEmpty(stage))
            matchTeam.setIsMatch(stage);
        onRefresh();
    }

    public boolean isJudge() {
        return matchTeam != null && matchTeam.isJudges();
    }

    public boolean isIngAndVisible() {
        return playing && matchTeam != null && "MATCH_TIME".equals(matchTeam.getIsMatch());
    }

    @Override
    public void onPause() {
        super.onPause();
        playing = false;
    }

    /** The teams of the contest, one row each: number and name, members, likes. */
    public class MatchTeamAdapter extends BaseAdapter<MatchTeam.TeamVosBean> {

        public MatchTeamAdapter(Context context, List<MatchTeam.TeamVosBean> teams) {
            super(context, teams);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_main_match_team;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            return new MatchTeamHolder(view, context, viewType);
        }

        public void setData(List<MatchTeam.TeamVosBean> teams) {
            items = teams;
            notifyDataSetChanged();
        }
    }

    class MatchTeamHolder extends BaseHolder<MatchTeam.TeamVosBean> {

        private TextView nameText, countText;
        private ImageView headImage;

        MatchTeamHolder(View view, Context context, int viewType) {
            super(view, context, viewType);
        }

        @Override
        protected void initView(int viewType) {
            nameText = findView(R.id.tv_team_name);
            countText = findView(R.id.tv_team_count);
            headImage = findView(R.id.iv_team_head);
        }

        @Override
        protected void initListener() {
        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            nameText.setText("第" + mData.getTeamNo() + "队 " + mData.getTeamName());
            int members = mData.getTeamMemberVos() == null ? 0 : mData.getTeamMemberVos().size();
            countText.setText(members + "人 赞" + (isEmpty(mData.getTotalAdmireCount()) ? "0" : mData.getTotalAdmireCount()));
            if (members > 0)
                ImageLoader.loadUrl(mContext, headImage, mData.getTeamMemberVos().get(0).getHeadUrl(), R.mipmap.default_person_icon);
        }

        @Override
        protected void onSubClick(View v, int id) {
        }
    }
}
