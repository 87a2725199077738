/*
 * Shows a match's public speak board: a looping pager of featured videos on top and a paged
 * comment list below, with an input for posting that can carry one @ mention. initData sizes the
 * pager and posts the comment and featured-work requests. Their replies return through onMessage,
 * keyed by type, which fills mediaItems and the comment adapter. Selecting a page calls
 * buildRequestBody, which loads that item's video; when a video completes, the pager advances, so
 * videos play in turn. The selected flags on playIcon and volumeIcon act as the paused and muted
 * state, and every handler reads them.
 */
package com.dornelin.spacetime.activity.new_;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.events.EventThemeProvider;
import com.dornelin.spacetime.activity.events.StatusBarDarkModeHelper;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.api.content.GetSpeakNetWork;
import com.dornelin.spacetime.network4.GetAllExcellentNetWork;
import com.dornelin.spacetime.network4.SendMatchSpeakNetWork;
import com.dornelin.spacetime.utils.ConfigHelper;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ScalePageTransformer;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.NestViewPager;
import com.dornelin.spacetime.widget.PLVideoView;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchSpeakActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadRecyclerView.LoadMoreListener, PLOnPreparedListener, PLOnCompletionListener {

    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView commentList;
    private EditText inputEdit;
    /**
     * Comment page to request. onRefresh raises it to load the next page; onLoadMore and the
     * bottom-scroll check reset it to 1, and the 5255 reply uses it to choose between replacing
     * and appending.
     */
    private int pageNum = 1;
    private GetSpeakNetWork speakRequest;
    private SendMatchSpeakNetWork sendRequest;
    /**
     * Names and ids picked in the mention picker, kept as parallel lists. They are filled in
     * onActivityResult, and only index 0 is read when sending; they are cleared after a type 1
     * reply or when the input no longer contains "@" plus the first name.
     */
    private List<String> atNames;
    private List<String> atIds;
    /**
     * Value of the "isJudges" intent extra, forwarded unchanged with every sent speak.
     */
    private String judgesFlag;
    /**
     * Trimmed input length seen by the last afterTextChanged, so that only newly typed text ending
     * in "@" opens the picker, not deletions.
     */
    private int lastInputLength;
    private NestViewPager matchPager;
    private PLVideoView videoView;
    private ImageView volumeIcon;
    private ImageView playIcon;
    /**
     * Featured works, each stored as one string joined by "&_&": video url, commonId, type, cover
     * url, nickName, headUrl, which are split indexes 0 to 5.
     */
    private List<String> mediaItems;
    /**
     * Raw pager index, which can run past mediaItems.size() when the pager loops;
     * currentRealPosition maps it back to a list index.
     */
    private int currentPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the window draws its own status bar background so the white color
        // set next takes effect.
        if(Build.VERSION.SDK_INT >= 21){
            Window             window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        // The theme type picks which helper switches the status bar icons to dark; any other value
        // leaves them unchanged.
        switch (EventThemeProvider.getThemeType()) {
            case 1:
                StatusBarDarkModeHelper.setMiuiStatusBarDark(this, true);
                break;
            case 2:
                StatusBarDarkModeHelper.setMeizuStatusBarDark(this, true);
                break;
            case 3:
                StatusBarDarkModeHelper.setSystemStatusBarDark(this, true);
                break;
        }
        // On API 23 and later the light-status-bar flag gives dark icons on the white bar.
        // setSystemUiVisibility replaces any flags set earlier on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void initView() {
        matchPager = (NestViewPager) findView(R.id.vp_matchspeak_pager);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_matchspeak_refresh);
        commentList = (LoadRecyclerView) findView(R.id.ll_matchspeak_commentlist);
        inputEdit = (EditText) findView(R.id.tv_input);
        videoView = (PLVideoView) findView(R.id.pl_show_video);
        volumeIcon = (ImageView) findView(R.id.iv_voice_ctl);
        playIcon = (ImageView) findView(R.id.iv_play_state);
    }



    @Override
    public void initListener() {
        matchPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the raw index before currentRealPosition reads it, so the video for the
                // new page is loaded and not the old one.
                currentPosition = position;
                if(mediaItems != null && mediaItems.size() > 0) {
                    buildRequestBody(mediaItems.get(currentRealPosition()));
                }
                // A selected playIcon means playback is paused; the cover image is hidden so the
                // newly selected page is not covered.
                if(playIcon.isSelected()){
                    findViewById(R.id.iv_cover).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The video overlay shows only while the pager is idle, so it does not sit over
                // pages as they slide.
                findViewById(R.id.rl_video_container).setVisibility(state == ViewPager.SCROLL_STATE_IDLE ? View.VISIBLE : View.GONE);
            }
        });
        commentList.getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down to the very end calls onLoadMore, which reloads page 1. Any other
                // scroll hides the list's loading footer.
                if (dy > 0 && isAtBottom(recyclerView)) {
                    onLoadMore();
                } else {
                    commentList.hideLoad();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused while the list moves and resumed when it is idle
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            if (!isFinishing()) {
                                GlideHelper.with(MatchSpeakActivity.this).resumeRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            if (!isFinishing()) {
                                GlideHelper.with(MatchSpeakActivity.this).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            if (!isFinishing()) {
                                GlideHelper.with(MatchSpeakActivity.this).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The picker opens only when featured works exist, because it receives mediaItems,
                // and only while no mention is held, so a speak carries at most one mention.
                if(mediaItems != null && mediaItems.size() > 0) {
                    if (atIds == null || atIds.size() == 0){
                        String text = "";
                        text += editable.toString().trim();
                        logMessage("MatchSpeakActit","--------------------------text = " + text);
                        // Triggers only when the text grew and its last character is "@". Example:
                        // "hi" to "hi @" gives length 2 then 4 with a trailing "@", so the picker
                        // opens; deleting back to "hi @" from "hi @x" shrinks the length and does
                        // not.
                        if(text.length() > 0 && lastInputLength < text.length() && text.substring(text.length()-1, text.length()).equals("@")){
                            ArrayList<String> aiteList = new ArrayList<>();
                            aiteList.addAll(mediaItems);
                            Intent          intent = new Intent(MatchSpeakActivity.this, MatchDeductionAndInvitationActivity.class);
                            intent.putExtra("tag",2);
                            intent.putExtra("aiteList",aiteList);
                            // Request code 2633 is matched in onActivityResult, which appends the
                            // chosen name.
                            startActivityForResult(intent,2633);
                        }
                        lastInputLength = text.length();
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        commentList.setLoadMoreListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        matchPager.setOnItemClickListener(new NestViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (matchPager != null) {
                    // Position is relative to the centre page: 0 means the centre item was tapped
                    // and opens the full media view. Other values shift the pager by that offset,
                    // provided the target stays above 0 and below the adapter count.
                    if (position == 0) {
                        getLoadingAnimation();
                    } else if (matchPager.getCurrentItem() + position > 0 && matchPager.getCurrentItem() + position < matchPager.getAdapter().getCount()) {
                        matchPager.setCurrentItem(matchPager.getCurrentItem() + position);
                    }
                }
            }
        });
        volumeIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        findViewById(R.id.fl_voice_ctl).setOnClickListener(this);
        findViewById(R.id.fl_play_state).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_match_spack;
    }

    @Override
    public void initData() {
        judgesFlag = getIntent().getStringExtra("isJudges");
        logMessage("MatchSpeak","----------------isJudges--------"+judgesFlag);
        int                    width   = CommonUtils.getScreenWidth(this);
        FrameLayout.LayoutParams params  = (FrameLayout.LayoutParams) matchPager.getLayoutParams();
        // The pager height is 333/375 of the screen width. Example: width 1080 gives 1080*333/375
        // = 959 px, and the pager width is 959*9/16 = 539 px plus two padding_60 margins, so the
        // side pages peek in.
        int                    height  = width * 333 / 375;
        params.height = height;
        params.width = height * 9 / 16 + 2 * getResources().getDimensionPixelOffset(R.dimen.padding_60);
        matchPager.setLayoutParams(params);
        matchPager.setCenterItemWidthAndScreenWidth(this, params.width, width);
        // The video container receives the same LayoutParams instance as the pager, so it sits
        // exactly over the centre page area.
        findViewById(R.id.rl_video_container).setLayoutParams(params);
        ImageView ivBackground = (ImageView) findView(R.id.iv_match_bg);
        // params is reassigned to the background image's own LayoutParams, so the pager's instance
        // is no longer changed by the next lines.
        params = (FrameLayout.LayoutParams) ivBackground.getLayoutParams();
        params.height = height;
        params.width = width;
        ivBackground.setLayoutParams(params);
        FrameLayout touchLayout = (FrameLayout) findView(R.id.fl_pager_container);
        // Touches anywhere in the full-width container are passed to the narrower pager, so swipes
        // beside it still turn pages.
        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return matchPager.dispatchTouchEvent(event);
            }
        });
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFF2F2F2"));
        drawable.setStroke(1, Color.parseColor("#FFD6D6D6"));
        drawable.setCornerRadius(5);
        findViewById(R.id.ll_edit_container).setBackground(drawable);
        inputEdit.setHint("这里输入发言内容...");
        commentList.setLoadText("正在获取最新信息，请稍候...");
        // Load the public speak comments
        loadSpeaks();
        drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#05B305"));
        drawable.setCornerRadius(10);
        findViewById(R.id.tv_send).setBackgroundDrawable(drawable);
        // The reply to this request is expected in onMessage; the 1402 branch there reads the
        // background and the featured works list.
        new GetAllExcellentNetWork(this).post();
        // Must run after the pager exists; it swaps the pager's internal scroller by reflection.
        setSlowScroller(matchPager);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_back:
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.tv_send:
                // Without the network check passing, the send is dropped and only the keyboard is
                // hidden.
                if (!isMobileNetwork()) {
                    hideKeyboard();
                    return;
                }
                String input = getInputText(inputEdit).trim();
                if (!isBlank(input)) {
                    showProgressRes(R.string.tips11);

                    if (sendRequest == null) {
                        sendRequest = new SendMatchSpeakNetWork(this);
                    }
                    sendRequest.setRemark("PUBLIC");
                    List<String> list = null;
                    // A held mention is sent only if the text still contains "@name". Otherwise
                    // both mention lists are cleared, and the speak goes out without a mention.
                    if(atIds != null && atIds.size() >0){
                        if (input.contains("@" + atNames.get(0))){
                            list = new ArrayList<>();
                            // Looks up the featured work whose commonId (field 1) equals the
                            // mentioned id and sends its cover url (field 3). If nothing matches,
                            // list stays empty but not null.
                            for (int i = 0; i < mediaItems.size(); i++) {
                                logMessage("MatchSpeakAct", "-------------------------exid ---i = " + i + "-----------id = " + mediaItems.get(i).split("&_&")[1]);
                                logMessage("MatchSpeakAct", "-------------------------exid ---i = " + i + "-------aite----id = " + atIds.get(0));
                                if (mediaItems.get(i).split("&_&")[1].equals(atIds.get(0))) {
                                  list.add(mediaItems.get(i).split("&_&")[3]);
                                    break;
                                }
                            }
                        }else {
                            atIds.clear();
                            atNames.clear();
                        }
                    }
                    if(atIds != null && atIds.size() >0 ){
                        sendRequest.init(input, atIds, atNames, list);
                    }else {
                        sendRequest.init(input);
                    }
                    sendRequest.setIsJudges(judgesFlag);
                    sendRequest.post();
                    // Clearing the text also resets lastInputLength to 0, so a fresh "@" opens the
                    // picker again.
                    inputEdit.setText("");
                    lastInputLength = inputEdit.getText().length();
                }
                break;
            case R.id.fl_voice_ctl:
            case R.id.iv_voice_ctl:
                if (videoView != null){
                    // volumeIcon.isSelected() means muted, so passing it to setVolumeMuted flips
                    // the state.
                    setVolumeMuted(volumeIcon.isSelected());
                }
                break;
            case R.id.iv_play_state:
            case R.id.fl_play_state:
                if (videoView != null){
                    // Selected means paused. Resuming restores zero volume if muted, and the
                    // choice is stored in ResumeMatchSpeak so onPrepared and onResume respect it
                    // later.
                    if (playIcon.isSelected()) {
                        videoView.start();
                        if(volumeIcon.isSelected()){
                            videoView.setVolume(0,0);
                        }
                        ConfigHelper.intPrefStore.putBoolean("ResumeMatchSpeak", true);
                    } else {
                        videoView.pause();
                        ConfigHelper.intPrefStore.putBoolean("ResumeMatchSpeak", false);
                    }
                    playIcon.setSelected(!playIcon.isSelected());
                    playIcon.setImageResource(playIcon.isSelected() ? R.mipmap.icon_video_pause_d : R.mipmap.icon_video_play_d);
                    // Once paused, the cover image is shown over the video.
                    if(!playIcon.isSelected()){
                        findViewById(R.id.iv_cover).setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    // Opens the excellent works in MindMediaActivity
    public void getLoadingAnimation() {
        // Passes every work's commonId (field 1) and type (field 2) in list order, together with
        // the index of the page shown now, so the media screen opens on the same item.
        if (mediaItems != null && mediaItems.size() > 0) {
            ArrayList<String>       idList = new ArrayList<>();
            ArrayList<String>       typeList = new ArrayList<>();
            for (int i = 0; i < mediaItems.size(); i++) {
                idList.add(mediaItems.get(i).split("&_&")[1]);
                typeList.add(mediaItems.get(i).split("&_&")[2]);
            }
            Intent          intent = new Intent(this, MindMediaActivity.class);
            intent.putExtra("isExcellent",true);
            intent.putExtra("position", currentRealPosition());
            intent.putStringArrayListExtra("idList",idList);
            intent.putStringArrayListExtra("typeList", typeList);
            startActivity(intent);
        }else {
            showToast("暂时没有优秀作品");
        }
    }

    // Response to the request
    @Override
    public void onMessage(Message msg, int type, Object data) {
        // The progress dialog is dismissed for every reply type, including those that did not show
        // it.
        dismissProgress();
        switch (type) {
            case 1402:
                String backgroundUrl = data + "";
                // Empty data, or data whose text is "null", hides the video area instead of
                // parsing.
                if(!isBlank(backgroundUrl) && !"".equals(backgroundUrl) && !"null".equals(backgroundUrl)){
                    try {
                        JSONObject jsonObject = new JSONObject(backgroundUrl);
                        String      infoUrl = jsonObject.getString("backGroundUrl");
                        ImageLoader.load(this, (ImageView) findViewById(R.id.iv_match_bg), infoUrl);
                        // mediaItems gets a new list. Only the first call creates a pager adapter
                        // with it, so later replies leave the adapter on the list it was built
                        // with.
                        mediaItems = new ArrayList<>();
                        if (jsonObject.has("teamMatchTagIsGoodVos")) {
                            JSONArray array = jsonObject.getJSONArray("teamMatchTagIsGoodVos");
                            for (int i = 0; i < array.length(); i++) {
                                // Each work is joined into one "&_&" separated string; the field
                                // order here defines the split indexes used throughout the class.
                                mediaItems.add(array.getJSONObject(i).getString("commonUrl") + "&_&" + array.getJSONObject(i).getString("commonId") + "&_&" + array.getJSONObject(i).getString("type") + "&_&" + array.getJSONObject(i).getString("commonCover") + "&_&" + array.getJSONObject(i).getString("nickName") + "&_&" + array.getJSONObject(i).getString("headUrl"));
                            }
                            refreshPager();
                        }else {
                            findViewById(R.id.rl_video_container).setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    findViewById(R.id.rl_video_container).setVisibility(View.GONE);
                }
                break;
            case 1:
                // Type 1 clears the held mention and shows the message text as a toast.
                if (atIds != null){
                    atIds.clear();
                }
                if (atNames != null){
                    atNames.clear();
                }

                showToast("" + data);
                break;
            case 623943:
                onLoadMore();
                break;
            case 5255:
                refreshLayout.setRefreshing(false);
                commentList.hideLoad();
                // A null list means an empty, "null" or unparsable reply. If no adapter exists
                // yet, an empty one is still installed so the list has an adapter.
                List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> list = canDownload("" + data);
                if (list != null) {
                    if (commentList.getAdapter() == null) {
                        // The first successful page builds the adapter. Later replies replace on
                        // page 1 and append older pages on any other page number.
                        initCommentList(list);
                    } else if (pageNum == 1) {
                        ((CommentAdapter) commentList.getAdapter()).replaceItems(list);
                        commentList.getAdapter().notifyDataSetChanged();
                    } else {
                        ((CommentAdapter) commentList.getAdapter()).appendItems(list);
                        commentList.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    if (commentList.getAdapter() == null) {
                        initCommentList(new ArrayList<MatchTeam.RoleCommentVosForTwoDaysAgoBean>());
                    }
                }
                // Fewer than 15 items, or none, turns pull-to-refresh off, since pulling is what
                // requests further pages.
                if (list == null || list.size() < 15) {
                    refreshLayout.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Pulling to refresh requests the next page, and the 5255 reply appends it.
        pageNum++;
        loadSpeaks();
    }

    @Override
    public void onLoadMore() {
        refreshLayout.setSelected(false);
        // Going back to page 1 makes the 5255 reply replace the whole list with the first page.
        pageNum = 1;
        loadSpeaks();
    }

    // Initializes the adapter
    private void initCommentList(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> list) {
        LinearLayoutManager            layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);
        // A reversed layout with stack-from-end places item 0 at the bottom, so appended pages
        // appear above it and pulling at the top fetches them.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        layoutManager.scrollToPositionWithOffset(0, Integer.MIN_VALUE);
        CommentAdapter commentAdapter = new CommentAdapter(this, list);
        commentList.setAdapter(commentAdapter);
    }

    /**
     * The request object is built once and reused; each call sets the current pageNum and the
     * "PUBLIC" scope before posting.
     */
    private void loadSpeaks() {
        if (speakRequest == null) {
            speakRequest = new GetSpeakNetWork(this);
        }
        speakRequest.init(pageNum, "PUBLIC");
        speakRequest.post();
    }

    /**
     * Turns a reply into comment beans. Blank input or the text "null" yields null; any required
     * field that is missing throws JSONException, so the whole page becomes null and not a partial
     * list.
     */
    private List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> canDownload(String result) {
        if (isBlank(result)) {
            return null;
        }
        if ("null".equals(result)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray  array      = jsonObject.getJSONArray("roleCommentVos");
            List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject                     obj  = array.getJSONObject(i);
                MatchTeam.RoleCommentVosForTwoDaysAgoBean bean = new MatchTeam.RoleCommentVosForTwoDaysAgoBean();
                bean.setUserId(obj.getString("userId"));
                bean.setUserName(obj.getString("userName"));
                bean.setNickName(obj.getString("nickName"));
                bean.setHeadUrl(obj.getString("headUrl"));
                bean.setContent(obj.getString("content"));
                bean.setCreateTime(obj.getLong("createTime"));
                bean.setRcId(obj.getString("rcId"));
                bean.setStatus(obj.getString("status"));
                bean.setRemark(obj.getString("remark"));
                if(obj.has("isJudges")){
                    bean.setIsJudges(obj.getString("isJudges"));
                    logMessage("MatchSpeak","---------------------isJudges = " + obj.getString("isJudges"));
                }
                // The id, name and cover list fields are each stored whole as a one-element list,
                // and only index 0 is ever read back.
                if (obj.has("vxiuIdList")){
                    List<String> listO = new ArrayList<>();
                    listO.add(obj.getString("vxiuIdList"));
                    bean.setIdList(listO);
                }
                if (obj.has("nickNameList")){
                    List<String> listO = new ArrayList<>();
                    listO.add(obj.getString("nickNameList"));
                    bean.setNameList(listO);
                }
                if (obj.has("coverUrlList")){
                    List<String> listO = new ArrayList<>();
                    listO.add(obj.getString("coverUrlList"));
                    bean.setCoverList(listO);
                }

                list.add(bean);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Replaces the pager's scroller so page changes take seven times longer
    private void setSlowScroller(ViewPager viewPager) {
        try {
            // Reads ViewPager's private mScroller and its static sInterpolator by name. If either
            // field is missing or cannot be accessed, the catch blocks keep the default scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            // The interpolator is ViewPager's own, so only the duration changes. Example: a 200 ms
            // page snap becomes 1400 ms.
            Scroller scroller = new Scroller(this, (Interpolator) sInterpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, duration * 7);
                }
            };
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {
        }
    }

    private void refreshPager() {
        if (matchPager.getAdapter() == null) {
            matchPager.setPageTransformer(true, new ScalePageTransformer(CommonUtils.getScreenWidth(MatchSpeakActivity.this)));
            // Up to five pages are kept alive on each side, and the negative margin overlaps
            // neighbours for the scaled carousel look.
            matchPager.setOffscreenPageLimit(5);
            matchPager.setPageMargin(- getResources().getDimensionPixelOffset(R.dimen.padding_13));
            matchPager.setAdapter(new MediaPagerAdapter(mediaItems));
            // Starting at size*500 places the loop in the middle of the size*1000 range, so users
            // can swipe both ways. Example: 6 works give 6000 pages, starting at 3000, which maps
            // to item 0.
            matchPager.setCurrentItem(mediaItems.size() * 500);
            findViewById(R.id.rl_video_container).setVisibility(View.VISIBLE);
            // With a single work the pager stays on page 0, so no page-selected callback fires to
            // load its video; it is loaded here directly.
            if(mediaItems.size() == 1) {
                buildRequestBody(mediaItems.get(0));
            }

            findViewById(R.id.rl_video_container).setVisibility(View.VISIBLE);
        } else {
            matchPager.getAdapter().notifyDataSetChanged();
        }
        if (mediaItems == null || mediaItems.size() == 0) {
            findViewById(R.id.rl_video_container).setVisibility(View.GONE);
        }
    }

    class MediaPagerAdapter extends PagerAdapter{

        private List<String> items;
        private GradientDrawable placeholderBg;

        public MediaPagerAdapter(List<String> items) {
            this.items = items;
            placeholderBg = new GradientDrawable();
            placeholderBg.setColor(Color.WHITE);
        }

        @Override
        public int getCount() {
            // Five or more items loop by repeating the list 1000 times; fewer items are shown
            // once, without wrapping.
            return items.size() < 5 ? items.size() : items.size() * 1000;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(MatchSpeakActivity.this).inflate(R.layout.pager_item_excellent, container, false);
            container.addView(view);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_item_cover);
            // Looping positions wrap with modulo to pick the cover url (field 3). Example:
            // position 3004 with 6 items uses item 4.
            ImageLoader.loadCover(MatchSpeakActivity.this, iv, items.get(items.size() >= 5 ? position % items.size() : position).split("&_&")[3], R.mipmap.icon_default_middle, 9);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Loads the video url (field 0) of one work string into the shared player, suspending the
     * current one first, and sets this activity as the prepared and completion listener.
     */
    private void buildRequestBody(String mData) {
        if (videoView != null) {
            videoView.suspend();
        }

        videoView.setVideoPath(mData.split("&_&")[0]);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion() {
        // A single work loops unless paused; otherwise completion moves to the next page, and
        // onPageSelected loads that page's video.
        if (mediaItems != null && mediaItems.size() == 1 && videoView != null && !playIcon.isSelected()) {
            videoView.setLooping(true);
            videoView.start();
        } else {
            scrollToNext();
        }
    }

    public void scrollToNext() {
        if (matchPager == null || matchPager.getAdapter() == null) {
            return;
        }
        if (mediaItems == null || mediaItems.size() <= 0) {
            return;
        }
        // Advances by one raw page, wrapping to 0 at the end of the count. Example: 3 works at
        // page 2 go to page 0.
        matchPager.setCurrentItem(currentPosition + 1 < (mediaItems.size() < 5 ? mediaItems.size() : mediaItems.size() * 1000) ? currentPosition + 1 : 0);
    }

    @Override
    public void onPrepared(int preparedTime) {
        // Nothing happens when paused. Otherwise the overlay is shown and playback starts, unless
        // ResumeMatchSpeak is false, in which case the player is marked paused instead.
        if (videoView != null && !playIcon.isSelected()) {
            findViewById(R.id.rl_video_container).setVisibility(View.VISIBLE);
            if (ConfigHelper.intPrefStore.getBoolean("ResumeMatchSpeak", true)) {
                videoView.start();
            } else {
                playIcon.setImageResource(R.mipmap.icon_video_pause_d);
                playIcon.setSelected(true);
            }
            // Volume is 1 on both channels unless volumeIcon is selected (muted), in which case it
            // is 0.
            videoView.setVolume(!volumeIcon.isSelected() ? 1 : 0, !volumeIcon.isSelected() ? 1 : 0);
        }
    }

    private int currentRealPosition() {
        if (mediaItems != null) {
            // Fewer than five works use the raw index directly; looping pagers take it modulo the
            // list size.
            return mediaItems.size() < 5 ? currentPosition : currentPosition % mediaItems.size();
        }
        return 0;
    }

    /**
     * isMuted is the state before the toggle: true sets volume 1 on both channels and clears the
     * muted flag, false sets 0 and marks muted. The icon switches to match.
     */
    private void setVolumeMuted(boolean isMuted) {
        videoView.setVolume(isMuted ? 1 : 0, !isMuted ? 0 : 1);
        volumeIcon.setSelected(!isMuted);
        volumeIcon.setImageResource(!isMuted ? R.mipmap.icon_volume_d : R.mipmap.icon_volume_nomal);
        volumeIcon.setSelected(!isMuted);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only when not paused and the stored preference allows it; the key
        // defaults to true.
        if (videoView != null && !playIcon.isSelected() && ConfigHelper.intPrefStore.getBoolean("ResumeMatchSpeak", true)) {
            videoView.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply from the mention picker appends its nickName after the typed "@" and records
        // name and id at matching indexes.
        if (requestCode == 2633 && data != null){
            String nick = data.getStringExtra("nickName");
            inputEdit.append(nick);
            if (atNames == null){
                atNames = new ArrayList<>();
            }
            if (atIds == null){
                atIds = new ArrayList<>();
            }
            atNames.add(nick);
            atIds.add(data.getStringExtra("id"));
            logMessage("MatchSpeakAct","----------------------aitid =" + atIds.get(0));
        }
    }

    class CommentAdapter extends BaseAdapter<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

        public CommentAdapter(Context context, List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_comment;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            return new CommentHolder(view, context, viewType);
        }

        public void replaceItems(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
            // Replaces the list reference, so later appendItems calls add into the new list.
            this.items = items;
            notifyDataSetChanged();
        }

        public void appendItems(List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    class CommentHolder extends BaseHolder<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

        private RelativeLayout otherRow;
        private TextView       otherContent;
        private ImageView      otherAvatar;
        private RelativeLayout selfRow;
        private TextView       selfContent;
        private TextView       selfTime;
        private ImageView      selfAvatar;
        private TextView       otherTime;
        /**
         * Stays empty when not logged in, so rows are matched against a userId of "" and normally
         * use the other-user layout.
         */
        private String         selfUserId = "";
        private TextView selfJudgeTag;
        private TextView otherJudgeTag;
        private GradientDrawable judgeTagDrawable;
        private ImageView otherCover;
        private ImageView selfCover;

        public CommentHolder(View convertView, Context context, int viewType) {
            super(convertView, context, viewType);
            if (isLogin()) {
                selfUserId = PreferenceUtils.getCurrentUser(mContext).getUserId();
            }
        }

        /**
         * Jumps the pager to the featured work whose commonId matches the comment's first id. In a
         * looping pager it stays in the current cycle: size 6 at page 3004 goes to 3004 - 4 +
         * index.
         */
        private void scrollToMatchingMedia() {
            if (mData.getIdList() == null || mData.getIdList().size() <= 0) {
                return;
            }
            if (mediaItems != null && mediaItems.size() > 0) {
                int index = -1;
                for (int i = 0; i < mediaItems.size(); i++) {
                    if (mediaItems.get(i).split("&_&")[1].equals(mData.getIdList().get(0))) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    matchPager.setCurrentItem(mediaItems.size() < 5 ? index : matchPager.getCurrentItem() - matchPager.getCurrentItem() % mediaItems.size() + index);
                }
            }
        }

        @Override
        protected void onSubClick(View v, int id) {
            // Avatar taps open that user's profile page; taps anywhere else on a row move the
            // pager to the work the comment refers to.
            if (id == R.id.iv_other_avatar || id == R.id.iv_self_avatar) {
                IntentUtils.startActivityWithString(mContext,UserActivity.class,mData.getUserId());
            }else {
                scrollToMatchingMedia();
            }
        }

        @Override
        protected void initView(int viewType) {
            otherRow = (RelativeLayout) findView(R.id.rl_other_container);
            otherContent = (TextView) findView(R.id.tv_other_content);
            otherAvatar = (ImageView) findView(R.id.iv_other_avatar);
            selfRow = (RelativeLayout) findView(R.id.rl_self_container);
            selfContent = (TextView) findView(R.id.tv_self_content);
            selfTime = (TextView) findView(R.id.tv_self_time);
            selfAvatar = (ImageView) findView(R.id.iv_self_avatar);
            otherTime = (TextView) findView(R.id.tv_other_time);
            selfJudgeTag = (TextView) findView(R.id.tv_self_judge_tag);
            otherJudgeTag = (TextView) findView(R.id.tv_other_judge_tag);
            otherCover = (ImageView) findView(R.id.iv_other_cover);
            selfCover = (ImageView) findView(R.id.iv_self_cover);
        }

        @Override
        protected void initListener() {
            selfAvatar.setOnClickListener(this);
            otherAvatar.setOnClickListener(this);
            otherRow.setOnClickListener(this);
            selfRow.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int viewType) {
            logI("MatchSpeak",  "----------ee = " + mData.getIsJudges());
            String time = getTime(mData.getCreateTime());
            // Comments by the logged-in user use the self row and hide the other row, and the
            // reverse for everyone else; each branch fills only its visible row's views.
            if (selfUserId.equals(mData.getUserId())) {
                // The judge tag shows only when isJudges is neither empty nor the literal text
                // "null".
                selfJudgeTag.setVisibility(!"null".equals(mData.getIsJudges()) &&(!isEmpty(mData.getIsJudges())) ?  View.VISIBLE : View.GONE);
                selfJudgeTag.setBackgroundDrawable(judgeTagDrawable(mData.getIsJudges()));
                selfJudgeTag.setText(mData.getIsJudges());
                selfRow.setVisibility(View.VISIBLE);
                otherRow.setVisibility(View.GONE);
                bindContent(selfContent);
                selfTime.setText(time);
                ImageLoader.loadHead(mContext, selfAvatar, mData.getHeadUrl(), R.mipmap.default_avatar);
                if (mData.getCoverList() != null && mData.getCoverList().size() > 0){
                    selfCover.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, selfCover, mData.getCoverList().get(0));
                }else {
                    selfCover.setVisibility(View.GONE);
                }
            } else {
                otherJudgeTag.setVisibility(!"null".equals(mData.getIsJudges()) &&(!isEmpty(mData.getIsJudges()))?  View.VISIBLE : View.GONE);
                otherJudgeTag.setBackgroundDrawable(judgeTagDrawable(mData.getIsJudges()));
                otherJudgeTag.setText(mData.getIsJudges());
                selfRow.setVisibility(View.GONE);
                otherRow.setVisibility(View.VISIBLE);
                otherTime.setText(time);
                bindContent(otherContent);
                ImageLoader.loadHead(mContext, otherAvatar, mData.getHeadUrl(), R.mipmap.default_avatar);
                if (mData.getCoverList() != null && mData.getCoverList().size() > 0){
                    otherCover.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, otherCover, mData.getCoverList().get(0));
                }else {
                    otherCover.setVisibility(View.GONE);
                }
            }
        }

        // Highlights the mentioned name in red
        private void bindContent(TextView textView) {
           // With a name list, content equal to "@name" is all red. Otherwise the span starts one
           // character before the trimmed name to include "@": "hi @Ann ok" colours indexes 3 to
           // 7, "@Ann", with both ends clamped to the text.
           if (mData.getNameList() != null && mData.getNameList().size() > 0){
               logI("MatchSpeakActivity", "-------------------cotent = " + mData.getContent());
               String             content = mData.getContent();
               List<String>       name    = mData.getNameList();
               if (content.equals("@" + name.get(0).trim())){
                   textView.setText(Html.fromHtml("<font color='#FF0000'>@" + mData.getNameList().get(0) + "</font>"));
               }else {
                   SpannableString span = new SpannableString(mData.getContent());
                   if (content.contains(name.get(0).trim()))
                   span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), mData.getContent().indexOf(mData.getNameList().get(0).trim()) - 1 >= 0 ? mData.getContent().indexOf(mData.getNameList().get(0).trim()) - 1 : 0, mData.getContent().indexOf(mData.getNameList().get(0).trim()) + mData.getNameList().get(0).length() > mData.getContent().length() ? mData.getContent().length() : mData.getContent().indexOf(mData.getNameList().get(0).trim()) + mData.getNameList().get(0).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                   textView.setText(span);
               }
           }else {
               textView.setText(mData.getContent());
           }
        }

        private String timedate(long time) {
            // Formats with the default locale and time zone; getTime splits the result on the
            // space and on "-" to build labels.
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date             da;
            da = new Date(time);
            return sdr.format(da);
        }

        private Drawable judgeTagDrawable(String judge){
            // One drawable is reused per holder and only its color changes: blue for the judge tag
            // text, orange for any other value.
            if(  judgeTagDrawable == null){
                judgeTagDrawable = new GradientDrawable();
                judgeTagDrawable.setCornerRadius(5);
                judgeTagDrawable.setSize(mContext.getResources().getDimensionPixelOffset(R.dimen.padding_65),mContext.getResources().getDimensionPixelOffset(R.dimen.padding_15));
            }
            judgeTagDrawable.setColor(Color.parseColor("评委".equals(judge) ? "#478CD1" : "#DC8630"));
            return judgeTagDrawable;
        }

        private String getTime(long time) {
            long current = System.currentTimeMillis();
            // Within 24 hours, times on today's date show only HH:mm, while those on the previous
            // date get the yesterday prefix.
            if ((System.currentTimeMillis() - time) < 24 * 3600 * 1000) {
                return (CommonUtils.formatDate(time).equals(CommonUtils.formatDate(System.currentTimeMillis())) ? "" : "昨天") + timedate(time).split(" ")[1];
            } else {
                // Older times on exactly yesterday's date still get the yesterday prefix.
                if (CommonUtils.formatDate(time).equals(CommonUtils.formatDate(current - 24 * 3600 * 1000))) {
                    return "昨天" + timedate(time).split(" ")[1];
                }
                // When the leading field of CommonUtils.formatDate matches for both times, the
                // label omits the year and shows month, day and time separated by a tab.
                if (CommonUtils.formatDate(time).split("-")[0].equals(CommonUtils.formatDate(current).split("-")[0])) {
                    String[] split = timedate(time).split(" ")[0].split("-");
                    return split[1] + "月" + split[2] + "日\t" + timedate(time).split(" ")[1];
                }
                String[] split = timedate(time).split(" ")[0].split("-");
                return split[0] + "年" + split[1] + "月" + split[2] + "日\t" + timedate(time).split(" ")[1];
            }
        }
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // At the bottom once the visible extent plus the scroll offset reaches the total range.
        // Example: range 2000, extent 800, offset 1200 returns true.
        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollExtent();
        int range  = recyclerView.computeVerticalScrollRange();
        return extent + offset >= range;
    }
}
