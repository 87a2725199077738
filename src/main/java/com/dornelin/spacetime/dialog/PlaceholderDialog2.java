/*
 * Shows the dialog_platform_choice layout docked at the bottom with no views bound, no listeners
 * and no data loaded.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;

public class PlaceholderDialog2 extends BaseDialog {

	public PlaceholderDialog2(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_platform_choice;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {

	}

	/**
	 * Does nothing for any id.
	 */
	@Override
	public void onSubClick(View w, int id) {

	}

	@Override
	protected void configureWindow(Window window, WindowManager.LayoutParams lp) {
		configureBottomWindow(window, lp, 0);
	}

}
