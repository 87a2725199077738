/*
 * Shows an image message one third of the screen wide, with a height that follows the image's
 * aspect ratio, and separately fetches a Bitmap through Glide so a long press can hand it to the
 * share menu. Own messages load from the local file and other people's from the remote URL. A tap
 * opens the image viewer in the hosting ChatActivity. The bitmap field is the state shared between
 * bind and long press: it is cleared on every bind and is filled only when the async load finishes
 * for the message that is still bound.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.adapter.chat.ChatAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.popupwindow.ShareMenuPopup;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMImageMessageBody;

public class ImageChatHolder extends BaseChatHolder implements View.OnLongClickListener {

    private ImageView iv_image;

    /**
     * Stays null until the Glide load for the current message completes; a long press before then
     * passes null to the share menu.
     */
    private Bitmap bitmap;

    public ImageChatHolder(View itemView, Context context, int position,
                           ChatAdapter chatAdapter) {
        super(itemView, context, position, chatAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_image.setOnClickListener(this);
        iv_image.setOnLongClickListener(this);
    }

    @Override
    public void initSubData(int position, int parentPosition) {
        super.initSubData(position, parentPosition);

        EMImageMessageBody body = (EMImageMessageBody) mData.getBody();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_image
                .getLayoutParams();
        int mWidth = CommonUtils.getScreenWidth(mContext) / 3;
        // Example: a 1080 px screen gives width 360, and a 4000 x 3000 image gives 360 * 3000 /
        // 4000 = 270. If either dimension is 0, the height falls back to a third of the screen
        // height, which also avoids dividing by zero.
        int mHeight = body.getHeight() == 0 || body.getWidth() == 0 ? CommonUtils
                .getScreenHeight(mContext) / 3 : mWidth * body.getHeight() / body
                .getWidth();
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
        iv_image.setLayoutParams(layoutParams);

        String path = isMy(mData) ? body.getLocalUrl() : body.getRemoteUrl();
        ImageLoader.loadImageFromUrl(mContext, iv_image, path, 2131231894);

        // Cleared so that a recycled holder never offers the previous message's picture.
        bitmap = null;
        // Captures the message this request belongs to, because the holder may be rebound to
        // another message before the load finishes.
        final Object boundMessage = mData;
        GlideHelper.with(mContext)
                .asBitmap()
                .load(isMy(mData) ? body.getLocalUrl() : body.getRemoteUrl())
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                        // The reference comparison drops results for a message that is no longer
                        // bound.
                        if (mData == boundMessage) {
                            ImageChatHolder.this.bitmap = bitmap;
                        }
                    }
                });
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.iv_image) {
            new ShareMenuPopup(mContext, 0, bitmap)
                    .showAtAnchor(mView);
        }
        // Returns true, so the long press is reported as consumed.
        return true;
    }

    @Override
    protected void initView(int position) {
        super.initView(position);
        iv_image = (ImageView) findView(R.id.iv_image);
    }

    @Override
    protected void onSubClick(View v, int action) {
        // The base class handles the shared chat-row clicks before the image-specific action.
        super.onSubClick(v, action);
        if (action == R.id.iv_image) {
            EMImageMessageBody body = (EMImageMessageBody) mData.getBody();
            logI("LookImageActivity", "------------------send------path = " + (isMy(mData) ? body.getLocalUrl
                    () : body.getThumbnailUrl()));

            ((ChatActivity) mContext).openImageViewer(iv_image, isMy(mData) ?
                    body.getLocalUrl() : body.getThumbnailUrl());
        }
    }



    /**
     * 将Drawable转化为Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        // The drawable must report a positive intrinsic width and height, because createBitmap
        // rejects zero or negative dimensions.
        int width = drawable.getIntrinsicWidth();

        int height = drawable.getIntrinsicHeight();

        System.out.println("Drawable转Bitmap");

        // Any drawable that is not opaque gets ARGB_8888 so its alpha is kept; opaque ones use
        // RGB_565, which uses half the bytes per pixel.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

                : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);

        // Bounds must cover the full bitmap before drawing, otherwise the drawable paints into
        // whatever bounds it had before.
        drawable.setBounds(0, 0, width, height);

        drawable.draw(canvas);

        return bitmap;

    }

}
