/*
 * Shows a 10 to 1 countdown in large white shadowed text, shrinking each number with a scale
 * animation. When an animation ends the next number is shown and a fresh animation is chained,
 * until the count reaches 0. At that point the view is hidden and the end listener is called.
 */
package com.dornelin.spacetime.widget.media_edit;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.dornelin.spacetime.R;

import java.util.ArrayList;
import java.util.List;

//视频拍摄准备时的缩放动画
public class VideoRecordScaleImage extends TextView {

    public VideoRecordScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xffffffff);// 设置颜色
        setTextSize(100);// 设置大小
        setShadowLayer(2,2,2,Color.BLACK);// 设置阴影
        initResIds();

    }

    /**
     * Three drawable ids kept in x3, x2, x1 order.
     */
    private void initResIds() {
        resIds = new ArrayList<>();
        resIds.add(R.drawable.x3);
        resIds.add(R.drawable.x2);
        resIds.add(R.drawable.x1);
    }

    private int countdown = 10;
    private List<Integer> resIds;// 倒计时图片资源
    private boolean animating;// 是否正在播放动画

    /**
     * Always restarts from 10, even while a countdown is already running.
     */
    public void start() {
        setVisibility(View.VISIBLE);// VISIBLE 视图是可见的
        countdown = 10;
        setText(countdown+"");// 显示倒计时
        startAnimation(getScaleAnimation());// 开启动画
    }

    @NonNull
    private ScaleAnimation getScaleAnimation() {
        // Shrinks from full to half size about the view's centre.
        ScaleAnimation scaleAnimation=new ScaleAnimation(
                1, .5f, 1, .5f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f
        );// 新建scaleAnimation
        // Ten steps of 988ms make about 9.9s for the whole countdown.
        scaleAnimation.setDuration(988);// 设置持续时间
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {// 设置动画监听
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the first step the count becomes 9 and the next animation is chained;
                // after the tenth it reaches 0 and the else branch ends the countdown.
                countdown--;
                if (countdown>0){
                    setText(countdown+"");
                    startAnimation(getScaleAnimation());
                }else {
                    animating = false;
                    setVisibility(View.GONE);// 设置隐形
                    if (animationEndListener!=null){
                        // The listener is optional and is called once, after the view is hidden.
                        animationEndListener.onEnd();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        return scaleAnimation;
    }

    //------------------------一个简单的动画过渡回调-------------------------

    public void setOnAnimationEndListener(OnAnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    private OnAnimationEndListener animationEndListener;

    public interface OnAnimationEndListener{
        void onEnd();

    }
}
