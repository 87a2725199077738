/*
 * Shows the screen that follows sending a blog article and lets the user share it. initData
 * requests the article given by the intent tag and registers a receiver for the "LUCKY_SHARE"
 * broadcast. The reply reaches onMessage as status 88665, where the articleVo fields are copied
 * into a Play that the share dialog uses. When the receiver fires it posts status 56641, and
 * onMessage answers that the same way as the back button, by calling getLoadingAnimation, which
 * hands off to the app's closeActivities. onDestroy unregisters the receiver.
 */
package com.dornelin.spacetime.activity.discover.blog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.network5.BlogDataNetWork;
import com.dornelin.spacetime.utils.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendBlogSuccessActivity extends BaseActivity {

    private ShareDialog2 shareDialog;
    /**
     * Built lazily from the first successful reply and then updated in place; the share button
     * does nothing while it is null, so sharing only works after a reply has been parsed.
     */
    private Play play;
    /**
     * Held so onDestroy can unregister the same instance that registerShareReceiver registered.
     */
    private BroadcastReceiver shareReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_blog;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv3).setOnClickListener(this);
    }

    @Override
    public void onMessage(Message msg, int status, Object obj) {
        switch (status) {
            case 88665:
                // Concatenating with "" turns a null obj into the four-letter text "null", so that
                // text, not a null reference, marks a missing reply.
                String data = obj + "";
                if (data == null || isBlank(data) || data.equals("null")) {
                    showToastRes(R.string.network_busy);
                    // An empty reply finishes only this screen, whereas back and the share
                    // broadcast go through getLoadingAnimation instead.
                    finish();
                } else {
                    if (play == null) {
                        play = new Play();
                    }
                    // If a key is missing, getString or getInt throws partway through; setters
                    // that already ran keep their values, so play can be left partly filled yet
                    // non-null and still shareable.
                    try {
                        JSONObject json = new JSONObject(data).getJSONObject("articleVo");
                        play.setUserId(json.getString("userId"));
                        play.setOpusId(json.getString("articleId"));
                        play.setOpusTitle(json.getString("articleTitle"));
                        play.setOpusUrl(json.getString("articleContent"));
                        play.setNickName(json.getString("nickName"));
                        play.setOpusIcon(json.getString("headUrl"));
                        play.setNotReadCount(json.getInt("notReadCount"));
                        List<String> list = new ArrayList<>();
                        // headUrl feeds three fields here: the icon, a one-item background list
                        // and the cover.
                        list.add(json.getString("headUrl"));
                        play.setMusicBgList(list);
                        play.setCreateTime(json.getLong("createTime"));
                        play.setOpusCover(json.getString("headUrl"));
                        // A fixed image-processing query with width and height 160 is appended to
                        // the cover, e.g. ".../a.jpg" becomes
                        // ".../a.jpg?imageView2/1/w/160/h/160".
                        play.setOpusCover(play.getOpusCover() + "?imageView2/1/w/160/h/160");
                        play.setVisitCount(json.getInt("visitCount"));
                        play.setGiftCount(json.getInt("giftCount"));
                        play.setCommentCount(json.getInt("commentCount"));
                        play.setShareCount(json.getInt("shareCount"));
                        play.setAdmireCount(json.getString("admireCount"));
                        play.setIndexNo(json.getInt("indexNo"));
                        play.setVoteCount(json.getString("voteCount"));
                        // articleRemark is stored through setLocalPath, so that Play field holds
                        // the article's remark for this screen.
                        play.setLocalPath(json.getString("articleRemark"));
                    } catch (JSONException e) {
                        logMessage("CircleBlogActivity", "------------error = "
                                + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case 56641:
                logMessage("SendBlogSu", "------------------------56641");
                // Reached when shareReceiver posts status 56641 after a share broadcast.
                getLoadingAnimation();
                break;
        }
    }

    public void getLoadingAnimation() {
        getApp().closeActivities();
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv3:
                if (play != null) {
                    // The dialog is created once around the play reference and reused for every
                    // later tap.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog2(this, play, 2, 3);
                    }
                    shareDialog.show();
                }
                break;
        }
    }

    @Override
    public void initData() {
        ImageLoader.loadResource(this, (ImageView) findViewById(R.id.art_bg), R.mipmap.default_img);
        loadArticle();
        registerShareReceiver();
    }

    /**
     * 加载分享的文章内容
     */
    private void loadArticle() {
        BaseNetWork request = new BlogDataNetWork(this);
        // The request is initialised with getIntentTagString(), so the starting intent must carry
        // that tag.
        request.init(getIntentTagString());
        request.post();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK gets the activity result before the base handling, as UMShareAPI needs it
        // to finish flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back never calls super; it always goes through getLoadingAnimation, the same path a
        // completed share takes.
        getLoadingAnimation();
    }

    /**
     * 注册分享成功的广播
     */
    private void registerShareReceiver() {
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logMessage("SendBlogSu", "------------------------onReceive");
                // Status 56641 is handled in onMessage, which then runs getLoadingAnimation.
                sendHandlerMessage(56641, 1000);
            }
        };
        // Only intents with the exact action "LUCKY_SHARE" reach this receiver.
        registerReceiver(shareReceiver, new IntentFilter("LUCKY_SHARE"));
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, e.g. when initData did
        // not run; the catch lets super.onDestroy still run.
        try {
            unregisterReceiver(shareReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
