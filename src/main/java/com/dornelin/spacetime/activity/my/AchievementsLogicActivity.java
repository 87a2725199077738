/*
 * Shows one achievement or notice page in a WebView and lets the user share it. initData reads
 * many intent extras and uses the "tag" extra to choose a page address and a content type. It
 * appends the area code, then packs the extras and a shareable copy of the address into a Play
 * object. canDownload then configures the WebView and loads the page. The share button passes that
 * Play object and the type to ShareDialog2. Share results go to UMShareAPI in onActivityResult,
 * and onDestroy releases both the WebView and the share API. Extras are read under keys that
 * differ from the local names, for example "time" into videoUrl.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class AchievementsLogicActivity extends BaseActivity {

    private ImageView iv_achieve_close;
    private TextView tv_achieve_title;
    private ImageView iv_achieve_share;
    private WebView wv_achieve;
    private ProgressBar pb_achieve;
    private RelativeLayout rl_in_bottom;
    private ShareDialog2 shareDialog;
    private Play playInfo;
    /**
     * Chosen by the tag branch in initData and handed to ShareDialog2 to describe the shared
     * content.
     */
    private int contentType;


    @Override
    public int getLayoutId() {

        return R.layout.activity_achievements_logic;
    }

    @Override
    public void onMessage(Message msg, int what, Object object) {

    }

    @Override
    public void initData() {

        String userId = getIntent().getStringExtra("userId");
        String opusId = getIntent().getStringExtra("id");
        String videoUrl = getIntent().getStringExtra("time");
        String minVideoUrl = getIntent().getStringExtra("title");
        String isTop = getIntent().getStringExtra("content");
        String opusIcon = getIntent().getStringExtra("imgUrl");
        String localPath = getIntent().getStringExtra("commonContent");
        String opusTitle = getIntent().getStringExtra("shareContent");
        String nickName = getIntent().getStringExtra("shareNickName");
        // Defaults to 0 when absent. It is sent as the prize or level query value.
        int id = getIntent().getIntExtra("index", 0);
        // Matches the 0 to 100 range that WebChromeClient reports in onProgressChanged.
        pb_achieve.setMax(100);

        String tag = getIntent().getStringExtra("tag");
        // The "tag" extra must be present because equals is called on it directly. Only the exact
        // tag "EFFECT" gets the fixed title; every other tag compares the current user's id with
        // the "userId" extra.
        tv_achieve_title.setText(
                tag.equals("EFFECT") ? "魅力等级" : getString(PreferenceUtils.getCurrentUser(this).getUserId().equals(userId) ? R.string.my_achievement : R.string.he_her_achievement)
        );
        if ("match".equals(tag)) {
            rl_in_bottom.setVisibility(View.GONE);
        }

        String areaCode = getIntent().getStringExtra("areaCode");

        String url;
        logMessage("AchievementsLogicActivity", "-------------------tag = " + tag);
        // Each branch sets contentType and builds an address that ends with tag=false. That flag
        // is rewritten to tag=true only in the share copy.
        if (tag.equals("LUCK")) {
            contentType = 3;
            url = "http://share.example/shareAchieve/sharePrizeLuckyGod?userId=" + encodeParam(userId) + "&nper=" + encodeParam(videoUrl) + "&bonus=" + encodeParam(localPath) + "&level=" + id + "&tag=false";
        } else if (tag.equals("OPUS")) {
            contentType = 0;
            url = "http://share.example/shareAchieve/shareOpus?userId=" + encodeParam(userId) + "&opusId=" + encodeParam(opusId) + "&prize=" + id + "&tag=false";
        } else if (tag.equals("ARTICLE")) {
            contentType = 1;
            url = "http://share.example/shareAchieve/shareArticle?articleId=" + encodeParam(opusId) + "&prize=" + id + "&tag=false";
        } else if (tag.equals("EFFECT_")) {
            // For EFFECT_, the "title" extra picks one of two letter pages, and those pages use
            // the current user's id and the "time" extra. Any other title falls back to the
            // influence grade page for the "userId" extra.
            contentType = 5;
            url = minVideoUrl.equals("贺函") ?
                    "http://share.example/influence/shareHeHan?userId=" + encodeParam(PreferenceUtils.getCurrentUser(this).getUserId()) + "&time=" + encodeParam(getIntent().getStringExtra("time")) + "&tag=false&content=" + encodeParam(isTop) :
                    minVideoUrl.equals("提醒函") ?
                            "http://share.example/influence/shareRemindHan?userId=" + encodeParam(PreferenceUtils.getCurrentUser(this).getUserId()) + "&time=" + encodeParam(getIntent().getStringExtra("time")) + "&tag=false&content=" + encodeParam(isTop)
                            : "http://share.example/shareAchieve/shareInfluenceGrade?userId=" + encodeParam(userId) + "&tag=false";
        } else if (tag.equals("VXIU")) {
            contentType = 7;
            url = "http://share.example/shareAchieve/shareVxiu?vxiuId=" + encodeParam(opusId) + "&prize=" + id + "&areaCode=" + encodeParam(areaCode) + "&tag=false";
        } else if (tag.equals("LUCKY")) {
            contentType = 9;
            // Here areaCode holds the bonus and must parse as an integer. A value above zero
            // selects the prize page. Zero or less selects the no-prize page and hides the share
            // button.
            if (Integer.parseInt(areaCode) > 0) {
                url = "http://share.example/shareAchieve/sharePrizeLuckyGod?userId=" + encodeParam(userId) + "&nper=" + encodeParam(opusId) + "&bonus=" + encodeParam(areaCode) + "&level=" + id + "&tag=false";
            } else {
                url = "http://share.example/shareAchieve/shareNoPrizeLuckyGod?userId=" + encodeParam(userId) + "&nper=" + encodeParam(opusId) + "&tag=false";
                iv_achieve_share.setVisibility(View.GONE);
            }
        }else if("match".equals(tag)){
            contentType = 12;
            url = "http://share.example/html/activity/shareAward.html?totalId=5c16cda938e44d96ade24e7c02ee1391" ;
        } else {
            // Also reached by the tag "EFFECT", because only "EFFECT_" is matched above.
            contentType = 9;
            url = "http://share.example/shareAchieve/shareUserInfluence?userId=" + encodeParam(userId) + "&prize=" + id + "&tag=false";
        }

        // The area code is appended unless it is blank or the literal "null". For example, "3"
        // adds "&areaCode=3", and this also applies in the LUCKY case, where the same value was
        // already sent as the bonus.
        url += isBlank(areaCode) || areaCode.equals("null") ? "" : "&areaCode=" + encodeParam(areaCode);
        logMessage("AchievementsLogicActivity", "-------------------url = " + url);
        playInfo = new Play();
        playInfo.setUserId(userId);
        playInfo.setOpusId(opusId);
        playInfo.setOpusTitle(opusTitle);
        // The shared address equals the displayed one with the flag flipped. For example,
        // "...&tag=false&areaCode=3" becomes "...&tag=true&areaCode=3".
        playInfo.setOpusUrl(url.replace("&tag=false", "&tag=true"));
        playInfo.setNickName(nickName);
        playInfo.setIsTop(isTop);
        playInfo.setMinVideoUrl(minVideoUrl);
        playInfo.setOpusIcon(opusIcon);
        playInfo.setId(id);
        playInfo.setLocalPath(localPath);
        // The area code is stored in the lrcUrl field of Play.
        playInfo.setLrcUrl(areaCode);
        playInfo.setVideoUrl(videoUrl);
        playInfo.setOpusCover(opusIcon);

        List<String> list = new ArrayList<>();
        // A blank icon is replaced by a default avatar address, so the background list always
        // holds exactly one entry.
        list.add(isBlank(opusIcon) ?
                "http://avatar.example/default/0" : opusIcon);
        playInfo.setMusicBgList(list);

        // Called last so the page loads only after playInfo is ready for sharing.
        canDownload(url);

    }

    @Override
    public void initView() {

        iv_achieve_close = (ImageView) findView(R.id.iv_achieve_close);
        iv_achieve_share = (ImageView) findView(R.id.iv_achieve_share);
        wv_achieve = (WebView) findView(R.id.wv_achieve);
        rl_in_bottom = (RelativeLayout) findView(R.id.rl_in_bottom);
        pb_achieve = (ProgressBar) findView(R.id.pb_achieve);
        tv_achieve_title = (TextView) findView(R.id.tv_user_popularity);
    }

    @Override
    public void initListener() {

        iv_achieve_close.setOnClickListener(this);
        iv_achieve_share.setOnClickListener(this);
    }

    @Override
    public void onSubClick(View view, int id) {

        switch (id) {
            case R.id.iv_achieve_close:
                onBackPressed();
                break;
            case R.id.iv_achieve_share:
                // playInfo is built in initData, so sharing works only after that has run.
                if (playInfo != null) {
                    shareDialog = new ShareDialog2(
                            this,
                            playInfo,
                            contentType,
                            1
                    );
                    shareDialog.show();
                }
                break;
        }
    }

    /**
     * String.valueOf turns a null extra into "null" before encoding, so a missing value shows up
     * as that literal in the query.
     */
    private static String encodeParam(String value) {
        return Uri.encode(String.valueOf(value));
    }

    private void canDownload(String url) {

        // Returning true without loading anything cancels link navigation, so the WebView stays on
        // the page loaded below.
        wv_achieve.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        WebSettings webSettings = wv_achieve.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);   //支持自动打开窗口
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);                  //不显示缩放按钮
        // JavaScript is enabled for the page's own scripts, while file access stays off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);


        // Built-in zoom is on but its on-screen buttons are hidden by the earlier setting, leaving
        // pinch zoom only.
        webSettings.setBuiltInZoomControls(true);                   //设置内置的缩放控件。若为false，则不可缩放
        webSettings.setSupportZoom(true);

        wv_achieve.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100. Any smaller value shows it again with the current
                // progress.
                if (newProgress == 100) {
                    pb_achieve.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pb_achieve.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    pb_achieve.setProgress(newProgress);//设置进度值
                }
            }
        });


        wv_achieve.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, and then the share SDK receives the same
        // result.
        super.onActivityResult(requestCode, resultCode, data);
        //分享结果交给友盟处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //恢复WebView计时器，并释放WebView

        wv_achieve.resumeTimers();
        // After destroy, wv_achieve must not be used again.
        wv_achieve.destroy();
        // Frees the share API state held for this activity.
        UMShareAPI.get(this).release();
    }
}
