/*
 * Wraps a RecyclerView created in code and a "load more" footer pinned to the bottom of this
 * RelativeLayout; the footer starts pushed below the bottom edge by its own measured height. The
 * scroll listener forwards every event to an optional ScrollListener. When the list reaches its
 * bottom without also being at its top, it slides the footer up and asks the LoadMoreListener for
 * more items while hasMore holds. Leaving the bottom slides the footer away again. finishLoading
 * switches the footer to its end text and stops further requests until refresh is called. A layout
 * manager and adapter must be set before the first scroll, since the bottom and top checks
 * dereference both.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.AppUtil;
import com.viewanim.compat.ViewAnimation;
import com.viewanim.compat.ViewCompatHelper;

public class LoadRecyclerView extends RelativeLayout {

    /**
     * Gates onLoadMore in onScrolled; only updateLoadState writes it.
     */
    private boolean hasMore = true;
    private boolean noShow = false;

    private View loadMoreView;
    private TextView loadMoreText;
    private ProgressBar progressBar;
    private Handler mHandler;
    private RecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    private ScrollListener scrollListener;

    private boolean scrollDisabled = false;
    private Context mContext;
    /**
     * Once set by setLoadTextAndHideLoad, showLoadMoreView no longer queues the 3-second
     * auto-hide, and nothing shown clears it again.
     */
    private boolean loadHidden = false;
    private boolean loadRequested = false;
    /**
     * End-of-list text chosen by setLoadText; when empty, updateLoadState falls back to the
     * no_more string.
     */
    private String moreText;

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        init(context);
    }

    private void init(Context context) {

        // The RecyclerView is added first so the footer, added later, draws on top of it.
        initRecyclerView(context);
        initLoadMoreView(context);
    }

    private void initLoadMoreView(Context context) {

        // Inflating with this as parent but not attaching gives the footer
        // RelativeLayout.LayoutParams from its layout XML, which the cast below relies on.
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.item_load_more, this, false);

        addView(loadMoreView);

        loadMoreText = (TextView) loadMoreView.findViewById(R.id.tv_load);

        progressBar = (ProgressBar) loadMoreView.findViewById(R.id.pb_load);

        loadMoreText.setText(AppUtil.getString(mContext, R.string.load_more));
        LayoutParams params = (LayoutParams) loadMoreView.getLayoutParams();
        params.addRule(ALIGN_PARENT_BOTTOM);
        loadMoreView.setLayoutParams(params);

        // A 0 measure spec is UNSPECIFIED, so the footer reports its natural height even before
        // layout; that height is used to hide it.
        loadMoreView.measure(0, 0);

        ViewCompatHelper.setTranslationY(loadMoreView, loadMoreView.getMeasuredHeight());
    }

    private void initRecyclerView(Context context) {
        recyclerView = new RecyclerView(context);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        addView(recyclerView);
        LayoutParams params = (LayoutParams) recyclerView.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;
        recyclerView.setLayoutParams(params);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The external listener gets every state change, even while scrollDisabled is set;
                // scrollDisabled only skips the Glide calls below.
                if (scrollListener != null)
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                if (!scrollDisabled) {
                    switch (newState) {
                        // Idle calls one Glide method, while dragging and settling both call the
                        // other; any exception is printed and the scroll goes on.
                        case RecyclerView.SCROLL_STATE_IDLE:
                            try {
                                if (getContext() != null)
                                    Glide.J(getContext()).bK();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            try {
                                if (getContext() != null)
                                    Glide.J(getContext()).bJ();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case RecyclerView.SCROLL_STATE_SETTLING:
                            try {
                                if (getContext() != null)
                                    Glide.J(getContext()).bJ();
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
                if (scrollListener != null)
                    scrollListener.onScrolled(recyclerView, dx, dy);
                // A list short enough to fit on one screen is both at the bottom and at the top,
                // so it never shows the footer or requests more. onScrolled fires repeatedly at
                // the bottom, so onLoadMore is called only once each time the list reaches it.
                if (isSlideToBottom2(recyclerView) && !isAtTop(recyclerView)) {
                    showLoadMoreView();
                    if (loadMoreListener != null && hasMore && !loadRequested) {
                        loadRequested = true;
                        loadMoreListener.onLoadMore();
                    }
                } else {
                    loadRequested = false;
                    hideLoadMoreAnimated();
                }
                // Debug logging only; it recomputes the bottom test a second time.
                AppUtil.logI("LoadRecyclerView", "-------------------onScrolled_x = " + dx);
                AppUtil.logI("LoadRecyclerView", "-------------------onScrolled_y = " + dy);
                AppUtil.logI("LoadRecyclerView", "-------------------isSlideToBottom(recyclerView) = " + isSlideToBottom2(recyclerView));
            }
        });
    }

    public void setScrollDisabled(boolean scrollDisabled) {
        this.scrollDisabled = scrollDisabled;
    }

    public void makeLoadMoreTransparent() {

        loadMoreView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Top means the first visible position is 0. For a StaggeredGridLayoutManager, the first child
     * must also sit at y = 0. Any other manager that is not a LinearLayoutManager is cast to
     * StaggeredGridLayoutManager.
     */
    private boolean isAtTop(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean result = false;
        if (layoutManager instanceof GridLayoutManager) {
            result = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition() != 0 ? false : true;
        } else if (layoutManager instanceof LinearLayoutManager) {
            result = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() != 0 ? false : true;
        } else {
            // Only the first span's position is checked, together with the first child's offset.
            int lastPos[] = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            result = recyclerView.getChildAt(0).getY() == 0 && lastPos[0] == 0 ? true : false;
        }
        return result;

    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Passes false, so the progress bar hides, the end text shows, and onLoadMore stays blocked
     * until refresh.
     */
    public void finishLoading() {
        updateLoadState(false);
    }

    /**
     * Shows the text at once and also keeps it as the text used when loading ends.
     */
    public void setLoadText(String text) {
        loadMoreText.setText(text);
        moreText = text;
    }

    public void setLoadTextAndHideLoad(String text) {
        LayoutParams params = (LayoutParams) loadMoreView.getLayoutParams();
        // Layout params take raw pixels, so the footer is 120 px on every density; setTextSize(17)
        // below is in sp.
        params.height = 120;
        loadMoreView.setLayoutParams(params);
        loadMoreView.setBackgroundColor(Color.BLACK);
        loadMoreText.setTextSize(17);
        loadMoreText.setTextColor(Color.WHITE);
        loadMoreText.setText(text);
        progressBar.setVisibility(GONE);
        loadHidden = true;
    }

    /**
     * For example, updateLoadState(false) with moreText empty hides the progress bar and shows
     * no_more, while updateLoadState(true) always restores load_more whatever moreText holds.
     */
    private void updateLoadState(boolean hasMore) {
        progressBar.setVisibility(hasMore ? VISIBLE : GONE);
        loadMoreText.setText(hasMore ? AppUtil.getString(mContext, R.string.load_more) : AppUtil.isEmpty(moreText) ? AppUtil.getString(mContext, R.string.no_more) : moreText);
        this.hasMore = hasMore;
    }

    /**
     * Reopens loading after finishLoading so the next arrival at the bottom calls onLoadMore
     * again.
     */
    public void refresh() {
        noShow = false;
        updateLoadState(true);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    public void hideLoadMoreAnimated() {
        // Before the first layout getHeight is 0, so the height measured in initLoadMoreView is
        // used to slide the footer fully out of view.
        int height = loadMoreView.getHeight() == 0 ? loadMoreView.getMeasuredHeight() : loadMoreView.getHeight();
        ViewAnimation.animate(loadMoreView).translationY(height).setDuration(200);
    }

    public void showLoadMoreView() {
        // Needs a non-null adapter; with zero items the footer stays hidden.
        if (recyclerView.getAdapter().getItemCount() > 0) {
            Log.i("Load", "------------noshow = " + noShow);
            if (!noShow) {
                loadMoreView.setVisibility(VISIBLE);
                ViewAnimation.animate(loadMoreView).translationY(0).setDuration(200);
            }

            if (mHandler == null) mHandler = new Handler();
            if (!loadHidden) {
                // Each call queues its own hide. Because onScrolled calls this on every event at
                // the bottom, several hides can be pending and the footer slides away 3 s after
                // the latest one.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadMoreAnimated();
                    }
                }, 3000);
            }
        }
    }

    /**
     * Bottom means the visible extent plus the scrolled offset covers the whole range. For
     * example, 800 + 1200 >= 2000 is true, while 800 + 1100 is not.
     */
    protected boolean isSlideToBottom2(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }


    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface ScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState);

        public void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
