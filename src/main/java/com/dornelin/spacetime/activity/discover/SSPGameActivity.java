/*
 * Hosts a web game in a WebView once the user's numeric table id is known. initData posts
 * UserIdRequest, and its response sends message 4948 with the id. onMessage stores the id in
 * userId and calls loadGamePage, which builds a signed URL, installs the page and chrome clients
 * and registers a JavaScript bridge. The bridge opens or fetches an app, but only while onGamePage
 * says the current page is the game host over https. File chooser requests from the page open the
 * gallery, and onActivityResult hands the pick back to the stored callback.
 */
package com.dornelin.spacetime.activity.discover;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SSPGameActivity extends BaseActivity {
    /**
     * onPageStarted compares each page against this host to decide whether bridge downloads are
     * allowed; it also forms the start URL.
     */
    private static final String GAME_HOST = "xyzqdsp.niaogebiji.com";
    private WebView webView;
    private ProgressBar progressBar;
    private ValueCallback<Uri> uploadCallback;
    /**
     * Set by onShowFileChooser and cleared in handleFileResult after the page has been given the
     * picked files or null.
     */
    private ValueCallback<Uri[]> filesCallback;

    /**
     * Table id from UserIdRequest, which stays null until message 4948 arrives. It is used as both
     * device and uid in the URL and in the sign.
     */
    private String userId;
    /**
     * Written by onPageStarted on the UI thread and read inside the bridge, whose
     * JavascriptInterface methods run on a WebView background thread, hence volatile.
     */
    private volatile boolean onGamePage;

    /**
     * 进入相册上传图片
     */
    private void getLoadingAnimation() {
        // The picked image comes back through onActivityResult, which hands it to whichever
        // chooser callback is pending.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    private String buildSign() {
        // The signed text lists device, id, phone and uid in that order, with a trailing &. The
        // URL in loadGamePage carries the same values in a different order.
        String cmd = "device=" + getUserId3() + "&id=YOUR_APP_ID&phone=1&uid=" + getUserId3() + "&";

        // Base64.DEFAULT ends its output with a newline, which trim removes before a fixed string
        // is appended. CommonUtils.hash of the result becomes the sign parameter.
        String s = Base64.encodeToString(cmd.getBytes(), Base64.DEFAULT).trim() + "YOUR_SIGN_SECRET".trim();
        return CommonUtils.hash(s.trim());
    }

    private String getUserId3() {
        return userId;
    }

    private void loadGamePage() {
        // Built from userId, so this must only run after message 4948 has set it. Otherwise the
        // text "null" goes into both the URL and the sign.
        webView.loadUrl("https://" + GAME_HOST + "/sspmdl/access?device=" + getUserId3() + "&id=YOUR_APP_ID&uid=" + getUserId3() + "&phone=1&sign=" + buildSign());
        logMessage("SSPGameAct", "-----------------web_url = " + webView.getUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded in this same WebView, and returning true skips the
                // default handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Uri page = Uri.parse(url);
                // Recomputed at the start of every page load, so leaving the game host turns the
                // download bridge off until a game page loads again.
                onGamePage = "https".equals(page.getScheme()) && GAME_HOST.equals(page.getHost());
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is only ever hidden here, never shown again, so later page loads show no
                // progress.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback for onActivityResult. Returning true tells the WebView that
                // the chooser is being handled.
                filesCallback = filePathCallback;
                getLoadingAnimation();
                return true;
            }
        });


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);

        // Exposed to page scripts under the name partyMethod; its download method reaches
        // onDownload below.
        webView.addJavascriptInterface(new JsBridge(new JsBridge.DownloadListener() {
            @Override
            public void onDownload(String url, String packageName) {
                if (!onGamePage)
                    return;
                logMessage("SSPGameActivity", "----------------download_url = " + url);
                logMessage("SSPGameActivity", "----------------download_packageName = " + packageName);
                // If the package has a launch intent, the app is opened. Otherwise the URL goes to
                // an ACTION_VIEW intent for whatever app handles that link.
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent == null) {
                    canDownload(url);
                } else {
                    startActivity(intent);
                }
            }
        }), "partyMethod");
    }

    private void canDownload(String downloadUrl) {
        Uri uri = Uri.parse(downloadUrl);
        // 指定Action为ACTION_VIEW
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // 与任何需要Intent才能启动并执行的操作一样，通过startActivity()启动Intent
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ssp_game;
    }

    @Override
    public void initView() {
        webView = (WebView) findView(R.id.web_view);
        progressBar = (ProgressBar) findView(R.id.progress);
    }

    @Override
    public void initListener() {

    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void initData() {
        // Only starts the chain: the WebView stays empty until the id response arrives.
        UserIdRequest userIdRequest = new UserIdRequest(this);
        userIdRequest.post();
    }

    public static class JsBridge {
        private DownloadListener listener;

        public JsBridge(DownloadListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void download(String downloadUrl, String packageName) {
            if (listener != null) {
                listener.onDownload(downloadUrl, packageName);
            }
        }

        public interface DownloadListener {
            void onDownload(String downloadUrl, String packageName);
        }
    }

    class UserIdRequest extends BaseNetWork {

        public UserIdRequest(Context context) {
            super(context);
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // Posts the stored current user's id as the form field userId.
            builder.add("userId", PreferenceUtils.getCurrentUser(mContext).getUserId());
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/gainUserinfoTableId";
        }

        @Override
        protected void onResponse(Call call, String url, String data, Response response) {
            logI("SSPGameAct", "-----------------data = " + data);
            try {
                JSONObject object = new JSONObject(data);
                // Reads the integer field ID and sends it on as a string with code 4948. A missing
                // or non-integer ID throws and is only logged, so the game page is never loaded.
                SSPGameActivity.this.sendMessage(4948, object.getInt("ID") + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void initData(Object... args) {

        }

        @Override
        protected void onFailure(Call call, Exception e, String url) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns early when no chooser is pending, so unrelated activity results are ignored.
        if (uploadCallback == null && filesCallback == null) {
            return;
        }
        Uri uri = (data == null || resultCode != RESULT_OK) ? null : data.getData();

        // The array callback takes priority; the single-Uri callback is used only when no array
        // callback is pending.
        if (filesCallback != null) {
            handleFileResult(requestCode, resultCode, data);
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
        return;
    }

    @Override
    public void onSubClick(View v, int id) {

    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMessage(Message msg, int which, Object message) {
        switch (which) {
            case 4948:
                userId = "" + message;
                loadGamePage();
                break;
            // Loads whatever text the message carries as a URL.
            case 322:
                webView.loadUrl("" + message);
                break;

        }
    }

    /**
     * 处理5.0以上打开文件
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        if (filesCallback == null) {
            return;
        }
        Uri[] results = null;
        // A cancelled or empty pick leaves results null, which is still delivered so the page is
        // not left waiting.
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // When the intent has a data URI it replaces any clip items, so a single pick yields
            // an array of one Uri.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        filesCallback.onReceiveValue(results);
        filesCallback = null;
    }
}
