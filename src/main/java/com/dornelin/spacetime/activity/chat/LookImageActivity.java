/*
 * Shows one image whose address comes from the intent tag string, and closes on a tap. The image
 * is loaded twice: once into the view, and once as a Bitmap kept for the long-press share popup.
 * handleScanResult takes a scan result, decrypts its text into JSON with "tag" and "code", and
 * then closes the page, opens the user's own profile, or does nothing.
 */
package com.dornelin.spacetime.activity.chat;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.popupwindow.ShareMenuPopup;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import com.google.zxing.Result;

import org.json.JSONObject;

public class LookImageActivity extends BaseActivity {
    private ImageView imageView;
    /**
     * Filled by the Glide target in initData. It stays null until that load completes, and the
     * long-press popup receives whatever it holds at that moment.
     */
    private Bitmap bitmap;

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        ImageLoader.loadImage(this, imageView, getIntentTagString());
        GlideHelper.with(this).asBitmap().load(getIntentTagString()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bitmap = resource;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initListener() {
        imageView.setOnClickListener(this);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new popup is built on every long press with the current bitmap and anchored to
                // the image; returning true keeps the press from also counting as a click.
                ShareMenuPopup popup = new ShareMenuPopup(LookImageActivity.this, 6, bitmap);
                popup.showAtAnchor(imageView);
                return true;
            }
        });
    }

    @Override
    public void initView() {
        imageView = (ImageView) findView(R.id.iv_image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_look_image;
    }

    @Override
    public void onSubClick(View v, int id) {
        // Every click routed here closes the page, whatever the view id.
        onBackPressed();
    }

    @Override
    public void onMessage(Message msg, int tag, Object result) {

    }

    /**
     * 功能	处理扫描结果
     *
     * @param message 扫描结果
     */
    public void handleScanResult(final Result message) {
        try {
            // A null result shows the scan-failed toast; a result with empty text does nothing.
            if (message != null) {

                String materialNo = message.getText();
                if (!TextUtils.isEmpty(materialNo)) {
                    showProgress(getString(R.string.mark_code));
                    logMessage("MenuPounpWindow", "-------text = " + materialNo);
                    logMessage("MenuPounpWindow", "-------code = " + AES.getInstance().decrypt(materialNo));
                    // The scanned text is AES-decrypted and read as JSON with "tag" and "code". A
                    // decrypt or parse failure falls to the catch below, which logs and reports it.
                    JSONObject jo = new JSONObject(AES.getInstance().decrypt(materialNo));
                    String tag = jo.getString("tag");
                    dismissProgress();
                    // A code equal to the intent's "chatId" extra closes the page before the tag
                    // is examined.
                    if (jo.getString("code").equals(getIntent().getStringExtra("chatId"))) {
                        finish();
                    } else {
                        if (tag.equals("chat_User")) {
                            // For a user code, the user's own id opens their profile. Otherwise,
                            // outside group chats, a code equal to the "friendUserId" extra closes
                            // the page, and any other code is ignored.
                            if (jo.getString("code").equals(PreferenceUtils.getUser(this).getUserId())) {
                                dismissProgress();
                                ((App) getApplication()).openMyProfile();
                            } else {
                                if (!getIntent().getBooleanExtra("isGroup", false)) {
                                    if (jo.getString("code").equals(getIntent().getStringExtra("friendUserId"))) {
                                        finish();
                                    }
                                }
                            }
                        } else if (tag.equals("chat_Group")) {
                            // 群二维码在此不做处理
                        }
                    }
                }
            } else {
                showToastRes(R.string.scanner_fail);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logMessage("ChatActivity", "---------error = " + e.getMessage());
            // The progress dialog shown before decrypting is dismissed here too, because the
            // failure can happen before the dismiss on the success path.
            dismissProgress();
            showToastRes(R.string.scanner_fail);
        }
    }

}
