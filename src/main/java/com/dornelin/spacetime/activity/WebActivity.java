package com.dornelin.spacetime.activity;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dialog.ShareDialog2;

/**
 * Shows the page named by the intent tag string. The page title goes into myopus, and the
 * script_more button shares the page.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;
    private TextView myopus;
    private Button right;
    private Play play;
    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initData() {
        initWebView();
        // The "hbx" extra reveals the right-hand button with the exchange label in red.
        if (getIntent().getBooleanExtra("hbx", false)) {
            right.setVisibility(View.VISIBLE);
            right.setText(R.string.activity_mine_my_exchange);
            right.setTextColor(getResources().getColor(R.color.red_light));
        }
        hideLoadingView();
    }

    /**
     * The Play is built on the first share and then cached. Later shares reuse the URL and title
     * captured at that moment.
     */
    private Play getSharePlay() {
        if (play == null) {
            logMessage("Web", "---------------url = " + webView.getUrl());
            User user = new User();
            play = new Play();
            play.setUserId(user.getUserId());
            play.setOpusTitle(getViewText(myopus));
            play.setOpusUrl(webView.getUrl());
            play.setNickName("云图社");
        }

        return play;
    }

    @Override
    public void initListener() {
        right.setOnClickListener(this);
    }

    @Override
    public void initView() {
        progressBar = findView(R.id.web_progress);
        webView = findView(R.id.web_view);
        myopus = findView(R.id.myopus);
        right = findView(R.id.script_more);
    }

    private void initWebView() {
        // Returning true cancels every link navigation started inside the page, so the view stays
        // on the URL passed to loadUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // File access of every kind is switched off while JavaScript is on.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs 0–100. The bar hides at 100 and shows the percentage otherwise.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                myopus.setText(title);
            }
        });

        // Loaded last so the first request already uses the clients and settings above.
        webView.loadUrl(getIntentTagString());
    }

    @Override
    public void onMessage(Message msg, int mode, Object obj) {
    }

    @Override
    public void onSubClick(View view, int viewId) {
        switch (viewId) {
            case R.id.script_more:
                // Sharing is offered only when isMobileNetwork() is true. Otherwise the tap just
                // hides the keyboard.
                if (isMobileNetwork()) {
                    showShareDialog();
                } else {
                    hideKeyboard();
                }
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        new ShareDialog2(this, getSharePlay(), 9, 1).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // resumeTimers() acts on every WebView in the process, not only this one.
        webView.resumeTimers();
        webView.destroy();
    }
}
