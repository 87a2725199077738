/*
 * Plays a frame animation on an ImageView by decoding one drawable resource at a time from a list
 * of ids. A main-thread Handler message with what 1 drives each step: it recycles the previous
 * bitmap, decodes the current frame downsampled toward 400x560, shows it, then schedules the next
 * frame after time ms, wraps to the first frame when looping, or calls the stop listener. start
 * and stop only add and remove those messages, and setResList must come before start.
 */
package com.dornelin.spacetime.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dornelin.spacetime.utils.CommonUtils;

import java.util.List;

/**
 *  Gif动画效果 - Bitmap 读取方式
 */
@SuppressLint("AppCompatCustomView")
public class AnimationView extends ImageView {

    private Bitmap bitmap;
    private List<Integer> resList;
    private int time = 10;
    private int position = 0;
    private boolean isLoop;
    private OnStopListener mOnStopListener;
    private int resId;

    public AnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the smaller of the two rounded source-to-request ratios, or 1 when the image already
     * fits; a 1200x1680 frame against 400x560 gives ratios 3 and 3, so sample size 3.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    private Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the bounds into options, which the sample size needs; the
        // second decode produces the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setOnStopListener(OnStopListener mOnStopListener) {
        this.mOnStopListener = mOnStopListener;
    }

    public void setResList(List<Integer> resList) {
        this.resList = resList;
    }

    public void start() {
        if (resList != null && resList.size() > 0) {
            position = 0;
            // Clears a pending step so restarting never runs two frame chains at once.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, time);
        }
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CommonUtils.log("AnimationView", "---------------------------position = " + position);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = decodeSampledBitmapFromResource(getResources(), resList.get(position), 400, 560);
                setImageBitmap(bitmap);
                resId = resList.get(position);
                // With three frames the steps show 0, 1 and 2; after frame 2 position + 1 equals
                // the size, so the chain ends there or restarts at 0.
                if (position + 1 < resList.size()) {
                    position++;
                    mHandler.sendEmptyMessageDelayed(1, time);
                } else {
                    if (isLoop) {
                        position = 0;
                        mHandler.sendEmptyMessageDelayed(1, time);
                    } else if (mOnStopListener != null) {
                        mOnStopListener.onStop();
                    }
                }
            }
        }
    };

    public interface OnStopListener {
        void onStop();
    }
}
