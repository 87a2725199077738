/*
 * Inflates a panel with a title bar and a hide button, and moves the whole view vertically by
 * calling layout with new bounds. Dragging the title sets the top edge to the finger's travel plus
 * the last resting top, clamped between 0 and 60% of the measured height. hide and show step the
 * top by 50 px per Handler message until it reaches the full height or that 60% mark. Callers put
 * content into the inner ll_move container through addChildView.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;

public class UpDownMoveView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {
	private int startY;
	/**
	 * y is the resting top where the last drag or step sequence ended; height and minHeight come
	 * from onSizeChanged.
	 */
	private int y, height, minHeight;
	private final int SHOW = 4434;
	private final int HIDE = 4435;
	private LinearLayout ll_move;
	/**
	 * Bounds last requested by move; onLayout compares the incoming bounds against them.
	 */
	private int left, top, right, bottom;
	
	public UpDownMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		View v = LayoutInflater.from(getContext()).inflate(R.layout.updown_move_view, this, false);
		addView(v);
		ll_move = (LinearLayout) v.findViewById(R.id.ll_move);
		TextView tv_move_title = (TextView) v.findViewById(R.id.tv_move_title);
		
		v.findViewById(R.id.iv_move_hide).setOnClickListener(this);
		tv_move_title.setOnTouchListener(this);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		height = getMeasuredHeight();
		// For example, 1000 px gives 600, which is both the lowest top a drag allows and the point
		// where show() stops.
		minHeight = (int) (height*0.6);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Lays out the children only when the bounds match the position set by move()
		if (l == left && t == top && r == right && b == bottom) {
			super.onLayout(changed, left, top, right, bottom);
		}
		
	}
	
	private void move(int y){
		left = ll_move.getLeft();
		top = y;
		right = ll_move.getRight();
		// Bottom follows top by height, so the view keeps its size while it moves.
		bottom = y + height;
		layout(ll_move.getLeft(), y, ll_move.getRight(), y+height);
	}
	
	public void addChildView(View view){
		ll_move.addView(view);
	}
	
	public void hide(){
		// If more than 50 px remain, posts HIDE, which moves down 50 px and calls hide again;
		// otherwise snaps to height. For example, with height 1000 from 600 it steps to 950, then
		// snaps to 1000.
		if (getTop() < height) {
			int wimeHeight = 50;
			if (getTop()+wimeHeight < height) {
				mHandler.sendEmptyMessageDelayed(HIDE, 1);
			} else {
				move(height);
				y = getTop();
			}
		}
	}
	
	public void show(){
		// Mirrors hide upward; for example, with minHeight 600 from 1000 it steps down to 650,
		// then snaps to 600.
		if (getTop() > minHeight) {
			int wimeHeight = 50;
			if (getTop()-wimeHeight > minHeight){
				mHandler.sendEmptyMessageDelayed(SHOW, 1);
			}else{
				move(minHeight);
				y = getTop();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_move_title:
			int action = event.getAction();
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				startY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) event.getRawY();
				// Finger travel since ACTION_DOWN added to the resting top; for example, y 600 and
				// a 200 px drag upward gives 400.
				int offsetY = moveY - startY + y;
				if (offsetY < 0) {
					offsetY = 0;
				} else if (offsetY > minHeight) {
					offsetY = minHeight;
				}
				move(offsetY);
				break;
			case MotionEvent.ACTION_UP:
				// Records the resting top so that the next drag starts from here.
				y = getTop();
				
				break;
			default:
				break;
			}
			
			break;
		}
		
		// Returns true so the title view receives the whole gesture.
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_move_hide:
			hide();
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case HIDE:
				// This y is a local that shadows the field; the field changes only when hide or
				// show snaps to its end.
				int y = getTop();
				// Cancels any pending step in the other direction so that hide and show do not
				// alternate.
				removeMessages(SHOW);
				move(y+50);
				hide();
				break;
				
			case SHOW:
				y = getTop();
				removeMessages(HIDE);
				move(y-50);
				show();
				break;
			}
		}
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Puts the top edge one full height down from the parent's top.
		layout(getLeft(), height, getRight(), height+height);
	}
	
}
