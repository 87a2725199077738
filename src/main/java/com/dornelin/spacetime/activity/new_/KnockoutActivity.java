/*
 * Shows a pull-to-refresh list of knockout teams. A SearchTeamNetWork request is posted and its
 * reply arrives in onMessage. canDownload turns the JSON text into a MatchTeam, and TeamAdapter
 * hands each team to a TeamViewHolder, which fills a title, a password label, a remark time range
 * and up to four member avatars, or draws a numbered placeholder when the row's item is null. The
 * parsed MatchTeam is kept in the activity field matchTeam, which the inner adapter and holder
 * read directly for the isMatch phase string, the isFinal flag and godEightNum, so each reply
 * changes how rows bind and how avatar taps behave. initView must run before initData and
 * initListener, since both use refreshLayout.
 */
package com.dornelin.spacetime.activity.new_;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.network4.SearchTeamNetWork;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.DateFormatUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so a pull gesture calls onRefresh, which goes through the same
 * request path as the first load.
 */
public class KnockoutActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Latest parsed reply. TeamAdapter and TeamViewHolder are non-static inner classes and read
     * this field at bind and click time, so replacing it in onMessage changes the phase checks and
     * the win icon on the next rebind.
     */
    private MatchTeam matchTeam;
    /**
     * Created on first use and then reused for every later load and refresh.
     */
    private SearchTeamNetWork requestTask;

    /**
     * 加载组队数据任务
     */
    private void getLoadingAnimation() {
        // Lazy creation means repeated pulls post on the same SearchTeamNetWork instance instead
        // of building a new one each time.
        if (requestTask == null) {
            requestTask = new SearchTeamNetWork(this, true);
        }
        // The reply comes back through onMessage, where state 25921 carries the payload that is
        // parsed into the team list.
        requestTask.post();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_knock_layout;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.knock_recycler_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
    }

    @Override
    public void initData() {

        // Posting queues this Runnable on the view's message queue, so the spinner is turned on
        // and the first request sent after the current initialisation step has finished.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getLoadingAnimation();
            }
        });

        setTransparentStatusBar();

    }

    @Override
    public void initListener() {
        // The activity is the click listener for the back arrow, and onSubClick handles it by its
        // id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    public void onMessage(Message msg, int state, Object obj) {
        switch (state) {
            case 25921:
                refreshLayout.setRefreshing(false);
                // obj + "" turns a null payload into the text "null", which JSONObject rejects.
                // canDownload then still returns a MatchTeam, but without the fields that failed
                // to parse.
                matchTeam = canDownload(obj + "");

                logMessage("KnockoutActivituy", "---------s------isMatch= " + matchTeam.getIsMatch());
                logMessage("KnockoutActivituy", "------s---------isFinal= " + matchTeam.getIsFinal());

                // A RecyclerView needs a layout manager before it can lay out items. The lack of
                // an adapter marks the first successful reply.
                if (recyclerView.getAdapter() == null)
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));

                // isFinishing stops the list from being rebuilt once the activity has begun to
                // close.
                if (matchTeam != null && !isFinishing()) {
                    // The first reply creates the adapter. Later replies keep the same adapter and
                    // its holders and only replace the items through setTeams.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(new TeamAdapter(this, matchTeam.getTeamVos()));
                    } else {
                        ((TeamAdapter) recyclerView.getAdapter()).setTeams(matchTeam.getTeamVos());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }

                break;
            // These states (136312 is SearchTeamNetWork's failure) carry a message shown as a toast.
            // They also stop the spinner so a failed refresh does not spin forever.
            case 136312:
            case 1:
                refreshLayout.setRefreshing(false);
                showToast("" + obj);
                break;
        }
    }

    /**
     * 解析所有数据
     */
    private MatchTeam canDownload(String jsonDataObj) {

        // Fills the MatchTeam step by step: first the teamVos array, then the required isFinal and
        // isMatch strings, then the optional godEightNum. A JSONException at any step keeps
        // whatever was set before it. For example, a reply with teamVos but no isFinal keeps the
        // team list and leaves both phase fields unset.
        MatchTeam team = new MatchTeam();
        try {
            JSONObject jsonObject = new JSONObject(jsonDataObj);

            // getJSONArray throws when "teamVos" is missing or is not an array, so nothing at all
            // is set on the team.
            JSONArray jsonArray = jsonObject.getJSONArray("teamVos");

            // Only JSONException is caught below. A JsonSyntaxException from Gson on a malformed
            // team element passes out of this method.
            Gson parser = new Gson();

            List<MatchTeam.TeamVosBean> teams = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // Appending "" turns each element back into its JSON text so that Gson can map it.
                // A JSON null element becomes "null", which Gson maps to a null bean, so the list
                // can hold null entries.
                String data = jsonArray.get(i) + "";
                MatchTeam.TeamVosBean bean = parser.fromJson(data, MatchTeam.TeamVosBean.class);
                teams.add(bean);
            }

            team.setTeamVos(teams);

            logMessage("KnockoutActivituy", "-=-------------------------data = " + jsonDataObj);
            logMessage("KnockoutActivituy", "-=-------------------------jsonObject.getString(\"isFinal\") = " + jsonObject.has("isFinal"));
            logMessage("KnockoutActivituy", "-=-------------------------jsonObject.getString(\"isMatch\") = " + jsonObject.has("isMatch"));

            // getString throws when the key is absent, which ends the parsing here and skips
            // godEightNum.
            team.setIsFinal(jsonObject.getString("isFinal"));
            team.setIsMatch(jsonObject.getString("isMatch"));
            // optInt gives 0 when godEightNum is missing or not numeric. The holder treats the
            // value as a 1-based row: for example, 3 marks the row at position 2 as the winner,
            // and 0 marks no row.
            team.setGodEightNum(jsonObject.optInt("godEightNum"));

            logMessage("KnockoutActivituy", "-=-------------------------isMatch = " + team.getIsMatch());
            logMessage("KnockoutActivituy", "-=-------------------------isFinal = " + team.getIsFinal());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return team;
    }

    /**
     * The layout has already shown its spinner for the gesture. onMessage clears it on success or
     * failure.
     */
    @Override
    public void onRefresh() {
        getLoadingAnimation();
    }

    /**
     * Binds MatchTeam.TeamVosBean items from the list that BaseAdapter keeps in items, and passes
     * itself to each holder so the holder can read getItemCount.
     */
    class TeamAdapter extends BaseAdapter<MatchTeam.TeamVosBean> {
        public TeamAdapter(Context context, List<MatchTeam.TeamVosBean> teams) {
            super(context, teams);
            if (matchTeam != null)
                checkEnroll();
        }

        private void checkEnroll() {
            if ("ENROLL_TIME".equals(matchTeam.getIsMatch())) {
            }
        }

        /**
         * A null list becomes an empty one. An existing items list is cleared and refilled in
         * place, so BaseAdapter keeps the same list object. Only when items is null is the
         * caller's list adopted as it is, and later calls then clear and refill that same list
         * object.
         */
        public void setTeams(List<MatchTeam.TeamVosBean> teams) {
            if (teams == null)
                teams = new ArrayList<>();
            if (this.items != null) {
                this.items.clear();
                this.items.addAll(teams);
                checkEnroll();
            } else {
                this.items = teams;
                checkEnroll();
            }
            notifyDataSetChanged();
        }

        @Override
        protected int getLayoutId(int itemType) {
            return R.layout.knockout_match_view;
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int itemType) {
            // The holder needs the adapter to number placeholder rows from the item count.
            return new TeamViewHolder(itemView, context, itemType, this);
        }
    }


    /**
     * Binds one team row with four fixed member slots. Its drawables are built once in the
     * constructor and reused on every bind while RecyclerView recycles the holder.
     */
    class TeamViewHolder extends BaseHolder<MatchTeam.TeamVosBean> {

        private TextView tag1, tag2, tag3, tag4;
        private TextView badge1, badge2, badge3, badge4;

        /**
         * 玩家名称
         */
        private TextView nickName1, nickName2, nickName3, nickName4;

        private ImageView avatar1, avatar2, avatar3, avatar4;
        private TextView teamTitle;

        /**
         * Outline behind the password label: transparent fill with a thin grey stroke.
         */
        private GradientDrawable borderBg;

        private TextView teamPwdView;

        private TextView remarkView;

        private TextView admireCount;

        private LinearLayout container;
        private Drawable enrollBg;

        private GradientDrawable indexBg;   // 序号背景（圆型）
        private GradientDrawable indexBgWide;   // 序号背景（宽）

        /**
         * Makes the view invisible; the second argument is not used.
         */
        private void hide(View v, int visibility) {
            v.setVisibility(View.INVISIBLE);
        }

        private GradientDrawable avatarBg;

        private TeamAdapter adapter;

        private GradientDrawable circleBg;
        private GradientDrawable circleBgSmall;
        private ImageView flagView;
        private ImageView winIcon;

        private Animation shakeAnimation;

        private View divider;

        /**
         * The drawables are built per holder, not per bind. One avatarBg instance is set as the
         * background of all four avatar views.
         */
        public TeamViewHolder(View itemView, Context context, int itemType, TeamAdapter adapter) {
            super(itemView, context, itemType);

            this.adapter = adapter;

            avatarBg = new GradientDrawable();

            avatarBg.setColor(Color.parseColor("#E1E1E1"));

            avatarBg.setShape(GradientDrawable.OVAL);

            // The white ring width comes from a dimension resource, so it scales with screen
            // density.
            avatarBg.setStroke(mContext.getResources().getDimensionPixelOffset(R.dimen.knock_team_avatar_bg_stroke_width), Color.WHITE);

            circleBg = new GradientDrawable();

            int digth = mContext.getResources().getDimensionPixelSize(R.dimen.knock_team_avatar_size);

            circleBg.setSize(digth, digth);

            circleBg.setColor(Color.parseColor("#E1E1E1"));

            circleBg.setShape(GradientDrawable.OVAL);

            // The stroke of 5 is in raw pixels, unlike avatarBg, whose stroke comes from a
            // dimension resource.
            circleBg.setStroke(5, Color.WHITE);

            circleBgSmall = new GradientDrawable();

            digth = mContext.getResources().getDimensionPixelSize(R.dimen.knock_team_admire_tag_size);

            circleBgSmall.setSize(digth, digth);

            circleBgSmall.setColor(Color.parseColor("#E1E1E1"));

            circleBgSmall.setShape(GradientDrawable.OVAL);

            circleBgSmall.setStroke(5, Color.WHITE);

            // 序号背景（圆）
            indexBg = new GradientDrawable();
            indexBg.setColor(Color.WHITE);
            indexBg.setShape(GradientDrawable.OVAL);

            indexBgWide = new GradientDrawable();
            indexBgWide.setColor(Color.WHITE);
            indexBgWide.setCornerRadius(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_17));

            // A single enrollBg instance is later set as the background of up to four nickname
            // views.
            enrollBg = mContext.getResources().getDrawable(R.drawable.enroll_status_bg);

            borderBg = new GradientDrawable();

            borderBg.setColor(Color.TRANSPARENT);

            // Half the avatar stroke width, using integer division: a 5 px avatar stroke gives a 2
            // px border.
            borderBg.setStroke(mContext.getResources().getDimensionPixelOffset(R.dimen.knock_team_avatar_bg_stroke_width) / 2, Color.parseColor("#999999"));

            // The radius is 5 raw pixels, not a dimension resource.
            borderBg.setCornerRadius(5.0f);
        }

        @Override
        protected void initView(int itemType) {
            teamPwdView = (TextView) findView(R.id.tv_belong);

            teamTitle = (TextView) findView(R.id.tv_team_title);

            nickName1 = (TextView) findView(R.id.tv_nickname1);
            nickName2 = (TextView) findView(R.id.tv_nickname2);
            nickName3 = (TextView) findView(R.id.tv_nickname3);
            nickName4 = (TextView) findView(R.id.tv_nickname4);

            tag1 = (TextView) findView(R.id.tv_belong1);
            tag2 = (TextView) findView(R.id.tv_belong2);
            tag3 = (TextView) findView(R.id.tv_belong3);
            tag4 = (TextView) findView(R.id.tv_belong4);

            badge1 = (TextView) findView(R.id.tv_party_badge1);
            badge2 = (TextView) findView(R.id.tv_party_badge2);
            badge3 = (TextView) findView(R.id.tv_party_badge3);
            badge4 = (TextView) findView(R.id.tv_party_badge4);

            avatar1 = (ImageView) findView(R.id.tv_avatar1);
            avatar2 = (ImageView) findView(R.id.tv_avatar2);
            avatar3 = (ImageView) findView(R.id.tv_avatar3);
            avatar4 = (ImageView) findView(R.id.tv_avatar4);

            admireCount = (TextView) findView(R.id.tv_admire_count);

            remarkView = (TextView) findView(R.id.tv_remark);

            winIcon = (ImageView) findView(R.id.win_icon);

            divider = findView(R.id.divider);

            container = (LinearLayout) findView(R.id.container);

            // The casts assume the layout puts divider inside a LinearLayout and teamPwdView
            // inside a RelativeLayout. Other parent types throw ClassCastException here.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) divider.getLayoutParams();

            linearParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_22);

            linearParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_22);

            divider.setLayoutParams(linearParams);

            // Starts the label at wrap-content size. The placeholder branch of initSubData later
            // gives it a fixed height and width.
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) teamPwdView.getLayoutParams();
            rlParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            teamPwdView.setLayoutParams(rlParams);
        }

        @Override
        protected void initListener() {
            // Only the four avatars are clickable in a row. Each tap reaches onSubClick with that
            // avatar's id.
            avatar1.setOnClickListener(this);
            avatar2.setOnClickListener(this);
            avatar3.setOnClickListener(this);
            avatar4.setOnClickListener(this);
        }

        @Override
        protected void onSubClick(View view, int id) {
            // mData is null on placeholder rows, so teams is null and every avatar tap there goes
            // to onEmptyClick.
            List<MatchTeam.TeamVosBean.TeamMemberVosBean> teams = mData == null ? null : mData.getTeamMemberVos();
            switch (id) {
                case R.id.tv_avatar1: {
                    if (teams != null && teams.size() > 0) {
                        if ("ENROLL_TIME".equals(matchTeam.getIsMatch())) {
                            if (!isEmpty(teams.get(0).getUserId()))
                                IntentUtils.startActivityWithString(mContext, UserActivity.class, teams.get(0).getUserId());
                            return;
                        } else {
                            openUser(teams.get(0));
                        }
                    } else {
                        onEmptyClick();
                    }
                }
                break;
                case R.id.tv_avatar2: {
                    if (teams != null && teams.size() > 1) {
                        if ("ENROLL_TIME".equals(matchTeam.getIsMatch())) {
                            if (!isEmpty(teams.get(1).getUserId()))
                                IntentUtils.startActivityWithString(mContext, UserActivity.class, teams.get(1).getUserId());
                            return;
                        } else {
                            openUser(teams.get(1));
                        }
                    } else {
                        onEmptyClick();
                    }
                }
                break;
                case R.id.tv_avatar3: {
                    if (teams != null && teams.size() > 2) {
                        if ("ENROLL_TIME".equals(matchTeam.getIsMatch())) {
                            if (!isEmpty(teams.get(2).getUserId()))
                                IntentUtils.startActivityWithString(mContext, UserActivity.class, teams.get(2).getUserId());
                            return;
                        } else {
                            openUser(teams.get(2));
                        }
                    } else {
                        onEmptyClick();
                    }
                }
                break;
                case R.id.tv_avatar4: {
                    if (teams != null && teams.size() > 3) {
                        if ("ENROLL_TIME".equals(matchTeam.getIsMatch())) {
                            if (!isEmpty(teams.get(3).getUserId()))
                                IntentUtils.startActivityWithString(mContext, UserActivity.class, teams.get(3).getUserId());
                            return;
                        } else {
                            openUser(teams.get(3));
                        }
                    } else {
                        onEmptyClick();
                    }
                }
                break;
            }
        }

        private void onEmptyClick() {
        }

        @Override
        public <T> void initSubData(int position, int itemType) {

            // Restyles teamPwdView as the lock label at the start of each bind, because the
            // placeholder branch turns the same view into a numbered circle.
            teamPwdView.setBackgroundDrawable(borderBg);

            teamPwdView.setText("密码组队");
            teamPwdView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dp_15));
            teamPwdView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_15), getResources().getDimensionPixelOffset(R.dimen.dp_11), getResources().getDimensionPixelOffset(R.dimen.dp_15), getResources().getDimensionPixelOffset(R.dimen.dp_11));

            Drawable drawable = getResources().getDrawable(R.mipmap.knockout_white_lock_drawable);

            int minimumWidth = drawable.getMinimumWidth();
            int minimumHeight = drawable.getMinimumHeight();

            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or the lock icon has zero size.
            drawable.setBounds(0, 0, minimumWidth, minimumHeight);

            teamPwdView.setCompoundDrawables(drawable, null, null, null);

            container.setBackgroundColor(Color.WHITE);

            ViewGroup.MarginLayoutParams margin = (RecyclerView.LayoutParams) mView.getLayoutParams();

            // Only the first row gets the top gap. Other rows reset it to 0, because a recycled
            // holder may still carry it.
            margin.topMargin = position == 0 ? getResources().getDimensionPixelOffset(R.dimen.dp_16) : 0;

            mView.setLayoutParams(margin);

            if (flagView != null) {
                flagView.setVisibility(View.GONE);
                flagView.clearAnimation();
            }

            if (winIcon != null) {
                boolean beWin = false;
                // All four conditions must hold. For example, with godEightNum 1, isFinal "Y" and
                // isMatch "RESULT_SHOW_TIME", only position 0 shows the icon. With godEightNum 0,
                // position -1 never matches, so no row shows it.
                if (matchTeam != null && position == (matchTeam.getGodEightNum() - 1) && matchTeam.getIsFinal().equals("Y") &&
                        "RESULT_SHOW_TIME".equals(matchTeam.getIsMatch())) {
                    beWin = true;
                }
                // INVISIBLE keeps the icon's space in the layout. clearAnimation stops a bounce
                // left over from a recycled winning row before a new one may start.
                winIcon.setVisibility(beWin ? View.VISIBLE : View.INVISIBLE);
                winIcon.clearAnimation();
                if (beWin)
                    startWinAnimation(winIcon);
            }

            String color =
                    mData != null && !"".equals(mData.getColor()) && !"null".equals(mData.getColor())
                            && !isEmpty(mData.getColor())
                            ? mData.getColor() : "#" + randomDigit() + randomDigit() + randomDigit();

            // All four avatars share the same grey oval with a white ring, which also shows
            // through on placeholder rows once their images are cleared.
            avatar1.setBackground(avatarBg);
            avatar2.setBackground(avatarBg);
            avatar3.setBackground(avatarBg);
            avatar4.setBackground(avatarBg);

            // True only in the ENROLL_TIME phase. Filled slots then get the enroll background and
            // black text on the nickname.
            boolean isAdd = "ENROLL_TIME".equals(matchTeam.getIsMatch());

            logI("Teamma", "--------------------isAdd = " + isAdd);
            logI("Teamma", "--------------------isFinal = " + false);

            if (mData != null) {

                teamPwdView.setVisibility(View.VISIBLE);

                if (!"ENROLL_TIME".equals(matchTeam.getIsMatch())) {
                    admireCount.setTextColor(Color.WHITE);

                    admireCount.setText(isEmpty(mData.getTotalAdmireCount()) ? "0" : mData.getTotalAdmireCount());
                }

                List<MatchTeam.TeamVosBean.TeamMemberVosBean> teams = mData.getTeamMemberVos();

                boolean isEnrollTime = !"ASA_ADMIRE_SHOW_TIME".equals(matchTeam.getIsMatch()) &&
                        !"RESULT_SHOW_TIME".equals(matchTeam.getIsMatch());

                boolean isCalledName = "AS_ADMIRE_TIME".equals(matchTeam.getIsMatch());

                // Slot n is filled when the list has more than n-1 entries and entry n-1 is
                // non-null. Otherwise the name and avatar go INVISIBLE, which keeps their space so
                // the other slots do not shift, and the image is cleared so a recycled holder does
                // not show the previous row's face. For example, three members fill slots 1 to 3
                // and blank slot 4.
                if (teams != null && teams.size() > 0 && teams.get(0) != null) {
                    avatar1.setVisibility(View.VISIBLE);

                    if (isAdd) {
                        nickName1.setBackground(enrollBg);
                        nickName1.setTextColor(Color.BLACK);
                    } else {
                        nickName1.setBackground(null);
                    }


                    nickName1.setVisibility(View.VISIBLE);
                    nickName1.setText(teams.get(0).getNickName());

                    avatar1.setBackgroundDrawable(avatarBg);

                    // Loads the member's head image into the avatar, with two local resources
                    // passed as fallbacks.
                    ImageLoader.display(mContext, avatar1, teams.get(0).getHeadUrl(), R.mipmap.default_person_icon, R.drawable.point_circle_bg);

                    hide(tag1, View.GONE);
                    hide(badge1, View.GONE);

                } else {
                    nickName1.setVisibility(View.INVISIBLE);
                    avatar1.setVisibility(View.INVISIBLE);
                    ImageLoader.clear(mContext, avatar1, "");
                    hide(tag1, View.GONE);
                }

                if (teams != null && teams.size() > 1 && teams.get(1) != null) {
                    avatar2.setVisibility(View.VISIBLE);

                    teams.get(1).setOne(false);

                    if (isAdd) {
                        nickName2.setBackground(enrollBg);

                        nickName2.setTextColor(Color.BLACK);
                    } else {
                        nickName2.setBackground(null);
                    }

                    nickName2.setVisibility(View.VISIBLE);
                    nickName2.setText(teams.get(1).getNickName());
                    avatar2.setBackgroundDrawable(avatarBg);
                    ImageLoader.display(mContext, avatar2, teams.get(1).getHeadUrl(), R.mipmap.default_person_icon, R.drawable.point_circle_bg);

                    hide(tag2, View.GONE);
                    hide(badge2, View.GONE);

                } else {
                    nickName2.setVisibility(View.INVISIBLE);
                    avatar2.setVisibility(View.INVISIBLE);
                    ImageLoader.clear(mContext, avatar2, "");
                    hide(tag2, View.GONE);

                }

                if (teams != null && teams.size() > 2 && teams.get(2) != null) {
                    avatar3.setVisibility(View.VISIBLE);

                    teams.get(2).setOne(false);
                    if (isAdd) {
                        nickName3.setBackground(enrollBg);
                        nickName3.setTextColor(Color.BLACK);
                    } else {
                        nickName3.setBackground(null);
                    }

                    nickName3.setVisibility(View.VISIBLE);
                    nickName3.setText(teams.get(2).getNickName());
                    avatar3.setBackgroundDrawable(avatarBg);
                    ImageLoader.display(mContext, avatar3, teams.get(2).getHeadUrl(), R.mipmap.default_person_icon, R.drawable.point_circle_bg);

                    hide(tag3, View.GONE);
                    hide(badge3, View.GONE);
                } else {
                    nickName3.setVisibility(View.INVISIBLE);
                    if (badge3 != null) {
                        badge3.setVisibility(View.GONE);
                    }

                    avatar3.setVisibility(View.INVISIBLE);
                    ImageLoader.clear(mContext, avatar3, "");

                    hide(tag3, View.GONE);
                }

                if (teams != null && teams.size() > 3 && teams.get(3) != null) {
                    avatar4.setVisibility(View.VISIBLE);

                    teams.get(3).setOne(false);

                    if (isAdd) {
                        nickName4.setBackground(enrollBg);
                        nickName4.setTextColor(Color.BLACK);
                    } else {
                        nickName4.setBackground(null);
                    }

                    nickName4.setVisibility(View.VISIBLE);
                    nickName4.setText(teams.get(3).getNickName());
                    avatar4.setBackgroundDrawable(avatarBg);
                    ImageLoader.display(mContext, avatar4, teams.get(3).getHeadUrl(), R.mipmap.default_person_icon, R.drawable.point_circle_bg);

                    hide(tag4, View.GONE);
                    hide(badge4, View.GONE);
                } else {
                    nickName4.setVisibility(View.INVISIBLE);

                    avatar4.setVisibility(View.INVISIBLE);
                    ImageLoader.clear(mContext, avatar4, "");

                    hide(tag4, View.GONE);
                }

                logI("KnockoutActivituy", "------------------mData.getIsMatch()----" + matchTeam.getIsMatch());
                logI("KnockoutActivituy", "---------------mData.getIsFinal()-------" + matchTeam.getIsFinal());

                // A teamNum that is missing, empty or the text "null" gives the team name alone.
                // Otherwise the number is wrapped in 第…队 before the name: for example, number "3"
                // and name "A" give "第3队A".
                teamTitle
                        .setText(isEmpty(mData.getTeamNum()) || "".equals(mData.getTeamNum()) || "null".equals(mData.getTeamNum()) ? mData.getTeamName() : "第" + mData.getTeamNum() + "队" + mData.getTeamName());

                // The lock label appears only for teams that have a password.
                if (isEmpty(mData.getTeamPwd())) {
                    teamPwdView.setVisibility(View.GONE);
                } else {
                    teamPwdView.setVisibility(View.VISIBLE);
                }
            } else {
                teamTitle.setText("");
                teamPwdView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) teamPwdView.getLayoutParams();

                teamPwdView.setTextColor(Color.BLACK);
                teamPwdView.setText("" + (adapter.getItemCount() - position));

                // Counts below 100 use a fixed-width circle with no padding. From 100 up, a wide
                // rounded pill with side padding is used: for example, 120 items at position 10
                // give "110" and the wide style.
                if ((adapter.getItemCount() - position) < 100) {
                    lParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.knock_team_match_admire_count_width);

                    teamPwdView.setPadding(0, 0, 0, 0);
                    teamPwdView.setBackgroundDrawable(indexBg);
                } else {
                    lParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    teamPwdView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15), 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15), 0);
                    teamPwdView.setBackgroundDrawable(indexBgWide);
                }
                // Height and top margin are fixed here but are not restored by the mData branch,
                // which only sets the label's background, text and padding.
                lParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.knock_team_match_admire_count_width);

                lParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_16);

                teamPwdView.setLayoutParams(lParams);

                // The images are cleared but the avatars stay VISIBLE, so placeholder rows show
                // four empty grey circles with blank, hidden names.
                ImageLoader.clear(mContext, avatar1, "");
                ImageLoader.clear(mContext, avatar2, "");
                ImageLoader.clear(mContext, avatar3, "");
                ImageLoader.clear(mContext, avatar4, "");

                avatar1.setVisibility(View.VISIBLE);
                avatar2.setVisibility(View.VISIBLE);
                avatar3.setVisibility(View.VISIBLE);
                avatar4.setVisibility(View.VISIBLE);

                nickName1.setText("");
                nickName2.setText("");
                nickName3.setText("");
                nickName4.setText("");

                nickName1.setVisibility(View.INVISIBLE);
                nickName2.setVisibility(View.INVISIBLE);
                nickName3.setVisibility(View.INVISIBLE);
                nickName4.setVisibility(View.INVISIBLE);
            }

            // formatTime throws on a remark that is not shaped as it expects, and this catch turns
            // that into empty text. For example, a null remark becomes "null", which has no space,
            // so timeA[1] throws ArrayIndexOutOfBoundsException and the remark text is cleared.
            if (remarkView != null) {
                remarkView.setVisibility(View.VISIBLE);
                if (mData != null) {

                    String time;
                    try {
                        time = formatTime("" + mData.getRemark());
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        time = "";
                    }

                    remarkView.setText(time);
                } else {
                    remarkView.setVisibility(View.GONE);
                }
            }

            // Runs after the slot code, so every badge and tag ends GONE, even those that hide()
            // had only made INVISIBLE. Only badge1 and tag1 are checked for null, because each set
            // of four is treated as present or absent together.
            if (badge1 != null) {
                badge1.setVisibility(View.GONE);
                badge2.setVisibility(View.GONE);
                badge3.setVisibility(View.GONE);
                badge4.setVisibility(View.GONE);
            }

            if (tag1 != null) {
                tag1.setVisibility(View.GONE);
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
                tag4.setVisibility(View.GONE);
            }

            logI("Koncknong", "-------------------------v = null = " + (divider == null));

            // Runs last, so admireCount ends GONE on every row, whichever branch ran above.
            admireCount.setVisibility(View.GONE);

        }

        /**
         * Builds one TranslateAnimation on first use and reuses it. The icon moves vertically from
         * 20 px above to 20 px below its place over 400 ms, then reverses, without end until
         * clearAnimation is called.
         */
        private void startWinAnimation(View v) {

            if (shakeAnimation == null) {

                shakeAnimation = new TranslateAnimation(0f, 0f, -20f, 20f);

                shakeAnimation.setDuration(400);

                shakeAnimation.setRepeatCount(TranslateAnimation.INFINITE);

                shakeAnimation.setRepeatMode(TranslateAnimation.REVERSE);
            }

            // The animation is always started on the winIcon field.
            winIcon.startAnimation(shakeAnimation);
        }

        /**
         * Expects text shaped like "<y>-<m>-<d> <HH>:<mm>...": the date needs three dash parts and
         * the time needs an hour and minute. Otherwise split or parseInt throws. The full dates
         * are compared, so "昨日", "明日" or "今日" comes from the remark date versus today's
         * date. Example: day 7, today 7, time "09:05" gives "今日09:05~10:05", since the end
         * hour is the start hour plus one, with 23 wrapping to 0.
         */
        private String formatTime(String time) {
            String[] timeA = time.split(" ");
            String[] de = timeA[1].split(":");

            StringBuffer stringBuffer = new StringBuffer();

            // Both dates are built as yyyyMMdd integers, so plain integer comparison orders them:
            // the remark's year*10000 + month*100 + day gives the same form as today.
            int today = Integer.parseInt(DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMdd"));
            String[] ymd = timeA[0].split("-");
            int day = Integer.parseInt(ymd[0]) * 10000 + Integer.parseInt(ymd[1]) * 100 + Integer.parseInt(ymd[2]);

            stringBuffer.append(day < today ? "昨日" : day > today ? "明日" : "今日");

            int first = Integer.parseInt(de[0]);

            // The start hour is copied as text, but the end hour is printed as an int without
            // padding: "08:30" gives "08:30~9:30". Any seconds after the minutes are ignored,
            // since only de[0] and de[1] are read.
            stringBuffer.append(de[0]).append(":").append(de[1]).append("~");
            stringBuffer.append((first + 1) % 24).append(":").append(de[1]);

            return stringBuffer.toString();
        }

        /**
         * Math.random() is in [0, 1), so the cast gives 10 to 99 inclusive: always two decimal
         * digits.
         */
        private int randomDigit() {
            return (int) (Math.random() * 90 + 10);
        }
    }

    /**
     * Passes the member's userId to UserActivity as it is, with no emptiness check.
     */
    private void openUser(MatchTeam.TeamVosBean.TeamMemberVosBean teamMember) {
        IntentUtils.startActivityWithString(this, UserActivity.class, teamMember.getUserId());
    }

}
