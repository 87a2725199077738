/*
 * Shows a static rules screen: initView finds the image view, initData fills it with a bundled
 * drawable and paints the invite button, and clicks on the invite or back views arrive in
 * onSubClick, which opens a share dialog or closes the screen.
 */
package com.dornelin.spacetime.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.dialog.ShareDialog;
import com.dornelin.spacetime.utils.ImageLoader;

public class RuleActivity extends BaseActivity {

    private ImageView ruleImage;

    @Override
    public void initData() {

        hideLoadingView();
        ImageLoader.loadImage(this, ruleImage, R.drawable.rule_bg);
        // The invite button gets a new drawable filled with an opaque red and rounded by the dp_90
        // dimension, read as whole pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.dp_90));
        gradientDrawable.setColor(Color.parseColor("#FFFF2E1F"));
        findViewById(R.id.inviteText).setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public void initListener() {

        findViewById(R.id.inviteText).setOnClickListener(this);
        findViewById(R.id.backImage).setOnClickListener(this);
    }

    @Override
    public void initView() {

        ruleImage = (ImageView) findView(R.id.ruleImage);
    }

    /**
     * No network replies are handled on this screen.
     */
    @Override
    public void onMessage(Message msg, int method, Object request) {
    }

    @Override
    public void onSubClick(View v, int resId) {

        // Ids not listed here are ignored.
        switch (resId) {
            case R.id.backImage:
                finish();
                break;
            case R.id.inviteText:
                new ShareDialog(this).show();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bus_rule;
    }
}
