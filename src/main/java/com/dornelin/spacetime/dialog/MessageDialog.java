/*
 * Shows one message text and closes when its sure button is tapped; the text's panel gets a
 * rounded, translucent white background built in code.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;

public class MessageDialog extends BaseDialog{
	
	private String message;

	public MessageDialog(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_message;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initListener() {
		findViewById(R.id.message_dialog_sure).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The corner radius is the dp_10 dimension converted to whole pixels; the colour is white
		// with alpha e6, so slightly see-through.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.dp_10));
		drawable.setColor(Color.parseColor("#e6ffffff"));
		findViewById(R.id.message_dialog_layout).setBackgroundDrawable(drawable);
		((TextView) findViewById(R.id.message_dialog_tip)).setText(message);
	}

	@Override
	public void onSubClick(View w, int id) {
		// Only the sure button is registered in initListener, so every click here simply closes
		// the dialog.
		dismiss();
	}

	@Override
	protected void configureWindow(Window window, WindowManager.LayoutParams lp) {
		
	}

}
