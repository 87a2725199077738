/*
 * Runs a prize-guessing page: one page request fills almost every view, and onMessage routes each
 * network result by msg.what and arg1. For the main page result, handleGuessIndex parses the JSON
 * with Gson and redraws the phase, the user's picks, past results, the rankings, rules, countdown,
 * video and session tabs. Picks from GuessSearchDialog come back through onSelected into the
 * parallel selected* arrays; submit joins them into comma-separated strings, and every successful
 * reload clears them. onResume starts the chain: a page request plus a judges request, whose
 * handler loads the comment feed. Inner adapters and holders render lucky avatars, top-user grids,
 * session tabs and comments, and share matchTime and the pill backgrounds with the fragment.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.DecodeFormat;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.guessing.GuessingCurrentActivity;
import com.dornelin.spacetime.activity.guessing.GuessingRecordActivity;
import com.dornelin.spacetime.activity.guessing.InstantAwardActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.adapter.guessing.GuessingRuleAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.dialog.guessing.GuessSearchDialog;
import com.dornelin.spacetime.dialog.guessing.GuessTotalsDialog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.api.content.GetSpeakNetWork;
import com.dornelin.spacetime.request.CreateForecastNetWork;
import com.dornelin.spacetime.request.GuessInfoNetWork;
import com.dornelin.spacetime.request.GuessSubmitNetWork;
import com.dornelin.spacetime.network4.GetJudgesNetWork;
import com.dornelin.spacetime.network4.SendMatchSpeakNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.AutoPollRecyclerView;
import com.dornelin.spacetime.widget.PLVideoView;
import com.meituan.android.walle.WalleChannelReader;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GuessSearchDialog.OnSelectListener so a team or user chosen in the search dialog is
 * delivered to onSelected. All bound fields stay null until initView runs ButterKnife.bind, and
 * onDestroyView unbinds them again.
 */
@SuppressLint("ValidFragment")
public class GuessingMainFragment extends BaseFragment implements GuessSearchDialog.OnSelectListener {

    /**
     * Comment feed. setupCommentList gives it a reversed layout, so adapter position 0 sits at the
     * visual bottom. The scroll listener in initListener pages it through requestSpeakList.
     */
    @BindView(R.id.rv_communication)
    RecyclerView rv_communication;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.today_popularity_icon)
    ImageView today_popularity_icon;

    @BindView(R.id.today_popularity_name)
    TextView today_popularity_name;

    @BindView(R.id.today_guessing_one_icon)
    ImageView today_guessing_one_icon;
    @BindView(R.id.today_guessing_one_ranking)
    TextView today_guessing_one_ranking;
    @BindView(R.id.today_guessing_one_team_num)
    TextView today_guessing_one_team_num;
    @BindView(R.id.today_guessing_one_team_name)
    TextView today_guessing_one_team_name;

    @BindView(R.id.today_guessing_two_icon)
    ImageView today_guessing_two_icon;
    @BindView(R.id.today_guessing_two_ranking)
    TextView today_guessing_two_ranking;
    @BindView(R.id.today_guessing_two_team_num)
    TextView today_guessing_two_team_num;
    @BindView(R.id.today_guessing_two_team_name)
    TextView today_guessing_two_team_name;

    @BindView(R.id.today_guessing_three_icon)
    ImageView today_guessing_three_icon;
    @BindView(R.id.today_guessing_three_ranking)
    TextView today_guessing_three_ranking;
    @BindView(R.id.today_guessing_three_team_num)
    TextView today_guessing_three_team_num;
    @BindView(R.id.today_guessing_three_team_name)
    TextView today_guessing_three_team_name;

    /**
     * Horizontal row of session tabs built from the response's matchStartTimes. Tapping one sets
     * matchTime and re-filters rv_sessions_num.
     */
    @BindView(R.id.rv_sessions)
    RecyclerView rv_sessions;

    @BindView(R.id.ranking)
    ImageView ranking;

    /**
     * Three-column grid of the top records for the session in matchTime, filled by
     * updateSessionList.
     */
    @BindView(R.id.rv_sessions_num)
    RecyclerView rv_sessions_num;

    @BindView(R.id.et_send)
    EditText et_send;

    /**
     * Four-column grid of the entries typed GOD8 for the chosen date tab. Their admire counts are
     * summed into tv_shenba_num.
     */
    @BindView(R.id.rv_shenba)
    RecyclerView rv_shenba;

    /**
     * Plays speechVideos one after another and loops back to the first; playSpeechVideo sets each
     * path and the listeners.
     */
    @BindView(R.id.pl_guess)
    PLVideoView pl_guess;

    @BindView(R.id.tv_phase_num)
    TextView tv_phase_num;

    @BindView(R.id.tv_phase_tips)
    TextView tv_phase_tips;

    @BindView(R.id.count_down_time)
    TextView count_down_time;

    /**
     * The user's three rank slots (one, two, three). Each has a number box that opens the dialog,
     * plus an icon, rank label, team number and team name that handleGuessIndex shows or hides by
     * phase.
     */
    @BindView(R.id.guessing_one_icon)
    ImageView guessing_one_icon;
    @BindView(R.id.guessing_one_num)
    TextView guessing_one_num;
    @BindView(R.id.guessing_one_ranking)
    TextView guessing_one_ranking;
    @BindView(R.id.guessing_one_team_num)
    TextView guessing_one_team_num;
    @BindView(R.id.guessing_one_team_name)
    TextView guessing_one_team_name;

    @BindView(R.id.guessing_two_icon)
    ImageView guessing_two_icon;
    @BindView(R.id.guessing_two_num)
    TextView guessing_two_num;
    @BindView(R.id.guessing_two_ranking)
    TextView guessing_two_ranking;
    @BindView(R.id.guessing_two_team_num)
    TextView guessing_two_team_num;
    @BindView(R.id.guessing_two_team_name)
    TextView guessing_two_team_name;

    @BindView(R.id.guessing_three_icon)
    ImageView guessing_three_icon;
    @BindView(R.id.guessing_three_num)
    TextView guessing_three_num;
    @BindView(R.id.guessing_three_ranking)
    TextView guessing_three_ranking;
    @BindView(R.id.guessing_three_team_num)
    TextView guessing_three_team_num;
    @BindView(R.id.guessing_three_team_name)
    TextView guessing_three_team_name;

    @BindView(R.id.popularity_icon)
    ImageView popularity_icon;
    @BindView(R.id.popularity_name)
    TextView popularity_name;
    @BindView(R.id.popularity_num)
    TextView popularity_num;

    /**
     * Forecast image, sized in adjustForecastSize. It is shown from the page data, or from a
     * message 327 result.
     */
    @BindView(R.id.iv_forecast)
    ImageView iv_forecast;
    @BindView(R.id.forward)
    ImageView forward;
    @BindView(R.id.last)
    ImageView last;
    @BindView(R.id.today)
    ImageView today;
    @BindView(R.id.tv_total_amount)
    TextView tv_total_amount;
    @BindView(R.id.today_guessing_layout)
    LinearLayout today_guessing_layout;
    @BindView(R.id.today_guessing_detail_layout)
    RelativeLayout today_guessing_detail_layout;
    @BindView(R.id.today_guessing_tips)
    TextView today_guessing_tips;
    /**
     * Layout for the previous result. The last lines of handleGuessIndex show it or the
     * current-result layout, never both.
     */
    @BindView(R.id.today_guessing_layout_last)
    LinearLayout today_guessing_layout_last;
    @BindView(R.id.today_guessing_detail_layout_last)
    RelativeLayout today_guessing_detail_layout_last;
    @BindView(R.id.today_guessing_tips_last)
    TextView today_guessing_tips_last;
    @BindView(R.id.today_popularity_icon_last)
    ImageView today_popularity_icon_last;
    @BindView(R.id.today_popularity_name_last)
    TextView today_popularity_name_last;
    @BindView(R.id.today_guessing_one_icon_last)
    ImageView today_guessing_one_icon_last;
    @BindView(R.id.today_guessing_one_ranking_last)
    TextView today_guessing_one_ranking_last;
    @BindView(R.id.today_guessing_one_team_num_last)
    TextView today_guessing_one_team_num_last;
    @BindView(R.id.today_guessing_one_team_name_last)
    TextView today_guessing_one_team_name_last;
    @BindView(R.id.today_guessing_two_icon_last)
    ImageView today_guessing_two_icon_last;
    @BindView(R.id.today_guessing_two_ranking_last)
    TextView today_guessing_two_ranking_last;
    @BindView(R.id.today_guessing_two_team_num_last)
    TextView today_guessing_two_team_num_last;
    @BindView(R.id.today_guessing_two_team_name_last)
    TextView today_guessing_two_team_name_last;
    @BindView(R.id.today_guessing_three_icon_last)
    ImageView today_guessing_three_icon_last;
    @BindView(R.id.today_guessing_three_ranking_last)
    TextView today_guessing_three_ranking_last;
    @BindView(R.id.today_guessing_three_team_num_last)
    TextView today_guessing_three_team_num_last;
    @BindView(R.id.today_guessing_three_team_name_last)
    TextView today_guessing_three_team_name_last;
    /**
     * Play/pause toggle. Its selected state means paused: canPlayVideo refuses playback while it
     * is selected, and pauseVideo sets it.
     */
    @BindView(R.id.iv_guess_play)
    ImageView iv_guess_play;
    @BindView(R.id.tv_last_matchinfo)
    TextView tv_last_matchinfo;

    @BindView(R.id.submit)
    TextView submit;

    /**
     * Auto-scrolling row of avatars, started when its adapter is first set and stopped in
     * onDestroyView.
     */
    @BindView(R.id.rv_lucky)
    AutoPollRecyclerView rv_lucky;
    @BindView(R.id.rv_shijia)
    RecyclerView rv_shijia;

    @BindView(R.id.guessing_rule_recyclerview)
    RecyclerView guessing_rule_recyclerview;

    @BindView(R.id.iv_cover)
    ImageView iv_cover;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * The three date tabs. selectDateTab maps them to dateTab values 1, 2 and 3.
     */
    @BindView(R.id.tv_yesterday)
    TextView tv_yesterday;
    @BindView(R.id.tv_last2)
    TextView tv_last2;
    @BindView(R.id.tv_last3)
    TextView tv_last3;

    /**
     * Looked up by hand in initView rather than bound, and written only by updateSessionList.
     */
    private TextView noMatchText;
    /**
     * Start time from the response in a "date time" shape. updateSessionList splits it on the
     * space and compares the time part with matchTime.
     */
    private String matchStartTime;
    /**
     * Whether results are out, taken from the response; updateSessionList uses it when the chosen
     * session is the current one.
     */
    private boolean resultShow;
    private Unbinder unbinder;
    private String tag = GuessingMainFragment.class.getSimpleName();
    private List<String> rules = new ArrayList<>();
    private GuessingRuleAdapter ruleAdapter;
    /**
     * Which of the three rank slots (0 to 2) the open dialog is filling. It is -1 after a reload,
     * and onSubClick sets it before showing the dialog.
     */
    private int selectedIndex = -1;
    /**
     * Comma-separated rank labels from the response. They are split into indexNos only when
     * non-empty, so an empty value keeps the earlier labels.
     */
    private String guessIndexNo;
    /**
     * Session time the user is viewing. It stays empty until the first page load copies the first
     * matchStartTimes entry, and after that only a tab click changes it.
     */
    private String matchTime = "";
    /**
     * Compact match date sent on submit. Two dashes are inserted into it at offsets 4 and 7 to
     * build matchDate.
     */
    private String matchInfo;
    private int guessCount;
    /**
     * Parallel per-slot arrays indexed by selectedIndex. onSelected creates them with length 3 on
     * the first team pick, and a successful page load nulls them all.
     */
    private String[] selectedIndexNos;
    private String[] selectedContents;
    private String[] selectedTeamIds;
    private String[] selectedTeamNames;
    private GuessIndexPage.DataBean.TeamsBean[] selectedTeams;
    /**
     * Rank label for each slot. Code throughout reads indexes 0, 1 and 2, so the response needs at
     * least three labels.
     */
    private String[] indexNos;
    private List<GuessIndexPage.DataBean.TeamsBean> teams;
    private List<GuessIndexPage.DataBean.UserRoleVosBean> userRoles;
    private GuessIndexPage.DataBean.UserRoleVosBean selectedUser;
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> guessingLuckies;
    private List<GuessIndexPage.DataBean.GuessChampionWinnerVosBean> popularityLuckies;
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> guessingRankings;
    private List<GuessIndexPage.DataBean.GuessChampionWinnerVosBean> popularityRankings;
    private List<GuessIndexPage.DataBean.GuessRecordBean> guessingParts;
    private List<GuessIndexPage.DataBean.TodayGuessChampionVosBean> popularityParts;
    /**
     * Pill backgrounds created in initData and shared by the date tabs and every SessionHolder, so
     * one drawable instance backs many views.
     */
    private GradientDrawable selectedBackground;
    private GradientDrawable unselectedBackground;
    /**
     * 1-based index of the chosen date tab. updateTopUserList reads top10Groups at dateTab - 1.
     */
    private int dateTab = 1;
    private List<List<GuessIndexPage.DataBean.Top10AndGod8sBean>> top10Groups;
    private List<GuessIndexPage.DataBean.Top3ByMacthInfosBean> top3Records;

    private GuessTotalsDialog totalsDialog;
    private GuessSearchDialog searchDialog;

    private GuessInfoNetWork guessInfoRequest;
    private GuessSubmitNetWork submitRequest;

    /**
     * Comment page to request. It is reset to 1 on resume and at the bottom edge, raised at the
     * top edge, and decides whether message 5255 replaces or appends.
     */
    private int pageNo = 1;
    /**
     * User id compared in CommentHolder to put the user's own comments on the right. onResume
     * refreshes it only when online with a stored user.
     */
    private String currentUserId = "";
    private GetSpeakNetWork speakRequest;
    private SendMatchSpeakNetWork sendSpeakRequest;
    /**
     * Position in speechVideos now playing. handleGuessIndex resets it to 0, and the completion
     * listener moves it on, wrapping.
     */
    private int videoIndex;
    /**
     * Role of the current user, found by handleJudges. It is attached to outgoing comments and
     * passed to InstantAwardActivity, and onResume clears it before each judges request.
     */
    private String roleName;
    private List<GuessIndexPage.DataBean.SpeechVideosBean> speechVideos;
    private IWXAPI wxApi;
    private CountDownTimer countDownTimer;
    /**
     * Phase string from the response's getIsMatch. It picks the branch in handleGuessIndex and
     * blocks selection and submission while it equals SPACE_SHOW_TIME.
     */
    private String phaseStatus;
    private List<GuessIndexPage.DataBean.GuessTotalsBean> guessTotals;
    private List<GuessIndexPage.DataBean.GuessChampionTotalVosBean> championTotals;

    private GuessShareDialog shareDialog;

    /**
     * Asks ActivityManager for the running tasks and compares the top activity's class name with
     * the host activity's class. canPlayVideo relies on this, so playback only starts while the
     * host is in front.
     */
    private boolean isTopActivity() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(2);
        ComponentName topActivity = runningTaskInfoList.get(0).topActivity;
        return topActivity != null && getActivity().getClass().getName().equals(topActivity.getClassName());
    }

    /**
     * Rebuilds the session grid from top3Records, keeping only records whose matchInfo equals
     * matchTime. Each kept record is copied into a Top10AndGod8sBean so the shared TopUserAdapter
     * can show it, then the empty-state message is chosen.
     */
    private void updateSessionList() {
        List<GuessIndexPage.DataBean.Top10AndGod8sBean> top10List;
        // The first call makes a fresh list. Later calls take the adapter's own list, so the clear
        // and adds below change what the adapter already holds.
        if (rv_sessions_num.getAdapter() == null) {
            top10List = new ArrayList<>();
        } else {
            top10List = ((TopUserAdapter) rv_sessions_num.getAdapter()).getItems();
        }
        top10List.clear();
        if (top3Records != null && top3Records.size() > 0) {
            for (int i = 0; i < top3Records.size(); i++) {
                // Records from other sessions are skipped, so only the tab the user picked fills
                // the grid.
                if (!top3Records.get(i).getMatchInfo().equals(matchTime)){
                    continue;
                }
                GuessIndexPage.DataBean.Top10AndGod8sBean dataBean = new GuessIndexPage.DataBean.Top10AndGod8sBean();
                dataBean.setAdmireCount(top3Records.get(i).getAdmireCount());
                dataBean.setHeadUrl(top3Records.get(i).getHeadUrl());
                dataBean.setMatchInfo(top3Records.get(i).getMatchInfo());
                dataBean.setUserId(top3Records.get(i).getUserId());
                dataBean.setNickName(top3Records.get(i).getNickName());
                top10List.add(dataBean);
            }
        }
        if (rv_sessions_num.getAdapter() == null) {
            // The grid is created once, with three columns; later passes only hand the refilled
            // list back to the adapter.
            rv_sessions_num.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            rv_sessions_num.setAdapter(new TopUserAdapter(getActivity(), top10List));
        } else {
            ((TopUserAdapter) rv_sessions_num.getAdapter()).updateItems(top10List);
            rv_sessions_num.getAdapter().notifyDataSetChanged();
        }

        // The message is cleared first, so when the time checks below are skipped no stale message
        // remains.
        noMatchText.setText("");
        // Both the server start time and the chosen session must be known, because the comparison
        // below splits both strings.
        if (!isEmptyText(matchStartTime) && !"null".equals(matchStartTime) && !"".equals(matchStartTime) && !isEmptyText(matchTime)) {
            // If the chosen session is the current one: once results are out, an empty grid shows
            // the no-match text, and before that the not-ended text is shown. Otherwise the hour
            // parts are compared. With a start time of 20:00 and a chosen tab of 18:00, 20 > 18,
            // so the tab counts as finished and an empty grid shows the no-match text. With a tab
            // of 21:00 the not-started text is shown.
            if (matchStartTime.split(" ")[1].equals(matchTime)) {
                noMatchText.setText(resultShow ? top10List == null || top10List.size() == 0 ?
                        "本场次无比赛" : "" : "本场次未结束");
            } else {
                noMatchText.setText(Integer.parseInt(matchStartTime.split(" ")[1].split(":")[0]) > Integer.parseInt(matchTime.split(":")[0]) ?
                        top10List == null || top10List.size() == 0 ? "本场次无比赛" : "" : "本场次未开始");
            }
            // Visibility follows the text, so an empty message collapses the view.
            noMatchText.setVisibility(isEmptyText(getViewText(noMatchText)) ? View.GONE : View.VISIBLE);
        }

        // Any records at all hide the message, whatever the time checks decided.
        if (top10List.size() > 0) {
            noMatchText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the TOP10 grid (rv_shijia) and the GOD8 grid (rv_shenba) from the top10Groups group
     * picked by dateTab. It sums the GOD8 admire counts into tv_shenba_num, and like
     * updateSessionList it edits the adapters' own lists in place.
     */
    private void updateTopUserList() {
        List<GuessIndexPage.DataBean.Top10AndGod8sBean> top10List;
        if (rv_shijia.getAdapter() == null) {
            top10List = new ArrayList<>();
        } else {
            top10List = ((TopUserAdapter) rv_shijia.getAdapter()).getItems();
        }
        List<GuessIndexPage.DataBean.Top10AndGod8sBean> god8List;
        if (rv_shenba.getAdapter() == null) {
            god8List = new ArrayList<>();
        } else {
            god8List = ((TopUserAdapter) rv_shenba.getAdapter()).getItems();
        }
        // getItems hands back the adapter's field, which can be null, so an empty list stands in.
        if (top10List == null)
            top10List = new ArrayList<>();
        if (god8List == null)
            god8List = new ArrayList<>();
        // With no groups, both lists keep their previous contents and are only re-posted below.
        if (top10Groups != null && top10Groups.size() > 0) {
            top10List.clear();
            god8List.clear();
            // A tab whose group is missing, for example dateTab 3 when only two groups exist,
            // leaves both grids empty.
            if (top10Groups.size() > dateTab - 1) {
                List<GuessIndexPage.DataBean.Top10AndGod8sBean> tempList = top10Groups.get(dateTab - 1);
                for (int i = 0; i < tempList.size(); i++) {
                    GuessIndexPage.DataBean.Top10AndGod8sBean t = tempList.get(i);
                    if ("TOP10".equals(t.getType())) {
                        top10List.add(t);
                    } else if ("GOD8".equals(t.getType())) {
                        god8List.add(t);
                    }
                }
            }
        }
        // Example: GOD8 entries with counts 3, 5 and 2 make the label "10票".
        int total = 0;
        for (int i = 0; i < god8List.size(); i++) {
            total += god8List.get(i).getAdmireCount();
        }
        TextView tv_shenba_num = (TextView) contentView.findViewById(R.id.tv_shenba_num);
        tv_shenba_num.setText(total + "票");
        if (rv_shijia.getAdapter() == null) {
            // TOP10 grid with five columns; the GOD8 grid below uses four.
            rv_shijia.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            rv_shijia.setAdapter(new TopUserAdapter(getActivity(), top10List));
        } else {
            ((TopUserAdapter) rv_shijia.getAdapter()).updateItems(top10List);
            rv_shijia.getAdapter().notifyDataSetChanged();
        }
        if (rv_shenba.getAdapter() == null) {
            rv_shenba.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            rv_shenba.setAdapter(new TopUserAdapter(getActivity(), god8List));
        } else {
            ((TopUserAdapter) rv_shenba.getAdapter()).updateItems(god8List);
            rv_shenba.getAdapter().notifyDataSetChanged();
        }
        // The GOD8 icon appears only when that grid has entries.
        contentView.findViewById(R.id.shenba_icon).setVisibility(god8List != null && god8List.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sizes the forecast image to the screen width minus two layout margins and two float margins,
     * and keeps a 288:296 aspect. Example: a width of 576 px gives a height of 576 * 296 / 288 =
     * 592 px.
     */
    private void adjustForecastSize() {
        int parentWidth = CommonUtils.getScreenWidth(getActivity()) -
                2 * getResources().getDimensionPixelOffset(R.dimen.match_forecast_layout_margin) -
                2 * getResources().getDimensionPixelOffset(R.dimen.float_margin);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_forecast.getLayoutParams();
        params.width = parentWidth;
        params.height = parentWidth * 296 / 288;
        iv_forecast.setLayoutParams(params);
    }

    /**
     * Playback needs all three: the host MainActivity on prize tab 1, the host activity on top,
     * and the toggle not paused. The cast means the host has to be a MainActivity.
     */
    private boolean canPlayVideo() {
        return ((MainActivity) getActivity()).getPrizeTab() == 1 && isTopActivity() && !iv_guess_play.isSelected();
    }

    /**
     * One request object is made lazily and reused. Its result reaches onMessage, where what 0
     * with arg1 0 goes to handleGuessIndex and the refresh spinner stops.
     */
    private void requestGuessInfo() {
        if (guessInfoRequest == null) {
            guessInfoRequest = new GuessInfoNetWork(this);
        }
        guessInfoRequest.post();
    }

    /**
     * Requests page pageNo of the "GUESS" comments. onMessage case 5255 replaces the list when
     * pageNo is 1 and appends otherwise.
     */
    private void requestSpeakList() {
        if (speakRequest == null)
            speakRequest = new GetSpeakNetWork(this);
        speakRequest.init(pageNo, "GUESS");
        speakRequest.post();
    }


    /**
     * Shows the current video's remark value as a cover image, then sets its content as the video
     * path. When the video is prepared it plays and hides the cover only if canPlayVideo allows;
     * otherwise it stays paused.
     */
    private void playSpeechVideo() {
        if (speechVideos != null && speechVideos.size() > 0) {
            iv_cover.setVisibility(View.VISIBLE);
            logMessage("GuessingMainFragmnet", "------------------remark = " + speechVideos.get(videoIndex).getRemark());
            ImageLoader.loadImage(getActivity(), iv_cover, speechVideos.get(videoIndex).getRemark());
            pl_guess.setVideoPath(speechVideos.get(videoIndex).getContent());
            pl_guess.setOnPreparedListener(new PLOnPreparedListener() {
                @Override
                public void onPrepared(int i) {
                    logMessage("GuessingMainFragmnet", "------------------canPlay = " + canPlayVideo());
                    if (canPlayVideo()) {
                        pl_guess.start();
                        iv_cover.setVisibility(View.GONE);
                    } else
                        pauseVideo();
                }
            });
            pl_guess.setOnCompletionListener(new PLOnCompletionListener() {
                @Override
                public void onCompletion() {
                    // Wraps to the first video. With three videos, index 2 goes to 0, and the
                    // recursive call sets up that one.
                    videoIndex = videoIndex + 1 < speechVideos.size() ? videoIndex + 1 : 0;
                    playSpeechVideo();
                }
            });
        }
    }

    /**
     * One-time setup: the rule adapter, the header image sized from a bitmap's aspect ratio, the
     * pill backgrounds used by the tabs, the comment-box and button backgrounds, and the forecast
     * size. playSpeechVideo does nothing here while speechVideos is still null or empty.
     */
    @Override
    public void initData() {
        ruleAdapter = new GuessingRuleAdapter(getContext(), rules);
        guessing_rule_recyclerview.setAdapter(ruleAdapter);

        ImageView iv = (ImageView) findView(R.id.iv_old_rank);
        // The resource is decoded only to read its size. Example: a 1080 px screen and a 750 x 400
        // bitmap give a height of 1080 * 400 / 750 = 576 px.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gucai_01);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
        params.width = CommonUtils.getScreenWidth(getActivity());
        params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
        // The negative top margin pulls the header image up by the header's top-margin dimension.
        params.topMargin = -getResources().getDimensionPixelOffset(R.dimen.match_header_layout_top_margin);
        iv.setLayoutParams(params);
        ImageLoader.loadImage(getActivity(), iv, R.drawable.gucai_01);

        selectedBackground = new GradientDrawable();
        selectedBackground.setColor(Color.parseColor("#E0062A"));
        // A radius of 100 px is larger than half the height of these short views, so they draw as
        // pills.
        selectedBackground.setCornerRadius(100);
        unselectedBackground = new GradientDrawable();
        unselectedBackground.setColor(Color.parseColor("#E6E6E6"));
        unselectedBackground.setCornerRadius(100);
        // The first date tab starts selected, matching dateTab's initial value of 1.
        tv_yesterday.setBackgroundDrawable(selectedBackground);
        tv_last2.setBackgroundDrawable(unselectedBackground);
        tv_last3.setBackgroundDrawable(unselectedBackground);

        GradientDrawable leftBackground = new GradientDrawable();
        leftBackground.setColor(Color.parseColor("#12000000"));
        leftBackground.setCornerRadius(5);
        contentView.findViewById(R.id.leftLayout).setBackgroundDrawable(leftBackground);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Color.parseColor("#05B305"));
        buttonBackground.setCornerRadius(5);
        contentView.findViewById(R.id.button).setBackgroundDrawable(buttonBackground);

        playSpeechVideo();

        adjustForecastSize();
        ImageLoader.loadImage(getActivity(), (ImageView) contentView.findViewById(R.id.iv2), R.mipmap.ic_guessing_simple);
    }

    @Override
    public void initListener() {
        // Creates and registers the WeChat API object that showShareDialog hands to
        // GuessShareDialog.
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        tv_yesterday.setOnClickListener(this);
        tv_last2.setOnClickListener(this);
        tv_last3.setOnClickListener(this);
        iv_guess_play.setOnClickListener(this);

        // Pages the reversed comment list. At the bottom edge (position 0, the newest) pageNo goes
        // back to 1 and the first page reloads. At the top edge, once at least 15 items are
        // loaded, the next page is requested. onScrolled runs on each scroll step, so the checks
        // repeat while the list sits at an edge.
        rv_communication.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i(tag, "--------------------------------------");
                if (rv_communication.canScrollVertically(1)) {
                    Log.i(tag, "direction 1: true");
                } else {
                    Log.i(tag, "direction 1: false");
                    pageNo = 1;
                    requestSpeakList();
                }
                if (rv_communication.canScrollVertically(-1)) {
                    Log.i(tag, "direction -1: true");
                } else {
                    Log.i(tag, "direction -1: false");
                    if (rv_communication != null && rv_communication.getAdapter() != null &&
                            rv_communication.getAdapter().getItemCount() >= 15) {
                        pageNo++;
                        requestSpeakList();
                    }
                }
            }
        });

        // Fixed buttons are wired here. The guessing slots, submit and ranking icons are wired in
        // onMessage and handleGuessIndex, because their clickability depends on the phase.
        contentView.findViewById(R.id.iv_create).setOnClickListener(this);
        contentView.findViewById(R.id.button).setOnClickListener(this);
        contentView.findViewById(R.id.iv_appoint).setOnClickListener(this);
        contentView.findViewById(R.id.ibtn_second).setOnClickListener(this);
        pl_guess.setOnClickListener(this);
        contentView.findViewById(R.id.ibtn_second).setOnClickListener(this);
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);

    }

    @Override
    public void initView() {
        // The bind has to come first, since every @BindView field used below is null until it
        // runs.
        unbinder = ButterKnife.bind(this, contentView);
        guessing_rule_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        guessing_rule_recyclerview.setHasFixedSize(true);
        // Pull-to-refresh reloads the page; onMessage stops the spinner when a result arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGuessInfo();
            }
        });
        noMatchText = (TextView) findView(R.id.noMatchText);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * Unbinding must come after the auto-scroll stop, because unbind clears the bound fields that
     * the stop call reads.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The lucky row, if still referenced, stops its auto-scroll before the views are unbound.
        if (rv_lucky != null) {
            rv_lucky.stop();
        }
        unbinder.unbind();
    }

    /**
     * Closes the search dialog and pauses the video, so neither outlives the visible page.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchDialog != null)
            searchDialog.dismiss();
        if (pl_guess != null)
            pl_guess.pause();
    }

    /**
     * Each resume reloads the page with the spinner shown, sets play or pause state, refreshes the
     * user id that CommentHolder compares, and rebinds comments. It resets roleName and pageNo,
     * then asks for judges; handleJudges then loads the first comment page, so comments always
     * load after the role is known.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestGuessInfo();
        swipeRefreshLayout.setRefreshing(true);
        if (canPlayVideo())
            pl_guess.start();
        else
            pauseVideo();
        if (isNetworkConnected() && PreferenceUtils.getCurrentUser(getActivity()) != null)
            currentUserId = PreferenceUtils.getCurrentUser(getActivity()).getUserId();
        if (rv_communication != null && rv_communication.getAdapter() != null)
            rv_communication.getAdapter().notifyDataSetChanged();

        roleName = "";
        pageNo = 1;

        GetJudgesNetWork getJudgesNetWork = new GetJudgesNetWork(GuessingMainFragment.this);
        getJudgesNetWork.post();
    }

    /**
     * Click dispatcher for ids registered with this fragment. The three rank slots share one flow:
     * skip when offline, refuse during SPACE_SHOW_TIME, note the slot in selectedIndex, then
     * create or reload the shared search dialog with that slot's rank label.
     */
    @Override
    public void onSubClick(View view, int i) {
        switch (i) {
            case R.id.guessing_one_num:
                if (!isNetworkConnected()) {
                    hideKeyboard();
                    return;
                }
                // During SPACE_SHOW_TIME handleGuessIndex attaches listeners to the slots, but
                // this check turns each tap into a toast instead of a dialog.
                if ("SPACE_SHOW_TIME".equals(phaseStatus)) {
                    Toast.makeText(getContext(), "未到猜选时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Must be set before the dialog opens, because onSelected writes the chosen team
                // into this slot of every selected* array.
                selectedIndex = 0;
                if (searchDialog == null) {
                    searchDialog = new GuessSearchDialog(getContext(), true,
                            "我猜第" + indexNos[0] + "名", teams, userRoles);
                } else {
                    // On reuse, the dialog gets this slot's current team, all three picks and the
                    // slot position. A newly built dialog starts without them.
                    searchDialog.setSelectedTeam(selectedTeams == null ? null : selectedTeams[0]);
                    searchDialog.setSelectedTeams(selectedTeams);
                    searchDialog.setSelectedPosition(selectedIndex);
                    searchDialog.reload(true, "我猜第" + indexNos[0] + "名", teams, userRoles);
                }
                // The listener is reset on every open, because the same dialog instance serves
                // both team and user picks.
                searchDialog.setSelectListener(this);
                searchDialog.show();
                break;
            case R.id.guessing_two_num:
                if (!isNetworkConnected()) {
                    hideKeyboard();
                    return;
                }
                if ("SPACE_SHOW_TIME".equals(phaseStatus)) {
                    Toast.makeText(getContext(), "未到猜选时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedIndex = 1;
                if (searchDialog == null) {
                    searchDialog = new GuessSearchDialog(getContext(), true,
                            "我猜第" + indexNos[1] + "名", teams, userRoles);
                } else {
                    searchDialog.setSelectedTeam(selectedTeams == null ? null : selectedTeams[1]);
                    searchDialog.setSelectedTeams(selectedTeams);
                    searchDialog.setSelectedPosition(selectedIndex);
                    searchDialog.reload(true, "我猜第" + indexNos[1] + "名", teams, userRoles);
                }
                searchDialog.setSelectListener(this);
                searchDialog.show();
                break;
            case R.id.guessing_three_num:
                if (!isNetworkConnected()) {
                    hideKeyboard();
                    return;
                }
                if ("SPACE_SHOW_TIME".equals(phaseStatus)) {
                    Toast.makeText(getContext(), "未到猜选时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedIndex = 2;
                if (searchDialog == null) {
                    searchDialog = new GuessSearchDialog(getContext(), true,
                            "我猜第" + indexNos[2] + "名", teams, userRoles);
                } else {
                    searchDialog.setSelectedTeam(selectedTeams == null ? null : selectedTeams[2]);
                    searchDialog.setSelectedTeams(selectedTeams);
                    searchDialog.setSelectedPosition(selectedIndex);
                    searchDialog.reload(true, "我猜第" + indexNos[2] + "名", teams, userRoles);
                }
                searchDialog.setSelectListener(this);
                searchDialog.show();
                break;
            // The popularity pick opens the dialog in user mode (false). selectedIndex is left
            // alone, and onSelected stores the result in selectedUser.
            case R.id.popularity_icon:
            case R.id.popularity_num:
                if (!isNetworkConnected()) {
                    hideKeyboard();
                    return;
                }
                if ("SPACE_SHOW_TIME".equals(phaseStatus)) {
                    Toast.makeText(getContext(), "未到猜选时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (searchDialog == null) {
                    searchDialog = new GuessSearchDialog(getContext(), false,
                            "我猜人气票王", teams, userRoles);
                } else {
                    searchDialog.setSelectedUser(selectedUser);
                    searchDialog.reload(false, "我猜人气票王", teams, userRoles);
                }
                searchDialog.setSelectListener(this);
                searchDialog.show();
                break;
            case R.id.ranking:
                openRecordPage();
                break;
            // Tabs 0, 1 and 2 become dateTab 1, 2 and 3 inside selectDateTab.
            case R.id.tv_yesterday:
                selectDateTab(0);
                break;
            case R.id.tv_last2:
                selectDateTab(1);
                break;
            case R.id.tv_last3:
                selectDateTab(2);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            // Cover, video and toggle all flip the paused state. Selected means paused: it pauses
            // and keeps the toggle visible. Unselected resumes, hides the toggle and removes the
            // cover.
            case R.id.iv_appoint:
            case R.id.pl_guess:
            case R.id.iv_guess_play:
                iv_guess_play.setSelected(!iv_guess_play.isSelected());
                iv_guess_play.setImageResource(iv_guess_play.isSelected() ? R.mipmap.match_play : R.mipmap.match_stop);
                if (iv_guess_play.isSelected())
                    pl_guess.pause();
                else
                    pl_guess.start();
                iv_guess_play.setVisibility(iv_guess_play.isSelected()?View.VISIBLE:View.INVISIBLE);
                if (iv_guess_play.getVisibility() == View.INVISIBLE)
                    iv_cover.setVisibility(View.GONE);
                break;
            // Passes the current-round lists to the details page. The casts need the lists to be
            // Serializable, as Gson's default ArrayList is.
            case R.id.today:
                Bundle bundle = new Bundle();
                bundle.putSerializable("guessingParts", (Serializable) guessingParts);
                bundle.putSerializable("popularityParts", (Serializable) popularityParts);
                IntentUtils.startActivityWithBundle(getActivity(), GuessingCurrentActivity.class, bundle);
                break;
            // Sends a create-forecast request when online. Message 327 in onMessage loads a
            // guessForecast image into iv_forecast.
            case R.id.iv_create:
                if (isNetworkConnected()) {
                    CreateForecastNetWork createForecastNetWork = new CreateForecastNetWork(GuessingMainFragment.this);
                    createForecastNetWork.post();
                } else {
                    hideKeyboard();
                    return;
                }

                break;
            // Sends the trimmed text as a "GUESS" comment, with the user's role attached once
            // handleJudges has found one. The progress dialog shown here is dismissed by message
            // 623943, which also inserts the new comment.
            case R.id.button:
                if (isNetworkConnected()) {
                    String textNum = getInputText(et_send).trim();
                    if (!isEmptyText(textNum)) {
                        ((BaseActivity) getActivity()).showProgressRes(R.string.loading_send_ing);
                        if (sendSpeakRequest == null)
                            sendSpeakRequest = new SendMatchSpeakNetWork(this);
                        sendSpeakRequest.setRemark("GUESS");
                        sendSpeakRequest.init(textNum);

                        if (!isEmptyText(roleName)) {
                            sendSpeakRequest.setIsJudges(roleName);
                        }
                        sendSpeakRequest.post();
                        et_send.setText("");
                    }
                } else {
                    hideKeyboard();
                    return;
                }
                break;
            // Opens the award page with the role found by handleJudges; it is an empty string
            // until one is found.
            case R.id.ibtn_second:
                IntentUtils.startActivityWithString(getActivity(), InstantAwardActivity.class, roleName);
                break;
            // The dialog gets the first total and first champion total, or null when a list is
            // empty or missing, and is built once and refilled after that.
            case R.id.last:
                GuessIndexPage.DataBean.GuessTotalsBean totalsBean =
                        guessTotals != null && guessTotals.size() > 0 ? guessTotals.get(0) : null;
                GuessIndexPage.DataBean.GuessChampionTotalVosBean championTotalBean =
                        championTotals != null && championTotals.size() > 0 ? championTotals.get(0) : null;
                if (totalsDialog == null) {
                    totalsDialog = new GuessTotalsDialog(getContext(), totalsBean, championTotalBean);
                } else {
                    totalsDialog.setData(totalsBean, championTotalBean);
                }
                totalsDialog.show();
                break;
            // Submission rules. If any team was picked, all three slots must be filled: picks in
            // slots 0 and 2 only leave slot 1 null, and a toast appears. If no team was picked, a
            // popularity pick with a non-empty user id is required. So teams only, the user only,
            // or both are accepted.
            case R.id.submit:
                if (!isNetworkConnected()) {
                    hideKeyboard();
                    return;
                }
                if ("SPACE_SHOW_TIME".equals(phaseStatus)) {
                    Toast.makeText(getContext(), "未到猜选时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (selectedIndexNos != null) {
                    for (String s : selectedIndexNos) {
                        if (s == null || "".equals(s)) {
                            Toast.makeText(getContext(), "请猜选3个队伍", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else if (selectedUser == null || "".equals(selectedUser.getUserId())) {
                    Toast.makeText(getContext(), "请猜选3个队伍或人气票王", Toast.LENGTH_SHORT).show();
                    return;
                }

                String slotNos = null;
                String guessContents = null;
                String matchDate = null;
                String teamIds = null;
                String teamNames = null;
                // Joins the three slots with commas and no trailing comma. Example: labels
                // {"1","2","3"} with team numbers {"5","2","9"} give "1,2,3" and "5,2,9". A
                // matchInfo of "12345678" becomes "1234-56-78", because the second insert lands at
                // 7 after the first dash shifts the text.
                if (selectedIndexNos != null) {
                    StringBuffer _indexNo = new StringBuffer();
                    StringBuffer _guessContent = new StringBuffer();
                    StringBuffer _matchInfo = new StringBuffer(matchInfo);
                    StringBuffer _teamId = new StringBuffer();
                    StringBuffer _teamName = new StringBuffer();
                    for (int index = 0; index < selectedIndexNos.length; index++) {
                        if (index == selectedIndexNos.length - 1) {
                            _indexNo.append(selectedIndexNos[index]);
                            _guessContent.append(selectedContents[index]);
                            _teamId.append(selectedTeamIds[index]);
                            _teamName.append(selectedTeamNames[index]);
                        } else {
                            _indexNo.append(selectedIndexNos[index]).append(",");
                            _guessContent.append(selectedContents[index]).append(",");
                            _teamId.append(selectedTeamIds[index]).append(",");
                            _teamName.append(selectedTeamNames[index]).append(",");
                        }
                    }
                    slotNos = _indexNo.toString();
                    guessContents = _guessContent.toString();
                    matchDate = _matchInfo.insert(4, "-").insert(7, "-").toString();
                    teamIds = _teamId.toString();
                    teamNames = _teamName.toString();
                    Log.e(tag, "===indexNo===" + slotNos);
                    Log.e(tag, "===guessContent===" + guessContents);
                    Log.e(tag, "===matchInfo===" + matchDate);
                    Log.e(tag, "===teamId===" + teamIds);
                    Log.e(tag, "===teamName===" + teamNames);
                }

                // With only a popularity pick, every team string and matchDate stay null, and only
                // the user id is filled.
                if (submitRequest == null) {
                    submitRequest = new GuessSubmitNetWork(this);
                }
                submitRequest.init(slotNos, guessContents, guessCount, matchDate, teamIds, teamNames,
                        selectedUser != null ? selectedUser.getUserId() : null);
                submitRequest.post();
                // Disabled until a reply arrives. Message 1 re-enables it when arg1 is 1, and
                // message 0 with arg1 1 reloads the page.
                submit.setEnabled(false);
                break;
            case R.id.forward:
                showShareDialog();
                break;
        }
    }

    /**
     * Clears the app's dialogs first, then shows one share dialog built with the WeChat API, a
     * fixed link and fixed title and description texts. It is built once and shown again on later
     * calls.
     */
    public void showShareDialog() {

        ((BaseActivity)getActivity()).getApp().clearDialog();

        if (shareDialog == null) {
            shareDialog = new GuessShareDialog(getContext(), wxApi, "http://share.app.example/html/activity/invitation.html",
                    "随时随地，看比赛抽奖","0成本50%中奖率，百万奖金等你来瓜分！我已多次中大奖！快戳一起赢 >>");
        }

        shareDialog.show();
    }

    /**
     * Pauses playback and puts the toggle into its selected, paused state with the play image
     * visible. canPlayVideo then refuses until the user taps to resume.
     */
    public void pauseVideo(){
        logMessage("MainMatchFragmentText", "-------ssss---------------isPlay = ");
        if (pl_guess != null)
            pl_guess.pause();
        if (iv_guess_play != null) {
            iv_guess_play.setImageResource(R.mipmap.match_play);
            iv_guess_play.setSelected(true);
            iv_guess_play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the winner, ranking and current-round lists to the record page under fixed keys. The
     * lists need to be Serializable for the casts.
     */
    public void openRecordPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("guessingLuckies", (Serializable) guessingLuckies);
        bundle.putSerializable("guessingRankings", (Serializable) guessingRankings);
        bundle.putSerializable("popularityLuckies", (Serializable) popularityLuckies);
        bundle.putSerializable("popularityRankings", (Serializable) popularityRankings);
        bundle.putSerializable("guessingParts", (Serializable) guessingParts);
        bundle.putSerializable("popularityParts", (Serializable) popularityParts);
        IntentUtils.startActivityWithBundle(getActivity(), GuessingRecordActivity.class, bundle);
    }

    /**
     * Public for the host; does nothing until handleGuessIndex has given rv_lucky its adapter.
     */
    public void startLuckyScroll() {
        if (rv_lucky != null && rv_lucky.getAdapter() != null)
            rv_lucky.start();
    }

    public void stopLuckyScroll() {
        if (rv_lucky != null && rv_lucky.getAdapter() != null)
            rv_lucky.stop();
    }

    /**
     * Reversed layout with stack-from-end puts adapter position 0 at the bottom. The paging
     * listener and the new-comment insert at index 0 both depend on that orientation.
     */
    private void setupCommentList(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> commentList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_communication.setLayoutManager(layoutManager);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        layoutManager.scrollToPositionWithOffset(0, Integer.MIN_VALUE);
        rv_communication.setAdapter(new CommentAdapter(getActivity(), commentList));
    }

    /**
     * Reads the roleCommentVos array into beans. The required fields use getString and getLong, so
     * one missing key throws, and the whole call returns null. Optional keys are read only when
     * present, and each list-named field is stored as a one-element list holding the raw string.
     * An empty input or "null" returns null.
     */
    private List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> parseComments(String result) {
        if (isEmptyText(result) || "null".equals(result))
            return null;
        try {
            JSONObject json = new JSONObject(result);
            JSONArray jsonArray = json.getJSONArray("roleCommentVos");
            List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> commentList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MatchTeam.RoleCommentVosForTwoDaysAgoBean dataBean = new MatchTeam.RoleCommentVosForTwoDaysAgoBean();
                dataBean.setUserId(jsonObject.getString("userId"));
                dataBean.setUserName(jsonObject.getString("userName"));
                dataBean.setNickName(jsonObject.getString("nickName"));
                dataBean.setHeadUrl(jsonObject.getString("headUrl"));
                dataBean.setContent(jsonObject.getString("content"));
                dataBean.setCreateTime(jsonObject.getLong("createTime"));
                dataBean.setRcId(jsonObject.getString("rcId"));
                dataBean.setStatus(jsonObject.getString("status"));
                dataBean.setRemark(jsonObject.getString("remark"));
                if (jsonObject.has("isJudges")) {
                    dataBean.setIsJudges(jsonObject.getString("isJudges"));
                    logMessage("MatchSpeak", "---------------------isJudges = " + jsonObject.getString("isJudges"));
                }
                if (jsonObject.has("vxiuIdList")) {
                    List<String> vxiuIds = new ArrayList<>();
                    vxiuIds.add(jsonObject.getString("vxiuIdList"));
                    dataBean.setIdList(vxiuIds);
                }
                if (jsonObject.has("nickNameList")) {
                    List<String> nickNames = new ArrayList<>();
                    nickNames.add(jsonObject.getString("nickNameList"));
                    dataBean.setNameList(nickNames);
                }
                if (jsonObject.has("coverUrlList")) {
                    List<String> coverUrlList = new ArrayList<>();
                    coverUrlList.add(jsonObject.getString("coverUrlList"));
                    dataBean.setCoverList(coverUrlList);
                }
                commentList.add(dataBean);
            }
            return commentList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Restyles the three tabs so only index i is red with white text, stores the 1-based dateTab,
     * and redraws both top-user grids.
     */
    private void selectDateTab(int i) {
        tv_yesterday.setBackgroundDrawable(i == 0 ? selectedBackground : unselectedBackground);
        tv_last2.setBackgroundDrawable(i == 1 ? selectedBackground : unselectedBackground);
        tv_last3.setBackgroundDrawable(i == 2 ? selectedBackground : unselectedBackground);
        tv_yesterday.setTextColor(i == 0 ? Color.WHITE : Color.parseColor("#333333"));
        tv_last2.setTextColor(i == 1 ? Color.WHITE : Color.parseColor("#333333"));
        tv_last3.setTextColor(i == 2 ? Color.WHITE : Color.parseColor("#333333"));
        dateTab = i + 1;
        updateTopUserList();
    }

    /**
     * Applies one page response to the whole screen: phase state, picks, results, rules,
     * countdown, avatars, rankings, forecast and sessions. It runs after onMessage has attached
     * the slot and submit listeners, so the phase switch below can take them away again.
     */
    private void handleGuessIndex(String result) {
        // An empty or "null" body hides the forecast and leaves everything else as it was.
        if (isEmptyText(result) || "null".equals(result)) {
            iv_forecast.setVisibility(View.GONE);
            return;
        }
        GuessIndexPage guessIndexPage = new com.google.gson.Gson().fromJson(result, GuessIndexPage.class);
        if (guessIndexPage.getData() == null || guessIndexPage.getData().equals("null"))
            return;
        // resultShow and matchStartTime are saved for updateSessionList, which runs near the end
        // of this method.
        resultShow = guessIndexPage.getData().isResultShow();
        matchStartTime = guessIndexPage.getData().getMatchStartTime();
        contentView.findViewById(R.id.ll_forecast).setVisibility(guessIndexPage.getData().isIsDisplay() ? View.VISIBLE : View.GONE);
        // The label uses the fifth total's matchInfo with dashes removed, followed by a line break
        // and a four-character caption. That caption, the last four characters, gets the
        // title_match2 size.
        if (guessIndexPage.getData().getGuessTotals() != null && guessIndexPage.getData().getGuessTotals().size() > 4) {
            TextView tv_matchinfo = (TextView) findView(R.id.tv_matchinfo);
            tv_matchinfo.setText(guessIndexPage.getData().getGuessTotals().get(4).getMatchInfo().replace("-", "") + "期\n开奖结果");
            Spannable ss = new SpannableString(tv_matchinfo.getText());
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.title_match2)),
                    tv_matchinfo.getText().length() - 4, tv_matchinfo.getText().length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_matchinfo.setText(ss);
        }
        // A new video list always starts again from its first entry.
        speechVideos = guessIndexPage.getData().getSpeechVideos();
        videoIndex = 0;
        playSpeechVideo();
        guessIndexPage.getData().getIsWechatLogin();
        phaseStatus = guessIndexPage.getData().getIsMatch();
        guessCount = guessIndexPage.getData().getGuessCount();
        matchInfo = guessIndexPage.getData().getMatchInfo();
        guessIndexNo = guessIndexPage.getData().getGuessIndexNo();
        if (guessIndexNo != null && !"".equals(guessIndexNo)) {
            indexNos = guessIndexNo.split(",");
        }
        guessTotals = guessIndexPage.getData().getGuessTotals();
        championTotals = guessIndexPage.getData().getGuessChampionTotalVos();

        teams = guessIndexPage.getData().getTeams();
        userRoles = guessIndexPage.getData().getUserRoleVos();
        // Team numbers are assigned 1-based in list order; the third team gets 3. onSelected later
        // records this number as the slot's content.
        if (teams != null && teams.size() != 0) {
            for (int i = 0; i < teams.size(); i++) {
                teams.get(i).setTeamNum(i + 1);
            }
        }
        if (userRoles != null) {
            // Sorted with the beans' own natural ordering before the dialog receives them.
            Collections.sort(userRoles);
        }
        guessingLuckies = guessIndexPage.getData().getGuessWinnerVos();
        guessingRankings = guessIndexPage.getData().getTopTenGuessDetail();
        popularityLuckies = guessIndexPage.getData().getGuessChampionWinnerVos();
        popularityRankings = guessIndexPage.getData().getTopTenGuessChampionDetail();
        guessIndexPage.getData().getTopTenGuessFourDetail();
        guessIndexPage.getData().getGuessWinnerVosFour();
        guessingParts = guessIndexPage.getData().getTodayGuessRecords();
        popularityParts = guessIndexPage.getData().getTodayGuessChampionVos();
        GuessIndexPage.DataBean.GuessRecordBean guessRecordBean = guessIndexPage.getData().getGuessRecord();
        guessIndexPage.getData().getGuessRecords();
        guessIndexPage.getData().getTopTenGuessRecords();
        GuessIndexPage.DataBean.GuessChampionVoBean championBean = guessIndexPage.getData().getGuessChampionVo();
        guessIndexPage.getData().getGuessChampionVos();
        guessIndexPage.getData().getTopTenGuessChampionVos();
        tv_phase_num.setText("便利免费彩•猜巨奖");
        // Phase switch. Only ENROLL_TIME with no existing team record and no champion record keeps
        // the slots clickable and shows an enabled submit. Every other phase clears the listeners,
        // and SPACE_SHOW_TIME re-attaches some of them further down. RESULT_SHOW_TIME is the only
        // case that shows today_guessing_layout, and the last lines of this method set that layout
        // again.
        switch (phaseStatus) {
            case "ENROLL_TIME":
                tv_phase_tips.setText("竞猜选");
                today_guessing_layout.setVisibility(View.GONE);
                if (guessRecordBean == null && championBean == null) {
                    submit.setEnabled(true);
                    submit.setText("提交");
                    submit.setVisibility(View.VISIBLE);
                    submit.setBackgroundResource(R.drawable.shape_match_submit);
                } else {
                    submit.setEnabled(false);
                    submit.setText("等待开奖");
                    submit.setVisibility(View.GONE);
                    submit.setBackgroundResource(R.drawable.shape_match_submit_disable);
                }
                if (guessRecordBean == null && championBean == null) {
                    popularity_icon.setOnClickListener(this);
                    popularity_num.setOnClickListener(this);
                    guessing_one_num.setOnClickListener(this);
                    guessing_two_num.setOnClickListener(this);
                    guessing_three_num.setOnClickListener(this);
                } else {
                    popularity_icon.setOnClickListener(null);
                    popularity_num.setOnClickListener(null);
                    guessing_one_num.setOnClickListener(null);
                    guessing_two_num.setOnClickListener(null);
                    guessing_three_num.setOnClickListener(null);
                }
                break;
            case "IN_MATCH":
                tv_phase_tips.setText("开大奖");
                today_guessing_layout.setVisibility(View.GONE);
                submit.setEnabled(false);
                submit.setText("等待开奖");
                submit.setVisibility(View.GONE);
                submit.setBackgroundResource(R.drawable.shape_match_submit_disable);
                popularity_icon.setOnClickListener(null);
                popularity_num.setOnClickListener(null);
                guessing_one_num.setOnClickListener(null);
                guessing_two_num.setOnClickListener(null);
                guessing_three_num.setOnClickListener(null);
                break;
            case "SIGN_STOP":
                tv_phase_tips.setText("开始猜");
                today_guessing_layout.setVisibility(View.GONE);
                submit.setText("已截止");
                submit.setEnabled(false);
                submit.setVisibility(View.GONE);
                submit.setBackgroundResource(R.drawable.shape_match_submit_disable);
                popularity_icon.setOnClickListener(null);
                popularity_num.setOnClickListener(null);
                guessing_one_num.setOnClickListener(null);
                guessing_two_num.setOnClickListener(null);
                guessing_three_num.setOnClickListener(null);
                break;
            case "RESULT_SHOW_TIME":
                tv_phase_tips.setText("开始猜");
                today_guessing_layout.setVisibility(View.VISIBLE);
                submit.setEnabled(false);
                submit.setText("奖项已揭晓");
                submit.setVisibility(View.GONE);
                submit.setBackgroundResource(R.drawable.shape_match_submit_disable);
                popularity_icon.setOnClickListener(null);
                popularity_num.setOnClickListener(null);
                guessing_one_num.setOnClickListener(null);
                guessing_two_num.setOnClickListener(null);
                guessing_three_num.setOnClickListener(null);
                break;
            case "SPACE_SHOW_TIME":
                tv_phase_tips.setText("开始猜");
                today_guessing_layout.setVisibility(View.GONE);
                submit.setEnabled(true);
                submit.setText("提交");
                submit.setVisibility(View.VISIBLE);
                submit.setBackgroundResource(R.drawable.shape_match_submit);
                popularity_icon.setOnClickListener(null);
                popularity_num.setOnClickListener(null);
                guessing_one_num.setOnClickListener(null);
                guessing_two_num.setOnClickListener(null);
                guessing_three_num.setOnClickListener(null);
                break;
        }

        // The first bonus entry is divided by 100 before display.
        List<GuessIndexPage.DataBean.GuessBonussBean> guessBonuss = guessIndexPage.getData().getGuessBonuss();
        if (guessBonuss != null) {
            tv_total_amount.setText(String.valueOf(guessBonuss.get(0).getBonus() / 100));
        }

        String[] nums;
        String[] names;
        String[] headUrls;
        boolean isRanking = false;
        // The current result counts as drawn only when there are at least six totals and the
        // fourth total's team numbers contain no "0". For example, "4,7,1" passes and "0,0,0" does
        // not.
        if (guessTotals != null && guessTotals.size() >= 6) {
            nums = guessTotals.get(3).getTeamNum().split(",");
            isRanking = true;
            for (int i = 0; i < nums.length; i++) {
                if (nums[i].equals("0")) {
                    isRanking = false;
                    break;
                }
            }
        }
        // When drawn, the fourth total's comma-separated numbers, names and avatars fill the three
        // places, with names cut to four characters. Otherwise placeholder avatars and "？" marks
        // are shown under the rank labels.
        if (isRanking && guessTotals != null && guessTotals.size() >= 6) {
            nums = guessTotals.get(3).getTeamNum().split(",");
            names = guessTotals.get(3).getTeamName().split(",");
            headUrls = guessTotals.get(3).getHeadUrl().split(",");
            today_guessing_detail_layout.setVisibility(View.VISIBLE);
            today_guessing_tips.setVisibility(View.GONE);
            today_guessing_one_ranking.setText("第" + indexNos[0] + "名");
            today_guessing_two_ranking.setText("第" + indexNos[1] + "名");
            today_guessing_three_ranking.setText("第" + indexNos[2] + "名");
            ImageLoader.loadImage(getContext(), today_guessing_one_icon, headUrls[0], R.mipmap.ic_placeholder_guessing);
            ImageLoader.loadImage(getContext(), today_guessing_two_icon, headUrls[1], R.mipmap.ic_placeholder_guessing);
            ImageLoader.loadImage(getContext(), today_guessing_three_icon, headUrls[2], R.mipmap.ic_placeholder_guessing);
            today_guessing_one_team_name.setText(shortTeamName(names[0]) + "之队");
            today_guessing_two_team_name.setText(shortTeamName(names[1]) + "之队");
            today_guessing_three_team_name.setText(shortTeamName(names[2]) + "之队");
            today_guessing_one_team_num.setText("(第" + nums[0] + "队)");
            today_guessing_two_team_num.setText("(第" + nums[1] + "队)");
            today_guessing_three_team_num.setText("(第" + nums[2] + "队)");
        } else {
            today_guessing_detail_layout.setVisibility(View.GONE);
            today_guessing_tips.setVisibility(View.VISIBLE);
            today_guessing_one_ranking.setText("第" + indexNos[0] + "名");
            today_guessing_two_ranking.setText("第" + indexNos[1] + "名");
            today_guessing_three_ranking.setText("第" + indexNos[2] + "名");
            ImageLoader.loadImage(getContext(), today_guessing_one_icon, "", R.mipmap.ic_placeholder_guessing);
            ImageLoader.loadImage(getContext(), today_guessing_two_icon, "", R.mipmap.ic_placeholder_guessing);
            ImageLoader.loadImage(getContext(), today_guessing_three_icon, "", R.mipmap.ic_placeholder_guessing);
            today_guessing_one_team_name.setText("？");
            today_guessing_two_team_name.setText("？");
            today_guessing_three_team_name.setText("？");
            today_guessing_one_team_num.setText("？");
            today_guessing_two_team_num.setText("？");
            today_guessing_three_team_num.setText("？");
        }

        // The previous result is read the same way from the first total. It needs every team
        // number non-zero and the raw string to differ from "0,0,0,".
        boolean isRanking_last = false;
        if (guessIndexPage.getData().getGuessTotals() != null && guessIndexPage.getData().getGuessTotals().size() > 0) {
            nums = guessIndexPage.getData().getGuessTotals().get(0).getTeamNum().split(",");
            isRanking_last = true;
            for (int i = 0; i < nums.length; i++) {
                if (nums[i].equals("0")) {
                    isRanking_last = false;
                    break;
                }
            }
        }
        if (isRanking_last && guessIndexPage.getData().getGuessTotals() != null && guessIndexPage.getData().getGuessTotals().size() > 0 && !"0,0,0,".equals(guessIndexPage.getData().getGuessTotals().get(0).getTeamNum())) {
            nums = guessIndexPage.getData().getGuessTotals().get(0).getTeamNum().split(",");
            names = guessIndexPage.getData().getGuessTotals().get(0).getTeamName().split(",");
            today_guessing_detail_layout_last.setVisibility(View.VISIBLE);
            today_guessing_tips_last.setVisibility(View.GONE);
            today_guessing_one_ranking_last.setText("第" + indexNos[0] + "名");
            today_guessing_two_ranking_last.setText("第" + indexNos[1] + "名");
            today_guessing_three_ranking_last.setText("第" + indexNos[2] + "名");
            // Avatars are optional here: with no head URLs the three icons keep whatever they
            // showed before.
            if (!isEmptyText(guessIndexPage.getData().getGuessTotals().get(0).getHeadUrl())) {
                headUrls = guessIndexPage.getData().getGuessTotals().get(0).getHeadUrl().split(",");
                ImageLoader.loadImage(getContext(), today_guessing_one_icon_last, headUrls[0], R.mipmap
                        .ic_placeholder_guessing);
                ImageLoader.loadImage(getContext(), today_guessing_two_icon_last, headUrls[1], R.mipmap
                        .ic_placeholder_guessing);
                ImageLoader.loadImage(getContext(), today_guessing_three_icon_last, headUrls[2], R.mipmap
                        .ic_placeholder_guessing);
            }
            today_guessing_one_team_name_last.setText(shortTeamName(names[0]) + "之队");
            today_guessing_two_team_name_last.setText(shortTeamName(names[1]) + "之队");
            today_guessing_three_team_name_last.setText(shortTeamName(names[2]) + "之队");
            today_guessing_one_team_num_last.setText("(第" + nums[0] + "队)");
            today_guessing_two_team_num_last.setText("(第" + nums[1] + "队)");
            today_guessing_three_team_num_last.setText("(第" + nums[2] + "队)");
        } else {
            today_guessing_detail_layout_last.setVisibility(View.GONE);
            today_guessing_tips_last.setVisibility(View.VISIBLE);
            today_guessing_one_ranking_last.setText("第" + indexNos[0] + "名");
            today_guessing_two_ranking_last.setText("第" + indexNos[1] + "名");
            today_guessing_three_ranking_last.setText("第" + indexNos[2] + "名");
            ImageLoader.loadImage(getContext(), today_guessing_one_icon_last, "", R.mipmap.ic_placeholder_guessing);
            ImageLoader.loadImage(getContext(), today_guessing_two_icon_last, "", R.mipmap.ic_placeholder_guessing);
            ImageLoader.loadImage(getContext(), today_guessing_three_icon_last, "", R.mipmap.ic_placeholder_guessing);
            today_guessing_one_team_name_last.setText("？");
            today_guessing_two_team_name_last.setText("？");
            today_guessing_three_team_name_last.setText("？");
            today_guessing_one_team_num_last.setText("？");
            today_guessing_two_team_num_last.setText("？");
            today_guessing_three_team_num_last.setText("？");
        }

        // The current popularity winner is the second champion total, shown only when the current
        // result counts as drawn.
        if (isRanking && championTotals != null && championTotals.size() > 1) {
            ImageLoader.loadImage(getContext(), today_popularity_icon, championTotals.get(1).getChampionHeadUrl(), R
                    .mipmap.ic_placeholder_guessing);
            today_popularity_name.setText(championTotals.get(1).getChampionNickName());
        } else {
            ImageLoader.loadImage(getContext(), today_popularity_icon, "", R.mipmap.ic_placeholder_guessing);
            today_popularity_name.setText("？");
        }
        // The previous popularity winner is the first champion total, and its matchInfo builds the
        // caption with the same large last four characters.
        if (guessIndexPage.getData().getGuessChampionTotalVos() != null && guessIndexPage.getData()
                .getGuessChampionTotalVos().size() > 0) {
            ImageLoader.loadImage(getContext(), today_popularity_icon_last, guessIndexPage.getData()
                    .getGuessChampionTotalVos().get(0).getChampionHeadUrl(), R.mipmap.ic_placeholder_guessing);
            today_popularity_name_last.setText(guessIndexPage.getData().getGuessChampionTotalVos().get(0)
                    .getChampionNickName());
            tv_last_matchinfo.setText(guessIndexPage.getData().getGuessChampionTotalVos().get(0).getMatchInfo()
                    .replace("-", "") + "期\n开奖结果");
            Spannable ss = new SpannableString(tv_last_matchinfo.getText());
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.title_match2)),
                    tv_last_matchinfo.getText().length() - 4, tv_last_matchinfo.getText().length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_last_matchinfo.setText(ss);
        } else {
            ImageLoader.loadImage(getContext(), today_popularity_icon_last, "", R.mipmap.ic_placeholder_guessing);
            today_popularity_name_last.setText("？");
        }

        // Resets the slot text to 36sp, because the not-guessed branch below shrinks it to 15sp
        // and the views are reused across reloads.
        guessing_one_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        guessing_two_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        guessing_three_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        // The user already guessed. The record's contents are team numbers per slot and its names
        // are team names. In RESULT_SHOW_TIME the avatars, names and numbers replace the number
        // boxes; otherwise the boxes show the numbers and the names stay hidden.
        if (guessRecordBean != null) {
            names = guessRecordBean.getTeamName().split(",");
            String[] contents = guessRecordBean.getGuessContent().split(",");
            guessing_one_ranking.setText("第" + indexNos[0] + "名");
            guessing_two_ranking.setText("第" + indexNos[1] + "名");
            guessing_three_ranking.setText("第" + indexNos[2] + "名");
            if ("RESULT_SHOW_TIME".equals(phaseStatus)) {
                guessing_one_icon.setVisibility(View.VISIBLE);
                guessing_two_icon.setVisibility(View.VISIBLE);
                guessing_three_icon.setVisibility(View.VISIBLE);
                guessing_one_num.setVisibility(View.GONE);
                guessing_two_num.setVisibility(View.GONE);
                guessing_three_num.setVisibility(View.GONE);
                guessing_one_team_name.setVisibility(View.VISIBLE);
                guessing_two_team_name.setVisibility(View.VISIBLE);
                guessing_three_team_name.setVisibility(View.VISIBLE);
                guessing_one_team_num.setVisibility(View.VISIBLE);
                guessing_two_team_num.setVisibility(View.VISIBLE);
                guessing_three_team_num.setVisibility(View.VISIBLE);
                headUrls = guessRecordBean.getHeadUrl().split(",");
                ImageLoader.loadImage(getContext(), guessing_one_icon, headUrls[0], R.mipmap.ic_placeholder_guessing);
                ImageLoader.loadImage(getContext(), guessing_two_icon, headUrls[1], R.mipmap.ic_placeholder_guessing);
                ImageLoader.loadImage(getContext(), guessing_three_icon, headUrls[2], R.mipmap.ic_placeholder_guessing);
            } else {
                guessing_one_icon.setVisibility(View.GONE);
                guessing_two_icon.setVisibility(View.GONE);
                guessing_three_icon.setVisibility(View.GONE);
                guessing_one_num.setVisibility(View.VISIBLE);
                guessing_two_num.setVisibility(View.VISIBLE);
                guessing_three_num.setVisibility(View.VISIBLE);
                guessing_one_team_name.setVisibility(View.GONE);
                guessing_two_team_name.setVisibility(View.GONE);
                guessing_three_team_name.setVisibility(View.GONE);
            }

            guessing_one_num.setText(contents[0]);
            guessing_two_num.setText(contents[1]);
            guessing_three_num.setText(contents[2]);
            guessing_one_num.setBackgroundResource(R.drawable.shape_match_form_finish);
            guessing_two_num.setBackgroundResource(R.drawable.shape_match_form_finish);
            guessing_three_num.setBackgroundResource(R.drawable.shape_match_form_finish);
            guessing_one_team_name.setText(shortTeamName(names[0]) + "之队");
            guessing_two_team_name.setText(shortTeamName(names[1]) + "之队");
            guessing_three_team_name.setText(shortTeamName(names[2]) + "之队");
            guessing_one_team_num.setText("(第" + contents[0] + "队)");
            guessing_two_team_num.setText("(第" + contents[1] + "队)");
            guessing_three_team_num.setText("(第" + contents[2] + "队)");
        } else {
            guessing_one_ranking.setText("第" + indexNos[0] + "名");
            guessing_two_ranking.setText("第" + indexNos[1] + "名");
            guessing_three_ranking.setText("第" + indexNos[2] + "名");
            guessing_one_icon.setVisibility(View.GONE);
            guessing_two_icon.setVisibility(View.GONE);
            guessing_three_icon.setVisibility(View.GONE);
            ImageLoader.loadImage(getContext(), guessing_one_icon, "", R.mipmap.ic_placeholder_guessing);
            ImageLoader.loadImage(getContext(), guessing_two_icon, "", R.mipmap.ic_placeholder_guessing);
            ImageLoader.loadImage(getContext(), guessing_three_icon, "", R.mipmap.ic_placeholder_guessing);
            guessing_one_num.setVisibility(View.VISIBLE);
            guessing_two_num.setVisibility(View.VISIBLE);
            guessing_three_num.setVisibility(View.VISIBLE);
            if ("ENROLL_TIME".equals(phaseStatus) && championBean == null) {
                guessing_one_num.setText("+");
                guessing_two_num.setText("+");
                guessing_three_num.setText("+");
                guessing_one_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                guessing_two_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                guessing_three_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                guessing_one_num.setBackgroundResource(R.drawable.shape_match_form_plus);
                guessing_two_num.setBackgroundResource(R.drawable.shape_match_form_plus);
                guessing_three_num.setBackgroundResource(R.drawable.shape_match_form_plus);
                guessing_one_team_name.setVisibility(View.GONE);
                guessing_two_team_name.setVisibility(View.GONE);
                guessing_three_team_name.setVisibility(View.GONE);
                guessing_one_team_num.setVisibility(View.VISIBLE);
                guessing_two_team_num.setVisibility(View.VISIBLE);
                guessing_three_team_num.setVisibility(View.VISIBLE);
                guessing_one_team_num.setText("点击选择");
                guessing_two_team_num.setText("点击选择");
                guessing_three_team_num.setText("点击选择");
            } else if ("SPACE_SHOW_TIME".equals(phaseStatus)) {
                guessing_one_num.setText("+");
                guessing_two_num.setText("+");
                guessing_three_num.setText("+");
                guessing_one_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                guessing_two_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                guessing_three_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                guessing_one_num.setBackgroundResource(R.drawable.shape_match_form_plus);
                guessing_two_num.setBackgroundResource(R.drawable.shape_match_form_plus);
                guessing_three_num.setBackgroundResource(R.drawable.shape_match_form_plus);
                guessing_one_team_name.setVisibility(View.GONE);
                guessing_two_team_name.setVisibility(View.GONE);
                guessing_three_team_name.setVisibility(View.GONE);
                guessing_one_team_num.setVisibility(View.VISIBLE);
                guessing_two_team_num.setVisibility(View.VISIBLE);
                guessing_three_team_num.setVisibility(View.VISIBLE);
                guessing_one_team_num.setText("点击选择");
                guessing_two_team_num.setText("点击选择");
                guessing_three_team_num.setText("点击选择");
                // Listeners come back for SPACE_SHOW_TIME, but onSubClick answers those taps with
                // a toast until the phase changes.
                guessing_one_num.setOnClickListener(this);
                guessing_two_num.setOnClickListener(this);
                guessing_three_num.setOnClickListener(this);
            } else {
                guessing_one_num.setText("未猜选");
                guessing_two_num.setText("未猜选");
                guessing_three_num.setText("未猜选");
                guessing_one_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                guessing_two_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                guessing_three_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                guessing_one_num.setBackgroundResource(R.drawable.shape_match_form_finish);
                guessing_two_num.setBackgroundResource(R.drawable.shape_match_form_finish);
                guessing_three_num.setBackgroundResource(R.drawable.shape_match_form_finish);
                guessing_one_team_name.setVisibility(View.GONE);
                guessing_two_team_name.setVisibility(View.GONE);
                guessing_three_team_name.setVisibility(View.GONE);
                guessing_one_team_num.setVisibility(View.GONE);
                guessing_two_team_num.setVisibility(View.GONE);
                guessing_three_team_num.setVisibility(View.GONE);
            }
        }

        // An existing champion pick shows that user's avatar and name. Without one, the same
        // three-way phase split as the team slots decides between a "+" prompt and the not-guessed
        // text.
        if (championBean != null) {
            popularity_icon.setVisibility(View.VISIBLE);
            popularity_num.setVisibility(View.GONE);
            popularity_name.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), popularity_icon, championBean.getChampionHeadUrl(), R.mipmap
                    .ic_placeholder_guessing);
            popularity_name.setText(championBean.getChampionNickName());
        } else {
            if ("ENROLL_TIME".equals(phaseStatus) && guessRecordBean == null) {
                popularity_icon.setVisibility(View.GONE);
                popularity_num.setVisibility(View.VISIBLE);
                popularity_name.setVisibility(View.VISIBLE);
                popularity_num.setBackgroundResource(R.drawable.shape_match_form_plus);
                popularity_num.setText("+");
                popularity_name.setText("点击选择");
                popularity_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            } else if ("SPACE_SHOW_TIME".equals(phaseStatus)) {
                popularity_icon.setVisibility(View.GONE);
                popularity_num.setVisibility(View.VISIBLE);
                popularity_name.setVisibility(View.VISIBLE);
                popularity_num.setBackgroundResource(R.drawable.shape_match_form_plus);
                popularity_num.setText("+");
                popularity_name.setText("点击选择");
                popularity_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                popularity_icon.setOnClickListener(this);
                popularity_num.setOnClickListener(this);
            } else {
                popularity_icon.setVisibility(View.GONE);
                popularity_num.setVisibility(View.VISIBLE);
                popularity_name.setVisibility(View.INVISIBLE);
                popularity_num.setBackgroundResource(R.drawable.shape_match_form_finish);
                popularity_num.setText("未猜选");
                popularity_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            ImageLoader.loadImage(getContext(), popularity_icon, "", R.mipmap.ic_placeholder_guessing);
        }

        // The rule text is split on '#' into adapter rows and also shown in tv_rule with line
        // breaks. The same joined text is passed to Glide as the model for guessing_rule, skipping
        // the memory cache.
        rules.clear();
        String[] strings = guessIndexPage.getData().getGuessRule().split("#");
        rules.addAll(Arrays.asList(strings));
        TextView tv_rule = (TextView) contentView.findViewById(R.id.tv_rule);
        tv_rule.setText(guessIndexPage.getData().getGuessRule().replace("#", "\n"));
        String rule = guessIndexPage.getData().getGuessRule().replace("#", "\n");
        ImageView iv_rule = (ImageView) contentView.findViewById(R.id.guessing_rule);
        GlideHelper.with(getActivity()).load(rule)
                .apply(new com.bumptech.glide.request.RequestOptions().skipMemoryCache(true)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(iv_rule);

        ruleAdapter.notifyDataSetChanged();

        // The old timer is cancelled so only one countdown runs. When the new one finishes it
        // reloads the page, and that reload builds the next timer from the fresh countdown.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(guessIndexPage.getData().getCountDown()  * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive slightly before whole seconds, so rounding keeps the display
                // steady; 3724990 ms rounds to 3725 s, which shows as 01:02:05.
                long r = Math.round(millisUntilFinished / 1000.0);
                Log.e(tag, "======onTick=====" + r);
                long hour = (r / 60) / 60;
                long minute = (r / 60) % 60;
                long second = r % 60;
                if (count_down_time != null)
                    count_down_time.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            }

            @Override
            public void onFinish() {
                requestGuessInfo();
            }
        };
        countDownTimer.start();

        List<GuessIndexPage.DataBean.OldGuessTop2Bean> oldGuessTop2s = guessIndexPage.getData().getOldGuessTop2();
        // The lucky row gets its adapter and starts scrolling only once; later loads swap in the
        // new list.
        if (rv_lucky.getAdapter() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rv_lucky.setLayoutManager(linearLayoutManager);
            rv_lucky.setAdapter(new LuckyAdapter(getActivity(), oldGuessTop2s));
            rv_lucky.start();
        } else {
            ((LuckyAdapter) rv_lucky.getAdapter()).updateItems(oldGuessTop2s);
        }

        // The groups must be stored before updateTopUserList, which reads them for the current
        // dateTab.
        top10Groups = guessIndexPage.getData().getTop10AndGod8s();
        updateTopUserList();

        // The forecast shows only when the page allows display and a forecast exists; its content
        // value is loaded as the image.
        if (guessIndexPage.getData().isIsDisplay() && guessIndexPage.getData().getGuessForecast() != null) {
            iv_forecast.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getActivity(), iv_forecast, guessIndexPage.getData().getGuessForecast()
                    .getForecastContent());
        } else {
            iv_forecast.setVisibility(View.GONE);
        }

        if (rv_sessions.getAdapter() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rv_sessions.setLayoutManager(linearLayoutManager);
            rv_sessions.setAdapter(new SessionAdapter(getActivity(), guessIndexPage.getData().getMatchStartTimes()));
        } else {
            ((SessionAdapter) rv_sessions.getAdapter()).updateItems(guessIndexPage.getData().getMatchStartTimes());
            rv_sessions.getAdapter().notifyDataSetChanged();
        }
        // matchTime is filled only while empty, so a tab the user picked survives reloads. It has
        // to be set before updateSessionList filters on it.
        if (guessIndexPage.getData().getMatchStartTimes() != null && guessIndexPage.getData().getMatchStartTimes().size
                () > 0 && isEmptyText(matchTime)) {
            matchTime = guessIndexPage.getData().getMatchStartTimes().get(0);
        }
        top3Records = guessIndexPage.getData().getTop3ByMacthInfos();
        updateSessionList();

        // The final switch between current and previous results follows the phase string straight
        // from the response.
        if ("RESULT_SHOW_TIME".equals(guessIndexPage.getData().getIsMatch())) {
            today_guessing_layout.setVisibility(View.VISIBLE);
            today_guessing_layout_last.setVisibility(View.GONE);
        } else {
            today_guessing_layout.setVisibility(View.GONE);
            today_guessing_layout_last.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the current user's role by matching userId in userRoleVoList; the first match wins.
     * The local currentUserId hides the field of the same name. A missing result becomes the
     * string "null" and is skipped, and comments are requested whatever the outcome.
     */
    private void handleJudges(String result) {
        logMessage("GetJudgesNetWork", "-----------------00---------dsa00255");
        String tempResult = "" + result;
        String currentUserId = "" ;

        if (isNetworkConnected() && PreferenceUtils.getCurrentUser(getActivity()) != null)
            currentUserId = PreferenceUtils.getCurrentUser(getActivity()).getUserId();
        logMessage("GetJudgesNetWork", "--------------------------dsa00255");
        if (!isEmptyText(tempResult) && !"null".equals(tempResult) && !"".equals(tempResult)) {
            try {
                JSONObject jsonObject = new JSONObject(tempResult);
                JSONArray userRoleVos = jsonObject.getJSONArray("userRoleVoList");
                for (int i = 0; i < userRoleVos.length(); i++) {
                    JSONObject tempJs = userRoleVos.getJSONObject(i);
                    if (tempJs.has("userId")) {
                        if (currentUserId.equals(tempJs.getString("userId"))) {
                            roleName = tempJs.getString("roleName");
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                logMessage("GetJudgesNetWork", "---------------------e = " + e.getMessage());
            }
        }
        logMessage("GetJudgesNetWork", "-------------------sda");

        requestSpeakList();
    }

    /**
     * Dispatches network results by msg.what. Every path reaches the final line, so the refresh
     * spinner stops whatever the result.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (msg.what) {
            case 0:
                // Page load: the phase-dependent listeners are attached before handleGuessIndex,
                // which removes them in locked phases. Then every pick is cleared, so any
                // selection made before the reload is dropped while the slots show the server
                // state.
                if (msg.arg1 == 0) {
                    if (contentView != null) {
                        forward.setOnClickListener(this);
                        ranking.setOnClickListener(this);
                        last.setOnClickListener(this);
                        today.setOnClickListener(this);
                        popularity_icon.setOnClickListener(this);
                        popularity_num.setOnClickListener(this);
                        guessing_one_num.setOnClickListener(this);
                        guessing_two_num.setOnClickListener(this);
                        guessing_three_num.setOnClickListener(this);
                        submit.setOnClickListener(this);
                        handleGuessIndex((String) obj);
                        selectedIndex = -1;
                        selectedIndexNos = null;
                        selectedContents = null;
                        selectedTeamIds = null;
                        selectedTeamNames = null;
                        selectedTeams = null;
                        selectedUser = null;
                    }
                } else if (msg.arg1 == 1) {
                    submit.setEnabled(false);
                    requestGuessInfo();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("Channel", WalleChannelReader.getChannel(getContext().getApplicationContext()));
                    MobclickAgent.onEvent(getContext().getApplicationContext(), "ADD_GUESS_RECORD", params);
                }
                break;
            // Shows the message text as a toast. arg1 0 keeps submit disabled and arg1 1
            // re-enables it.
            case 1:
                if (submit != null) {
                    if (msg.arg1 == 0)
                        submit.setEnabled(false);
                    else if (msg.arg1 == 1)
                        submit.setEnabled(true);
                }
                Toast.makeText(getContext(), (String) obj, Toast.LENGTH_SHORT).show();
                break;
            case 395:
                handleJudges("" + obj);
                break;
            // Comment page result. An unparseable or empty result only makes sure an empty adapter
            // exists. The first result creates the adapter; after that, page 1 replaces the list
            // and later pages append to it.
            case 5255:
                if (rv_communication != null) {
                    List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> comments = parseComments("" + obj);
                    if (comments == null) {
                        if (rv_communication.getAdapter() == null)
                            setupCommentList(new ArrayList<>());
                        break;
                    }
                    if (rv_communication.getAdapter() == null) {
                        setupCommentList(comments);
                        break;
                    }
                    if (pageNo == 1) {
                        ((CommentAdapter) rv_communication.getAdapter()).replaceItems(comments);
                        rv_communication.getAdapter().notifyDataSetChanged();
                    } else {
                        ((CommentAdapter) rv_communication.getAdapter()).addItems(comments);
                        rv_communication.getAdapter().notifyDataSetChanged();
                    }
                }
                break;
            case 623943:             //发表新评论
                ((BaseActivity) getActivity()).dismissProgress();
                // The adapter is created with its own ArrayList if missing, so getItems below
                // returns a list that accepts the insert.
                if (rv_communication.getAdapter() == null)
                    setupCommentList(new ArrayList<>());
                CommentAdapter adapter = ((CommentAdapter) rv_communication.getAdapter());
                List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> _temp =
                        adapter.getItems() == null ? new ArrayList<>() : adapter.getItems();
                // Index 0 is the visual bottom in the reversed layout, so the new comment appears
                // at the bottom, and the scroll to position 0 brings it into view.
                _temp.add(0, (MatchTeam.RoleCommentVosForTwoDaysAgoBean) obj); //添加元素
                rv_communication.getAdapter().notifyDataSetChanged();
                rv_communication.scrollToPosition(0);
                break;
            // Reads guessForecast.forecastContent from the result and loads it into iv_forecast,
            // making the view visible.
            case 327:
                String tempResult = "" + obj;
                if (!isEmptyText(tempResult) && !"null".equals(tempResult) && !"".equals(tempResult)) {
                    try {
                        iv_forecast.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = new JSONObject(tempResult);
                        JSONObject guessForecast = jsonObject.getJSONObject("guessForecast");
                        ImageLoader.loadImage(getActivity(), iv_forecast, guessForecast.getString("forecastContent"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Cuts names longer than four characters, so "ABCDEF" becomes "ABCD". Null, empty and short
     * names are returned unchanged.
     */
    private String shortTeamName(String name) {
        if (!isEmptyText(name) && name.length() > 4)
            return name.substring(0, 4);
        return name;
    }

    /**
     * Team picks fill slot selectedIndex in every parallel array, creating each array at length 3
     * on first use, then show the team number in that slot. selectedIndex must be 0 to 2, which
     * onSubClick sets before opening the dialog. User picks store selectedUser and show the user's
     * avatar and name.
     */
    @Override
    public void onSelected(boolean isTeam, GuessIndexPage.DataBean.TeamsBean team,
                           GuessIndexPage.DataBean.UserRoleVosBean user) {
        if (isTeam) {
            if (team != null) {
                Log.e("onGuessingSelect", "==========getTeamNum===" + team.getTeamNum());
                Log.e("onGuessingSelect", "==========getTeamId===" + team.getTeamId());
                Log.e("onGuessingSelect", "==========getTeamName===" + team.getTeamName());
                if (selectedIndexNos == null) {
                    selectedIndexNos = new String[3];
                }
                if (selectedContents == null) {
                    selectedContents = new String[3];
                }
                if (selectedTeamIds == null) {
                    selectedTeamIds = new String[3];
                }
                if (selectedTeamNames == null) {
                    selectedTeamNames = new String[3];
                }
                if (selectedTeams == null) {
                    selectedTeams = new GuessIndexPage.DataBean.TeamsBean[3];
                }
                // The team array write is checked against the array length; the writes below are
                // not.
                if (selectedIndex < selectedTeams.length) {
                    selectedTeams[selectedIndex] = team;
                }
                // The slot stores its rank label, the team's 1-based number, its id and its name;
                // submit joins these arrays in slot order.
                selectedIndexNos[selectedIndex] = indexNos[selectedIndex];
                selectedContents[selectedIndex] = String.valueOf(team.getTeamNum());
                selectedTeamIds[selectedIndex] = team.getTeamId();
                selectedTeamNames[selectedIndex] = team.getTeamName();
                switch (selectedIndex) {
                    case 0:
                        guessing_one_num.setText(selectedContents[0]);
                        guessing_one_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                        guessing_one_num.setBackgroundResource(R.drawable.shape_match_form_finish);
                        guessing_one_team_num.setText("(第" + selectedContents[selectedIndex] + "队)");
                        break;
                    case 1:
                        guessing_two_num.setText(selectedContents[1]);
                        guessing_two_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                        guessing_two_num.setBackgroundResource(R.drawable.shape_match_form_finish);
                        guessing_two_team_num.setText("(第" + selectedContents[selectedIndex] + "队)");
                        break;
                    case 2:
                        guessing_three_num.setText(selectedContents[2]);
                        guessing_three_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                        guessing_three_num.setBackgroundResource(R.drawable.shape_match_form_finish);
                        guessing_three_team_num.setText("(第" + selectedContents[selectedIndex] + "队)");
                        break;
                }
            }
        } else {
            if (user != null) {
                Log.e("onGuessingSelect", "=============" + user.getNickName());
                selectedUser = user;
                popularity_icon.setVisibility(View.VISIBLE);
                popularity_num.setVisibility(View.GONE);
                popularity_name.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getContext(), popularity_icon, user.getHeadUrl(),
                        R.mipmap.ic_placeholder_guessing);
                popularity_name.setText(user.getNickName());
            }
        }
    }

    /**
     * Adapter for rv_lucky. It binds OldGuessTop2Bean avatars, and updateItems swaps in the new
     * list reference rather than copying it.
     */
    class LuckyAdapter extends BaseAdapter<GuessIndexPage.DataBean.OldGuessTop2Bean> {

        public LuckyAdapter(Context context, List<GuessIndexPage.DataBean.OldGuessTop2Bean> items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_horizontal_image_circle;
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int viewType) {
            return new LuckyHolder(itemView, context, viewType);
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows, so onBindViewHolder never reaches its modulo
            // with a zero size.
            return items == null || items.size() <= 0 ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // positions wrap around the list so the auto-scrolling row can repeat its items
            GuessIndexPage.DataBean.OldGuessTop2Bean data =
                    items == null || items.size() <= 0 ? null : items.get(position % items.size());
            ((BaseHolder) holder).initData(position, data, getItemViewType(position));
        }

        public void updateItems(List<GuessIndexPage.DataBean.OldGuessTop2Bean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onViewRecycled(@androidx.annotation.NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // The recycled holder's avatar is cleared through the base adapter's clearImages.
            clearImages(new ImageView[]{((LuckyHolder) holder).avatarView});
        }
    }

    /**
     * Shows one avatar on a translucent circle; a tap opens that user's page with their id.
     */
    class LuckyHolder extends BaseHolder<GuessIndexPage.DataBean.OldGuessTop2Bean> {

        private ImageView avatarView;
        private GradientDrawable circleBackground = new GradientDrawable();

        public LuckyHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
            circleBackground.setColor(Color.parseColor("#22000000"));
            circleBackground.setShape(GradientDrawable.OVAL);
        }

        @Override
        protected void initView(int viewType) {
            avatarView = findView(R.id.iv_icon);
        }

        @Override
        protected void initListener() {
            avatarView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            avatarView.setBackgroundDrawable(circleBackground);
            if (mData != null)
                ImageLoader.loadImage(mContext, avatarView, mData.getHeadUrl(), R.mipmap.ic_placeholder);
        }

        @Override
        protected void onSubClick(View view, int id) {
            IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
        }
    }

    /**
     * Adapter shared by the session grid, TOP10 and GOD8 grids. getItems returns the live list,
     * which updateSessionList and updateTopUserList clear and refill in place.
     */
    class TopUserAdapter extends BaseAdapter<GuessIndexPage.DataBean.Top10AndGod8sBean> {

        public TopUserAdapter(Context context, List<GuessIndexPage.DataBean.Top10AndGod8sBean> items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_horizontal_image_text_layout;
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int viewType) {
            return new TopUserHolder(itemView, context, viewType);
        }

        public List<GuessIndexPage.DataBean.Top10AndGod8sBean> getItems() {
            return items;
        }

        public void updateItems(List<GuessIndexPage.DataBean.Top10AndGod8sBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Shows an avatar on a circle background with the admire count and the vote suffix below; a
     * tap opens the user page.
     */
    class TopUserHolder extends BaseHolder<GuessIndexPage.DataBean.Top10AndGod8sBean> {

        private FrameLayout container;
        private ImageView avatarView;
        private TextView admireText;
        private GradientDrawable circleBackground = new GradientDrawable();

        public TopUserHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
            circleBackground.setColor(Color.parseColor("#22000000"));
            circleBackground.setShape(GradientDrawable.OVAL);
        }

        @Override
        protected void initView(int viewType) {
            avatarView = findView(R.id.iv_icon);
            admireText = findView(R.id.hot_ranking);
            container = findView(R.id.fl_container);
        }

        @Override
        protected void initListener() {
            avatarView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            container.setBackgroundDrawable(circleBackground);
            ImageLoader.loadImage(mContext, avatarView, mData.getHeadUrl(), R.mipmap.ic_placeholder);
            admireText.setText(mData.getAdmireCount() + "票");
        }

        @Override
        protected void onSubClick(View view, int id) {
            IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
        }
    }

    /**
     * Session tab adapter over time strings; updateItems swaps the list reference.
     */
    class SessionAdapter extends BaseAdapter<String> {

        public SessionAdapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_horizontal_text_layout;
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int viewType) {
            return new SessionHolder(itemView, context, viewType);
        }

        public void updateItems(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Tab for one session time. Binding highlights it when it equals matchTime and labels it with
     * the hour part, so "20:00" shows "20点场". A tap sets matchTime, redraws every tab so only one
     * stays highlighted, and refilters the session grid.
     */
    class SessionHolder extends BaseHolder<String> {

        public SessionHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
        }

        @Override
        protected void initView(int viewType) {

        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            mView.setBackgroundDrawable((mData).equals(matchTime) ? selectedBackground : unselectedBackground);
            ((TextView) mView).setTextColor((mData).equals(matchTime) ? Color.WHITE : Color.parseColor("#333333"));
            ((TextView) mView).setText(mData.split(":")[0] + "点场");
        }

        @Override
        protected void onSubClick(View view, int id) {
            matchTime = mData;
            rv_sessions.getAdapter().notifyDataSetChanged();
            updateSessionList();
        }
    }

    /**
     * Comment adapter. replaceItems swaps the list reference, addItems appends to the current
     * list, and getItems exposes the live list that message 623943 inserts into.
     */
    class CommentAdapter extends BaseAdapter<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

        public CommentAdapter(Context context, List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_comment_left_and_right;
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int viewType) {
            return new CommentHolder(itemView, context, viewType);
        }

        public void replaceItems(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Clears all four image views of a recycled comment row through clearImages.
         */
        @Override
        public void onViewRecycled(@androidx.annotation.NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            clearImages(new ImageView[]{((CommentHolder) holder).rightCover, ((CommentHolder) holder).leftCover,
                    ((CommentHolder) holder).rightAvatar, ((CommentHolder) holder).leftAvatar});
        }

        public void addItems(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> getItems() {
            return items;
        }
    }

    /**
     * One comment row. Comments by currentUserId use the right-hand layout and all others the
     * left. Each side has its own avatar, cover, text, time and role badge.
     */
    class CommentHolder extends BaseHolder<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

        private RelativeLayout leftLayout;
        private RelativeLayout rightLayout;

        private ImageView rightAvatar;
        private ImageView leftAvatar;
        private ImageView rightCover;
        private ImageView leftCover;

        private TextView rightContent;
        private TextView leftContent;
        private TextView rightTime;
        private TextView leftTime;
        private TextView rightBadge;
        private TextView leftBadge;
        private GradientDrawable badgeBackground;

        public CommentHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
        }

        @Override
        protected void initView(int viewType) {
            leftLayout = findView(R.id.left);
            leftContent = findView(R.id.chatLeft);
            leftAvatar = findView(R.id.leftImage);
            rightLayout = findView(R.id.right);
            rightContent = findView(R.id.chatRifgt);
            rightTime = findView(R.id.rightTime);
            rightAvatar = findView(R.id.rightImage);
            leftTime = findView(R.id.leftTime);
            rightBadge = findView(R.id.tv_javajr_right);
            leftBadge = findView(R.id.tv_javajr_left);
            leftCover = findView(R.id.chatLeftImage);
            rightCover = findView(R.id.chatRifgtImage);

        }

        @Override
        protected void initListener() {
            rightAvatar.setOnClickListener(this);
            leftAvatar.setOnClickListener(this);
            leftLayout.setOnClickListener(this);
            rightLayout.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            logI("MatchSpeak", "----------ee = " + mData.getIsJudges());
            String commentTime = formatTime(mData.getCreateTime());
            logI("GuessSpeak", "----------mUserId = " + currentUserId);
            logI("GuessSpeak", "----------mData.getUserId() = " + mData.getUserId());
            logI("GuessSpeak", "----------mData.getContent() = " + mData.getContent());
            logI("GuessSpeak", "----------***********************************************************");
            if (currentUserId.equals(mData.getUserId())) {
                // The badge is hidden when isJudges is "null" or empty; otherwise it shows the
                // role text on getRoleBadge's colour.
                rightBadge.setVisibility("null".equals(mData.getIsJudges()) || isEmpty(mData.getIsJudges()) ? View
                        .GONE : View.VISIBLE);
                rightBadge.setBackgroundDrawable(getRoleBadge(mData.getIsJudges()));
                rightBadge.setText(mData.getIsJudges());
                rightLayout.setVisibility(View.VISIBLE);
                leftLayout.setVisibility(View.GONE);
                setCommentContent(rightContent);
                rightTime.setText(commentTime);
                ImageLoader.loadImage(mContext, rightAvatar, mData.getHeadUrl(), R.mipmap.ic_placeholder);
                // Only the first cover entry is shown; parseComments stores at most one.
                if (mData.getCoverList() != null && mData.getCoverList().size() > 0) {
                    rightCover.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, rightCover, mData.getCoverList().get(0));
                } else
                    rightCover.setVisibility(View.GONE);
            } else {
                leftBadge.setVisibility("null".equals(mData.getIsJudges()) || isEmpty(mData.getIsJudges()) ? View
                        .GONE : View.VISIBLE);
                leftBadge.setBackgroundDrawable(getRoleBadge(mData.getIsJudges()));
                leftBadge.setText(mData.getIsJudges());
                rightLayout.setVisibility(View.GONE);
                leftLayout.setVisibility(View.VISIBLE);
                leftTime.setText(commentTime);
                setCommentContent(leftContent);
                ImageLoader.loadImage(mContext, leftAvatar, mData.getHeadUrl(), R.mipmap.ic_placeholder);
                if (mData.getCoverList() != null && mData.getCoverList().size() > 0) {
                    leftCover.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, leftCover, mData.getCoverList().get(0));
                } else
                    leftCover.setVisibility(View.GONE);
            }
        }

        /**
         * Only avatar taps open the user page; taps on the row layouts reach this method and match
         * no case.
         */
        @Override
        protected void onSubClick(View view, int id) {
            switch (id) {
                case R.id.leftImage:
                case R.id.rightImage:    //头像跳转
                    IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
                    break;
            }
        }

        //格式化时间
        private String formatTime(long milliseconds) {
            // Four formats. Within 24 hours: the time only on the same calendar date, or the
            // yesterday prefix and the time otherwise; a comment at 23:50 seen at 00:10 has a
            // 20-minute gap but a different date, so it gets the prefix. Older comments dated
            // yesterday also get the prefix. Same first dash-separated date part gives month and
            // day; otherwise year, month and day are shown, each with the time after a tab.
            long sub = System.currentTimeMillis() - milliseconds;
            if (sub < 24 * 60 * 60 * 1000) {
                return (CommonUtils.formatDate(milliseconds).equals(CommonUtils.formatDate(System
                        .currentTimeMillis())) ? "" : "昨天") + formatDateTime(milliseconds).split(" ")[1];
            } else if (CommonUtils.formatDate(milliseconds).equals(CommonUtils.formatDate(System
                    .currentTimeMillis() - 86400000))) {
                return "昨天" + formatDateTime(milliseconds).split(" ")[1];
            } else if (CommonUtils.formatDate(milliseconds).split("-")[0].equals(CommonUtils.formatDate(System
                    .currentTimeMillis()).split("-")[0])) {
                String time = formatDateTime(milliseconds).split(" ")[0];
                String[] strings = time.split("-");
                return strings[1] + "月" + strings[2] + "日" + "\t" + formatDateTime(milliseconds).split
                        (" ")[1];
            } else {
                String time = formatDateTime(milliseconds).split(" ")[0];
                String[] strings = time.split("-");
                return strings[0] + "年" + strings[1] + "月" + strings[2] + "日" + "\t" +
                        formatDateTime(milliseconds).split(" ")[1];
            }

        }

        //格式化时间
        private String formatDateTime(long milliseconnd) {
            // Formats in the default locale and time zone as "yyyy-MM-dd HH:mm"; callers split on
            // the space to get the date or the time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return dateFormat.format(new Date(milliseconnd));
        }

        private void setCommentContent(TextView contentView) {
            if (mData.getNameList() != null && mData.getNameList().size() > 0) {
                logI("MatchSpeakActivity", "-------------------cotent = " + mData.getContent());
                String content = mData.getContent();
                List<String> nameList = mData.getNameList();
                if (content.equals("@" + nameList.get(0).trim())) {
                    contentView.setText(Html.fromHtml("<font color='#FF0000'>@" + mData.getNameList().get(0) +
                            "</font>"));
                } else {
                    Spannable string = new SpannableString(mData.getContent());
                    int spanStart = mData.getContent().indexOf(mData.getNameList().get(0).trim()) - 1;
                    int spanEnd = mData.getContent().indexOf(mData.getNameList().get(0).trim()) + mData.getNameList()
                            .get(0).length();
                    if (spanStart >= -1)
                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), spanStart >= 0 ? spanStart : 0, spanEnd > mData.getContent().length() ? mData.getContent().length() : spanEnd, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.setText(string);
                }
            } else {
                contentView.setText(mData.getContent());
            }
        }

        /**
         * One drawable per holder, made once and recoloured on each bind: the first colour when
         * roleName equals the literal shown, the second otherwise. Both badges share it, but only
         * one side is visible per row.
         */
        private Drawable getRoleBadge(String roleName) {
            if (badgeBackground == null) {
                badgeBackground = new GradientDrawable();
                badgeBackground.setCornerRadius(5);
                badgeBackground.setSize(mContext.getResources().getDimensionPixelOffset(R.dimen.match_social_icon_size), mContext.getResources().getDimensionPixelOffset(R.dimen.match_social_arrow_size));
            }
            badgeBackground.setColor(Color.parseColor("评委".equals(roleName) ? "#478CD1" : "#DC8630"));
            return badgeBackground;
        }
    }

    /**
     * Layout inflated by BaseFragment into contentView, the view that findView and the ButterKnife
     * binding read from.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_guessing_main;
    }
}
