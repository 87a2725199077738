/*
 * Full-width centred tip card: the constructor's message goes into the text view, and a click on
 * the acknowledge view closes the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.dornelin.spacetime.R;

public class TipDialog extends BaseDialog {

    public TipDialog(@NonNull Context context, String message) {
        super(context);
        this.message = message;
    }

    private String message;

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        // A transparent background, no decor padding and MATCH_PARENT width let the white rounded
        // card drawn in initData span the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutParams.gravity = Gravity.CENTER;
        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_instant_award_tips;
    }

    @Override
    public void initData() {
        // The background is built in code rather than taken from the layout, giving the container
        // a white fill with a 10 px corner radius.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10);
        findViewById(R.id.ll_bg).setBackgroundDrawable(background);
        ((TextView) findViewById(R.id.tv_tips)).setText(message);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_know).setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onSubClick(View v, int id) {
        // Dismisses for any click routed here, whatever its id; only the acknowledge view is
        // registered for clicks.
        dismiss();
    }
}
