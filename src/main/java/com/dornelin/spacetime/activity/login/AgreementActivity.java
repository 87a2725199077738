/*
 * Shows a fixed agreement page: it finds the title and web view, then sets a fixed title and loads
 * an HTML file bundled in the app's assets. It handles no clicks and no messages.
 */
package com.dornelin.spacetime.activity.login;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;

/**
 * 描述：协议条款界面
 */
public class AgreementActivity extends BaseActivity {

    private TextView titleView;
    private WebView agreementWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        // initData uses titleView and agreementWebView, so initView must run before it.
        hideLoadingView();
        titleView.setText("示例App使用协议");
        agreementWebView.loadUrl("file:///android_asset/spaceTime_agreement.html");
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        titleView = (TextView) findView(R.id.text_title);
        agreementWebView = (WebView) findView(R.id.webView_agreement);
    }

    @Override
    public void onSubClick(View v, int viewId) {
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
    }
}
