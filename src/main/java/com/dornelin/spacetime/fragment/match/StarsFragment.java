/*
 * Shows a paged grid of stars fetched from the server, a countdown to the next half hour, and two
 * fixed four-item image lists, with switchTab choosing which panel is visible. Requests go out
 * through one reused GetStarsNetWork and come back through onMessage, where type 2 fills or
 * extends the grid and type 1 reports an error. Every non-empty result restarts the countdown, and
 * when it finishes it reloads page 1, so the list refreshes at each half-hour mark. The loaded
 * items' IDs and icons are cached in parallel lists so openMedia can hand them to MediaActivity
 * along with a tapped position.
 */
package com.dornelin.spacetime.fragment.match;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.adapter.match.StarsAdapter;
import com.dornelin.spacetime.api.content.GetStarsNetWork;
import com.dornelin.spacetime.bean.Stars;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.Decoration.StarsGridSpacingItemDecoration;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StarsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, LoadRecyclerView.LoadMoreListener {

    /**
     * The page last requested. Refresh resets it to 1, load-more raises it before each request,
     * and a failed later page steps it back by one so the next load-more asks for the same page
     * again.
     */
    private int page = 1;            // 列表页数

    /**
     * Only one timer lives at a time: startCountDown cancels the old one before making a new one,
     * and onDestroyView cancels it when the views go away.
     */
    private CountDownTimer countDownTimer;   // 比赛倒计时器

    private TextView hourText, minuteText, secondText;   // 比赛时间UI

    /**
     * onResume maps this index back to the string form switchTab reads, so the chosen panel
     * survives a pause.
     */
    private int currentTab = 0;      // 当前显示的面板 0:之星列表 1:第一列表 2:第二列表

    private RecyclerView firstList, secondList;

    private SwipeRefreshLayout swipeRefreshLayout;     // 刷新控件

    private LoadRecyclerView starsList;                   // 之星列表

    private LinearLayout contentLayout;

    private GetStarsNetWork starsRequest;

    /**
     * Both lists stay index-aligned with the grid's items: entry i holds item i's opus ID and
     * icon, which is what lets openMedia pass a plain position.
     */
    private ArrayList<String> opusIds, opusIcons;   // 作品ID和作品图标

    private com.google.gson.Gson gsonHelper;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stars;
    }

    /**
     * Splits on colons and writes the first three parts to the hour, minute and second views; the
     * string needs at least three parts or reading times[2] throws.
     */
    private void setTimeText(String time) {
        String[] times = time.split(":");
        hourText.setText(times[0]);
        minuteText.setText(times[1]);
        secondText.setText(times[2]);
    }

    /**
     * Targets the next :00 or :30 mark at zero seconds. At 14:10:20 the target is 14:30:00, about
     * 1,180,000 ms away; at 14:45:00 it is 15:00:00, about 900,000 ms away. From 23:30 onward the
     * hour becomes 24, which the Date constructor rolls over into 00 of the next day.
     */
    private long getMillisToNextHalfHour() {
        Date currentDate = new Date(System.currentTimeMillis());
        int minute = currentDate.getMinutes();
        int targetMinute, hour;
        if (minute >= 30) {
            targetMinute = 0;
            hour = currentDate.getHours() + 1;
        } else {
            targetMinute = 30;
            hour = currentDate.getHours();
        }
        Date targetDate = new Date(currentDate.getYear(),
                currentDate.getMonth(), currentDate.getDate(), hour, targetMinute, 0);
        return targetDate.getTime() - currentDate.getTime();
    }

    /**
     * 获取 Json 对象
     *
     * @return gsonHelper
     */
    private com.google.gson.Gson getGsonHelper() {
        // Created on first use and then reused for every item that parseStars converts.
        if (gsonHelper == null) {
            gsonHelper = new com.google.gson.Gson();
        }
        return gsonHelper;
    }

    /**
     * 请求之星列表
     */
    private void requestPage() {
        if (starsRequest == null) {
            starsRequest = new GetStarsNetWork(this);
        }
        // init must come before post so the request carries the current page; the result arrives
        // later through onMessage.
        starsRequest.init(page);
        starsRequest.post();
    }

    /**
     * 刷新第一页之星数据
     */
    private void refreshData() {
        // The spinner is turned on here and turned off in onMessage on both success and failure.
        // The page is reset before requestPage so the request asks for page 1.
        swipeRefreshLayout.setRefreshing(true);
        starsList.refresh();
        page = 1;       // 列表页数重置
        requestPage();  // 远程获取数据
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Counts down to the next half hour, ticking every 998 ms. Each tick rewrites the clock
        // text. Finishing shows zeros and reloads page 1, and a non-empty reply to that reload
        // starts the next countdown.
        countDownTimer = new CountDownTimer(getMillisToNextHalfHour(), 998) {
            @Override
            public void onTick(long millisUntilFinished) {
                showCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setTimeText("00:00:00");
                refreshData();  //  刷新列表数据
            }
        };
        countDownTimer.start();
    }

    /**
     * 切换显示面板
     *
     * @param type "3":之星列表 "1":第一列表 其他:第二列表
     */
    public void switchTab(String type) {
        // When isEmptyText reports the type empty, the current panel and all visibility stay as
        // they are.
        if (!isEmptyText(type)) {
            // "3" maps to panel 0 and "1" to panel 1; any other non-empty text, such as "2", maps
            // to panel 2. The refresh layout is shown and hidden together with the stars list.
            currentTab = type.equals("3") ? 0 : type.equals("1") ? 1 : 2;
            if (currentTab == 0) {
                starsList.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                firstList.setVisibility(View.GONE);
                secondList.setVisibility(View.GONE);
            } else if (currentTab == 1) {
                starsList.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                secondList.setVisibility(View.GONE);
                firstList.setVisibility(View.VISIBLE);
            } else {
                starsList.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                secondList.setVisibility(View.VISIBLE);
                firstList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 调用 MediaActivity 观看 作品列表
     *
     * @param position 位置
     */
    public void openMedia(int position) {
        // position indexes into the cached ID list, so it must refer to a loaded grid item;
        // cacheOpusList builds both lists in grid order.
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        intent.putStringArrayListExtra("idList", opusIds);
        intent.putStringArrayListExtra("typeList", opusIcons);
        intent.putExtra("position", position);
        getActivity().startActivity(intent);
    }

    @Override
    public void onSubClick(View v, int id) {

    }

    @Override
    public void initData() {
        // Posted to the refresh layout so the first load, and the spinner it turns on, run from
        // the main thread's queue after setup rather than during it.
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshData();      // 下拉刷新所有之星数据
            }
        });
        // Both side panels get fixed adapters here and never request data.
        firstList.setLayoutManager(new LinearLayoutManager(getActivity()));
        secondList.setLayoutManager(new LinearLayoutManager(getActivity()));
        firstList.setAdapter(new BannerAdapter());
        secondList.setAdapter(new PosterAdapter());
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        starsList.setLoadMoreListener(this);
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.srl_stars);
        starsList = (LoadRecyclerView) findView(R.id.lrv_content);
        firstList = (RecyclerView) findView(R.id.lv_tab1);
        secondList = (RecyclerView) findView(R.id.lv_tab2);
        hourText = (TextView) findView(R.id.tv_hour);
        minuteText = (TextView) findView(R.id.tv_min);
        secondText = (TextView) findView(R.id.tv_sec);
        contentLayout = (LinearLayout) findView(R.id.ll_content);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before requesting; if that request fails, onMessage steps it back.
        page++;
        requestPage();  // 上拉加载
    }

    @Override
    public void onRefresh() {
        refreshData();  // 下拉刷新
    }

    @Override
    public void onResume() {
        super.onResume();
        logMessage("StarFragment", "-------------------------currentTag = " + currentTab);
        // Reapplies the stored panel by turning the index back into switchTab's string form: 0
        // becomes "3", 1 becomes "1", 2 becomes "2".
        switchTab(currentTab == 0 ? "3" : currentTab == 1 ? "1" : "2");
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view hierarchy is released, so no tick or finish callback writes to
        // the clock views or starts a refresh afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onMessage(Message message, int type, Object data) {
        // Type 1 is a failure and type 2 a response body; other types are ignored.
        switch (type) {
            case 1:
                showError(data + "");
                swipeRefreshLayout.setRefreshing(false);
                // Only a load-more failure undoes the page step and hides the loading footer; a
                // page-1 failure leaves page at 1.
                if (page > 1) {
                    starsList.hideLoad();
                    page--;
                }
                break;
            case 2:
                swipeRefreshLayout.setRefreshing(false);
                // Concatenation turns a null payload into the text "null", which the next check
                // catches along with empty text.
                String jsonData = data + "";
                if (jsonData != null && !jsonData.equals("null") && !isEmptyText(jsonData)) {
                    contentLayout.setVisibility(View.VISIBLE);
                    // Any non-empty response, first page or later, restarts the countdown from the
                    // current time.
                    startCountDown();
                    List<Stars> stars = parseStars(jsonData);
                    if (page == 1) {            // 第一页
                        if (starsList.getAdapter() == null) {
                            // Six spans per row let the rows mix widths: item 0 fills a row, items
                            // 1 and 2 share the next, and each later item takes a third, three to
                            // a row. Eight items give rows of 1, 2, 3 and 2.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (position == 0) {
                                        return 6;
                                    } else if (position == 1 || position == 2) {
                                        return 3;
                                    } else {
                                        return 2;
                                    }
                                }
                            });
                            starsList.setLayoutManager(gridLayoutManager);
                            int space = getActivity().getResources().getDimensionPixelOffset(R.dimen.value_10);
                            // The decoration is added only while the first adapter is built, so
                            // repeated page-1 loads don't stack extra spacing.
                            starsList.getRecyclerView().addItemDecoration(new StarsGridSpacingItemDecoration(3, space, false));
                            starsList.setAdapter(new StarsAdapter(this, getActivity(), stars));
                        } else {
                            ((StarsAdapter) starsList.getAdapter()).replaceAll(stars);
                            starsList.getAdapter().notifyDataSetChanged();
                        }
                        // Page 1 clears the cached IDs and icons before adding, and later pages
                        // append, so the caches keep the grid's order.
                        cacheOpusList(true, stars);
                    } else {                    // 页数 + 1 更多列表
                        // If no adapter exists yet, the new items are neither shown nor cached,
                        // but the loading footer is still hidden.
                        if (starsList.getAdapter() != null) {
                            ((StarsAdapter) starsList.getAdapter()).appendAll(stars);
                            starsList.getAdapter().notifyDataSetChanged();
                            cacheOpusList(false, stars);
                        }
                        starsList.hideLoad();
                    }
                } else {
                    // An empty body on page 1 hides all content. On later pages it only ends paging.
                    if (page == 1) {
                        contentLayout.setVisibility(View.GONE);
                    } else {
                        starsList.noMore();
                    }
                }
                break;
        }
    }

    /**
     * 解析之星列表
     *
     * @param result json
     * @return list
     */
    private List<Stars> parseStars(String result) {
        // Expects a JSON array of objects and converts each one with Gson into Stars. If parsing
        // throws partway, the items read so far are returned; text that is not an array gives an
        // empty list.
        List<Stars> starsList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                starsList.add(getGsonHelper().fromJson(array.getJSONObject(i).toString(),
                        Stars.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return starsList;
    }

    private void showCountdown(long time) {
        setTimeText(CommonUtils.formatTime(time) + "");
    }

    /**
     * 缓存 之星列表
     *
     * @param isFirst 是否清除列表重新添加
     * @param stars   之星
     */
    private void cacheOpusList(boolean isFirst, List<Stars> stars) {
        // Both lists are created on first use, so they exist only after the first successful load
        // has been cached.
        if (opusIds == null) {
            opusIds = new ArrayList<>();
        }
        if (opusIcons == null) {
            opusIcons = new ArrayList<>();
        }
        if (isFirst) {
            opusIds.clear();
            opusIcons.clear();
        }
        for (int i = 0; i < stars.size(); i++) {
            opusIds.add(stars.get(i).getOpusId());
            opusIcons.add(stars.get(i).getOpusIcon());
        }
    }

    /**
     * Both side adapters show four copies of item_main and only resize its image; no data is bound
     * to the rows.
     */
    class BannerAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.bindBannerSize(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BannerViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_main, parent, false));
        }

        @Override
        public int getItemCount() {
            return 4;
        }

    }

    /**
     * Same layout and count as BannerAdapter; only the image sizing differs.
     */
    class PosterAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PosterViewHolder posterViewHolder = (PosterViewHolder) holder;
            posterViewHolder.bindPosterSize(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PosterViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_main, parent, false));
        }

        @Override
        public int getItemCount() {
            return 4;
        }

    }

    class PosterViewHolder extends RecyclerView.ViewHolder {

        public PosterViewHolder(View itemView) {
            super(itemView);
        }

        public void bindPosterSize(int position) {
            ImageView poster = (ImageView) itemView.findViewById(R.id.iv_item_info);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    poster.getLayoutParams();
            // The image's parent in item_main must be a LinearLayout for this cast. The height
            // keeps a 1080:1000 width-to-height ratio in integer math: a 1080 px screen gives 1000
            // px, and a 720 px screen gives 666 px.
            layoutParams.width = CommonUtils.getScreenWidth(getActivity());
            layoutParams.height = CommonUtils.getScreenWidth(getActivity()) * 1000 / 1080;
            poster.setLayoutParams(layoutParams);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        public void bindBannerSize(int position) {
            ImageView banner = (ImageView) itemView.findViewById(R.id.iv_item_info);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    banner.getLayoutParams();
            // The image is as wide as the screen and twice as tall, so a 1080 px screen gives a
            // 1080 by 2160 image.
            layoutParams.width = CommonUtils.getScreenWidth(getActivity());
            layoutParams.height = CommonUtils.getScreenWidth(getActivity()) * 2;
            banner.setLayoutParams(layoutParams);
        }
    }

}
