/*
 * Shows a base image pinned to the bottom-right corner and, while attached and sized, spawns a
 * floating bubble image every 1500 ms. Each bubble is a new ImageView added with shared layout
 * parameters at the base image's bottom. It is popped in by scale and alpha, tilted by a random
 * angle, moved along a point path computed by BezierPointEvaluator, and removed from the layout
 * when its animation ends. The spawning loop lives in timerHandler, which setRunning starts and
 * stops; size changes and window attach start it, and detach stops it.
 */
package com.dornelin.spacetime.widget.gudiesing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GudieSingView extends RelativeLayout {

    private Random random = new Random();
    /**
     * Half the intrinsic size of the first bubble drawable; used as every bubble's layout size and
     * to offset the path start.
     */
    private int bubbleHeight;
    private int bubbleWidth;
    private int mWidth;
    private int mHeight;
    private List<Drawable> bubbleDrawables;
    private LayoutParams bubbleLayoutParams;
    private ImageView baseImage;

    /**
     * Message 1 advances mIndex, spawns one bubble and queues itself again after 1500 ms, so
     * bubbles keep coming until setRunning(false) removes the message.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                timerHandler.sendEmptyMessageDelayed(0, 50);
            } else if (msg.what == 1) {
                // mIndex starts at 0 and is advanced before use, so the first bubble uses index 1,
                // then 2, 3, 0 and so on.
                mIndex++;
                if (mIndex >= bubbleDrawables.size()) {
                    mIndex = 0;
                }
                spawnBubble(mIndex);
                timerHandler.sendEmptyMessageDelayed(1, 1500);
            }
        }
    };

    private int mIndex;

    public GudieSingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }


    public GudieSingView(Context context) {
        this(context, null);
    }

    public GudieSingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        // Starts spawning once the width and height used by the path are known.
        setRunning(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts on reattach only once a size exists; the first start comes from onSizeChanged.
        if (mHeight > 0) {
            setRunning(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop before detaching so no bubbles are added to a detached view.
        setRunning(false);
        super.onDetachedFromWindow();
    }

    private void init(Context context, AttributeSet attrs) {

        final int dimDefaultBaseSize = AppUtil.dip2px(getContext(), 45);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GudieSingView, 0, 0);

        int imageSize = 0;

        Drawable baseDrawable = null;

        try {
            // Index 1 of the GudieSingView styleable is the image size, defaulting to 45 dp. Index
            // 0 is the base drawable; when it is absent, the image stays empty.
            imageSize = a.getDimensionPixelOffset(1, dimDefaultBaseSize);
            baseDrawable = a.getDrawable(0);
        } finally {
            a.recycle();
        }

        baseImage = new ImageView(getContext());
        if (baseDrawable != null) {
            baseImage.setImageDrawable(baseDrawable);
        }

        addView(baseImage);

        // addView gave the image RelativeLayout parameters, so this cast holds.
        LayoutParams lp = (LayoutParams) baseImage.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = AppUtil.dip2px(getContext(), 15);
        lp.bottomMargin = AppUtil.dip2px(getContext(), 25);
        baseImage.setLayoutParams(lp);

        Drawable bubbleDrawble1 = getResources().getDrawable(R.mipmap.dc_mu1_n);
        Drawable bubbleDrawble2 = getResources().getDrawable(R.mipmap.dc_mu2_n);
        int bubbleCount = 4;
        bubbleDrawables = new ArrayList<>();
        for (int i = 0; i < bubbleCount; i++) {
            // Four entries alternating between the two drawables: 1, 2, 1, 2.
            bubbleDrawables.add(i % 2 == 0 ? bubbleDrawble1 : bubbleDrawble2);
        }

        bubbleHeight = bubbleDrawble1.getIntrinsicHeight() / 2;
        bubbleWidth = bubbleDrawble1.getIntrinsicWidth() / 2;

        bubbleLayoutParams = new LayoutParams(bubbleWidth, bubbleHeight);
        bubbleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bubbleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Centres the bubble on a point imageSize/2 inside the base image's right margin. For
        // example, a 30 px margin, an imageSize of 90 and a bubbleWidth of 20 give 30 + 45 - 10 =
        // 65 px.
        bubbleLayoutParams.rightMargin = lp.rightMargin + imageSize / 2 - bubbleWidth / 2;
        // Places the bubble's top edge level with the base image's bottom edge.
        bubbleLayoutParams.bottomMargin = lp.bottomMargin - bubbleHeight;
    }

    public void setRunning(boolean running) {
        // Clearing both messages first means repeated calls, such as onSizeChanged followed by
        // onAttachedToWindow, never run two loops at once.
        timerHandler.removeMessages(0);
        timerHandler.removeMessages(1);
        if (running) {
            timerHandler.sendEmptyMessage(0);
            timerHandler.sendEmptyMessage(1);
        }
    }

    public void setImageResource(int resId) {
        baseImage.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        baseImage.setImageBitmap(bitmap);
    }

    private void spawnBubble(int bubbleResId) {
        ImageView bubbleView = new ImageView(getContext());
        bubbleView.setImageDrawable(bubbleDrawables.get(bubbleResId));

        // Every bubble shares this one parameters object, so all bubbles start at the same spot.
        addView(bubbleView, bubbleLayoutParams);

        // The set ends when its longest child, the 4000 ms path, finishes; with a new bubble every
        // 1500 ms, up to three are on screen at once.
        Animator set = createBubbleAnimator(bubbleView);
        set.addListener(new RemoveOnEndListener(bubbleView));
        set.start();
    }

    private Animator createBubbleAnimator(View target) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet popAnim = createPopAnimator(target);
        ValueAnimator pathAnim = createPathAnimator(target);
        set.playTogether(popAnim, pathAnim);
        // Applied to the whole set, so it replaces the child animators' own interpolators.
        set.setInterpolator(new AccelerateInterpolator());
        set.setTarget(target);
        return set;
    }

    private AnimatorSet createPopAnimator(View target) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, View.ALPHA, 0.1f, 1f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0f, 1f);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.setDuration(1000);
        scaleSet.setInterpolator(new AccelerateInterpolator());
        scaleSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim);

        // nextInt(50) gives 0 to 49, so the tilt ranges from -25.5 to 23.5 degrees; it plays after
        // the 1000 ms pop.
        ObjectAnimator bangAnim = ObjectAnimator.ofFloat(target, View.ROTATION, 0f, random.nextInt(50) - 25.5f);
        bangAnim.setDuration(2000);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(scaleSet, bangAnim);

        return set;
    }

    private ValueAnimator createPathAnimator(View target) {
        // Starts at the base image's horizontal centre, offset by half a bubble, at its bottom
        // edge. It ends at half the base image's left coordinate, half the image's height above
        // its top. The two points given to BezierPointEvaluator sit at the left edge, at 3/4 and
        // 1/2 of the view height.
        ValueAnimator animator = ValueAnimator.ofObject(new BezierPointEvaluator(
                        new PointF(0, mHeight - mHeight / 4), new PointF(0, mHeight - mHeight / 2)),
                new PointF(baseImage.getX() + baseImage.getWidth() / 2 - bubbleWidth / 2, baseImage.getBottom()),
                new PointF(baseImage.getLeft() / 2, baseImage.getTop() - baseImage.getHeight() / 2));
        animator.addUpdateListener(new PathUpdateListener(target));
        animator.setDuration(4000);
        return animator;
    }


    private class RemoveOnEndListener extends AnimatorListenerAdapter {
        private View targetView;

        public RemoveOnEndListener(View target) {
            this.targetView = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removes the finished bubble so children do not pile up.
            removeView(targetView);
        }
    }

    private class PathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View targetView;

        public PathUpdateListener(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            targetView.setX(pointF.x);
            targetView.setY(pointF.y);
            // Fades the bubble with the path's animated fraction, reaching 0 as the path ends.
            targetView.setAlpha(1f - animation.getAnimatedFraction());
        }
    }

}
