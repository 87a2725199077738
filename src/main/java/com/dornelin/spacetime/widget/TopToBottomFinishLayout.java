/*
 * Lets the user drag this layout's content downward, then either dismisses it or springs it back.
 * Touches are intercepted only while canScroll is true and the finger is below its down point.
 * onTouchEvent then scrolls the content by each move delta, and on release a drag past a third of
 * the height slides the content off the bottom; anything less returns it to the top. A Scroller
 * animates both cases through computeScroll, which calls the OnFinishListener when a dismiss
 * scroll ends. A Handler delays hiding after the slide-out and delays the return animation.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dornelin.spacetime.utils.CommonUtils;

public class TopToBottomFinishLayout extends RelativeLayout {
	private int mTouchSlop;
	private Scroller mScroller;
	/**
	 * Raw Y of the previous move, used for per-move deltas; downY and downX keep the gesture's
	 * start point.
	 */
	private int tempY;
	private int downY;
	private int downX;
	/**
	 * Set once a move passes the touch slop vertically while staying inside it horizontally;
	 * cleared on release.
	 */
	private boolean isSilding;
	/**
	 * True while the running scroll is a dismiss, so computeScroll knows to notify the listener
	 * when it ends.
	 */
	private boolean isFinish;
	private boolean isScrollBottom;
	private int viewHeight;
	/**
	 * Gate for intercepting downward drags; set by show() or canScroll(true), and cleared by
	 * scrollBottom and scrollToBottom.
	 */
	private boolean canScroll = false;
	
	private OnFinishListener onFinishListener;


	private static final int SHOW = 70177;
	private static final int HIDE = 70178;

	public TopToBottomFinishLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopToBottomFinishLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	private void show(){
		int y = getScrollY();
		// Animates from the current scrollY back to 0 over |y| ms; for example, scrollY -300 gives
		// a 300 ms scroll of +300.
		mScroller.startScroll(0, getScrollY(), 0, -y, Math.abs(y));
		postInvalidate();
		isScrollBottom = false;
		canScroll = true;
	}

	public void canScroll(boolean canScroll){
		this.canScroll = canScroll;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Requests the next frame so that computeScroll keeps running until the Scroller
			// finishes.
			postInvalidate();
			if (mScroller.isFinished()){
				if (isFinish){
					if (onFinishListener != null)
						onFinishListener.onFinish();
					else
						isFinish = false;
				}
			}
		}
	}

	public boolean isBottom(){
		return isScrollBottom;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getRawX();
				tempY = downY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:

				int moveY = (int) ev.getRawY();

				CommonUtils.logDebug("TopToBottomFinishLayout", "-----------canScroll = "+canScroll);

				if (canScroll){
					// Only a finger below its down point is intercepted, so upward moves still
					// reach the children.
					if (moveY - downY > 0){
						return true;
					}
				}



				break;
			default:
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed){
			// Stored for use as both the dismiss threshold and the full slide-out distance.
			viewHeight = getHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) event.getRawY();
				// Previous minus current, so a 10 px downward move gives -10 and scrollBy makes
				// scrollY more negative, which shifts the content down.
				int offsetY = tempY - moveY;
				tempY = moveY;
				int moveX = (int) event.getRawX();
				if (Math.abs(moveY - downY) > mTouchSlop && Math.abs(moveX - downX) < mTouchSlop){
					isSilding = true;
				}
				// The content follows the finger only at or below the down point and only after
				// the slop check passed.
				if (moveY - downY >= 0 && isSilding){
					scrollBy(0, offsetY);
				}
				break;
			case MotionEvent.ACTION_UP:
				isSilding = false;
				int curY = getScrollY();
				// For example, with viewHeight 900 the content must reach scrollY -300 or less to
				// dismiss.
				if (curY <= - viewHeight/3){
					isFinish = true;
					scrollBottom();
				}else{
					scrollOrigin();
					isFinish = false;
				}
				break;
			default:
				break;
		}

		// Consumes the whole gesture so that later move and up events keep arriving here.
		return true;
	}

	public void scrollBottom(){
		// Distance still left to the bottom; for example, height 900 at scrollY -300 gives 600, a
		// 600 ms scroll of -599, and HIDE after 800 ms.
		int distance = viewHeight + getScrollY();
		mScroller.startScroll(0, getScrollY(), 0, -distance + 1, Math.abs(distance));
		postInvalidate();
		isScrollBottom = true;
		canScroll = false;
		mHandler.sendEmptyMessageDelayed(HIDE, 200 + Math.abs(distance));
	}

	public void scrollOrigin(){
		// Made visible first in case an earlier HIDE set it GONE; the return animation starts 200
		// ms later through SHOW.
		setVisibility(VISIBLE);
		mHandler.sendEmptyMessageDelayed(SHOW, 200);
	}
	
	public void scrollToBottom(){
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Zero duration jumps to scrollY -height once layout gives a real height; the
				// listener then removes itself, so this runs once.
				mScroller.startScroll(0, 0, 0, -getHeight(), 0);
				postInvalidate();
				isScrollBottom = true;
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		isScrollBottom = true;
		canScroll = false;
		setVisibility(GONE);
	}

	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that constructs
	 * the view.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case SHOW:

					show();

					break;

				case HIDE:

					setVisibility(GONE);

					break;
			}
		}
	};
	
	public interface OnFinishListener{
		void onFinish();
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}
}
