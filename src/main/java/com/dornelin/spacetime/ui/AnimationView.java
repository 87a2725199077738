/*
 * Plays a frame animation on an ImageView by cycling through a list of drawable resource IDs.
 * start() resets the index and posts message 1 to the handler. Each message decodes the current
 * frame downsampled toward 400x560, shows it and records its ID. It then schedules the next frame
 * after time milliseconds, wraps to the first frame when loop is set, or calls the stop listener
 * after the last frame. stop() only removes pending messages, so the index is kept and the
 * listener is not called.
 */
package com.dornelin.spacetime.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dornelin.spacetime.utils.AppUtil;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class AnimationView extends ImageView {

    /**
     * Delay in milliseconds between frames.
     */
    private int time = 10;
    private Bitmap bitmap;
    private int position = 0;
    private List<Integer> resList;
    private OnStopListener stopListener;
    private boolean loop;
    private int currentResId;

    public AnimationView(Context pContext, @Nullable AttributeSet attrs) {
        super(pContext, attrs);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AppUtil.logI("AnimationView","---------------------------position = "+position);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // The previous frame's bitmap is recycled before the next is decoded, so at most
                // one decoded frame is held at a time.
                bitmap = decodeSampledBitmapFromResource(getResources(), resList.get(position), 400, 560);
                setImageBitmap(bitmap);
                currentResId = resList.get(position);
                // With three frames the shown positions are 0, 1 and 2. After position 2 the index
                // does not advance, and the loop flag decides whether to restart at 0 or finish.
                if (position + 1 < resList.size()) {
                    position++;
                    mHandler.sendEmptyMessageDelayed(1, time);
                } else if (loop) {
                    position = 0;
                    mHandler.sendEmptyMessageDelayed(1, time);
                } else if(stopListener!=null){
                    stopListener.onStop();
                }
            }
        }
    };

    /**
     * @param resList list
     */
    public void setResList(List<Integer> resList) {
        this.resList = resList;
    }

    public void start() {
        // An unset or empty list makes start do nothing. Removing pending messages first keeps two
        // chains of frames from running at once.
        if (resList != null && resList.size() > 0) {
            position = 0;
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, time);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 计算压缩比
     *
     * @param options   选项
     * @param reqWidth  请求宽度
     * @param reqHeight 请求高度
     * @return 压缩值
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 1200x1680 image against 400x560 gives ratios 3 and 3, so 3. A 100x1000 image
        // gives a height ratio of 2 and a width ratio of 0, so the smaller value 0 is returned.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 压缩图片，返回bitmap首先压缩得到的是bitmap的边界信息参数
     * 并且得到了SampleSize压缩尺寸
     *
     * @param pResources res
     * @param pResId     id
     * @param pReqWidth  宽度
     * @param pReqHeight 高度
     * @return bitmap
     */
    private Bitmap decodeSampledBitmapFromResource(Resources pResources, int pResId, int pReqWidth, int pReqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels. The second
        // decode builds the real bitmap with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(pResources, pResId, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, pReqWidth, pReqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(pResources, pResId, options);
    }

    public interface OnStopListener{
        void onStop();
    }

    public void setOnStopListener(OnStopListener pListener){
        stopListener = pListener;
    }

}
