/*
 * Wraps a RecyclerView and a footer view stacked at the bottom. It slides the footer up when the
 * list is scrolled to its end and asks a listener to load more. The footer starts translated below
 * the bottom edge; loadMore slides it to 0 and, unless noHide is set, schedules hideLoad to slide
 * it back after three seconds. canLoad, switched by refresh and noMore through changeLoadState,
 * gates the listener, and loadRequested limits it to one call per arrival at the bottom. While the
 * list scrolls, it also pauses image requests through GlideHelper unless canScrollLoad is set.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.utils.CommonUtils;

/**
 * 类描述：带有上拉加载的RecyclerView
 */

public class LoadRecyclerView extends RelativeLayout {

    private Context mContext;

    /**
     * 加载的view
     */
    private View loadView;
    /**
     * 正在加载的文字
     */
    private TextView loadState;
    /**
     * 正在加载的dialog
     */
    private ProgressBar pb_load;
    /**
     * 加载的文字
     */
    private String loadText;
    /**
     * 是否可以上拉加载
     */
    private boolean canLoad = true;
    /**
     * Set when onLoadMore fires and cleared whenever a scroll leaves the bottom, so repeated
     * scroll events at the bottom ask for only one load.
     */
    private boolean loadRequested = false;
    private RecyclerView recyclerView;
    /**
     * 加载更多监听
     */
    private LoadMoreListener mLoadMoreListener;
    /**
     * 是否不显示加载的view
     */
    private boolean noShow = false;
    /**
     * 滚动时是否继续加载图片
     */
    private boolean canScrollLoad = false;
    private Handler mHandler;
    /**
     * When true, loadMore shows the footer without scheduling its automatic hide; only
     * setLoadTextAndHideLoad sets it.
     */
    private boolean noHide = false;

    /**
     * 设置加载时的文字，实现上拉加载文字显示规则，并且设置是不需要隐藏的
     * @param text 出现的文字
     */
    public void setLoadTextAndHideLoad(String text) {
        RelativeLayout.LayoutParams params = (LayoutParams) loadView.getLayoutParams();
        // The layout params height is in pixels, so the footer becomes 120 px tall whatever the
        // screen density.
        params.height = 120;
        loadView.setLayoutParams(params);
        loadView.setBackgroundColor(Color.BLACK);
        loadState.setTextSize(17);
        loadState.setTextColor(Color.WHITE);
        loadState.setText(text);
        pb_load.setVisibility(GONE);
        noHide = true;
    }

    /**
     * 是否允许滚动时加载图片
     * @param load true 允许 false 不允许（默认不允许）
     */
    public void canScrollLoad(boolean load) {
        canScrollLoad = load;
    }

    /**
     * 将加载布局的背景设为透明
     */
    public void hideBottom() {
        loadView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 改变加载的view
     * @param loading 是否加载中，否则展示文字
     */
    private void changeLoadState(boolean loading) {
        // With loading true, the spinner and the loading string show. With false, the spinner
        // hides and loadText shows, or the no-more string when loadText is empty. canLoad follows
        // the same flag, so after noMore the listener is not called again until refresh.
        pb_load.setVisibility(loading ? VISIBLE : GONE);
        loadState.setText(loading ? CommonUtils.getString(mContext, R.string.loading) :
                CommonUtils.isEmpty(loadText) ? CommonUtils.getString(mContext, R.string.noMore) : loadText);
        this.canLoad = loading;
    }

    /**
     * 展示更多View的动画（加载view的展示和隐藏）
     */
    public void loadMore() {
        // An empty adapter leaves the footer untouched, and the adapter must not be null here.
        // noShow suppresses only the slide-in; the delayed hide below is still posted.
        if (recyclerView.getAdapter().getItemCount() > 0) {
            Log.i("Load", "------------noshow = " + noShow);
            if (!noShow) {
                loadView.setVisibility(VISIBLE);
                com.nineoldandroids.view.ViewPropertyAnimator.animate(loadView)
                        .translationY(0)
                        .setDuration(200);
            }
            if (mHandler == null) {
                // The no-argument Handler binds to the thread that first calls loadMore, which is
                // the UI thread when the call comes from the scroll callback.
                mHandler = new Handler();
            }
            if (!noHide) {
                mHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        hideLoad();
                    }
                }, 3000);
            }
        }
    }

    /**
     * 隐藏加载的view
     */
    public void hideLoad() {
        // Before the first layout, getHeight is 0, so the measured height from initLoadView is
        // used instead. Translating by the full height moves the footer just below the bottom
        // edge.
        int height = loadView.getHeight() == 0 ? loadView.getMeasuredHeight() : loadView.getHeight();
        com.nineoldandroids.view.ViewPropertyAnimator.animate(loadView)
                .translationY(height)
                .setDuration(200);
    }

    /**
     * 是否显示加载的View
     * @return true 是  false 否
     */
    public boolean isLoad() {
        // True only while the footer sits at its shown position (translationY 0) and it and its
        // ancestors are visible.
        return com.nineoldandroids.view.ViewHelper.getTranslationY(loadView) == 0 && loadView.isShown();
    }

    /**
     * 刷新完成改变加载view的状态
     */
    public void refresh() {
        // Clears noShow and re-enables loading, putting the footer back into its spinner state.
        noShow = false;
        changeLoadState(true);
    }

    /**
     * 没有更多了改变加载View的状态
     */
    public void noMore() {
        changeLoadState(false);
    }

    /**
     * 默认失败
     */
    public void error() {
        // Leaves canLoad unchanged, so a later scroll to the bottom can still ask for more.
        pb_load.setVisibility(GONE);
        loadState.setText(CommonUtils.getString(mContext, R.string.netError));
    }

    public interface LoadMoreListener {

        void onLoadMore();
    }

    public interface OnScrollListener {

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    private OnScrollListener mOnScrollListener;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Calls the private Context overload, not ViewGroup.addView. The RecyclerView is added
        // before the footer, so the footer draws on top of it.
        addView(context);
    }

    /**
     * add加载和rv控件
     * @param context 上下文
     */
    private void addView(Context context) {
        //RecyclerView
        initRecyclerView(context);

        //Load
        initLoadView(context);
    }

    /**
     * 初始化负责加载的view
     * @param context
     */
    private void initLoadView(Context context) {
        // Inflated with this as the parent, so getLayoutParams below returns RelativeLayout
        // params, which the cast and addRule need.
        loadView = LayoutInflater.from(context).inflate(R.layout.ui_load_more, this, false);
        addView(loadView);
        loadState = (TextView) loadView.findViewById(R.id.tv_loadState);
        pb_load = (ProgressBar) loadView.findViewById(R.id.pb_load);

        //加载属性
        loadState.setText(CommonUtils.getString(mContext, R.string.loading));
        LayoutParams params = (RelativeLayout.LayoutParams) loadView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loadView.setLayoutParams(params);
        // Measuring with 0 specs (UNSPECIFIED) gives the footer's natural height before any
        // layout. Translating by that height hides the footer below the bottom edge at the start.
        loadView.measure(0, 0);
        com.nineoldandroids.view.ViewHelper.setTranslationY(loadView, loadView.getMeasuredHeight());
    }

    /**
     * 初始化rv
     * @param context 上下文
     */
    private void initRecyclerView(Context context) {
        recyclerView = new RecyclerView(context);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        addView(recyclerView);
        // getLayoutParams is read after addView, which gives the new child RelativeLayout params.
        LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;
        recyclerView.setLayoutParams(params);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }
                // Unless canScrollLoad is set, image requests pause while the list is dragged or
                // settling and resume when it goes idle. Any exception is printed, and scrolling
                // carries on.
                if (!canScrollLoad) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            try {
                                if (getContext() != null) {

                                    GlideHelper.with(getContext()).resumeRequests();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            try {
                                if (getContext() != null) {

                                    GlideHelper.with(getContext()).pauseRequests();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            try {
                                if (getContext() != null) {

                                    GlideHelper.with(getContext()).pauseRequests();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
                // A list at the bottom with item 0 still visible fits on screen, so it does not
                // trigger a load. The listener runs only while canLoad is true, once each time the
                // list reaches the bottom.
                if (isSlideToBottom(recyclerView) && !isTop(recyclerView)) {
                    loadMore();
                    if (mLoadMoreListener != null && canLoad && !loadRequested) {
                        loadRequested = true;
                        mLoadMoreListener.onLoadMore();
                    }
                } else {
                    // Any position away from the bottom, or back at the top, rearms the listener
                    // and slides the footer away.
                    loadRequested = false;
                    hideLoad();
                }
                CommonUtils.log("LoadRecyclerView", "-------------------onScrolled_x = " + dx);
                CommonUtils.log("LoadRecyclerView", "-------------------onScrolled_y = " + dy);
                CommonUtils.log("LoadRecyclerView", "-------------------isSlideToBottom(recyclerView) = " + isSlideToBottom(recyclerView));
            }
        });
    }

    /**
     * 是否是第一个
     * @param mRecyclerView RV
     * @return true 是 false 否
     */
    private boolean isTop(RecyclerView mRecyclerView) {
        // Grid is checked before Linear because GridLayoutManager extends LinearLayoutManager. For
        // either one, the list is at the top when item 0 is the first visible position.
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            return firstVisibleItemPosition == 0;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();
            return firstVisibleItemPosition == 0;
        } else {
            // Any other manager is treated as staggered. It is at the top when the first span's
            // first visible item is 0 and the first child view sits at y 0.
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            View firstView = mRecyclerView.getChildAt(0);
            return firstView.getY() == 0 && firstPositions[0] == 0;
        }
    }

    /**
     * 判断是否滚到底部
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        // For example, an extent of 800 plus an offset of 1200 reaches a range of 2000, so the
        // list counts as at the bottom. A list shorter than its view has an extent equal to its
        // range and an offset of 0, so it is also at the bottom.
        if (recyclerView == null) return false;
        int computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent(); // 可见区域的高度

        int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset(); // 已经滚动的距离

        int computeVerticalScrollRange = recyclerView.computeVerticalScrollRange(); // 内容的总高度

        if (computeVerticalScrollExtent + computeVerticalScrollOffset >= computeVerticalScrollRange) {
            return true;
        }
        return false;
    }

    /**
     * 添加加载更多的监听
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /**
     * Stored so that changeLoadState shows this text instead of the no-more string when loading
     * ends.
     */
    public void setLoadText(String text) {
        loadState.setText(text);
        loadText = text;
    }

    /**
     * Only stops loadMore from sliding the footer in; refresh and canShow clear it.
     */
    public void noShow() {
        noShow = true;
    }

    public void canShow() {
        noShow = false;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

}
