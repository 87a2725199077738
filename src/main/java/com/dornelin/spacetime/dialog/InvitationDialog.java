/*
 * Invitation popup with a background image loaded from a URL and a close icon tinted white. Its
 * buttons send the user to the invitation events screen or to a main-screen tab. The tab buttons
 * act only when the host is exactly MainActivity. Every registered click dismisses the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.events.InvitationEventsActivity;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * 邀请弹窗
 */
public class InvitationDialog extends BaseDialog {
    private ImageView imageView;
    private String imageUrl;

    public InvitationDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
    }

    @Override
    public void initData() {
        // The background view is not kept in a field; findView's type is inferred from the
        // loader's parameter.
        ImageLoader.loadImage(context, findView(R.id.backgroundImage), imageUrl);
        // Tints the close icon white to stand out against the loaded image.
        imageView.setColorFilter(Color.WHITE);
    }

    @Override
    public void initListener() {
        imageView.setOnClickListener(this);
        findViewById(R.id.inviteFriendButton).setOnClickListener(this);
        findViewById(R.id.createEventButton).setOnClickListener(this);
        findViewById(R.id.availableCouponsButton).setOnClickListener(this);
        // imageView and basicInfoTip have no case in onSubClick, so clicking them only dismisses.
        findViewById(R.id.basicInfoTip).setOnClickListener(this);
    }

    @Override
    public void initView() {
        imageView = findView(R.id.imageView);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.inviteFriendButton:
                ((BaseActivity) context).startActivityForResult(new Intent(context, InvitationEventsActivity.class), 1001);
                break;
            case R.id.createEventButton:
                // Exact-class checks; with any other host these buttons only dismiss. Tab indexes
                // 6 and 1 are passed to navigateToTab as they are.
                if (context.getClass() == MainActivity.class) {
                    ((MainActivity) context).navigateToTab(6);
                }
                break;
            case R.id.availableCouponsButton:
                if (context.getClass() == MainActivity.class) {
                    ((MainActivity) context).navigateToTab(1);
                }
                break;
        }
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share_invite;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        // A transparent window background lets the rounded or shaped layout show without a frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}
