/*
 * Shows a ranked list of match teams in a RecyclerView, one row per team with up to four member
 * slots that hold a head image, a name, vote counts and badges. newInstance packs the match, the
 * team list and rankType into the fragment arguments, initView finds the list view, and initData
 * reads the arguments back and binds a TeamAdapter. The adapter picks a separate layout for the
 * first row of a finished final, and each TeamHolder binds one team and handles taps on member
 * heads by opening a user page or MediaActivity. What a row shows depends on the match phase
 * string from getIsMatch, the final flag from getIsFinal and rankType, which the holders read
 * straight from the fragment's fields.
 */
package com.dornelin.spacetime.fragment.new_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.base.GlideRequest;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.BorderCircleTransform;
import com.dornelin.spacetime.utils.CircleCropTransform;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's fragment check is silenced here; the state a recreated fragment needs comes only from the
 * arguments set in newInstance, not from constructor parameters.
 */
@SuppressLint("ValidFragment")
public class MatchRanksFragment extends BaseFragment {

    /**
     * Found by initView and dereferenced in initData without a null check, so initView has to run
     * first.
     */
    private RecyclerView recyclerView;
    /**
     * Read by every row bind and every tap. Its phase string (ENROLL_TIME, AS_ADMIRE_TIME,
     * ASA_ADMIRE_SHOW_TIME or RESULT_SHOW_TIME) and its final flag "Y" decide which parts of each
     * row are shown.
     */
    private MatchTeam matchInfo;
    /**
     * The list handed to the adapter; each element becomes one row, and its position in the list
     * is the row's rank position.
     */
    private List<MatchTeam.TeamVosBean> teams;
    /**
     * A value of 0 turns on the podium view for a final result: the first-row layout, the champion
     * labels and the pointer. It also makes a head tap open only that member's media, while any
     * other value opens the media of the whole team.
     */
    private int rankType; //0冠亚季军团队

    /**
     * The match, its ranked teams and the rank type travel in the arguments,
     * so a recreated fragment has them too.
     */
    public static MatchRanksFragment newInstance(MatchTeam matchInfo, List<MatchTeam.TeamVosBean> teams, int rankType) {
        MatchRanksFragment fragment = new MatchRanksFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("matchInfo", matchInfo);
        // Copying into an ArrayList gives a Serializable list whatever List type the caller passed
        // in.
        bundle.putSerializable("teams", new ArrayList<>(teams));
        bundle.putInt("rankType", rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No fragment-level listeners; head taps are wired per row in TeamHolder.initListener.
     */
    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Without arguments the fields keep their current values, which on a fresh instance are
        // null and 0, and the adapter is built on those.
        if (getArguments() != null) {
            matchInfo = (MatchTeam) getArguments().getSerializable("matchInfo");
            // Unchecked cast; the stored value is the ArrayList put there by newInstance.
            teams = (List<MatchTeam.TeamVosBean>) getArguments().getSerializable("teams");
            rankType = getArguments().getInt("rankType");
        }
        // The layout manager is set only on the first call, while the list has no adapter.
        // Later calls set a new adapter with the new team list and refresh it.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new TeamAdapter(getActivity(), teams));
        } else {
            recyclerView.setAdapter(new TeamAdapter(getActivity(), teams));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        // team_list must be in the layout returned by getLayoutId, and this lookup must happen
        // before initData uses recyclerView.
        recyclerView = (RecyclerView) findView(R.id.team_list);

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_recycler_view;
    }

    /**
     * Fragment-level message and click hooks are left empty; member taps are handled in
     * TeamHolder.onSubClick instead.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public void onSubClick(View v, int which) {

    }

    /**
     * Turns the team list into rows, using two view types so that the podium winner row can have
     * its own layout.
     */
    class TeamAdapter extends BaseAdapter<MatchTeam.TeamVosBean> {

        /**
         * 构造方法
         *
         * @param context 上下文
         * @param mData   集合
         */
        public TeamAdapter(Context context, List<MatchTeam.TeamVosBean> mData) {
            super(context, mData);
        }

        @Override
        protected int getLayoutId(int viewType) {

            // View type 0 gets the first-place layout and every other row gets the common one.
            // TeamHolder null-checks pointerImage and the admire and calc texts before use, so a
            // layout that lacks them still binds.
            return viewType == 0 ? R.layout.item_team_first_rank : R.layout.item_team_rank_common;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            // The adapter is passed in so that the holder can read getItemCount when it numbers
            // rows from the bottom.
            return new TeamHolder(view, context, viewType, this);
        }

        /**
         * Only row 0 of a final match in RESULT_SHOW_TIME with rankType 0 gets type 0. For
         * example, the same list during ASA_ADMIRE_SHOW_TIME makes every row type 1, so no row
         * uses the first-place layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0 && "RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && "Y".equals(matchInfo.getIsFinal()) && rankType == 0) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Binds one team (mData) into four member slots; fields ending in 1 to 4 belong to members at
     * list index 0 to 3.
     */
    class TeamHolder extends BaseHolder<MatchTeam.TeamVosBean> {


        private ImageView headImage1, headImage2, headImage3, headImage4;
        private ImageView championIcon1, championIcon2, championIcon3, championIcon4, admireIcon1, admireIcon2, admireIcon3, admireIcon4, pointerImage;
        private TextView nameView1, nameView2, nameView3, nameView4, admireText1, admireText2, admireText3, admireText4, calcText1, calcText2, calcText3, calcText4, teamNameText, rankText, totalVotesText;
        private FrameLayout goodBadge1, goodBadge2, goodBadge3, goodBadge4;
        private TeamAdapter adapter;
        /**
         * The drawables below are built once per holder and reused on every bind, so a recycled
         * row never rebuilds them.
         */
        private GradientDrawable rankBadgeBackground;
        private GradientDrawable defaultBackground;
        private GradientDrawable finalBackground1;
        private GradientDrawable finalBackground2;
        private GradientDrawable goodBackground;
        private GradientDrawable finalGoodBackground1;
        private GradientDrawable finalGoodBackground2;

        public TeamHolder(View itemView, Context context, int viewType, TeamAdapter adapter) {
            super(itemView, context, viewType);
            this.adapter = adapter;
            // Grey oval with a white stroke, the head background for ordinary members outside the
            // podium row.
            defaultBackground = new GradientDrawable();
            defaultBackground.setColor(Color.parseColor("#E1E1E1"));
            defaultBackground.setShape(GradientDrawable.OVAL);
            defaultBackground.setStroke(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_1), Color.WHITE);

            // Fixed to the dp_45 size, it is used only for the second head of the podium row.
            // finalBackground1 below is the dp_43 version used for the first head.
            finalBackground2 = new GradientDrawable();
            int headSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp_45);
            finalBackground2.setSize(headSize, headSize);
            finalBackground2.setColor(Color.parseColor("#E1E1E1"));
            finalBackground2.setShape(GradientDrawable.OVAL);
            finalBackground2.setStroke(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_1), Color.WHITE);

            finalBackground1 = new GradientDrawable();
            int headSize1 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_43);
            finalBackground1.setSize(headSize1, headSize1);
            finalBackground1.setColor(Color.parseColor("#E1E1E1"));
            finalBackground1.setShape(GradientDrawable.OVAL);
            finalBackground1.setStroke(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_1), Color.WHITE);

            // Same grey oval with a translucent dark stroke, used for members whose IsGoodMember
            // is "Y". The finalGood variants below are its sized podium versions.
            goodBackground = new GradientDrawable();
            goodBackground.setColor(Color.parseColor("#E1E1E1"));
            goodBackground.setShape(GradientDrawable.OVAL);
            goodBackground.setStroke(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_1), Color.parseColor("#33000000"));

            finalGoodBackground2 = new GradientDrawable();
            finalGoodBackground2.setSize(headSize, headSize);
            finalGoodBackground2.setColor(Color.parseColor("#E1E1E1"));
            finalGoodBackground2.setShape(GradientDrawable.OVAL);
            finalGoodBackground2.setStroke(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_1), Color.parseColor("#33000000"));

            finalGoodBackground1 = new GradientDrawable();
            finalGoodBackground1.setSize(headSize1, headSize1);
            finalGoodBackground1.setColor(Color.parseColor("#E1E1E1"));
            finalGoodBackground1.setShape(GradientDrawable.OVAL);
            finalGoodBackground1.setStroke(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_1), Color.parseColor("#33000000"));

            // Outlined, transparent rounded box behind the rank label. The stroke is half of dp_1
            // in whole pixels, so 3 px becomes 1 px and 1 px becomes 0. The corner radius of 5 is
            // in pixels.
            rankBadgeBackground = new GradientDrawable();
            rankBadgeBackground.setColor(Color.TRANSPARENT);
            rankBadgeBackground.setSize(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_140), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_60));
            rankBadgeBackground.setStroke(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_1) / 2, Color.parseColor("#999999"));
            rankBadgeBackground.setCornerRadius(5);
        }

        /**
         * Each case maps a head view to a member index and ignores the tap when no member exists
         * at that index or the member is not good by isNotGood. During ENROLL_TIME the tap opens
         * the member's user page, provided a userId is present; in every other phase it opens the
         * member's media through openMedia.
         */
        @Override
        protected void onSubClick(View v, int id) {
            // With no team bound, teamList is null, so taps on placeholder rows do nothing.
            List<MatchTeam.TeamVosBean.TeamMemberVosBean> teamList = mData != null ? mData.getTeamMemberVos() : null;
            switch (id) {
                case R.id.team_member_1:
                    if (teamList != null && teamList.size() > 0) {
                        // Returning here has the same effect as breaking, since nothing follows
                        // the switch.
                        if (isNotGood(teamList, 0))
                            return;
                        if ("ENROLL_TIME".equals(matchInfo.getIsMatch())) {
                            if (!isEmpty(teamList.get(0).getUserId())) {
                                IntentUtils.startActivityWithString(mContext, UserActivity.class, teamList.get(0).getUserId());
                            }
                        } else {
                            openMedia(teamList.get(0), 0);
                        }
                    }

                    break;
                case R.id.team_member_2:
                    if (teamList != null && teamList.size() > 1) {

                        // The same checks as the other cases, written with the good test inverted.
                        if (!isNotGood(teamList, 1)) {

                            if ("ENROLL_TIME".equals(matchInfo.getIsMatch())) {
                                if (!isEmpty(teamList.get(1).getUserId())) {
                                    IntentUtils.startActivityWithString(mContext, UserActivity.class, teamList.get(1).getUserId());
                                }
                            } else {
                                openMedia(teamList.get(1), 1);
                            }

                        } else {
                            return;
                        }

                    }
                    break;
                case R.id.team_member_3:
                    if (teamList != null && teamList.size() > 2) {

                        if (isNotGood(teamList, 2))
                            return;
                        if ("ENROLL_TIME".equals(matchInfo.getIsMatch())) {
                            if (!isEmpty(teamList.get(2).getUserId())) {
                                IntentUtils.startActivityWithString(mContext, UserActivity.class, teamList.get(2).getUserId());
                            }
                        } else {
                            openMedia(teamList.get(2), 2);
                        }
                    }
                    break;
                case R.id.team_member_4:
                    if (teamList != null && teamList.size() > 3) {

                        if (isNotGood(teamList, 3))
                            return;
                        if ("ENROLL_TIME".equals(matchInfo.getIsMatch())) {
                            if (!isEmpty(teamList.get(3).getUserId())) {
                                IntentUtils.startActivityWithString(mContext, UserActivity.class, teamList.get(3).getUserId());
                            }
                        } else {
                            openMedia(teamList.get(3), 3);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * The holder itself is the click listener. The head view ids are what onSubClick switches
         * on, so a new tappable view needs both a listener here and a case there.
         */
        @Override
        protected void initListener() {
            headImage1.setOnClickListener(this);
            headImage2.setOnClickListener(this);
            headImage3.setOnClickListener(this);
            headImage4.setOnClickListener(this);
        }

        /**
         * Lookups are kept for the life of the holder. pointerImage and the admire and calc texts
         * are null-checked when they are used, but the other views are used directly and must
         * exist in both layouts.
         */
        @Override
        protected void initView(int viewType) {
            rankText = (TextView) findView(R.id.team_rank);
            nameView1 = (TextView) findView(R.id.member_name_1);
            nameView2 = (TextView) findView(R.id.member_name_2);
            nameView3 = (TextView) findView(R.id.member_name_3);
            nameView4 = (TextView) findView(R.id.member_name_4);
            admireText1 = (TextView) findView(R.id.admire_text_1);
            admireText2 = (TextView) findView(R.id.admire_text_2);
            admireText3 = (TextView) findView(R.id.admire_text_3);
            admireText4 = (TextView) findView(R.id.admire_text_4);
            calcText1 = (TextView) findView(R.id.calc_text_1);
            calcText2 = (TextView) findView(R.id.calc_text_2);
            calcText3 = (TextView) findView(R.id.calc_text_3);
            calcText4 = (TextView) findView(R.id.calc_text_4);
            teamNameText = (TextView) findView(R.id.team_name);
            headImage1 = (ImageView) findView(R.id.team_member_1);
            headImage2 = (ImageView) findView(R.id.team_member_2);
            headImage3 = (ImageView) findView(R.id.team_member_3);
            headImage4 = (ImageView) findView(R.id.team_member_4);
            totalVotesText = (TextView) findView(R.id.team_total_votes);
            pointerImage = (ImageView) findView(R.id.pointer);

            goodBadge1 = (FrameLayout) findView(R.id.badge_1);
            goodBadge2 = (FrameLayout) findView(R.id.badge_2);
            goodBadge3 = (FrameLayout) findView(R.id.badge_3);
            goodBadge4 = (FrameLayout) findView(R.id.badge_4);

            championIcon1 = (ImageView) findView(R.id.champion_icon1);
            championIcon2 = (ImageView) findView(R.id.champion_icon2);
            championIcon3 = (ImageView) findView(R.id.champion_icon3);
            championIcon4 = (ImageView) findView(R.id.champion_icon4);
            admireIcon1 = (ImageView) findView(R.id.admire_icon1);
            admireIcon2 = (ImageView) findView(R.id.admire_icon2);
            admireIcon3 = (ImageView) findView(R.id.admire_icon3);
            admireIcon4 = (ImageView) findView(R.id.admire_icon4);

        }

        /**
         * True when IsGood is "N", the literal text "null", or empty. Any other value, such as
         * "Y", counts as good. A member that is not good gets a bordered head and ignores taps.
         */
        private boolean isNotGood(List<MatchTeam.TeamVosBean.TeamMemberVosBean> teamList, int i) {
            return "N".equals(teamList.get(i).getIsGood()) || "null".equals(teamList.get(i).getIsGood()) || isEmpty(teamList.get(i).getIsGood());
        }

        /**
         * Created lazily by startShake and then reused by this holder on every bind.
         */
        private Animation shakeAnimation;

        @Override
        public <T> void initSubData(int position, int viewType) {
            if (pointerImage != null) {
                // The pointer marks the row at index godEightNum - 1, e.g. godEightNum 8 puts it
                // on position 7. It shows only for a final match in RESULT_SHOW_TIME with rankType
                // 0. A null final flag counts as not final.
                boolean isPosition = matchInfo != null && position == matchInfo.getGodEightNum() - 1 && "Y".equals(matchInfo.getIsFinal()) && "RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && rankType == 0;
                pointerImage.setVisibility(isPosition ? View.VISIBLE : View.INVISIBLE);
                // Clearing first stops a shake left over when a recycled row that used to carry
                // the pointer is bound to another position.
                pointerImage.clearAnimation();
                if (isPosition) {
                    startShake(pointerImage);
                }
            }
            // isAdd and isFinalShowAdmire are only written to the log.
            boolean isAdd = "ENROLL_TIME".equals(matchInfo.getIsMatch());
            boolean isFinalShowAdmire = "Y".equals(matchInfo.getIsFinal()) && "RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && rankType == 0;
            logI("Teamma", "--------------------isAdd = " + isAdd);
            logI("Teamma", "--------------------isFinal = " + isFinalShowAdmire);
            // A null team takes the placeholder branch at the end, which blanks all four slots.
            if (mData != null) {
                rankText.setVisibility(View.VISIBLE);
                if (!"ENROLL_TIME".equals(matchInfo.getIsMatch())) {
                    // The total is the count followed by 票, so a count of 12 shows as 12票.
                    totalVotesText.setText(mData.getTotalAdmireCount() + "票");
                }
                List<MatchTeam.TeamVosBean.TeamMemberVosBean> teamList = mData.getTeamMemberVos();
                // Vote counts show in the three voting and result phases; during ENROLL_TIME they
                // are hidden.
                boolean isShowAdmire = "ASA_ADMIRE_SHOW_TIME".equals(matchInfo.getIsMatch()) || "RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) || "AS_ADMIRE_TIME".equals(matchInfo.getIsMatch());
                // Slot 1 is filled only when the list has a non-null member at index 0; otherwise
                // the slot is hidden below.
                if (teamList != null && teamList.size() > 0 && teamList.get(0) != null) {
                    headImage1.setVisibility(View.VISIBLE);
                    nameView1.setVisibility(View.VISIBLE);
                    nameView1.setText(teamList.get(0).getNickName());
                    // The enlarged podium drawables apply only to row 0 of a final in
                    // RESULT_SHOW_TIME with rankType 0, and good members get the dark-stroke
                    // version. For example, a good member in that row gets finalGoodBackground1,
                    // while the same member in any other row gets goodBackground.
                    headImage1.setBackgroundDrawable("Y".equals(matchInfo.getIsFinal()) && position == 0 && "RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && rankType == 0 ? (isYes(teamList.get(0).getIsGoodMember()) ? finalGoodBackground1 : finalBackground1) : (isYes(teamList.get(0).getIsGoodMember()) ? goodBackground : defaultBackground));
                    // The not-good flag picks the head transform in loadHead, a bordered circle
                    // for members that are not good and a plain circle crop for good ones.
                    loadHead(headImage1, isNotGood(teamList, 0), teamList.get(0).getHeadUrl());
                    if (isShowAdmire && admireText1 != null) {
                        // Only the first entry of getTeamMemberCommonVos is read, so a shown
                        // member needs at least one entry there.
                        admireText1.setText(teamList.get(0).getTeamMemberCommonVos().get(0).getCommonAdmireCount() + "");
                        if ("Y".equals(matchInfo.getIsFinal()) && !"RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && !"ASA_ADMIRE_SHOW_TIME".equals(matchInfo.getIsMatch())) {
                            // setOne(true) marks member 0 so that openMedia adds isHide. Inside
                            // isShowAdmire, the final condition leaves only the AS_ADMIRE_TIME
                            // phase, so this happens during that phase of a final.
                            teamList.get(0).setOne(true);
                        }
                        admireText1.setVisibility(View.VISIBLE);
                    } else {
                        admireText1.setVisibility(View.GONE);
                    }
                    if (calcText1 != null) {
                        if ("ASA_ADMIRE_SHOW_TIME".equals(matchInfo.getIsMatch())) {
                            calcText1.setVisibility(View.VISIBLE);
                            int commonCalcCount = mData.getTeamMemberVos().get(0).getTeamMemberCommonVos().get(0).getCommonCalcCount();
                            logI("MainTeam", "------------------count = " + commonCalcCount);
                            // A positive change gets a plus sign, so 5 shows as +5, while 0 shows
                            // as 0 and -3 shows as -3.
                            calcText1.setText((commonCalcCount > 0 ? "+" : "") + commonCalcCount);
                            if ("Y".equals(matchInfo.getIsFinal()) && !"RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && !"ASA_ADMIRE_SHOW_TIME".equals(matchInfo.getIsMatch())) {
                                teamList.get(0).setOne(true);
                                calcText1.setText("?");
                            }
                        } else {
                            calcText1.setVisibility(View.GONE);
                        }
                    }
                    // The badge, champion and admire icons each follow their own "Y" flag on the
                    // member; any other value hides the icon.
                    goodBadge1.setVisibility(isYes(teamList.get(0).getIsGoodMember()) ? View.VISIBLE : View.GONE);
                    championIcon1.setVisibility(isYes(teamList.get(0).getIsChampionWinner()) ? View.VISIBLE : View.GONE);
                    admireIcon1.setVisibility(isYes(teamList.get(0).getIsAdmireCalc()) ? View.VISIBLE : View.GONE);
                } else {
                    goodBadge1.setVisibility(View.GONE);
                    // INVISIBLE keeps the empty slot's space, so the other heads stay where they
                    // are. The empty load replaces whatever image a recycled view still held.
                    nameView1.setVisibility(View.INVISIBLE);
                    headImage1.setVisibility(View.INVISIBLE);
                    ImageLoader.loadImage(mContext, headImage1, "");
                    if (admireText1 != null) {
                        admireText1.setVisibility("RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && "Y".equals(matchInfo.getIsFinal()) && rankType == 0 && position == 0 ? View.INVISIBLE : View.GONE);
                    }
                    if (admireText1 != null) {
                        admireText1.setVisibility(View.GONE);
                    }
                    if (calcText1 != null) {
                        calcText1.setVisibility(View.GONE);
                    }
                }
                if (teamList != null && teamList.size() > 1 && teamList.get(1) != null) {

                    // Members at index 1 to 3 are reset with setOne(false), so only member 0 can
                    // carry the isHide mark into openMedia.
                    teamList.get(1).setOne(false);
                    headImage2.setVisibility(View.VISIBLE);
                    nameView2.setVisibility(View.VISIBLE);
                    nameView2.setText(teamList.get(1).getNickName());
                    // The second head uses the dp_45 podium drawables and the first head uses the
                    // dp_43 ones.
                    headImage2.setBackgroundDrawable("Y".equals(matchInfo.getIsFinal()) && position == 0 && "RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && rankType == 0 ? (isYes(teamList.get(1).getIsGoodMember()) ? finalGoodBackground2 : finalBackground2) : (isYes(teamList.get(1).getIsGoodMember()) ? goodBackground : defaultBackground));
                    loadHead(headImage2, isNotGood(teamList, 1), teamList.get(1).getHeadUrl());
                    if (isShowAdmire && admireText2 != null) {
                        admireText2.setVisibility(View.VISIBLE);
                        // As for slot 1, the first common entry gives the vote count.
                        admireText2.setText(teamList.get(1).getTeamMemberCommonVos().get(0).getCommonAdmireCount() + "");
                    } else {
                        admireText2.setVisibility(View.GONE);
                    }
                    if (calcText2 != null) {
                        if ("ASA_ADMIRE_SHOW_TIME".equals(matchInfo.getIsMatch())) {
                            calcText2.setVisibility(View.VISIBLE);
                            int commonCalcCount = mData.getTeamMemberVos().get(1).getTeamMemberCommonVos().get(0).getCommonCalcCount();

                            // The same sign rule as slot 1, so 5 shows as +5.
                            calcText2.setText((commonCalcCount > 0 ? "+" : "") + commonCalcCount);
                        } else {
                            calcText2.setVisibility(View.GONE);
                        }
                    }
                    goodBadge2.setVisibility(isYes(teamList.get(1).getIsGoodMember()) ? View.VISIBLE : View.GONE);
                    championIcon2.setVisibility(isYes(teamList.get(1).getIsChampionWinner()) ? View.VISIBLE : View.GONE);
                    admireIcon2.setVisibility(isYes(teamList.get(1).getIsAdmireCalc()) ? View.VISIBLE : View.GONE);
                } else {
                    // The empty slot keeps its space and drops any image left over from recycling,
                    // as for slot 1.
                    goodBadge2.setVisibility(View.GONE);
                    nameView2.setVisibility(View.INVISIBLE);
                    headImage2.setVisibility(View.INVISIBLE);
                    ImageLoader.loadImage(mContext, headImage2, "");
                    if (admireText2 != null) {
                        admireText2.setVisibility("RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && "Y".equals(matchInfo.getIsFinal()) && rankType == 0 && position == 0 ? View.INVISIBLE : View.GONE);
                    }
                    if (admireText2 != null) {
                        admireText2.setVisibility(View.GONE);
                    }
                    if (calcText2 != null) {
                        calcText2.setVisibility(View.GONE);
                    }
                }
                if (teamList != null && teamList.size() > 2 && teamList.get(2) != null) {
                    teamList.get(2).setOne(false);
                    headImage3.setVisibility(View.VISIBLE);
                    nameView3.setVisibility(View.VISIBLE);
                    nameView3.setText(teamList.get(2).getNickName());
                    // The third and fourth heads never get the enlarged podium drawables, only the
                    // ordinary ones chosen by the good flag.
                    headImage3.setBackgroundDrawable(isYes(teamList.get(2).getIsGoodMember()) ? goodBackground : defaultBackground);
                    // Same transform choice by the good flag as the first two heads.
                    loadHead(headImage3,isNotGood(teamList, 2), teamList.get(2).getHeadUrl());
                    if (isShowAdmire && admireText3 != null) {
                        admireText3.setVisibility(View.VISIBLE);
                        admireText3.setText(teamList.get(2).getTeamMemberCommonVos().get(0).getCommonAdmireCount() + "");
                    } else {
                        admireText3.setVisibility(View.GONE);
                    }
                    if (calcText3 != null) {
                        if ("ASA_ADMIRE_SHOW_TIME".equals(matchInfo.getIsMatch())) {
                            calcText3.setVisibility(View.VISIBLE);

                            int commonCalcCount = mData.getTeamMemberVos().get(2).getTeamMemberCommonVos().get(0).getCommonCalcCount();
                            // The same sign rule as the other slots.
                            calcText3.setText((commonCalcCount > 0 ? "+" : "") + commonCalcCount);
                        } else {
                            calcText3.setVisibility(View.GONE);
                        }
                    }
                    goodBadge3.setVisibility(isYes(teamList.get(2).getIsGoodMember()) ? View.VISIBLE : View.GONE);
                    championIcon3.setVisibility(isYes(teamList.get(2).getIsChampionWinner()) ? View.VISIBLE : View.GONE);
                    admireIcon3.setVisibility(isYes(teamList.get(2).getIsAdmireCalc()) ? View.VISIBLE : View.GONE);
                } else {
                    // Empty third slot: the badge is removed, and the name and head keep their
                    // space.
                    goodBadge3.setVisibility(View.GONE);
                    nameView3.setVisibility(View.INVISIBLE);
                    if (calcText3 != null) {
                        calcText3.setVisibility(View.GONE);
                    }
                    headImage3.setVisibility(View.INVISIBLE);
                    ImageLoader.loadImage(mContext, headImage3, "");
                    if (admireText3 != null) {
                        admireText3.setVisibility("RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && "Y".equals(matchInfo.getIsFinal()) && rankType == 0 && position == 0 ? View.INVISIBLE : View.GONE);
                    }
                    if (admireText3 != null) {
                        admireText3.setVisibility(View.GONE);
                    }
                    if (calcText3 != null) {
                        calcText3.setVisibility(View.GONE);
                    }
                }
                if (teamList != null && teamList.size() > 3 && teamList.get(3) != null) {
                    // As with slots 2 and 3, the mark that openMedia reads is cleared here.
                    teamList.get(3).setOne(false);
                    headImage4.setVisibility(View.VISIBLE);
                    nameView4.setVisibility(View.VISIBLE);
                    logI("MainMatchFragmn", "---------------postion--" + position);
                    logI("MainMatchFragmn", "---------------teamList.get(3).getNickName()--" + teamList.get(3).getNickName());
                    nameView4.setText(teamList.get(3).getNickName());
                    headImage4.setBackgroundDrawable(isYes(teamList.get(3).getIsGoodMember()) ? goodBackground : defaultBackground);
                    // Same transform choice by the good flag as the other heads.
                    loadHead(headImage4, isNotGood(teamList, 3), teamList.get(3).getHeadUrl());
                    if (isShowAdmire && admireText4 != null) {
                        admireText4.setVisibility(View.VISIBLE);
                        admireText4.setText(teamList.get(3).getTeamMemberCommonVos().get(0).getCommonAdmireCount() + "");
                    } else {
                        admireText4.setVisibility(View.GONE);
                    }
                    if (calcText4 != null) {
                        if ("ASA_ADMIRE_SHOW_TIME".equals(matchInfo.getIsMatch())) {
                            calcText4.setVisibility(View.VISIBLE);
                            int commonCalcCount = mData.getTeamMemberVos().get(3).getTeamMemberCommonVos().get(0).getCommonCalcCount();

                            if (("" + commonCalcCount).equals("")) {
                                commonCalcCount = 0;
                            }
                            // The same sign rule as the other slots, so -2 shows as -2.
                            calcText4.setText((commonCalcCount > 0 ? "+" : "") + commonCalcCount);
                        } else {
                            calcText4.setVisibility(View.GONE);
                        }
                    }
                    goodBadge4.setVisibility(isYes(teamList.get(3).getIsGoodMember()) ? View.VISIBLE : View.GONE);
                    championIcon4.setVisibility(isYes(teamList.get(3).getIsChampionWinner()) ? View.VISIBLE : View.GONE);
                    admireIcon4.setVisibility(isYes(teamList.get(3).getIsAdmireCalc()) ? View.VISIBLE : View.GONE);
                } else {

                    // Empty fourth slot, cleared the same way as the others.
                    headImage4.setVisibility(View.INVISIBLE);
                    ImageLoader.loadImage(mContext, headImage4, "");
                    if (admireText4 != null) {
                        admireText4.setVisibility("RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && "Y".equals(matchInfo.getIsFinal()) && rankType == 0 && position == 0 ? View.INVISIBLE : View.GONE);
                    }
                    goodBadge4.setVisibility(View.GONE);
                    nameView4.setVisibility(View.INVISIBLE);
                    if (admireText4 != null) {
                        admireText4.setVisibility(View.GONE);
                    }
                    if (calcText4 != null) {
                        calcText4.setVisibility(View.GONE);
                    }
                }


                // In a final during ASA_ADMIRE_SHOW_TIME or RESULT_SHOW_TIME, the team number is
                // added to the name, so team A with number 3 shows as A(第3队). Otherwise only the
                // name is shown.
                teamNameText.setText(("ASA_ADMIRE_SHOW_TIME".equals(matchInfo.getIsMatch()) || "RESULT_SHOW_TIME".equals(matchInfo.getIsMatch())) && "Y".equals(matchInfo.getIsFinal()) ? mData.getTeamName() + "(第" + mData.getTeamNum() + "队)" : mData.getTeamName());
                // The rank label shows only in RESULT_SHOW_TIME of a final, which overrides the
                // VISIBLE set at the start of the bind. INVISIBLE keeps its space in the row.
                rankText.setVisibility("RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && "Y".equals(matchInfo.getIsFinal()) ? View.VISIBLE : View.INVISIBLE);
                if (rankText.getVisibility() == View.VISIBLE) {
                    // With rankType 0, rows 0, 1 and 2 get the champion, runner-up and third-place
                    // team labels on the outlined badge.
                    if (matchInfo.getIsFinal().equals("Y") && (position == 0 || position == 1 || position == 2) && rankType == 0) {
                        rankText.setBackgroundDrawable(rankBadgeBackground);
                        if (position == 0) {
                            rankText.setText("冠军团队");
                        } else if (position == 1) {
                            rankText.setText("亚军团队");
                        } else if (position == 2) {
                            rankText.setText("季军团队");
                        }
                    } else {
                        logI("Team", "-----------------------isMatch = " + matchInfo.getIsMatch());
                        if ("RESULT_SHOW_TIME".equals(matchInfo.getIsMatch())) {
                            rankText.setBackgroundDrawable(rankBadgeBackground);
                            // Other rows show a one-based rank, so the row at position 3 shows 4.
                            rankText.setText((position + 1) + "");
                        } else {
                            rankText.setTextColor(Color.BLACK);
                            rankText.setText((adapter.getItemCount() - position) + "");
                        }
                    }
                }

            } else {
                // Placeholder for a null team. Rows are numbered from the bottom as getItemCount
                // minus position, so with 10 rows the row at position 2 shows 8, and the label is
                // removed from row 0.
                teamNameText.setText("");
                rankText.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                // The cast assumes the rank label sits in a LinearLayout; the changed params are
                // applied again at the end through setLayoutParams.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rankText.getLayoutParams();
                rankText.setTextColor(Color.BLACK);
                rankText.setText((adapter.getItemCount() - position) + "");
                // Up to two digits fit a fixed dp_23 square. From 100 up, the label wraps its text
                // with side padding, so with 120 rows the row at position 5 shows 115 and wraps.
                if (adapter.getItemCount() - position < 100) {
                    layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_23);
                    rankText.setPadding(0, 0, 0, 0);
                } else {
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    rankText.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_12), 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_12), 0);
                }
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_23);
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_16);
                rankText.setLayoutParams(layoutParams);
                // When calcText1 exists, the other three calc texts are assumed to exist too; the
                // admire texts below follow the same rule.
                if (calcText1 != null) {
                    calcText1.setVisibility(View.GONE);
                    calcText2.setVisibility(View.GONE);
                    calcText3.setVisibility(View.GONE);
                    calcText4.setVisibility(View.GONE);
                }
                if (admireText1 != null) {
                    admireText1.setVisibility(View.GONE);
                    admireText2.setVisibility(View.GONE);
                    admireText3.setVisibility(View.GONE);
                    admireText4.setVisibility(View.GONE);
                }
                // Heads are cleared but stay VISIBLE, while names are emptied and hidden, so
                // placeholder rows keep their head views on screen.
                ImageLoader.loadImage(mContext, headImage1, "");
                ImageLoader.loadImage(mContext, headImage2, "");
                ImageLoader.loadImage(mContext, headImage3, "");
                ImageLoader.loadImage(mContext, headImage4, "");
                headImage1.setVisibility(View.VISIBLE);
                headImage2.setVisibility(View.VISIBLE);
                headImage3.setVisibility(View.VISIBLE);
                headImage4.setVisibility(View.VISIBLE);
                nameView1.setText("");
                nameView2.setText("");
                nameView3.setText("");
                nameView4.setText("");
                nameView1.setVisibility(View.INVISIBLE);
                nameView2.setVisibility(View.INVISIBLE);
                nameView3.setVisibility(View.INVISIBLE);
                nameView4.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Loads a member head into the given view. A non-empty URL goes through Glide with the
         * transform chosen by the good flag.
         */
        private void loadHead(ImageView headImage1,boolean isNotGood, String url) {
            // With an empty URL the view is cleared with an empty load.
            if (!isEmpty(url)) {
                // The image query's mode segment changes from 2 to 1 with the same 240 by 240
                // size. A URL without that exact text loads unchanged.
                String mUrl = url.replace("?imageView2/2/w/240/h/240", "?imageView2/1/w/240/h/240");
                GlideRequest<Drawable> request = GlideHelper.with(mContext).load(mUrl);
                RequestOptions.skipMemoryCacheOf(true);
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_head_person).dontAnimate();
                // Members that are not good get BorderCircleTransform, and good members get
                // CircleCropTransform.
                request.apply(RequestOptions.bitmapTransform(isNotGood ? new BorderCircleTransform(mContext) : new CircleCropTransform(mContext))).into(headImage1);
            } else {
                ImageLoader.loadImage(mContext, headImage1, "");
            }
        }

        /**
         * Only the exact text "Y" counts as yes; null, "y" and "N" all give false.
         */
        private boolean isYes(String isGoodMember) {
            return "Y".equals(isGoodMember);
        }

        /**
         * Moves the pointer 20 px up and 20 px down over 400 ms, reversing forever, so one full
         * up-and-down cycle takes 800 ms.
         */
        private void startShake(View view) {
            if (shakeAnimation == null) {
                shakeAnimation = new TranslateAnimation(0, 0, -20, 20);
                shakeAnimation.setDuration(400);
                shakeAnimation.setRepeatCount(Animation.INFINITE);
                shakeAnimation.setRepeatMode(Animation.REVERSE);
            }
            pointerImage.startAnimation(shakeAnimation);
        }

        /**
         * Builds matching id and type lists for MediaActivity from the first common entry of each
         * member. With rankType 0 the lists hold only the tapped member and the start position is
         * 0. Otherwise they hold every member in team order and the start position is the tapped
         * index, so tapping index 2 of 4 members sends four ids and position 2.
         */
        private void openMedia(MatchTeam.TeamVosBean.TeamMemberVosBean teamInfo, int p) {

            List<MatchTeam.TeamVosBean.TeamMemberVosBean> teamList = mData == null ? null : mData.getTeamMemberVos();
            ArrayList<String> idList = new ArrayList<>();
            // The id and type lists are filled in the same order, so entry i of each describes the
            // same member.
            if (rankType == 0) {
                idList.add(teamInfo.getTeamMemberCommonVos().get(0).getCommonId() + "");
            } else {
                if (teamList != null) {
                    for (int i = 0; i < teamList.size(); i++) {
                        idList.add(teamList.get(i).getTeamMemberCommonVos().get(0).getCommonId() + "");
                    }
                }
            }

            ArrayList<String> typeList = new ArrayList<>();
            if (rankType == 0) {
                typeList.add(teamInfo.getTeamMemberCommonVos().get(0).getCommonType() + "");
            } else {
                if (teamList != null) {
                    for (int i = 0; i < teamList.size(); i++) {
                        typeList.add(teamList.get(i).getTeamMemberCommonVos().get(0).getCommonType() + "");
                    }
                }
            }

            Intent intent = new Intent(getActivity(), MediaActivity.class);
            intent.putStringArrayListExtra("idList", idList);
            intent.putStringArrayListExtra("typeList", typeList);
            // The position indexes into idList, which is why it is 0 when that list holds a single
            // member.
            intent.putExtra("position", rankType == 0 ? 0 : p);
            intent.putExtra("isMatch", true);
            // isFinal is true only for a final match in RESULT_SHOW_TIME.
            intent.putExtra("isFinal", "Y".equals(matchInfo.getIsFinal()) && "RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()));
            // This is the same phase test as the setOne(true) step in the bind, so isHide is sent
            // only for a member that the bind marked, which is member 0 during AS_ADMIRE_TIME of a
            // final.
            if ("Y".equals(matchInfo.getIsFinal()) && !"RESULT_SHOW_TIME".equals(matchInfo.getIsMatch()) && !"ASA_ADMIRE_SHOW_TIME".equals(matchInfo.getIsMatch())) {

                if (teamInfo.isOne()) {
                    intent.putExtra("isHide", true);
                }

            }
            // The intent starts from the fragment, and getActivity gives the context used to build
            // it.
            startActivity(intent);
        }
    }


}
