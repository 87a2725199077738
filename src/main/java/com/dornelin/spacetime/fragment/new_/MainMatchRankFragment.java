/*
 * Shows one match's teams as a vertical list, each row with a team name, a rank badge and up to
 * four member avatars with names, admire counts and score changes. What a row looks like depends
 * on the phase string from team.getIsMatch() ("ENROLL_TIME", "AS_ADMIRE_TIME",
 * "ASA_ADMIRE_SHOW_TIME", "RESULT_SHOW_TIME") and on whether getIsFinal() is "Y". The match comes
 * in through newInstance's arguments and is read in initData, which builds or refreshes a
 * TeamAdapter. During enrollment the adapter inserts null placeholder rows, and each
 * TeamViewHolder binds its row from the fragment's shared team field. Tapping an avatar opens a
 * user page, the member's entry in MediaActivity, or the enrollment flow.
 */
package com.dornelin.spacetime.fragment.new_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.ui.MatchFlagBackgroundView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MainMatchRankFragment extends BaseFragment {

    /**
     * Looked up in initView, so refreshTeamList, initListener and isListAtTop all need initView to
     * have run first.
     */
    private RecyclerView recyclerView;

    /**
     * The match being shown, read from the arguments in initData. TeamAdapter and every
     * TeamViewHolder read the phase and the final flag from this one field rather than keeping
     * their own copies.
     */
    private MatchTeam team;

    /**
     * Whether the last refresh showed a final in its result phase. refreshTeamList compares
     * against it to see whether that state has flipped.
     */
    private boolean lastIsFinal = false;

    /**
     * When this is non-null, the scroll listener in initListener turns pull-to-refresh on and off
     * through it.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * The match travels in the arguments, so a recreated fragment has it too.
     */
    public static MainMatchRankFragment newInstance(MatchTeam team) {
        MainMatchRankFragment fragment = new MainMatchRankFragment();
        Bundle bundle = new Bundle();
        // The key must match the one initData reads back with getSerializable.
        bundle.putSerializable("team", team);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the R.id.rvTeams list that initView looks up.
        return R.layout.fragment_match_team;
    }

    /**
     * On its first run this installs a LinearLayoutManager and a new TeamAdapter. On later runs it
     * refills the existing adapter through setTeams. It returns early with no match or no inflated
     * view, so an empty argument bundle leaves the list blank.
     */
    private void refreshTeamList() {
        logMessage("Teamtt", "---------------team is null = " + (team == null));
        if (team == null || contentView == null) return;
        // A missing adapter means this is the first refresh, and the layout manager is set in the
        // same step because isListAtTop casts it to LinearLayoutManager.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new TeamAdapter(getActivity(), team.getTeamVos()));
        } else {
            ((TeamAdapter) recyclerView.getAdapter()).setTeams(team.getTeamVos());
            // The row at position 0 takes a different layout while a final is in its result phase
            // (see TeamAdapter.getLayoutId). Holders already created keep the layout they were
            // inflated with.
            boolean isFinal = team.getIsFinal().equals("Y") && "RESULT_SHOW_TIME".equals(team.getIsMatch());
            // When the final-result state flips either way, a fresh adapter is installed so every
            // holder is created again with the right layout. Otherwise refreshing the data in
            // place is enough.
            if (isFinal && !lastIsFinal || !isFinal && lastIsFinal) {
                recyclerView.setAdapter(new TeamAdapter(getActivity(), team.getTeamVos()));
            } else {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        // Recorded after the branch so the next refresh compares against what is now on screen.
        lastIsFinal = team.getIsFinal().equals("Y") && "RESULT_SHOW_TIME".equals(team.getIsMatch());
    }

    /**
     * Handles no messages. Taps on avatars are handled in TeamViewHolder.onSubClick.
     */
    @Override
    public void onMessage(Message msg, int what, Object o) {
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // A missing "team" argument leaves team null, and refreshTeamList then does nothing.
            team = (MatchTeam) getArguments().getSerializable("team");
        }
        refreshTeamList();
    }

    @Override
    public void onSubClick(View v, int id) {

    }

    /**
     * Both callbacks apply the same rule, so refresh follows the list both while it scrolls and
     * when scrolling stops.
     */
    @Override
    public void initListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Pull-to-refresh is allowed only when the first row is fully visible and the
                // match's scroll state is 0.
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(isListAtTop() && team.getScrollState() == 0);
                }
                // An empty or missing list always allows refresh. Without this, isListAtTop would
                // return false for an empty list and refresh would stay disabled.
                if (refreshLayout != null && (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0)) {
                    refreshLayout.setEnabled(true);
                }
                logMessage("MainMatchState", "--------------isTOp = " + isListAtTop());
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(isListAtTop() && team.getScrollState() == 0);
                }
                if (refreshLayout != null && (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0)) {
                    refreshLayout.setEnabled(true);
                }
                logMessage("MainMatchState", "--------------isTOp = " + isListAtTop());
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.rvTeams);
    }

    /**
     * Counts as at the top only when row 0 is completely visible, so a first row that is partly
     * scrolled off returns false.
     */
    public boolean isListAtTop() {
        logMessage("MainMatchState", "--------------------position = " + ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        // With no visible rows, findFirstCompletelyVisibleItemPosition returns
        // RecyclerView.NO_POSITION (-1), so an empty list is never at the top here.
        return recyclerView != null && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
    }

    /**
     * Adapter over the match's teams in which a null entry stands for an empty enrollment slot.
     * Row 0 has its own view type so that it can take the enlarged final-result layout.
     */
    class TeamAdapter extends BaseAdapter<MatchTeam.TeamVosBean> {

        public TeamAdapter(Context mContext, List<MatchTeam.TeamVosBean> mList) {
            super(mContext, mList);
            // Placeholder rows are added only when a match is already set, because addInit reads
            // its phase.
            if (team != null) {
                addInit();
            }
        }

        // During enrollment an empty slot is put first; an otherwise empty list gets three of them
        private void addInit() {
            // Placeholders exist only during enrollment. In other phases the list is shown exactly
            // as given.
            if ("ENROLL_TIME".equals(team.getIsMatch())) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                // Rows move down by one, so [A, B] becomes [null, A, B], and the holder shows the
                // null row as an empty team to join.
                items.add(0, null);
                // Trace for an empty list: [] becomes [null], then the inner branches append nulls
                // to give [null, null, null]. A list that already held teams fails the size check
                // and keeps just the one leading null.
                if (items.size() == 1 && items.get(0) == null) {
                    if (items.size() > 1) {
                        items.add(1, null);
                    } else {
                        items.add(null);
                    }
                    if (items.size() > 2) {
                        items.add(2, null);
                    } else {
                        items.add(null);
                    }
                }
            }
        }

        @Override
        protected int getLayoutId(int viewType) {
            // viewType 0 means position 0 (see getItemViewType), so only the top row of a final's
            // result phase gets the centre layout. The choice is made when a holder is created,
            // which is why refreshTeamList replaces the adapter when the final state changes.
            return viewType == 0 && "RESULT_SHOW_TIME".equals(team.getIsMatch()) && "Y".equals(team.getIsFinal()) ? R.layout.item_match_team_center_rank : R.layout.item_match_team_rank;
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context mContext, int viewType) {
            return new TeamViewHolder(itemView, mContext, viewType, this);
        }

        /**
         * Replaces the rows with the given teams and runs addInit again. The old placeholders are
         * cleared with the rest, so each refresh puts the leading null back exactly once.
         */
        public void setTeams(List<MatchTeam.TeamVosBean> teams) {
            // A null list counts as empty, and during enrollment that leads to three placeholder
            // rows.
            if (teams == null) {
                teams = new ArrayList<>();
            }
            // An existing list is refilled in place rather than replaced.
            if (items != null) {
                items.clear();
                items.addAll(teams);
                addInit();
            } else {
                // With no list yet, the given list itself becomes items, so addInit's placeholders
                // are inserted into that same list object.
                items = teams;
                addInit();
            }
            notifyDataSetChanged();
        }

        /**
         * Gives position 0 its own view type so that getLayoutId can choose a separate layout for
         * it.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

    }

    /**
     * Binds one team row. A row with no team (mData null) shows four tappable empty avatars. A row
     * with a team shows each member, with visibility and styling chosen by the match phase and the
     * row position.
     */
    class TeamViewHolder extends BaseHolder<MatchTeam.TeamVosBean> {

        private TextView nameView1, nameView2, nameView3, nameView4, teamNameView, rankView, totalAdmireView, matchCountView;

        private TextView admireView1, admireView2, admireView3, admireView4, calcView1, calcView2, calcView3, calcView4;

        private ImageView avatarView1, avatarView2, avatarView3, avatarView4;

        /**
         * Circle backgrounds drawn behind the avatars. The two final backgrounds set an explicit
         * size for the enlarged first and second avatars of the top row in a final's result phase.
         */
        private GradientDrawable defaultBg, finalFirstBg, finalSecondBg, rankBg;

        /**
         * Name background used during enrollment, when names are drawn in black on it instead of
         * white on nothing.
         */
        private Drawable enrollNameBg;

        private View divider1, divider2, divider3, divider4;

        private LinearLayout container;

        /**
         * Kept so that rank numbers can count down from the adapter's current item count.
         */
        private TeamAdapter adapter;

        private MatchFlagBackgroundView flagBackgroundView;

        /**
         * The backgrounds are built once per holder and reused on every bind. Only the pill behind
         * a top-three final rank is created anew on each bind.
         */
        public TeamViewHolder(View itemView, Context mContext, int type, TeamAdapter adapter) {
            super(itemView, mContext, type);
            this.adapter = adapter;

            // Grey oval with a 10 px white outline, the usual avatar frame.
            defaultBg = new GradientDrawable();
            defaultBg.setColor(Color.parseColor("#E1E1E1"));
            defaultBg.setShape(GradientDrawable.OVAL);
            defaultBg.setStroke(10, Color.WHITE);

            finalSecondBg = new GradientDrawable();
            // The dimension is in pixels, as the explicit size of the runner-up circle. The
            // champion circle below uses a larger dimension.
            int size2 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_130);
            finalSecondBg.setSize(size2, size2);
            finalSecondBg.setColor(Color.parseColor("#E1E1E1"));
            finalSecondBg.setShape(GradientDrawable.OVAL);
            finalSecondBg.setStroke(10, Color.WHITE);

            finalFirstBg = new GradientDrawable();
            int size1 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_140);
            finalFirstBg.setSize(size1, size1);
            finalFirstBg.setColor(Color.parseColor("#E1E1E1"));
            finalFirstBg.setShape(GradientDrawable.OVAL);
            finalFirstBg.setStroke(10, Color.WHITE);

            // White circle behind the rank number while teams are enrolling.
            rankBg = new GradientDrawable();
            rankBg.setColor(Color.WHITE);
            rankBg.setShape(GradientDrawable.OVAL);

            // Loaded from resources once per holder and shared by all four name views of this row.
            enrollNameBg = mContext.getResources().getDrawable(R.drawable.shape_orange_grade);
        }

        /**
         * All four avatars report to this holder, and onSubClick below tells them apart by view
         * id.
         */
        @Override
        protected void initListener() {
            avatarView1.setOnClickListener(this);
            avatarView2.setOnClickListener(this);
            avatarView3.setOnClickListener(this);
            avatarView4.setOnClickListener(this);
        }

        /**
         * Both row layouts are read through the same ids. Views that may be missing from a layout
         * (divider, calc, admire, container, flag) are checked for null when the row is bound.
         */
        @Override
        protected void initView(int position) {
            rankView = findView(R.id.tvRankNumberRank);
            teamNameView = findView(R.id.tvTeamNameRank);
            nameView1 = findView(R.id.tvNameRank1);
            nameView2 = findView(R.id.tvNameRank2);
            nameView3 = findView(R.id.tvNameRank3);
            nameView4 = findView(R.id.tvNameRank4);
            admireView1 = findView(R.id.tvAdmire1);
            admireView2 = findView(R.id.tvAdmire2);
            admireView3 = findView(R.id.tvAdmire3);
            admireView4 = findView(R.id.tvAdmire4);
            calcView1 = findView(R.id.tvCalcCount1);
            calcView2 = findView(R.id.tvCalcCount2);
            calcView3 = findView(R.id.tvCalcCount3);
            calcView4 = findView(R.id.tvCalcCount4);
            avatarView1 = findView(R.id.ivAvatarRank1);
            avatarView2 = findView(R.id.ivAvatarRank2);
            avatarView3 = findView(R.id.ivAvatarRank3);
            avatarView4 = findView(R.id.ivAvatarRank4);
            totalAdmireView = findView(R.id.tvTotalAdmire);
            matchCountView = findView(R.id.tvMatchCount);
        }

        /**
         * Avatar n (1 to 4) maps to member index n - 1. An existing member opens their user page
         * during enrollment and their match media in other phases. A missing member is treated as
         * an empty slot to enroll in.
         */
        @Override
        protected void onSubClick(View v, int id) {
            // A placeholder row has no data, so every tap on it goes to handleEnrollClick.
            List<MatchTeam.TeamVosBean.TeamMemberVosBean> memberVos = mData == null ? null : mData.getTeamMemberVos();
            switch (id) {
                case R.id.ivAvatarRank1:
                    if (memberVos != null && memberVos.size() > 0) {
                        if ("ENROLL_TIME".equals(team.getIsMatch())) {
                            IntentUtils.startActivityWithString(mContext, UserActivity.class, memberVos.get(0).getUserId());
                        } else {
                            openMemberMedia(memberVos.get(0));
                        }
                    } else {
                        // The size check means that, for example, a team of two sends taps on
                        // avatars 3 and 4 here.
                        handleEnrollClick();
                    }
                    break;
                case R.id.ivAvatarRank2:
                    if (memberVos != null && memberVos.size() > 1) {
                        if ("ENROLL_TIME".equals(team.getIsMatch())) {
                            IntentUtils.startActivityWithString(mContext, UserActivity.class, memberVos.get(1).getUserId());
                        } else {
                            openMemberMedia(memberVos.get(1));
                        }
                    } else {
                        handleEnrollClick();
                    }
                    break;
                case R.id.ivAvatarRank3:
                    if (memberVos != null && memberVos.size() > 2) {
                        if ("ENROLL_TIME".equals(team.getIsMatch())) {
                            IntentUtils.startActivityWithString(mContext, UserActivity.class, memberVos.get(2).getUserId());
                        } else {
                            openMemberMedia(memberVos.get(2));
                        }
                    } else {
                        handleEnrollClick();
                    }
                    break;
                case R.id.ivAvatarRank4:
                    if (memberVos != null && memberVos.size() > 3) {
                        if ("ENROLL_TIME".equals(team.getIsMatch())) {
                            IntentUtils.startActivityWithString(mContext, UserActivity.class, memberVos.get(3).getUserId());
                        } else {
                            openMemberMedia(memberVos.get(3));
                        }
                    } else {
                        handleEnrollClick();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Only during enrollment can a non-judge join. A logged-in user gets the main activity's
         * extended menu, and anyone else is sent to log in first. This casts mContext to
         * MainActivity, so the list must be hosted there.
         */
        private void handleEnrollClick() {
            if ("ENROLL_TIME".equals(team.getIsMatch()) && !team.isJudges()) {
                if (isLogin()) {
                    ((MainActivity) mContext).showExtendedMenu();
                } else {
                    goLogin();
                }
            } else if (team.isJudges()) {
                showToast("主持人或者评委不能参加比赛");
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public <T> void initSubData(int position, int subPosition) {
            // A missing, empty or "null" colour becomes "#" followed by three two-digit numbers,
            // for example "#421788". A new random colour is picked on every bind, so such a row
            // can change colour when it is rebound.
            String color = mData == null || "".equals(mData.getColor()) || "null".equals(mData.getColor()) || isEmpty(mData.getColor()) ? "#" + randomNumber() + randomNumber() + randomNumber() : mData.getColor();
            // Only the first two avatars of the top row in a final's result phase get the enlarged
            // circles. Every other avatar uses the default frame.
            avatarView1.setBackground(team.getIsFinal().equals("Y") && position == 0 && "RESULT_SHOW_TIME".equals(team.getIsMatch()) ? finalFirstBg : defaultBg);
            avatarView2.setBackground(team.getIsFinal().equals("Y") && position == 0 && "RESULT_SHOW_TIME".equals(team.getIsMatch()) ? finalSecondBg : defaultBg);
            avatarView3.setBackground(defaultBg);
            avatarView4.setBackground(defaultBg);

            // isAdd marks the enrollment phase. Dividers are hidden both then and in a final's
            // result phase.
            boolean isAdd = "ENROLL_TIME".equals(team.getIsMatch());
            boolean isFinal = team.getIsFinal().equals("Y") && "RESULT_SHOW_TIME".equals(team.getIsMatch());
            logI("Teamma", "--------------------isAdd = " + isAdd);
            logI("Teamma", "--------------------isFinal = " + isFinal);
            if (divider1 != null) {
                divider1.setVisibility(isAdd || isFinal ? View.INVISIBLE : View.VISIBLE);
            }
            if (divider2 != null) {
                divider2.setVisibility(isAdd || isFinal ? View.INVISIBLE : View.VISIBLE);
            }
            if (divider3 != null) {
                divider3.setVisibility(isAdd || isFinal ? View.INVISIBLE : View.VISIBLE);
            }
            if (divider4 != null) {
                divider4.setVisibility(isAdd || isFinal ? View.INVISIBLE : View.VISIBLE);
            }
            // A real team row. The else branch further down resets a placeholder row.
            if (mData != null) {
                if (!"ENROLL_TIME".equals(team.getIsMatch())) {
                    totalAdmireView.setTextColor(Color.WHITE);
                    int total = 0;
                    // Team total is the sum of each non-null member's first admire count, e.g.
                    // "12" and "30" give 42. A null getTeamMemberVos() gives 0, every
                    // member needs at least one common entry, and each count must parse as an int
                    // or parseInt throws.
                    for (int i = 0; mData.getTeamMemberVos() != null && i < mData.getTeamMemberVos().size(); i++) {
                        if (mData.getTeamMemberVos().get(i) != null) {
                            total += Integer.parseInt(mData.getTeamMemberVos().get(i).getTeamMemberCommonVos().get(0).getCommonAdmireCount());
                        }
                    }
                    totalAdmireView.setText(total + "");
                }
                // isShow covers the three phases in which each member's admire count is displayed.
                List<MatchTeam.TeamVosBean.TeamMemberVosBean> teamMemberVos = mData.getTeamMemberVos();
                boolean isShow = "ASA_ADMIRE_SHOW_TIME".equals(team.getIsMatch()) || "RESULT_SHOW_TIME".equals(team.getIsMatch()) || "AS_ADMIRE_TIME".equals(team.getIsMatch());
                // Each of the four slot blocks sets every view it touches in both branches,
                // because holders are reused and a row with fewer members must not keep an earlier
                // row's names, images or counts. A null member counts as an empty slot.
                if (teamMemberVos != null && teamMemberVos.size() > 0 && teamMemberVos.get(0) != null) {
                    avatarView1.setVisibility(View.VISIBLE);
                    if (divider1 != null) {
                        divider1.setVisibility(isAdd || isFinal ? View.INVISIBLE : View.VISIBLE);
                    }
                    // In enrollment names are black on the orange pill. In other phases the pill
                    // is removed and the text is white.
                    if (isAdd) {
                        nameView1.setBackground(enrollNameBg);
                        nameView1.setTextColor(Color.BLACK);
                    } else {
                        nameView1.setBackground(null);
                        nameView1.setTextColor(Color.WHITE);
                    }
                    nameView1.setVisibility(View.VISIBLE);
                    nameView1.setText(teamMemberVos.get(0).getNickName());
                    avatarView1.setBackgroundDrawable(team.getIsFinal().equals("Y") && position == 0 && "RESULT_SHOW_TIME".equals(team.getIsMatch()) ? finalFirstBg : defaultBg);
                    // Loads the member's head image with R.drawable.user_head as the fallback
                    // image.
                    ImageLoader.loadImage(mContext, avatarView1, teamMemberVos.get(0).getHeadUrl(), R.drawable.user_head);
                    // Reads the first common entry of member 0, so a shown member needs at least
                    // one entry.
                    if (isShow && admireView1 != null) {
                        admireView1.setTextColor(Color.WHITE);
                        admireView1.setText("" + mData.getTeamMemberVos().get(0).getTeamMemberCommonVos().get(0).getCommonAdmireCount());
                        admireView1.setVisibility(View.VISIBLE);
                    } else {
                        admireView1.setVisibility(View.GONE);
                    }
                    if (calcView1 != null) {
                        if ("ASA_ADMIRE_SHOW_TIME".equals(team.getIsMatch())) {
                            calcView1.setVisibility(View.VISIBLE);
                            int count = mData.getTeamMemberVos().get(0).getTeamMemberCommonVos().get(0).getCommonCalcCount();
                            logI("MainTeam", "------------------count = " + count);
                            // Positive changes get a "+" sign, so 5 shows "+5", 0 shows "0" and -3
                            // shows "-3".
                            calcView1.setText((count > 0 ? "+" : "") + count);
                        } else {
                            calcView1.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
                    // avatars stay in their columns.
                    nameView1.setVisibility(View.INVISIBLE);
                    if (divider1 != null) {
                        divider1.setVisibility(View.INVISIBLE);
                    }
                    if (calcView1 != null) {
                        calcView1.setVisibility(View.GONE);
                    }
                    // During enrollment the empty avatar stays visible as a frame to tap for
                    // joining (see handleEnrollClick). In other phases the slot is hidden.
                    if (!"ENROLL_TIME".equals(team.getIsMatch())) {
                        avatarView1.setVisibility(View.INVISIBLE);
                    } else {
                        avatarView1.setVisibility(View.VISIBLE);
                    }
                    // Cleared so that a reused holder does not show another member's picture.
                    avatarView1.setImageDrawable(null);
                    if (admireView1 != null) {
                        // The centre layout of a final's top row keeps the admire count's space
                        // with INVISIBLE. Other rows collapse it.
                        if ("RESULT_SHOW_TIME".equals(team.getIsMatch()) && team.getIsFinal().equals("Y") && position == 0) {
                            admireView1.setVisibility(View.INVISIBLE);
                        } else {
                            admireView1.setVisibility(View.GONE);
                        }
                    }
                }

                // Same rules as slot 1, with the runner-up background for the final's top row.
                if (teamMemberVos != null && teamMemberVos.size() > 1 && teamMemberVos.get(1) != null) {
                    avatarView2.setVisibility(View.VISIBLE);
                    if (divider2 != null) {
                        divider2.setVisibility(isAdd || isFinal ? View.INVISIBLE : View.VISIBLE);
                    }
                    if (isAdd) {
                        nameView2.setBackground(enrollNameBg);
                        nameView2.setTextColor(Color.BLACK);
                    } else {
                        nameView2.setBackground(null);
                        nameView2.setTextColor(Color.WHITE);
                    }
                    nameView2.setVisibility(View.VISIBLE);
                    nameView2.setText(teamMemberVos.get(1).getNickName());
                    avatarView2.setBackgroundDrawable(team.getIsFinal().equals("Y") && position == 0 && "RESULT_SHOW_TIME".equals(team.getIsMatch()) ? finalSecondBg : defaultBg);
                    ImageLoader.loadImage(mContext, avatarView2, teamMemberVos.get(1).getHeadUrl(), R.drawable.user_head);
                    if (isShow && admireView2 != null) {
                        admireView2.setTextColor(Color.WHITE);
                        admireView2.setVisibility(View.VISIBLE);
                        admireView2.setText("" + mData.getTeamMemberVos().get(1).getTeamMemberCommonVos().get(0).getCommonAdmireCount());
                    } else {
                        admireView2.setVisibility(View.GONE);
                    }
                    if (calcView2 != null) {
                        if ("ASA_ADMIRE_SHOW_TIME".equals(team.getIsMatch())) {
                            calcView2.setVisibility(View.VISIBLE);
                            int count = mData.getTeamMemberVos().get(1).getTeamMemberCommonVos().get(0).getCommonCalcCount();
                            calcView2.setText((count > 0 ? "+" : "") + count);
                        } else {
                            calcView2.setVisibility(View.GONE);
                        }
                    }
                } else {
                    nameView2.setVisibility(View.INVISIBLE);
                    if (calcView2 != null) {
                        calcView2.setVisibility(View.GONE);
                    }
                    if (divider2 != null) {
                        divider2.setVisibility(View.INVISIBLE);
                    }
                    if (!"ENROLL_TIME".equals(team.getIsMatch())) {
                        avatarView2.setVisibility(View.INVISIBLE);
                    } else {
                        avatarView2.setVisibility(View.VISIBLE);
                    }
                    avatarView2.setImageDrawable(null);
                    if (admireView2 != null) {
                        if ("RESULT_SHOW_TIME".equals(team.getIsMatch()) && team.getIsFinal().equals("Y") && position == 0) {
                            admireView2.setVisibility(View.INVISIBLE);
                        } else {
                            admireView2.setVisibility(View.GONE);
                        }
                    }
                }

                // Slots 3 and 4 always use the default frame, since only the first two avatars are
                // enlarged.
                if (teamMemberVos != null && teamMemberVos.size() > 2 && teamMemberVos.get(2) != null) {
                    avatarView3.setVisibility(View.VISIBLE);
                    if (divider3 != null) {
                        divider3.setVisibility(isAdd || isFinal ? View.INVISIBLE : View.VISIBLE);
                    }
                    if (isAdd) {
                        nameView3.setBackground(enrollNameBg);
                        nameView3.setTextColor(Color.BLACK);
                    } else {
                        nameView3.setBackground(null);
                        nameView3.setTextColor(Color.WHITE);
                    }
                    nameView3.setVisibility(View.VISIBLE);
                    nameView3.setText(teamMemberVos.get(2).getNickName());
                    avatarView3.setBackgroundDrawable(defaultBg);
                    ImageLoader.loadImage(mContext, avatarView3, teamMemberVos.get(2).getHeadUrl(), R.drawable.user_head);
                    if (isShow && admireView3 != null) {
                        admireView3.setTextColor(Color.WHITE);
                        admireView3.setVisibility(View.VISIBLE);
                        admireView3.setText("" + mData.getTeamMemberVos().get(2).getTeamMemberCommonVos().get(0).getCommonAdmireCount());
                    } else {
                        admireView3.setVisibility(View.GONE);
                    }
                    if (calcView3 != null) {
                        if ("ASA_ADMIRE_SHOW_TIME".equals(team.getIsMatch())) {
                            calcView3.setVisibility(View.VISIBLE);
                            int count = mData.getTeamMemberVos().get(2).getTeamMemberCommonVos().get(0).getCommonCalcCount();
                            calcView3.setText((count > 0 ? "+" : "") + count);
                        } else {
                            calcView3.setVisibility(View.GONE);
                        }
                    }
                } else {
                    nameView3.setVisibility(View.INVISIBLE);
                    if (divider3 != null) {
                        divider3.setVisibility(View.INVISIBLE);
                    }
                    if (calcView3 != null) {
                        calcView3.setVisibility(View.GONE);
                    }
                    if (!"ENROLL_TIME".equals(team.getIsMatch())) {
                        avatarView3.setVisibility(View.INVISIBLE);
                    } else {
                        avatarView3.setVisibility(View.VISIBLE);
                    }
                    avatarView3.setImageDrawable(null);
                    if (admireView3 != null) {
                        if ("RESULT_SHOW_TIME".equals(team.getIsMatch()) && team.getIsFinal().equals("Y") && position == 0) {
                            admireView3.setVisibility(View.INVISIBLE);
                        } else {
                            admireView3.setVisibility(View.GONE);
                        }
                    }
                }

                // Same rules as the other slots, for the fourth member.
                if (teamMemberVos != null && teamMemberVos.size() > 3 && teamMemberVos.get(3) != null) {
                    avatarView4.setVisibility(View.VISIBLE);
                    if (divider4 != null) {
                        divider4.setVisibility(isAdd || isFinal ? View.INVISIBLE : View.VISIBLE);
                    }
                    if (isAdd) {
                        nameView4.setBackground(enrollNameBg);
                        nameView4.setTextColor(Color.BLACK);
                    } else {
                        nameView4.setBackground(null);
                        nameView4.setTextColor(Color.WHITE);
                    }
                    nameView4.setVisibility(View.VISIBLE);
                    nameView4.setText(teamMemberVos.get(3).getNickName());
                    avatarView4.setBackgroundDrawable(defaultBg);
                    ImageLoader.loadImage(mContext, avatarView4, teamMemberVos.get(3).getHeadUrl(), R.drawable.user_head);
                    if (isShow && admireView4 != null) {
                        admireView4.setTextColor(Color.WHITE);
                        admireView4.setVisibility(View.VISIBLE);
                        admireView4.setText("" + mData.getTeamMemberVos().get(3).getTeamMemberCommonVos().get(0).getCommonAdmireCount());
                    } else {
                        admireView4.setVisibility(View.GONE);
                    }
                    if (calcView4 != null) {
                        if ("ASA_ADMIRE_SHOW_TIME".equals(team.getIsMatch())) {
                            calcView4.setVisibility(View.VISIBLE);
                            int count = mData.getTeamMemberVos().get(3).getTeamMemberCommonVos().get(0).getCommonCalcCount();
                            if (("" + count).equals("")) {
                                count = 0;
                            }
                            calcView4.setText((count > 0 ? "+" : "") + count);
                        } else {
                            calcView4.setVisibility(View.GONE);
                        }
                    }
                } else {
                    nameView4.setVisibility(View.INVISIBLE);
                    if (divider4 != null) {
                        divider4.setVisibility(View.INVISIBLE);
                    }
                    if (calcView4 != null) {
                        calcView4.setVisibility(View.GONE);
                    }
                    if (!"ENROLL_TIME".equals(team.getIsMatch())) {
                        avatarView4.setVisibility(View.INVISIBLE);
                    } else {
                        avatarView4.setVisibility(View.VISIBLE);
                    }
                    avatarView4.setImageDrawable(null);
                    if (admireView4 != null) {
                        if ("RESULT_SHOW_TIME".equals(team.getIsMatch()) && team.getIsFinal().equals("Y") && position == 0) {
                            admireView4.setVisibility(View.INVISIBLE);
                        } else {
                            admireView4.setVisibility(View.GONE);
                        }
                    }
                }

                // The rank badge appears only in the result and enrollment phases. Rows whose
                // layout has a container hide it during enrollment.
                teamNameView.setText(mData.getTeamName());
                rankView.setVisibility("RESULT_SHOW_TIME".equals(team.getIsMatch()) || "ENROLL_TIME".equals(team.getIsMatch()) ? View.VISIBLE : View.INVISIBLE);
                if (container != null) {
                    container.setVisibility("ENROLL_TIME".equals(team.getIsMatch()) ? View.GONE : View.VISIBLE);
                }
                if (rankView.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rankView.getLayoutParams();
                    // Layout params survive holder reuse, so the top margin is reset before each
                    // case sets its own.
                    layoutParams.topMargin = 0;
                    // In the final's result phase, rows 0 to 2 get a white-outlined pill labelled
                    // champion, runner-up and third-place team, instead of a number.
                    if (team.getIsFinal().equals("Y") && "RESULT_SHOW_TIME".equals(team.getIsMatch()) && (position == 0 || position == 1 || position == 2)) {
                        layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_140);
                        layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_66);
                        layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_40);
                        layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_110);
                        layoutParams.topMargin = MainMatchRankFragment.this.getResources().getDimensionPixelOffset(R.dimen.dp_110);
                        // The dimension's pixel value is divided by 3 with integer division and
                        // passed to setTextSize, which treats it as sp.
                        rankView.setTextSize(mContext.getResources().getDimensionPixelOffset(R.dimen.sp_38) / 3);
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(Color.TRANSPARENT);
                        drawable.setStroke(5, Color.WHITE);
                        drawable.setCornerRadius(100f);
                        rankView.setBackgroundDrawable(drawable);
                        rankView.setTextColor(Color.WHITE);
                        rankView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                        if (position == 0) {
                            rankView.setText("冠军团队");
                        } else if (position == 1) {
                            rankView.setText("亚军团队");
                        } else {
                            rankView.setText("季军团队");
                        }
                    } else {
                        logI("Team", "-----------------------isMatch = " + team.getIsMatch());
                        // Ordinary result rows show their place counted from the top, so row 0
                        // shows "1".
                        if ("RESULT_SHOW_TIME".equals(team.getIsMatch())) {
                            rankView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            rankView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_black));
                            rankView.setTextColor(Color.WHITE);
                            rankView.setText((position + 1) + "");
                            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_75);
                            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_75);
                        } else {
                            // During enrollment rows count down: with three rows (a placeholder
                            // and two teams) they show "3", "2" and "1".
                            rankView.setTextColor(Color.BLACK);
                            rankView.setBackgroundDrawable(rankBg);
                            rankView.setText((adapter.getItemCount() - position) + "");
                            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_64);
                            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_64);
                            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_40);
                        }
                        layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_75);
                        layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_40);
                    }
                    rankView.setLayoutParams(layoutParams);
                }
            } else {
                // A placeholder row with no team: the badge always shows the countdown number, and
                // all four avatars are shown empty and clickable so that any of them leads to
                // enrollment.
                teamNameView.setText("");
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                rankView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rankView.getLayoutParams();
                rankView.setTextColor(Color.BLACK);
                rankView.setBackgroundDrawable(rankBg);
                rankView.setText((adapter.getItemCount() - position) + "");
                layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_64);
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_64);
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_40);
                rankView.setLayoutParams(layoutParams);
                // The null check on calcView1 (and on admireView1 below) stands for its three
                // siblings, which are used without their own checks.
                if (calcView1 != null) {
                    calcView1.setVisibility(View.GONE);
                    calcView2.setVisibility(View.GONE);
                    calcView3.setVisibility(View.GONE);
                    calcView4.setVisibility(View.GONE);
                }
                if (admireView1 != null) {
                    admireView1.setVisibility(View.GONE);
                    admireView2.setVisibility(View.GONE);
                    admireView3.setVisibility(View.GONE);
                    admireView4.setVisibility(View.GONE);
                }
                avatarView1.setImageDrawable(null);
                avatarView2.setImageDrawable(null);
                avatarView3.setImageDrawable(null);
                avatarView4.setImageDrawable(null);
                avatarView1.setVisibility(View.VISIBLE);
                avatarView2.setVisibility(View.VISIBLE);
                avatarView3.setVisibility(View.VISIBLE);
                avatarView4.setVisibility(View.VISIBLE);
                nameView1.setText("");
                nameView2.setText("");
                nameView3.setText("");
                nameView4.setText("");
            }
            // In enrollment the top row, which is the placeholder inserted by addInit, gets a
            // fixed cyan flag. Other rows use the team's colour or the random one chosen above.
            if (flagBackgroundView != null && isAdd && position == 0) {
                flagBackgroundView.setColor("#3DDFFF");
            } else if (flagBackgroundView != null) {
                flagBackgroundView.setColor(color);
            }

            // Fake-bold is added with OR so that the paint's other flags are kept.
            teamNameView.getPaint().setFlags(teamNameView.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            // The match time pill is shown only during enrollment and only for real teams.
            if (matchCountView != null) {
                if ("ENROLL_TIME".equals(team.getIsMatch())) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(100f);
                    drawable.setSize(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_210), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_60));
                    drawable.setColor(Color.WHITE);
                    matchCountView.setBackgroundDrawable(drawable);
                    matchCountView.setVisibility(View.VISIBLE);
                    if (mData != null) {
                        // A null remark becomes the text "null", which has no second part, so
                        // addMatchTime returns "" and the pill reads just "场".
                        String date = "" + mData.getRemark();
                        date = addMatchTime(date);
                        matchCountView.setText(date + "场");
                    } else {
                        matchCountView.setVisibility(View.GONE);
                    }
                } else {
                    matchCountView.setVisibility(View.GONE);
                }
            }
        }

        // Turns "date HH:mm" into "HH:mm - HH:mm", the end being the start plus the match's total time
        private String addMatchTime(String date) {
            // Only the part after the first space is used, and it must be "HH:mm". For example,
            // with a second part of "10:50" and getMatchTotalTime() of 20, newSecond becomes 70.
            // That carries one into newMinute, giving "10:50 - 11:10".
            String[] oldDate = date.split(" ");
            // A remark with no second part, or with an empty or "null" one, gives no time range.
            if (oldDate.length < 2 || "null".equals(oldDate[1]) || "".equals(oldDate[1]) || isEmpty(oldDate[1])) {
                return "";
            }
            // A second part without ":" makes times[1] out of range, and non-numeric parts make
            // parseInt throw.
            String[] times = oldDate[1].split(":");
            int newSecond = Integer.parseInt(times[1]);
            int newMinute = Integer.parseInt(times[0]);
            // The total time is added to the part after the colon. At most one carry into the part
            // before it is made.
            newSecond += team.getMatchTotalTime();
            if (newSecond >= 60) {
                newMinute++;
                newSecond -= 60;
            }
            // The start is echoed as given and the end is zero-padded, so 9 and 5 become "09:05".
            return oldDate[1].split(":")[0] + ":" + oldDate[1].split(":")[1] + " - " + (newMinute < 10 ? ("0" + newMinute) : (newMinute + "")) + ":" + (newSecond < 10 ? "0" + newSecond : "" + newSecond);
        }

        /**
         * Math.random() lies in [0, 1), so the result is always a two-digit number from 10 to 99,
         * which keeps the colour string above six digits long.
         */
        private int randomNumber() {
            return (int) (Math.random() * 90 + 10);
        }

    }


    /**
     * Opens the media viewer on just this member's first common entry: one-item id and type lists,
     * starting at index 0, flagged as match media.
     */
    private void openMemberMedia(MatchTeam.TeamVosBean.TeamMemberVosBean bean) {
        ArrayList<String> idList = new ArrayList<>();
        // The id and type go in as strings, built from the member's first common entry, which must
        // exist.
        idList.add(bean.getTeamMemberCommonVos().get(0).getCommonId() + "");
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(bean.getTeamMemberCommonVos().get(0).getCommonType() + "");
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("position", 0);
        intent.putExtra("isMatch", true);
        startActivity(intent);
    }

}
