/*
 * Home screen for guessing that only sets its layout, status bar color and screen-size adaptation,
 * with no views, data or message handling of its own.
 */
package com.dornelin.spacetime.activity.guessing;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cy.translucentparent.StatusNavUtils;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 竞猜主页
 */
public class GuessingActivity extends BaseActivity implements CustomAdapt {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A color value of 0 is fully transparent. It is set before super.onCreate.
        StatusNavUtils.setStatusBarColor(this, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guessing;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSubClick(View v, int resId) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
    }
    @Override
    public boolean isBaseOnWidth() {
        // For AndroidAutoSize, false means sizes scale against the screen height, using the 736 dp
        // design height below.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 736;
    }
}
