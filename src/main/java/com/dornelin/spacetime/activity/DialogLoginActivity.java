/*
 * Offers two login routes, phone login in another activity or WeChat login through
 * WechatLoginHelper, and closes itself with a fade animation. initData creates the helper,
 * registers it, and registers a receiver for the "wechatLoginDestory" broadcast that finishes this
 * activity. onDestroy unregisters that receiver. onMessage passes the WeChat response to the
 * helper on action 889, or shows a message on action 5622, and then finishes. The stored
 * "isConceal" preference, when it equals 1, hides the logo and makes the root background
 * transparent.
 */
package com.dornelin.spacetime.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.login.newlogin.PhoneLoginActivity;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.WechatLoginHelper;

public class DialogLoginActivity extends BaseActivity {
    /**
     * Set in initData and unregistered in onDestroy only if it was set.
     */
    private BroadcastReceiver wechatDestroyReceiver;
    private WechatLoginHelper loginHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog_login;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onMessage(Message msg, int action, Object data) {
        switch (action) {
            case 889:
                // The response is passed on as a string. The helper is null until initData has
                // run.
                if (loginHelper != null) loginHelper.handleLoginResponse("" + data);
                finish();
                break;
            case 5622:
                dismissProgress();
                showToast("" + data);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void initData() {
        loginHelper = new WechatLoginHelper(this);
        loginHelper.registerWechat();

        wechatDestroyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Any broadcast with this action closes the screen.
        registerReceiver(wechatDestroyReceiver, new IntentFilter("wechatLoginDestory"));

        // The preference is read twice, once for the logo and once for the background colour. Only
        // a value of 1 hides the logo and clears the background.
        findViewById(R.id.ll_app_logo).setVisibility(PreferenceUtils.getInt(this, "isConceal") == 1 ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundColor(PreferenceUtils.getInt(this, "isConceal") == 1 ? Color.TRANSPARENT : Color.parseColor("#F7F7F7"));

    }

    @Override
    public void initListener() {
        findViewById(R.id.ll_root).setOnClickListener(this);
        findViewById(R.id.ll_app_logo).setOnClickListener(this);
        findViewById(R.id.tv_app_login).setOnClickListener(this);
        findViewById(R.id.tv_wechat_login).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            // Tapping the app login button or the logo goes to phone login. Tapping the root only
            // closes, and any other id, such as the agreement, also closes.
            case R.id.ll_app_logo:
            case R.id.tv_app_login:
                IntentUtils.startActivity(this, PhoneLoginActivity.class);
                finish();
                break;
            case R.id.ll_root:
                finish();
                break;
            case R.id.tv_wechat_login:
                // Only this branch keeps the activity open while the WeChat login runs.
                loginHelper.loginWithWechat();
                break;
            default:
                finish();
                break;
        }
        // Runs after every branch, so the loading bar is hidden on every tap.
        findViewById(R.id.pb_loading).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wechatDestroyReceiver != null) unregisterReceiver(wechatDestroyReceiver);
    }
}
