/*
 * Home page list screen whose behaviour is chosen by tag: 0, 1 and 2 each use their own request,
 * JSON shape and grid layout. Refreshes and load-more calls go through loadData, whose network
 * classes answer through onMessage: msgType 2 fills or replaces the adapter, 3 appends, 1 reports
 * errors, and 8521 fills the header text and then posts another request. Each content answer
 * restarts a countdown to the next full or half hour, whose end triggers a new refresh. idList and
 * typeList mirror the loaded items so openDetail can pass them to the detail activity.
 */
package com.dornelin.spacetime.fragment.match;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.adapter.match.HomePageAdapter;
import com.dornelin.spacetime.api.content.GetMatchTypeNetWork;
import com.dornelin.spacetime.api.content.GetStarsNetWork;
import com.dornelin.spacetime.api.content.GetPagedListNetWork;
import com.dornelin.spacetime.api.content.HomePageMatchNetWork;
import com.dornelin.spacetime.bean.HomePageMatch;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.Decoration.HomePaageGridSpacingItemDecoration;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//首页
@SuppressLint("ValidFragment")
public class HomePageAdapterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadRecyclerView.LoadMoreListener {

    private LinearLayout headLayout;             //顶部头部布局
    private SwipeRefreshLayout refreshLayout;   //刷新控件
    private LoadRecyclerView recyclerView;    //内容列表
    private HomePageMatchNetWork opusTask;
    private GetPagedListNetWork pagedListTask;
    private GetStarsNetWork attrTask;
    /**
     * Page number sent with each request; refreshData resets it to 1 and onLoadMore increments it.
     */
    private int page = 1;
    /**
     * Set after a load-more request and cleared by msgType 1 and 2; while true, onRefresh does
     * nothing.
     */
    private boolean loading = false;        //防止重复请求
    private Gson gson;
    /**
     * 0, 1 or 2 selects the data source, the JSON parser and the layout.
     */
    private int tag;
    /**
     * Ids and icon strings of the loaded items in list order; openDetail hands both to the detail
     * screen together with a position.
     */
    private ArrayList<String> idList;
    private ArrayList<String> typeList;
    private CountDownTimer countDownTimer;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private ImageView coverImage;
    /**
     * Image URL read from the 8521 response; showEmptyState loads it into coverImage for tag 0.
     */
    private String remark;
    private TextView titleView;            //标题
    private TextView contentView2;          //内容
    private LinearLayout tipLayout;         //断网提示

    /**
     * tag lives only in this field, not in the arguments Bundle; the no-argument constructor below
     * leaves it at 0.
     */
    public HomePageAdapterFragment(int tag) {
        this.tag = tag;
    }

    public HomePageAdapterFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_page_adapter;
    }

    @Override
    public void initView() {
        headLayout = (LinearLayout) findView(R.id.check_headLayout);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (LoadRecyclerView) findView(R.id.recyclerView);
        hourView = (TextView) findView(R.id.check_timer_hour);
        minuteView = (TextView) findView(R.id.check_timer_minute);
        secondView = (TextView) findView(R.id.check_timer_second);
        tipLayout = (LinearLayout) findView(R.id.check_diwangTipLayout);
        titleView = (TextView) findView(R.id.check_title);
        contentView2 = (TextView) findView(R.id.check_content2);
        coverImage = (ImageView) findView(R.id.post_cover);



    }

    @Override
    public void initData() {
        // Enables load-more by scrolling; for tag 1, onLoadMore turns each such attempt into a
        // hint instead of a request.
        recyclerView.canScrollLoad(true);
        headLayout.setVisibility(View.GONE);


        // Only tag 0 gives the title view a rounded coloured background.
        if (tag == 0) {
            final TextView btn = (TextView) findView(R.id.check_title);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#FFFC3850"));
            drawable.setCornerRadius(100);
            btn.setBackgroundDrawable(drawable);
        }
        // tag 2 skips this first load because onResume refreshes it whenever the network is
        // connected; posting runs onRefresh later on the UI thread instead of during initData.
        if (tag != 2)
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });

        // tag 1 shows one fixed page: pull-to-refresh is disabled and the load footer shows a hint
        // instead.
        if (tag == 1) {
            refreshLayout.setEnabled(false);
            recyclerView.setLoadTextAndHideLoad("选择一个节目进入，滑动欣赏更多精彩");
        }
        setupButton();

    }

    /**
     * 网络请求和解析
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onMessage(Message msg, int msgType, Object obj) {
        String str;
        switch (msgType) {
            // The not-logged-in message is swallowed without a visible error; any other text is
            // shown. Both paths stop the spinner and clear loading.
            case 1:  //错误信息
                str = obj + "";
                loading = false;
                refreshLayout.setRefreshing(false);
                if (!"用户未登录".equals(str))
                    showError(obj + "");
                break;
            case 2:  //获取内容列表
                loading = false;
                refreshLayout.setRefreshing(false);
                str = obj + "";
                // Every content response, empty or not, restarts the countdown.
                startCountDown();
                // An empty answer on page 1 shows the empty state; on later pages it only marks
                // the end of the list.
                if (isEmptyText(str) || str == null || str.equals("null")) {
                    //没有内容或者到底了
                    if (page > 1)
                        recyclerView.noMore();
                    else {
                        showEmptyState();
                    }
                } else {
                    //获取到内容
                    coverImage.setVisibility(View.GONE);
                    contentView.findViewById(R.id.emptyState).setVisibility(View.GONE);
                    final HomePageMatch match = parseMatch(str);
                    // A parsed match with no items is treated like an empty answer.
                    if (match == null || match.getRandomPlayerVos() == null ||
                            match.getRandomPlayerVos().size() <= 0) {
                        showEmptyState();
                    } else if (recyclerView.getAdapter() != null && ((HomePageAdapter) recyclerView.getAdapter()).getItems() != null) {
                        List<HomePageMatch.RandomPlayerVosBean> rand = new ArrayList<>();
                        // tag 1 keeps at most the first 24 items, so 40 parsed items show as 24;
                        // other tags keep all of them.
                        if (tag == 1) {
                            if (match.getRandomPlayerVos().size() > 24) {
                                for (int i = 0; i < 24; i++) {
                                    rand.add(match.getRandomPlayerVos().get(i));
                                }
                            } else
                                rand.addAll(match.getRandomPlayerVos());
                        } else
                            rand.addAll(match.getRandomPlayerVos());

                        // Later pages append the full parsed list, while page 1 replaces the
                        // contents with rand.
                        if (page > 1)
                            ((HomePageAdapter) recyclerView.getAdapter()).appendAll(match.getRandomPlayerVos());
                        else
                            ((HomePageAdapter) recyclerView.getAdapter()).replaceAll(rand);

                        recyclerView.getAdapter().notifyDataSetChanged();
                        // The id lists are rebuilt on page 1 and extended on later pages from the
                        // full parsed list, so for tag 1 with 40 items they hold 40 ids while 24
                        // are shown.
                        updateIdList(page == 1, match.getRandomPlayerVos());
                        // tag 1 keeps its hint footer visible, so only the other tags hide the
                        // load indicator.
                        if (tag != 1)
                            recyclerView.hideLoad();
                    } else {
                        if (tag == 0) {
                            //创建网格LayoutManager
                            GridLayoutManager manager = new GridLayoutManager(getContext(), 6);
                            // A 6-span grid lets rows hold 1, 2 or 3 items: position 0 takes all 6
                            // spans, positions 1 and 2 take 3 each, and every later item takes 2,
                            // so from position 3 on each row holds three.
                            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (position == 0)
                                        return 6;
                                    else if (position == 1 || position == 2)
                                        return 3;
                                    else
                                        return 2;
                                }
                            });
                            recyclerView.setLayoutManager(manager);
                            int spacingInPixels = getActivity().getResources().getDimensionPixelOffset(R.dimen
                                    .adapterItem_padding2);
                            recyclerView.getRecyclerView().addItemDecoration(new HomePaageGridSpacingItemDecoration(3,
                                    spacingInPixels, false, tag));

                            // tag 0 shows every parsed item with no truncation.
                            recyclerView.setAdapter(new HomePageAdapter(this,
                                    getActivity(), match.getRandomPlayerVos(), tag));
                        } else {
                            List<HomePageMatch.RandomPlayerVosBean> rand = new ArrayList<>();
                            if (tag == 1) {
                                if (match.getRandomPlayerVos().size() > 24) {
                                    for (int i = 0; i < 24; i++) {
                                        rand.add(match.getRandomPlayerVos().get(i));
                                    }
                                } else
                                    rand.addAll(match.getRandomPlayerVos());
                            } else
                                rand.addAll(match.getRandomPlayerVos());

                            // Tags 1 and 2 use a plain three-column grid.
                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                            int spacingInPixels = getActivity().getResources().getDimensionPixelOffset(R.dimen
                                    .adapterItem_padding2);
                            // Item decorations accumulate on a RecyclerView, so the spacing is
                            // added only when none exists yet.
                            if (recyclerView.getRecyclerView().getItemDecorationCount() == 0)
                                recyclerView.getRecyclerView().addItemDecoration(new HomePaageGridSpacingItemDecoration
                                        (3, spacingInPixels, false, tag));
                            recyclerView.setAdapter(new HomePageAdapter(this,
                                    getActivity(), rand, tag));
                        }
                        // A newly built adapter starts a fresh id list, even if page is above 1.
                        updateIdList(true, match.getRandomPlayerVos());

                    }
                    // A page with fewer than 30 items, such as 25, is taken as the last page and
                    // load-more is turned off; tag 1 is excluded because it does not page.
                    if (match != null && match.getRandomPlayerVos() != null
                            && match.getRandomPlayerVos().size() < 30 && tag != 1) {
                        recyclerView.noMore();
                    }
                }
                break;

            case 8521:  //配置属性

                str = obj + "";
                // An empty body leaves the header unchanged and sends no follow-up request.
                if (TextUtils.isEmpty(str))
                    break;
                try {
                    JSONObject result = new JSONObject(str);
                    // A missing key throws JSONException, which skips the remaining setters and
                    // the follow-up request.
                    JSONObject object = result.getJSONObject("competitionAttr");

                    titleView.setText(object.getString("attrTitle"));
                    contentView2.setText(object.getString("attrContent"));
                    remark = object.getString("remark");
                    // The task is created once and reused; each 8521 answer re-sends it with the
                    // current page.
                    if (attrTask == null)
                        attrTask = new GetStarsNetWork(this);

                    attrTask.init(page);
                    attrTask.post();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            // Appends another page; unlike msgType 2 it expects the adapter to exist already and
            // leaves loading and the refresh spinner as they are.
            case 3:  //获取更多内容
                str = obj + "";
                //设置数据
                if (isEmptyText(str) || str == null || str.equals("null")) {
                    //没有内容了
                    recyclerView.noMore();
                } else {
                    //获取到更多内容
                    HomePageMatch match = parseMatch(str);
                    ((HomePageAdapter) recyclerView.getAdapter()).appendAll(match.getRandomPlayerVos());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    updateIdList(page == 1, match.getRandomPlayerVos());
                    //更多
                    recyclerView.hideLoad();
                    // Same last-page rule as msgType 2: fewer than 30 items ends loading for tags
                    // other than 1.
                    if (match.getRandomPlayerVos().size() < 30 && tag != 1)
                        recyclerView.noMore();
                }
                break;
        }
    }

    /**
     * Turns a response string into a HomePageMatch by tag: Gson for tag 1, a top-level JSON array
     * for tag 0, and an object holding attentionAndFriendOpusArticleVoList for tag 2. A
     * JSONException in either hand-written parser skips setRandomPlayerVos, so items read before
     * the error are dropped.
     */
    private HomePageMatch parseMatch(String str) {
        //解析获取的内容 回调内容
        HomePageMatch match;
        if (tag == 1) {
            if (gson == null)
                gson = new Gson();
            match = gson.fromJson(str, HomePageMatch.class);
        } else if (tag == 0) {
            match = new HomePageMatch();

            List<HomePageMatch.RandomPlayerVosBean> rand = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(str);

                int size = array.length();
                if (tag == 1) {
                    if (array.length() <= 24)
                        size = array.length();
                    else
                        size = 24;
                } else
                    size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = array.getJSONObject(i);
                    //处理作品信息
                    //创建展示的Bean
                    HomePageMatch.RandomPlayerVosBean bean = new HomePageMatch.RandomPlayerVosBean();

                    // Every listed key must be present in each item; one missing key throws and
                    // abandons the whole list.
                    bean.setCreateTime(object.getLong("createTime"));
                    bean.setHeadUrl(object.getString("headUrl"));
                    bean.setIndexNo(object.getInt("upIndex"));
                    bean.setCommonId(object.getString("opusId"));
                    bean.setUserId(object.getString("userId"));
                    // The raw icon is kept for typeList, while type folds any icon containing HQ
                    // or MV into OPUS; an icon of MV gives type OPUS, and any other icon is copied
                    // to type unchanged.
                    String icon = object.getString("opusIcon");
                    bean.setCommonIcon(icon);
                    //type
                    if (icon.contains("HQ") || icon.contains("MV"))
                        icon = "OPUS";
                    bean.setType(icon);

                    //存储内容的标题
                    bean.setCommonTitle(object.getString("opusTitle"));

                    rand.add(bean);
                }
                match.setRandomPlayerVos(rand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            //用户内容
            match = new HomePageMatch();

            List<HomePageMatch.RandomPlayerVosBean> rand = new ArrayList<>();
            try {
                JSONObject obj = new JSONObject(str);
                // Without this key the item list is never set.
                if (obj.has("attentionAndFriendOpusArticleVoList")) {
                    JSONArray array = obj.getJSONArray("attentionAndFriendOpusArticleVoList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        //处理作品信息
                        //创建展示的Bean
                        HomePageMatch.RandomPlayerVosBean bean = new HomePageMatch.RandomPlayerVosBean();

                        bean.setCreateTime(object.getLong("createTime"));
                        bean.setHeadUrl(object.getString("commonUserHeadUrl"));
                        bean.setIndexNo(object.getInt("indexNo"));
                        bean.setCommonId(object.getString("commonId"));
                        bean.setUserId(object.getString("commonUserId"));
                        //封面
                        if (object.has("cover"))
                            bean.setCommonCover(object.getString("cover"));
                        //内容类型  0->文章   1->作品  2->VXIU    3->MV
                        String type = object.getString("type");
                        // Mapping from type: 0 gives icon and type ARTICLE, 2 gives VXIU for both,
                        // 3 gives icon MV with type OPUS, and any other value, such as 1, gives
                        // icon HQ with type OPUS.
                        bean.setCommonIcon(type.equals("0")
                                ? "ARTICLE" : type.equals("2") ? "VXIU" : type.equals("3") ? "MV" : "HQ");
                        bean.setType(type.equals("0") ? "ARTICLE" : !type.equals("2") ? "OPUS" : "VXIU");

                        //存储内容的标题
                        bean.setCommonTitle(object.getString("title"));

                        rand.add(bean);
                    }
                    match.setRandomPlayerVos(rand);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return match;
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // Only tags 0 and 2 page. A pull-to-refresh in progress cancels the load-more by hiding
        // the footer without touching page; otherwise page grows by one before the request.
        if (tag != 1) {
            if (!refreshLayout.isRefreshing()) {
                page++;
                loadData();
                // loading is set after the request is posted and blocks onRefresh until msgType 1
                // or 2 arrives.
                loading = true;
            } else
                recyclerView.hideLoad();
        } else
            recyclerView.setLoadTextAndHideLoad("选择一个节目进入，滑动欣赏更多精彩");
    }

    //加载数据
    private void loadData() {
        logMessage("HomePageAdapter", "--------------------tag = " + tag);
        // tag 0 sends no page number, so every call asks for the same list.
        if (tag == 0) {
            new GetMatchTypeNetWork(this).post();
        } else if (tag == 1) {
            // The request object is created once and re-initialised with the current page on each
            // call.
            if (opusTask == null)
                opusTask = new HomePageMatchNetWork(this);

            opusTask.init(page);
            opusTask.post();
        } else if (tag == 2) {      //用户
            if (opusTask == null)
                pagedListTask = new GetPagedListNetWork(this);

            pagedListTask.init(page);
            pagedListTask.post();
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a load-more is outstanding, so a refresh cannot overlap it.
        if (loading)
            return;

        recyclerView.refresh();
        refreshData();
    }

    /**
     * isRefresh clears both lists first, so page 1 replaces and later pages append; page 1 with 30
     * items then page 2 with 12 leaves 42 ids. A null list adds nothing.
     */
    private void updateIdList(boolean isRefresh, List<HomePageMatch.RandomPlayerVosBean> rand) {
        if (idList == null)
            idList = new ArrayList<>();
        if (typeList == null)
            typeList = new ArrayList<>();

        if (isRefresh) {
            idList.clear();
            typeList.clear();
        }

        logMessage("HomePage","------------------rand = null = " + (rand == null));
        logMessage("HomePage","------------------mTag = " + tag);
        if (rand != null)
            for (int i = 0; i < rand.size(); i++) {
                idList.add(rand.get(i).getCommonId());
                typeList.add(rand.get(i).getCommonIcon());
            }
    }

    /**
     * Shows the spinner, returns to page 1 and reloads; unlike onRefresh it does not check
     * loading.
     */
    public void refreshData() {
        refreshLayout.setRefreshing(true);
        page = 1;
        loadData();
    }

    @Override
    public void onResume() {
        // For tag 2, the offline tip follows the connection state on every resume, and a resume
        // while connected reloads the list.
        if (tag == 2) {
            tipLayout.setVisibility(isNetworkConnected() ? View.GONE : View.VISIBLE);
            if (isNetworkConnected())
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                });
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick and onFinish from touching views or calling onRefresh after the
        // view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSubClick(View v, int tag) {
        if (tag == R.id.checkNewStar) {
            hideKeyboard();
        }
    }

    private void showTime(long time) {
        setCountdownText(CommonUtils.formatTime(time) + "");
    }

    /**
     * Registers the fragment as click listener for checkNewStar, whose clicks onSubClick turns
     * into hiding the keyboard, and gives the button a rounded background.
     */
    private void setupButton() {
        final TextView btn = (TextView) findView(R.id.checkNewStar);
        btn.setOnClickListener(this);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FC3850"));
        drawable.setCornerRadius(100);
        btn.setBackgroundDrawable(drawable);
    }

    /**
     * tag 0 shows the remark image; other tags show the emptyState view and swap in a linear list
     * whose HomePageAdapter is given null items.
     */
    public void showEmptyState() {
        if (tag == 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getActivity(), coverImage, remark);
        } else {
            View emptyStateView = contentView.findViewById(R.id.emptyState);
            emptyStateView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new HomePageAdapter(this,
                    getActivity(), null, tag));
        }
    }

    private void setCountdownText(String temp) {
        // Expects text with at least three colon-separated parts, hours first; fewer parts throw
        // ArrayIndexOutOfBoundsException.
        String[] time = temp.split(":");

        hourView.setText(time[0]);
        minuteView.setText(time[1]);
        secondView.setText(time[2]);
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Counts down to the next half or full hour, ticking about once a second; onFinish
        // refreshes, and the resulting content message starts the next countdown.
        countDownTimer = new CountDownTimer(getDateTimeDifference(), 998) {

            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setCountdownText("00:00:00");

                //重新刷新
                onRefresh();
            }
        };
        countDownTimer.start();
    }

    // 距离下一个整点或半点的毫秒数
    private long getDateTimeDifference() {
        Date currentDate = new Date(System.currentTimeMillis());
        Date nextDateTime = null;

        // At 14:47:20 the target is 15:00:00, giving 760000 ms; at 14:10:00 it is 14:30:00, giving
        // 1200000 ms. Hour 23 plus one rolls over to midnight of the next day, because the Date
        // constructor normalises out-of-range fields.
        if (currentDate.getMinutes() >= 30)
            nextDateTime = new Date(currentDate.getYear(), currentDate.getMonth(),
                    currentDate.getDate(), currentDate.getHours() + 1, 0, 0);
        else
            nextDateTime = new Date(currentDate.getYear(), currentDate.getMonth(),
                    currentDate.getDate(), currentDate.getHours(), 30, 0);

        return nextDateTime.getTime() - currentDate.getTime();
    }

    /**
     * Starts MindMediaActivity for tag 1 and MediaActivity otherwise, passing idList, typeList,
     * the tapped position as an index into idList, and the cover URL under TAG. The cover view is
     * shared under the transition name cover for the scene animation.
     */
    public void openDetail(int position, View cover, String coverUrl) {
        Intent intent = null;
        if (tag != 1) {
            intent = new Intent(getActivity(), MediaActivity.class);
        } else {
            intent = new Intent(getActivity(), MindMediaActivity.class);
        }
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("position", position);
        intent.putExtra("TAG", coverUrl);

        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        Pair.create(cover, "cover"));
        getActivity().startActivity(intent, options.toBundle());
    }
}
