/*
 * Shows a centered action dialog whose window background is transparent, so only a white rounded
 * panel with a rounded purple button appears. initView must run before initData, because initData
 * styles the views that initView looks up. Tapping the action button asks the hosting MainActivity
 * to open its match dialog, and tapping either button closes this dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;

public class MainActivityDialog extends BaseDialog {

    private LinearLayout panelLayout;

    private TextView actionButton;

    @Override
    public void initData() {
        // A corner radius of 100 px gives the button fully rounded ends when it is shorter than
        // 200 px.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#8C1CE7"));
        drawable.setCornerRadius(100);
        actionButton.setBackground(drawable);

        GradientDrawable panelDrawable = new GradientDrawable();
        panelDrawable.setColor(Color.WHITE);
        panelDrawable.setCornerRadius(8);
        panelLayout.setBackgroundDrawable(panelDrawable);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_action).setOnClickListener(this);
        findViewById(R.id.submit_tv).setOnClickListener(this);


    }

    @Override
    public void initView() {
        actionButton = findViewById(R.id.tv_action);
        panelLayout = findViewById(R.id.rv_item);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_action:
                ((MainActivity)context).showMatchDialog();
                break;
            case R.id.submit_tv:
                break;
        }
        dismiss();


    }

    public MainActivityDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_main_activity_action;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams lp) {
        // A color of 0 is fully transparent, so the default window frame disappears and only the
        // rounded panel shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}
