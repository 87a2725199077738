/*
 * Shows a static about screen with two images loaded through ImageLoader and the app's version
 * name in a text view. BaseActivity drives the hooks: initView binds the image views before
 * initData uses them. The click, listener and message hooks have no work to do here.
 */
package com.dornelin.spacetime.activity.my;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * Description 关于页面
 */

public class AboutActivity extends BaseActivity {

    private ImageView iv_app_icon;
    private ImageView iv_about_image;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onSubClick(View view, int id) {

    }

    @Override
    public void initView() {

        iv_app_icon = (ImageView) findView(R.id.iv_app_icon);
        iv_about_image = (ImageView) findView(R.id.iv_about_image);
    }

    @Override
    public void initData() {

        ImageLoader.loadImage(this, iv_app_icon, R.mipmap.app_launcher);
        ImageLoader.loadImage(this, iv_about_image, R.drawable.about_image);
        ((TextView) findViewById(R.id.tv_version)).setText(getLoadingAnimation());
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onMessage(android.os.Message msg, int what, Object object) {

    }

    /**
     * Reads this package's own versionName from PackageManager. If the lookup throws, it prints
     * the stack trace and falls through to a fixed fallback text, so the version view still gets
     * something to display.
     */
    public String getLoadingAnimation() {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "获取版本号失败";
    }

}
