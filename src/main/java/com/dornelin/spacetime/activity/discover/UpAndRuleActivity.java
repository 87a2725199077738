/*
 * Shows one full-width image page whose picture, height, background colour and bottom button
 * depend on the tag from getIntentTagString. For tags "6" and "4", a remote image is fetched first
 * as a Bitmap through Glide to learn its size. The ImageView is then resized to that aspect ratio
 * and the same URL is loaded into it. Other tags use a bundled drawable with fixed height ratios.
 * Only tag "4" shows the bottom button, which opens NewAchievementsActivity in withdraw mode.
 * initData relies on the views that initView finds.
 */
package com.dornelin.spacetime.activity.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.my.NewAchievementsActivity;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.base.TitleView;
import com.dornelin.spacetime.internet.KtToolsKt;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class UpAndRuleActivity extends BaseActivity {

    private ImageView backgroundImage;
    private TextView actionButton;


    @Override
    public int getLayoutId() {
        return R.layout.activity_up_and_rule;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {

    }

    @Override
    public void initData() {
        final String tag = this.getIntentTagString();
        // The tag must be non-null here, since equals is called on it.
        boolean isRemoteImage = tag.equals("6") || tag.equals("4");
        if (isRemoteImage) {
            String imageUrl = tag.equals("6") ? "http://image.appcdn.example/level_dengji.png" : "http://image.appcdn.example/tixianguize.png";
            GlideHelper.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) UpAndRuleActivity.this.backgroundImage.getLayoutParams();
                            params.width = CommonUtils.getScreenWidth(UpAndRuleActivity.this);
                            // The multiply happens before the divide to keep integer precision.
                            // For example, a 1080-pixel screen and a 750×2000 bitmap give
                            // 1080*2000/750 = 2880.
                            params.height = CommonUtils.getScreenWidth(UpAndRuleActivity.this) * bitmap.getHeight() / bitmap.getWidth();
                            UpAndRuleActivity.this.backgroundImage.setLayoutParams(params);
                            // Loads the same URL a second time, now into the resized view.
                            ImageLoader.loadUrl(UpAndRuleActivity.this, UpAndRuleActivity.this.backgroundImage, tag.equals("6") ? "http://image.appcdn.example/level_dengji.png" : "http://image.appcdn.example/tixianguize.png");
                        }
                    });
        } else {
            ViewGroup.MarginLayoutParams backgroundParams = (ViewGroup.MarginLayoutParams) this.backgroundImage.getLayoutParams();
            logMessage("UpAndRule", "-------------tag = " + tag);
            backgroundParams.width = CommonUtils.getScreenWidth(this);
            // Tag "3" gets width*380/108, so 1080 gives 3800. Tags outside "3" and "6" get
            // (width*3000)/1080, so 1080 gives 3000.
            backgroundParams.height = tag.equals("3") ? CommonUtils.getScreenWidth(this) * 380 / 108 : (tag.equals("6") ? CommonUtils.getScreenWidth(this) * 4844 : CommonUtils.getScreenWidth(this) * 3000) / 1080;
            this.backgroundImage.setLayoutParams(backgroundParams);
            // Tags "1" and "2" each pick their own drawable, and every other local tag falls
            // through to a third one.
            int backgroundResId = tag.equals("1") ? 2131232497 : (tag.equals("2") ? 2131232062 : 2131231541);
            ImageLoader.loadResource(this, this.backgroundImage, backgroundResId);
        }

        // 0 and 8 are View.VISIBLE and View.GONE, so the button appears only for tag "4".
        this.actionButton.setVisibility(tag.equals("4") ? 0 : 8);
        FrameLayout frameLayout = (FrameLayout) this.findView(R.id.fl);
        // -1 is the ARGB int for opaque white, used for every tag except "6" and "4".
        int backgroundColor = -1;
        if (tag.equals("6"))
            backgroundColor = Color.parseColor("#130e24");
        else if ("4".equals(tag))
            backgroundColor = Color.parseColor("#f5f5f5");
        frameLayout.setBackgroundColor(backgroundColor);

        this.setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        this.actionButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        this.backgroundImage = (ImageView) this.findView(R.id.iv_withdraw);
        this.actionButton = (TextView) this.findView(R.id.tv_bottom_input);
        View titleView = this.findViewById(R.id.titleView);
        ((TitleView) titleView).setBackSrc(0);
        KtToolsKt.cutoutMargin(this.findViewById(R.id.titleView), false, false);
    }


    @Override
    public void onSubClick(View view, int id) {
        if (id != R.id.tv_bottom_input) return;
        // Off a mobile network, a tap only hides the keyboard and nothing is opened.
        if (!this.isMobileNetwork()) {
            this.hideKeyboard();
            return;
        }
        Intent intent = new Intent(this, NewAchievementsActivity.class);
        // The "TAG" extra carries the current user's id rather than a tag code.
        intent.putExtra("TAG", PreferenceUtils.getCurrentUser(this).getUserId());
        intent.putExtra("isWithDraw", true);
        this.startActivity(intent);
    }
}
