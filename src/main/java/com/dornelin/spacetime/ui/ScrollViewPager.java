/*
 * Shows a looping image carousel inside a FrameLayout. Its inner ViewPager gets an adapter whose
 * count is ten thousand times the number of images, and each page maps back to an image by its
 * position modulo that number. Images come either from resource ids through setImageResIds, or
 * from URLs with matching activity class names through setData; the URL list wins whenever it is
 * set. A Handler message advances one page, three seconds after each automatic step and ten
 * seconds after start, a manual page selection or reattachment, and only while there is more than
 * one image. An indicator listens to page changes to mark the current image.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.image.ImageLoader;
import com.dornelin.spacetime.utils.AppUtil;

import java.util.List;

public class ScrollViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private List<Integer> imageResIds;
    private List<String> imageUrls;
    private List<String> targetClassNames;

    private OnImageClickListener imageClickListener;

    //广告条焦点
    private MaterialIndicator indicator;

    // 当前位置索引
    private int currentPosition;

    /**
     * Message code of the auto-advance message; it only tells that message apart in the handler's
     * queue.
     */
    private static final int UPDATE_POSITION = 558486;
    // Whether auto-advance was pending when the view was detached.
    private boolean autoScrollPaused;
    /**
     * Handler() binds to the looper of the thread that builds the view, normally the UI thread,
     * where the page changes below must run.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == UPDATE_POSITION) {
                // Drops any other queued advance, such as one queued by onPageSelected, so only
                // the one sent below stays pending.
                mHandler.removeMessages(UPDATE_POSITION);
                // With one image or none, the loop stops here and nothing is queued again.
                if (isLoopable()) {
                    ++currentPosition;
                    viewPager.setCurrentItem(currentPosition);
                    mHandler.sendEmptyMessageDelayed(UPDATE_POSITION, 3000);
                }
            }
        }
    };

    public ScrollViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    /**
     * True when either list holds more than one image; with a single image, start() hides the
     * indicator and no page advances.
     */
    private boolean isLoopable() {
        return (imageResIds != null && imageResIds.size() > 1) || (imageUrls != null && imageUrls.size() > 1);
    }

    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_scroll_view_pager, this, false);
        addView(inflate);
        viewPager = inflate.findViewById(R.id.vp_scroll);
        indicator = inflate.findViewById(R.id.indicator);
    }


    /**
     * 设置广告条资源
     */
    public void setImageResIds(List<Integer> imageResIds) {
        this.imageResIds = imageResIds;
        // Starts from the middle of the adapter range: with 3 images the count is 30000 and the
        // position 15000, which is image 0 and leaves about 15000 pages in each direction.
        currentPosition = imageResIds.size() * 5000;
        viewPager.setAdapter(new ImagePagerAdapter());
        bindPageListeners();
        indicator.setAdapter(imageResIds.size());
    }

    /**
     * Removing the indicator before adding it keeps it registered only once when data is set more
     * than once.
     */
    private void bindPageListeners() {
        viewPager.setOnPageChangeListener(this);
        viewPager.removeOnPageChangeListener(indicator);
        viewPager.addOnPageChangeListener(indicator);
    }

    /**
     * 设置滚动ViewPager
     */
    public void start() {
        // Must come after the data is set: it jumps to the middle page and queues the first
        // advance ten seconds later.
        viewPager.setCurrentItem((imageUrls == null ? imageResIds : imageUrls).size() * 5000);
        mHandler.sendEmptyMessageDelayed(UPDATE_POSITION, 10000);
        if (!isLoopable()) {
            indicator.setVisibility(GONE);
        }
        indicator.setAdapter((imageUrls == null ? imageResIds : imageUrls).size());
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 当页面被选中后
    public void onPageSelected(int position) {
        // Tracks the pager position so the handler steps on from whatever page the user left, and
        // restarts the ten-second wait.
        currentPosition = position;
        mHandler.removeMessages(UPDATE_POSITION);
        mHandler.sendEmptyMessageDelayed(UPDATE_POSITION, 10000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-advance only if an advance was pending when the view was detached.
        if (autoScrollPaused) {
            autoScrollPaused = false;
            mHandler.sendEmptyMessageDelayed(UPDATE_POSITION, 10000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether an advance was queued before clearing it, so a detached view queues no
        // page changes.
        autoScrollPaused = mHandler.hasMessages(UPDATE_POSITION);
        mHandler.removeMessages(UPDATE_POSITION);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = createImageView(container, position);
            return imageView;
        }

        @Override
        public int getCount() {
            return (imageUrls == null ? imageResIds : imageUrls).size() * 10000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public ImageView createImageView(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int realPosition;
            if (imageUrls == null) {
                // Maps the large adapter position to a list index: with 3 images, position 15001
                // gives 15001 % 3 = 2.
                realPosition = position % imageResIds.size();
                ImageLoader.loadResource(getContext(), imageView, imageResIds.get(position % imageResIds.size()));
            } else {
                realPosition = position % imageUrls.size();
                String url = imageUrls.get(position % imageUrls.size());
                //区分普通图和gif
                if (url.contains(".gif")) {
                    ImageLoader.loadGif(getContext(), imageView, url);
                } else {
                    ImageLoader.loadImage(getContext(), imageView, url);
                }
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a click opens the activity whose class name sits at the
                    // same index in targetClassNames, found by reflection. A missing or empty name
                    // does nothing, and an unknown class only prints a stack trace.
                    if (imageClickListener == null) {
                        if (targetClassNames != null && targetClassNames.size() > 0 && realPosition < targetClassNames.size()) {
                            if (!AppUtil.isEmpty(targetClassNames.get(realPosition))) {
                                Class<?> leftClass = null;
                                try {
                                    leftClass = Class.forName(targetClassNames.get(realPosition));
                                    getContext().startActivity(new Intent(getContext(), leftClass));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        imageClickListener.onImageClick(realPosition);
                    }
                }
            });
            // With a listener present, this replaces the click handler set above and reports the
            // list index instead.
            if (imageClickListener != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageClickListener.onImageClick(realPosition);
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

    /**
     * 设置广告条资源
     */
    public void setData(List<String> imageUrls, List<String> targetClassNames) {
        // Empties the resource-id list in place, which is the same list object passed to
        // setImageResIds, so isLoopable then depends on the URLs alone.
        if (imageResIds != null) imageResIds.clear();
        this.imageUrls = imageUrls;
        this.targetClassNames = targetClassNames;
        // Cancels every queued advance; start() must be called again to resume auto-advance.
        mHandler.removeCallbacksAndMessages(null);
        viewPager.setAdapter(new ImagePagerAdapter());
        bindPageListeners();
        if (imageUrls != null) {
            indicator.setAdapter(imageUrls.size());
        }
    }

    public PagerAdapter getAdapter() {
        if (viewPager != null) {
            return viewPager.getAdapter();
        }
        return null;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        imageClickListener = listener;
    }
}
