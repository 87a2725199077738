/*
 * Centered dialog offering an update, with an update button that the caller wires and a cancel
 * button that closes it. Every constructor inflates the layout and finds the buttons in init, and
 * show attaches the view and sizes the window just before display.
 */
package com.dornelin.spacetime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.DeviceUtils;

public class VersionDialog extends Dialog{
	private Button btn_update, btn_cancel;

	private Context context;

	View confirmView;
	
	public VersionDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	protected VersionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public VersionDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context activity) {
		this.context = activity;

		// Inflated once at construction, so setUpdateListener can be called at any time before
		// show.
		confirmView = LayoutInflater.from(context).inflate(R.layout.dialog_version, null);

		btn_cancel = (Button) confirmView.findViewById(R.id.btn_cancel);
		btn_update = (Button) confirmView.findViewById(R.id.btn_update);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * Replaces any earlier listener; until one is set, the update button does nothing and the
	 * dialog stays open.
	 */
	public void setUpdateListener(View.OnClickListener onclick){
		btn_update.setOnClickListener(onclick);
	}

	@Override
	public void show() {

		setContentView(confirmView);
		// Touches outside the window no longer close the dialog.
		this.setCanceledOnTouchOutside(false);

		if (this.getWindow() != null) {

			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			// The width is 80% of the screen width, so a width of 1080 gives 864.
			lp.width = (int) (DeviceUtils.getScreenWidth(context) * 0.8);
			this.getWindow().setAttributes(lp);

			this.getWindow().setGravity(Gravity.CENTER);
		}
		super.show();
	}
}
