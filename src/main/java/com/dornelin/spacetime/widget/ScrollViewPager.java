/*
 * Shows a looping carousel of images, taken either from resource ids or from URL strings, in a
 * ViewPager with a MaterialIndicator. The adapter reports ten thousand times the image count and
 * maps each page to an image with a modulo. A setup call (initStr, init, refresh or refreshInt)
 * must supply a list before start() jumps to the middle page and schedules auto-scroll.
 * Auto-scroll runs on a Handler message: the handler advances one page every 3 seconds, while
 * onPageSelected pushes the next advance 10 seconds out, so a manual swipe pauses the cycle. A tap
 * on a page goes to an OnImageClickListener if one is set, otherwise it opens the activity named
 * at the same index in actClassList.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.List;

/**
 * 滚动图片
 */
public class ScrollViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Message code for the auto-scroll Handler; every post, check and removal uses this same
     * value.
     */
    private static final int SCROLL = 558486;
    private ViewPager vp_scroll;//滚动ViewPager
    private MaterialIndicator indicator;//进度指示器
    /**
     * 图片资源的布局
     */
    private List<Integer> intImageList;
    /**
     * 图片网址链接的布局
     */
    private List<String> strImageList;
    /**
     * 当前选中的Item
     */
    private int currentPosition;

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_scroll_view_pager, this, false);
        addView(v);
        vp_scroll = v.findViewById(R.id.vp_scroll);
        indicator = v.findViewById(R.id.indicator);
    }

    /**
     * True when either list holds more than one entry; it gates both auto-advance and whether the
     * indicator is shown.
     */
    private boolean isNotOnlyOne() {
        return (intImageList != null && intImageList.size() > 1) || (strImageList != null && strImageList.size() > 1);
    }

    /** The URL list's size whenever it is non-null, else the resource list's; 0 with neither. */
    private int imageCount() {
        List<?> list = strImageList == null ? intImageList : strImageList;
        return list == null ? 0 : list.size();
    }

    /**
     * currentPosition starts in the middle of the adapter's range: 4 URLs give 40000 pages and
     * position 20000, and 20000 % 4 = 0 is the first URL. An empty list gives a count of zero and
     * no pages.
     */
    public void initStr(List<String> mStrImage) {
        this.strImageList = mStrImage;
        this.currentPosition = mStrImage.size() * 5000;
        vp_scroll.setAdapter(new ScrollAdapter());
        onScrollListener();
        indicator.setAdapter(mStrImage.size());
    }

    /**
     * Works like initStr but for resource ids. The adapter uses resource ids only while
     * strImageList is null, and this method leaves that list as it is.
     */
    public void init(List<Integer> mImageList) {
        this.intImageList = mImageList;
        this.currentPosition = mImageList.size() * 5000;
        vp_scroll.setAdapter(new ScrollAdapter());
        onScrollListener();
        indicator.setAdapter(mImageList.size());
    }

    /**
     * setOnPageChangeListener keeps this view as the primary listener. Removing the indicator
     * before adding it keeps repeated setup calls from registering it twice.
     */
    private void onScrollListener() {
        vp_scroll.setOnPageChangeListener(this);
        vp_scroll.removeOnPageChangeListener(indicator);
        vp_scroll.addOnPageChangeListener(indicator);
    }

    public PagerAdapter getAdapter() {
        return vp_scroll != null ? vp_scroll.getAdapter() : null;
    }

    private boolean mResumeOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-scroll only if it was pending at detach, and waits the full 10 seconds
        // again.
        if (mResumeOnAttach) {
            mResumeOnAttach = false;
            mHandler.sendEmptyMessageDelayed(SCROLL, 10000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether an auto-scroll message was queued before clearing the queue, so no page
        // change is posted while the view is off the window.
        mResumeOnAttach = mHandler.hasMessages(SCROLL);
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private List<String> actClassList;
    /**
     * Each SCROLL message clears duplicates, moves one page forward and queues the next step in 3
     * seconds. setCurrentItem fires onPageSelected, which also queues a 10-second message. When
     * the 3-second message fires it removes that one, so steady auto-scroll stays at 3 seconds. A
     * swipe leaves only a 10-second message, which pauses the cycle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCROLL) {
                mHandler.removeMessages(SCROLL);
                // With zero or one image nothing is reposted, so the cycle ends here.
                if (isNotOnlyOne()) {
                    currentPosition += 1;
                    vp_scroll.setCurrentItem(currentPosition);
                    mHandler.sendEmptyMessageDelayed(SCROLL, 3000);
                }
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for both user swipes and handler moves. It keeps currentPosition in step, so the
        // next auto step continues from the page on screen, and forwards the position to the
        // indicator.
        currentPosition = position;
        mHandler.removeMessages(SCROLL);
        mHandler.sendEmptyMessageDelayed(SCROLL, 10000);
        indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ScrollAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Ten thousand copies of the image list: 3 images give 30000 pages, enough to scroll
            // either way from the middle start.
            return imageCount() * 10000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public ImageView instantiateItem(ViewGroup container, final int position) {
            ImageView iv_single = new ImageView(getContext());
            iv_single.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // holePosition is the index into the image list: with 3 images, page 15001 maps to
            // 15001 % 3 = 2, the third image.
            int holePosition;
            if (strImageList == null) {
                holePosition = position % intImageList.size();
                ImageLoader.showResource(getContext(), iv_single, intImageList.get(position % intImageList.size()));
            } else {
                holePosition = position % strImageList.size();
                String image = strImageList.get(position % strImageList.size());
                // Any URL containing .gif anywhere, not only at the end, goes through the GIF
                // loader.
                if (image.contains(".gif")) {
                    ImageLoader.showGif(getContext(), iv_single, image);
                } else {
                    ImageLoader.showImage(getContext(), iv_single, image);
                }
            }
            final int finalPosition = holePosition;
            // This handler checks mOnImageClickListener at tap time. Without a listener it opens
            // the activity whose class name sits at the same index, and skips entries that are
            // absent, out of range or rejected by CommonUtils.isEmpty.
            iv_single.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImageClickListener == null) {
                        if (actClassList != null && actClassList.size() > 0 && finalPosition < actClassList.size() && !CommonUtils.isEmpty(actClassList.get(finalPosition))) {
                            try {
                                getContext().startActivity(new Intent(getContext(), Class.forName(actClassList.get(finalPosition))));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mOnImageClickListener.imageClick(finalPosition);
                    }
                }
            });
            // If a listener already exists when the page is built, this replaces the handler above
            // with one that calls the listener directly.
            if (mOnImageClickListener != null) {
                iv_single.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnImageClickListener.imageClick(finalPosition);
                    }
                });
            }
            container.addView(iv_single);
            return iv_single;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception ignored) {
        }
    }

    /**
     * 自定义刷新（网址）
     * @param mStrList 图片地址
     * @param mActClassList 图片对应 activity 路径
     */
    public void refresh(List<String> mStrList, List<String> mActClassList) {
        // Empties the resource list (the same list object passed in earlier) so that isNotOnlyOne
        // counts only the new URLs. Pending auto-scroll is cancelled until start() or
        // onPageSelected queues it again.
        if (intImageList != null) intImageList.clear();
        strImageList = mStrList;
        actClassList = mActClassList;
        mHandler.removeCallbacksAndMessages(null);
        vp_scroll.setAdapter(new ScrollAdapter());
        onScrollListener();
        if (strImageList != null) indicator.setAdapter(strImageList.size());
    }

    /**
     * @param mIntList 固定图片列表
     */
    public void refreshInt(List<Integer> mIntList) {
        // Setting strImageList to null switches the adapter to resource ids. As in refresh,
        // pending auto-scroll is cancelled.
        if (strImageList != null) {
            strImageList = null;
        }
        intImageList = mIntList;
        mHandler.removeCallbacksAndMessages(null);
        vp_scroll.setAdapter(new ScrollAdapter());
        if (intImageList != null) indicator.setAdapter(intImageList.size());
    }

    private OnImageClickListener mOnImageClickListener;

    /**
     * 设置Item点击事件（可取代activity点击事件）
     * @param onImageClickListener 接口
     */
    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    /**
     * 开启轮播
     */
    public void start() {
        int count = imageCount();
        // count * 5000 is a multiple of count, so the jump always lands on the first image. With
        // an empty list it goes to page 0.
        vp_scroll.setCurrentItem(count * 5000);
        mHandler.sendEmptyMessageDelayed(SCROLL, 10000);
        // With a single image the indicator is hidden; with several it is shown.
        indicator.setVisibility(isNotOnlyOne() ? VISIBLE : GONE);
        indicator.setAdapter(count);
    }

    public interface OnImageClickListener {
        void imageClick(int position);
    }
}
