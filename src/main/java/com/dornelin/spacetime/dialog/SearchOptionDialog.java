/*
 * Shows a half-height bottom sheet with one toggle button, whose label and icon depend on the
 * enabled flag passed in. Tapping the option button calls the host's loadList with that flag.
 * Tapping cancel calls getLoadingAnimation on the host. Every handled click then closes the
 * dialog. The context must be a SearchDynamicActivity.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.SearchDynamicActivity;

public class SearchOptionDialog extends BaseDialog {

    private TextView panelView;
    private TextView optionButton, cancelButton;

    /**
     * Fixed at construction and used both for the button's look and as the argument to loadList.
     */
    private boolean enabled;

    public SearchOptionDialog(Context context, boolean enabled) {
        super(context);
        this.enabled = enabled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_search_option;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        configureBottomWindow(window, params, 0.5f);
    }

    @Override
    public void initData() {
        // enabled shows the activated text with the close icon; disabled shows the deactivated
        // text with the open icon.
        optionButton.setText(enabled ? R.string.activated_option : R.string.deactivated_option);
        Drawable drawable = context.getResources().getDrawable(
            enabled ? R.drawable.ic_close_option : R.drawable.ic_open_option);
        // setCompoundDrawables uses the bounds already on the drawable, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        optionButton.setCompoundDrawables(drawable, null, null, null);
        // set background
        GradientDrawable panelBackground = new GradientDrawable();
        panelBackground.setColor(Color.parseColor("#EEEEEE"));
        // A radius of 100 rounds the panel's corners strongly, so short panels look like pills.
        panelBackground.setCornerRadius(100f);
        panelView.setBackgroundDrawable(panelBackground);
    }

    @Override
    public void initListener() {
        optionButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A tap on the panel matches neither branch, so it only closes the dialog.
        panelView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        optionButton = (TextView) findViewById(R.id.option_btn);
        cancelButton = (TextView) findViewById(R.id.cancel_option_btn);
        panelView = (TextView) findViewById(R.id.cancel);
    }

    @Override
    public void onSubClick(View view, int id) {
        if (id == R.id.cancel_option_btn) {

            ((SearchDynamicActivity) context).getLoadingAnimation();
        } else if (id == R.id.option_btn) {
            ((SearchDynamicActivity) context).loadList(enabled);
        }
        // Runs after every click, so the dialog closes whichever view was tapped.
        dismiss();
    }
}
