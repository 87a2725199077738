/*
 * Video player on StandardGSYVideoPlayer with its own layout that drops double-tap handling and
 * the swipe adjustments for position, volume and brightness, and turns short taps into clicks.
 * Each touch first lets the parent and grandparent intercept events again, and onTouch returns
 * false so the event carries on to the player's other handling.
 */
package com.dornelin.spacetime.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.dornelin.spacetime.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class EmptyControlPlayer : StandardGSYVideoPlayer {
    var downX: Int = 0
    var downY: Int = 0

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.layout_empty_control_video
    }

    override fun touchDoubleUp() {
        //不需要双击暂停
    }


    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        //不给触摸
        mChangePosition = false
        mChangeVolume = false
        mBrightness = false
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(false)
        parent.parent.requestDisallowInterceptTouchEvent(false)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x.toInt()
                downY = event.y.toInt()
            }
            MotionEvent.ACTION_UP -> {
                // A tap counts only when the finger moved under 100 pixels on each axis: down at
                // (10,10) and up at (80,50) clicks, up at (150,10) does not.
                if (Math.abs(event.x.toInt() - downX) < 100 && Math.abs(event.y.toInt() - downY) < 100) {
                    performClick()
                }
            }
        }
        Log.d("RecyclerCoverVideo", "onTouch: ${event.action}")
        return false
    }
}
