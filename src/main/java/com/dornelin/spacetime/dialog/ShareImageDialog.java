/*
 * Shows a full-width bottom dialog that shares one bitmap as an image to WeChat, Moments, QQ or
 * Weibo. setBitmap must be called before a platform is tapped, because shareImage reads the
 * bitmap. A tap stores the chosen platform, runs shareImage and dismisses. The share listener
 * ignores every callback.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareImageDialog extends BaseDialog {

    public ShareImageDialog(Context context) {
        super(context);
    }

    private SHARE_MEDIA shareMedia;

    private TextView titleView;
    private Bitmap bitmap;
    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        configureBottomWindow(window, params, 0.5f);
        // Zero padding with MATCH_PARENT width (-1) and a transparent decor lets the content span
        // the screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = -1;
        window.setAttributes(params);
        window.getDecorView().setBackgroundColor(0x00);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share_image;
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.tv_share_qq://QQ
                shareMedia = SHARE_MEDIA.QQ.toSnsPlatform().mPlatform;
                break;
            case R.id.tv_share_weibo://新浪
                shareMedia = SHARE_MEDIA.SINA.toSnsPlatform().mPlatform;
                break;
            case R.id.tv_share_we_circle://朋友圈
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform;
                break;
            case R.id.tv_share_we_chat://微信
                shareMedia = SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform;
                break;
            case R.id.tv_share_close:
                dismiss();
                return;
        }
        shareImage();
        dismiss();
    }

    /**
     * Sends the full bitmap with a thumbnail scaled to one tenth on each side. For example,
     * 1080×1920 gives 108×192. A bitmap narrower or shorter than 10 px scales to 0, and
     * createScaledBitmap then throws IllegalArgumentException.
     */
    public void shareImage() {
        UMImage image = new UMImage(context, bitmap);
        //缩略图
        UMImage thumb =  new UMImage(context,
                Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10, true));
        image.setThumb(thumb);
        // Needs context to be an Activity. The platform stays null unless onSubClick set it first.
        new ShareAction((Activity) context).withMedia(image).setPlatform(shareMedia)
                .setCallback(listener).share();
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        titleView.setText("分享奖状快照");
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_share_close).setOnClickListener(this);
        findViewById(R.id.tv_share_we_chat).setOnClickListener(this);
        findViewById(R.id.tv_share_we_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_weibo).setOnClickListener(this);

    }

    /**
     * Only stores the reference. shareImage reads it when a platform is tapped.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
