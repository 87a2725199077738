/*
 * Shows a legend of indicator dots. initData gives all five dot views one gray oval background,
 * and the single listener, on dot_kown, closes the dialog. Window placement is handed to
 * configureBottomWindow with 0.5f.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;

public class DotIndicatorDialog extends BaseDialog {
    public DotIndicatorDialog(Context context) {
        super(context);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams attributes) {
        configureBottomWindow(window, attributes, 0.5f);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.dot_kown).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_dot_indicator;
    }

    @Override
    public void onSubClick(View v, int id) {
        // Every click that reaches here dismisses the dialog, whatever the id.
        dismiss();
    }

    @Override
    public void initData() {
        // All five views share one GradientDrawable instance, so any later change to its color or
        // shape shows on every dot at once.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#999999"));
        gd.setCornerRadius(100);
        gd.setShape(GradientDrawable.OVAL);
        // 背景圆弧
        findViewById(R.id.dot_origin).setBackgroundDrawable(gd);
        findViewById(R.id.dot_select).setBackgroundDrawable(gd);
        findViewById(R.id.dot_record).setBackgroundDrawable(gd);
        findViewById(R.id.dot_unselect).setBackgroundDrawable(gd);
        findViewById(R.id.dot_none).setBackgroundDrawable(gd);
    }
}
