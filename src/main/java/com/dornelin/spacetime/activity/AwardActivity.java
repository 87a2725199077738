/*
 * Shows one prize record from a guessing game and lets the user turn it into a shareable poster.
 * The record comes from a serializable intent extra or, failing that, from a network request whose
 * JSON reply arrives in onMessage; both paths end in bindAchievement. Tapping share hides the
 * normal controls, shows a QR code, captures the screen at half size and shows it in a share
 * panel; a platform button then sends that capture through the share SDK. The back button's
 * visibility doubles as the share-mode flag: onBackPressed and the result, error and cancel
 * callbacks restore the normal view while it is hidden.
 */
package com.dornelin.spacetime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dornelin.qrcodelibrary.QrCodeUtils;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.base.GlideRequest;
import com.dornelin.spacetime.bean.Achievements;
import com.dornelin.spacetime.network3.ArticleNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.DensityUtils2;
import com.dornelin.spacetime.utils.CircleCropTransform;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.SocializeUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardActivity extends BaseActivity {

    /**
     * Stays null until initData reads the intent extra or onMessage parses the reply;
     * formatCreateTime and bindAchievement both assume it is set.
     */
    private com.dornelin.spacetime.bean.Achievements.AchievementListBean achievement;
    private TextView areaNameText;
    private TextView periodText;
    private TextView prizeText;//奖项
    private TextView remarkText;//描述
    private ImageView prizeImage;//奖牌
    private ImageView shareIconImage;//分享图标
    private ImageView qrCodeImage;//二维码
    private TextView qrCodeHint;//二维码提示

    private LinearLayout bottomLayout;
    private LinearLayout shareLayout;//海报外框
    private FrameLayout posterContainer;//海报模板
    private ImageView posterImage;//海报截图
    private ProgressDialog shareProgressDialog;
    private ImageView posterImageBackup;//海报截图备份

    /**
     * Set only by the delayed capture in the share_image branch, and read by getLoadingAnimation,
     * so that capture must have run before any platform button is handled.
     */
    private Bitmap screenshot;
    /**
     * Chosen by the platform button just before getLoadingAnimation hands it to the share action.
     */
    private SHARE_MEDIA sharePlatform;

    /**
     * Builds the period number shown after the game label, and its shape depends on the record
     * type.
     */
    private String formatCreateTime() {
        // Both timed game types get the date digits plus the hour, so for an input shaped like
        // year-month-day hour:minute the result is the eight date digits followed by the two hour
        // digits.
        if ("IMMEDIATE".equals(achievement.getType()) || "GUESSSIZE".equals(achievement.getType())) {
            String dateTime = CommonUtils.formatDateTime(achievement.getCreateTime());
            return dateTime.split(" ")[0].replace("-", "") + dateTime.split(" ")[1].split(":")[0];
        } else {
            // The remaining types get the date only: dashes are removed and substring(2) drops the
            // first two characters, so a four-digit year followed by month and day yields six
            // digits.
            return CommonUtils.formatDate(achievement.getCreateTime()).replace("-", "").substring(2);
        }

    }

    /**
     * Fills every view from achievement, and runs from both the intent path and the network path.
     */
    private void bindAchievement() {
        GlideRequest<Drawable> drawableGlideRequest = GlideHelper.with(AwardActivity.this).load(achievement.getImageUrl());
        // The medal image skips both disk and memory caches, so each bind fetches it again, then
        // is cropped to a circle before loading into prizeImage.
        RequestOptions defaultOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate();
        drawableGlideRequest.apply(defaultOptions.transform(new CircleCropTransform(AwardActivity.this)).autoClone()).into(prizeImage);
        areaNameText.setText(achievement.getAreaName());
        // IMMEDIATE and GUESSSIZE get their own labels; any other type falls through to the
        // default label, which ends in a space before the period number.
        periodText.setText(("IMMEDIATE".equals(achievement.getType()) ? "猜名次" : "GUESSSIZE".equals(achievement.getType()) ? "猜大小" : "全民天天猜 ") + formatCreateTime() + " 期");
        // CHAMPION gets one fixed prize name; GUESSSIZE leaves prizeText as the layout set it.
        if ("CHAMPION".equals(achievement.getType())) {
            prizeText.setText("百乐奖");
        } else if (!"GUESSSIZE".equals(achievement.getType())) {
            // Only index numbers 1 to 3 have names; any other value leaves prizeText unchanged.
            // IMMEDIATE uses its own names, and every other type uses the numbered ones.
            switch (achievement.getIndexNo()) {
                case 1:
                    prizeText.setText("IMMEDIATE".equals(achievement.getType()) ? "鸿运奖" : "头奖");
                    break;
                case 2:
                    prizeText.setText("IMMEDIATE".equals(achievement.getType()) ? "吉人奖" : "二等奖");
                    break;
                case 3:
                    prizeText.setText("IMMEDIATE".equals(achievement.getType()) ? "桃花奖" : "三等奖");
                    break;
            }
        }
        remarkText.setText(achievement.getRemark());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_award;
    }

    @Override
    public void onSubClick(View v, int resId) {
        switch (resId) {
            case R.id.back://关闭
                finish();
                break;
            // Enters share mode: hiding back marks that mode for onBackPressed, and the QR code,
            // its hint and the share icon appear only on the poster.
            case R.id.share_image:
                findViewById(R.id.back).setVisibility(View.GONE);
                findViewById(R.id.share_image).setVisibility(View.GONE);
                findViewById(R.id.publish_image).setVisibility(View.GONE);
                shareIconImage.setVisibility(View.VISIBLE);
                qrCodeImage.setVisibility(View.VISIBLE);
                qrCodeHint.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams qrCodeLayout = (LinearLayout.LayoutParams) remarkText.getLayoutParams();
                // Shrinks the space under the remark to make room for the QR code; onBackPressed
                // puts it back to 42dp.
                qrCodeLayout.bottomMargin = CommonUtils.dp2px(this, 10);
                remarkText.setLayoutParams(qrCodeLayout);
                //App下载地址
                Bitmap qrCodeBitmap = QrCodeUtils.createQrCode("http://app.example/views/app/download.html");
                qrCodeImage.setImageBitmap(qrCodeBitmap);
                // The 100 ms delay lets the visibility and margin changes lay out before the
                // screen is captured, otherwise the capture would still show the old controls.
                prizeImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //生成截图
                        screenshot = AwardActivity.this.scaleHalf(DensityUtils2.captureScreen(AwardActivity.this));
                        posterImage.setImageBitmap(screenshot);
                        shareLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);

                break;
            case R.id.publish_image:
                if (achievement != null) {
                    // Asks another part of the app, through a broadcast, to open the guessing
                    // screen and then returns to home. The tag is 0 only for GUESSSIZE; IMMEDIATE
                    // and every other type send 1.
                    Intent intent = new Intent("com.dornelin.spacetime.JUMP_TTC");
                    intent.putExtra("type", "GUESS");
                    if ("IMMEDIATE".equals(achievement.getType())) {
                        intent.putExtra("tag", 1);
                    } else if ("GUESSSIZE".equals(achievement.getType())) {
                        intent.putExtra("tag", 0);
                    } else {
                        intent.putExtra("tag", 1);
                    }
                    sendBroadcast(intent);
                    getApp().backToHome();
                }
                break;
            case R.id.qq_share_image:
                sharePlatform = SHARE_MEDIA.QQ.toSnsPlatform().mPlatform;
                getLoadingAnimation();
                break;
            case R.id.weixin_share_image:
                sharePlatform = SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform;
                getLoadingAnimation();
                break;
            case R.id.weixin_frd_share_image:
                sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform;
                getLoadingAnimation();
                break;
            case R.id.wb_share_image:
                sharePlatform = SHARE_MEDIA.SINA.toSnsPlatform().mPlatform;
                getLoadingAnimation();
                break;
            case R.id.shareBehind:
                onBackPressed();
                break;
        }
    }


    /**
     * Despite its name, builds the share payload and starts the share rather than showing an
     * animation.
     */
    public void getLoadingAnimation() {
        UMImage image = new UMImage(this, screenshot);
        //压缩图片
        Bitmap bitmap = Bitmap.createScaledBitmap(screenshot, screenshot.getWidth() / 10,
                screenshot.getHeight() / 10, true);
        UMImage thumb = new UMImage(this, bitmap);
        image.setThumb(thumb);
        new ShareAction(AwardActivity.this)
                .withMedia(image)
                .setPlatform(sharePlatform)
                .setCallback(shareListener).share();
    }

    /**
     * Integer division rounds odd sizes down: 1080x1920 becomes 540x960, and a width of 1081 also
     * gives 540.
     */
    private Bitmap scaleHalf(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        // 设置想要的大小
        int newWidth = width / 2;
        int newHeight = height / 2;
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /**
     * The result, error and cancel callbacks each show a toast, close the progress dialog and call
     * onBackPressed, which leaves share mode because back is still hidden.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(AwardActivity.this, "成功了", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(shareProgressDialog);

            onBackPressed();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AwardActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(shareProgressDialog);

            onBackPressed();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AwardActivity.this, "取消了", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(shareProgressDialog);

            onBackPressed();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share_image).setOnClickListener(this);
        findViewById(R.id.publish_image).setOnClickListener(this);
        findViewById(R.id.qq_share_image).setOnClickListener(this);
        findViewById(R.id.weixin_share_image).setOnClickListener(this);
        findViewById(R.id.weixin_frd_share_image).setOnClickListener(this);
        findViewById(R.id.wb_share_image).setOnClickListener(this);
        findViewById(R.id.shareBehind).setOnClickListener(this);

    }

    @Override
    public void initData() {

        // The TAG extra is taken as the record only when it is not a String; a String TAG means
        // the record must be fetched using getIntentTagString.
        if (getIntent().getSerializableExtra("TAG").getClass() != String.class) achievement = (com.dornelin.spacetime.bean.Achievements.AchievementListBean) getIntent().getSerializableExtra("TAG");
        if (achievement != null) {
            bindAchievement();
        } else {
            // The reply comes back through onMessage with index 0, or index 1 with a message to
            // show.
            new ArticleNetWork(AwardActivity.this, getIntentTagString()).post();
        }
        // Sets the status bar color to 0, which as an ARGB int is fully transparent.
        com.cy.translucentparent.StatusNavUtils.setStatusBarColor(this, 0);
    }

    @Override
    public void initView() {
        areaNameText = (TextView) findView(R.id.area_name_text);
        periodText = (TextView) findView(R.id.period_text);
        prizeText = (TextView) findView(R.id.prize_text);
        remarkText = (TextView) findView(R.id.remark_text);
        prizeImage = (ImageView) findView(R.id.prize_image);
        shareIconImage = (ImageView) findView(R.id.share_icon_image);
        qrCodeImage = (ImageView) findView(R.id.qr_code_image);
        qrCodeHint = (TextView) findView(R.id.qr_code_hint);
        shareLayout = (LinearLayout) findView(R.id.shareLayout);
        posterContainer = (FrameLayout) findView(R.id.posterContainer);
        posterImage = (ImageView) findView(R.id.topbackground);
        posterImageBackup = (ImageView) findView(R.id.topbackgroundBackup);
        bottomLayout = (LinearLayout) findView(R.id.bottomLayout);
        //设置海报截图大小
        FrameLayout.LayoutParams topbackgroundLayout = (FrameLayout.LayoutParams) posterImage.getLayoutParams();
        topbackgroundLayout.width = CommonUtils.getScreenWidth(this) / 5 * 3;
        topbackgroundLayout.height = CommonUtils.getScreenHeight(this) / 5 * 3;
        posterImage.setLayoutParams(topbackgroundLayout);
        // The backup image receives the same LayoutParams object, so both images share one size.
        posterImageBackup.setLayoutParams(topbackgroundLayout);
        LinearLayout.LayoutParams containerLayout = (LinearLayout.LayoutParams) posterContainer.getLayoutParams();
        // The frame around the poster is 30dp larger than the image on each axis.
        containerLayout.width = topbackgroundLayout.width + CommonUtils.dp2px(this, 30);
        containerLayout.height = topbackgroundLayout.height + CommonUtils.dp2px(this, 30);
        posterContainer.setLayoutParams(containerLayout);
        shareProgressDialog = new ProgressDialog(AwardActivity.this);

    }

    @Override
    public void onMessage(Message msg, int index, Object data) {
        switch (index) {
            case 0: {
                // Concatenation turns a null reply into the text "null", which the next check
                // rejects.
                String jsonString = "" + data;
                if (!isBlank(jsonString) && !"".equals(jsonString) && !"null".equals(jsonString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // Only the "achievement" member of the reply is mapped into the bean; on a
                        // JSONException the stack trace is printed and the views stay unbound.
                        achievement = new Gson().fromJson(jsonObject.get("achievement").toString(), com.dornelin.spacetime.bean.Achievements.AchievementListBean.class);
                        bindAchievement();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 1:
                showToast("" + data);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // A hidden back button means share mode is active, so the first back press restores the
        // normal layout and a second one leaves the screen.
        if (findViewById(R.id.back).getVisibility() == View.GONE) {
            findViewById(R.id.back).setVisibility(View.VISIBLE);
            findViewById(R.id.share_image).setVisibility(View.VISIBLE);
            findViewById(R.id.publish_image).setVisibility(View.VISIBLE);
            shareIconImage.setVisibility(View.GONE);
            qrCodeImage.setVisibility(View.GONE);
            qrCodeHint.setVisibility(View.GONE);

            LinearLayout.LayoutParams qrCodeLayout = (LinearLayout.LayoutParams) remarkText.getLayoutParams();
            qrCodeLayout.bottomMargin = CommonUtils.dp2px(this, 42);
            remarkText.setLayoutParams(qrCodeLayout);

            shareLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passes this activity and its simple class name to the base class on each resume.
        setContext(this, AwardActivity.class.getSimpleName());
    }
}
