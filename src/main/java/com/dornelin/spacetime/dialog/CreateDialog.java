/*
 * Shows a menu dialog of creation entries and, for a logged-in user, opens the screen for the
 * tapped entry, then always closes itself. The dialog is the click listener for each menu view
 * registered in initListener, and onSubClick picks the action by the clicked view's id. The camera
 * entry first probes the camera with cameraIsCanUse and, if that fails, shows a prompt pointing to
 * system settings. The music entry only shows a cached notice toast. The context must be a
 * BaseActivity, because every logged-in tap clears the application's match flag through it.
 */
package com.dornelin.spacetime.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.PrizeWinActivity;
import com.dornelin.spacetime.activity.discover.UpAndRuleActivity;
import com.dornelin.spacetime.activity.discover.blog.CreateBlogActivity;
import com.dornelin.spacetime.activity.media_edit.CameraActivity;
import com.dornelin.spacetime.activity.media_edit.EditMusicActivity;
import com.dornelin.spacetime.activity.media_edit.SelectPictureActivity;
import com.dornelin.spacetime.activity.media_edit.SelectVideoActivity;
import com.dornelin.spacetime.activity.media_edit.VideoRecordActivity;
import com.dornelin.spacetime.activity.my.AchievementsLogicActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;

public class CreateDialog extends BaseDialog {

    /**
     * Created on first use by showAlertDialog and kept, so later camera prompts reuse the same
     * builder.
     */
    private AlertDialog.Builder alertBuilder;
    /**
     * Built once by showCreateNowToast; repeated taps show this same toast instead of building a
     * new one.
     */
    private Toast toast;

    public CreateDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        // Positions the window through BaseDialog's showByLeft with 0 as the last argument, where
        // DiscussMenuDialog passes 1f.
        showByLeft(window, layoutParams, 0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_create;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        // Each menu view uses this dialog as its click listener; a view missing from the layout
        // makes findViewById return null and this line throw.
        findViewById(R.id.v_blog).setOnClickListener(this);
        findViewById(R.id.v_vixu).setOnClickListener(this);
        findViewById(R.id.v_music).setOnClickListener(this);
        findViewById(R.id.v_audio).setOnClickListener(this);
        findViewById(R.id.rl_all).setOnClickListener(this);
        findViewById(R.id.v_camera).setOnClickListener(this);
        findViewById(R.id.v_pic).setOnClickListener(this);
        findViewById(R.id.v_picture).setOnClickListener(this);
        findViewById(R.id.v_rule).setOnClickListener(this);
        findViewById(R.id.v_add).setOnClickListener(this);
    }

    @Override
    public void initData() {
        ImageView iv_bg = (ImageView) findView(R.id.iv_bg);
        // Loads the menu background drawable into iv_bg through GlideUtils.
        GlideUtils.loadImage(mContext, iv_bg, R.drawable.btn_caidan_gn_n);
    }

    @Override
    public void onSubClick(View v, int id) {
        // Login is checked before the id switch, so a logged-out user is sent to login whatever
        // was tapped, rl_all included, and no other screen is opened.
        if (Utils.isLogin(mContext)) {
            switch (id) {
                case R.id.v_blog:
                case R.id.tv_blog:
                    // 发布动态
                    UIControls.goOtherActivity(mContext, CreateBlogActivity.class);
                    break;
                case R.id.v_camera:
                    // 视频录制
                    if (cameraIsCanUse()) {
                        UIControls.goOtherActivity(mContext, VideoRecordActivity.class);
                    } else {
                        showAlertDialog();
                    }
                    break;
                case R.id.v_vixu:
                    // 选择视频
                    UIControls.goOtherActivity(mContext, SelectVideoActivity.class);
                    break;
                case R.id.v_audio:
                    // 配乐
                    UIControls.goOtherActivityPdata(mContext, EditMusicActivity.class, "1");
                    break;
                case R.id.v_music:
                    // 创作音乐
                    showCreateNowToast();
                    break;
                case R.id.v_pic:
                    // 拍照
                    UIControls.goOtherActivity(mContext, CameraActivity.class);
                    break;
                case R.id.v_picture:
                    // 选择图片
                    Intent intent = new Intent(mContext, SelectPictureActivity.class);
                    // Only this entry builds its own Intent, so that it can set the boolean extra
                    // isEdit to true on the picture picker.
                    intent.putExtra("isEdit", true);
                    mContext.startActivity(intent);
                    break;
                case R.id.v_add:
                    // The prize screen receives this fixed string as its data argument.
                    UIControls.goOtherActivityPdata(mContext, PrizeWinActivity.class, "5c16cda938e44d96ade24e7c02ee1391");
                    break;
                case R.id.v_rule:
                    UIControls.goOtherActivityPdata(mContext, UpAndRuleActivity.class, "1");
                    break;
            }
            ((BaseActivity) mContext).getApp().setMatch(false);

        } else {
            Utils.goLogin(mContext);
        }
        // Dismissal happens on every path, after the chosen screen or the login screen has been
        // started.
        dismiss();
    }

    private void enterWinWeb() {
        User user = DataUtils.getUser(mContext);
        Intent intent = new Intent(mContext, AchievementsLogicActivity.class);
        intent.putExtra("id", "");
        intent.putExtra("userId", user.getUserId());
        intent.putExtra("index", 1);
        intent.putExtra("tag", "match");
        String time = Utils.timedate2(System.currentTimeMillis()).replace("-", "");
        intent.putExtra("time", time);
        intent.putExtra("title", "中国好百星◆创意争霸赛");
        intent.putExtra("content", user.getNickName());
        intent.putExtra("imgUrl", user.getHeadUrl());
        intent.putExtra("commonContent", user.getNickName());
        intent.putExtra("shareContent", "中国好百星◆创意争霸赛分享");
        intent.putExtra("shareNickName", user.getNickName());
        mContext.startActivity(intent);
    }

    private void showAlertDialog() {
        if (alertBuilder == null) {
            alertBuilder = new AlertDialog.Builder(mContext);
        }
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The message and both buttons are set again on every call, so the shared builder carries
        // the same content each time.
        alertBuilder.setMessage("开拍视频需要使用手机摄像头，请到系统设置应用管理中设置权限 ");
        alertBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Starts the system settings screen through the generic settings action; the
                // negative button's handler is empty, so it only closes the prompt.
                Intent localIntent = new Intent("android.settings.SETTINGS");
                mContext.startActivity(localIntent);
            }
        });
        alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Builder.show creates a new dialog from the builder's current settings and shows it.
        alertBuilder.show();
    }

    /**
     * 检测相机是否可以使用
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            // Camera.open returns the first back-facing camera or null if there is none. A null
            // makes getParameters throw, and any exception from opening or from reading and
            // writing back the parameters is caught and turns the result to false.
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        // The camera is released whenever it was opened, so the probe does not keep holding it
        // when VideoRecordActivity opens it. A failing release is logged, and the result computed
        // above is still returned.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    private void showCreateNowToast() {
        if (toast == null) {
            toast = new Toast(mContext);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView textView = new TextView(mContext);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#4E545A"));
            drawable.setCornerRadius(8);
            // The background is a rounded grey rectangle whose size comes from the 240dp and 48dp
            // dimension resources. The text is centred and white, and the toast shows at screen
            // centre for the long duration.
            drawable.setSize(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_240dp)
                    , mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_48dp));
            textView.setBackgroundDrawable(drawable);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setText("努力研发中，敬请期待");
            toast.setView(textView);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
