/*
 * Offers a bottom sheet to take a photo, pick an image, or delete the stored chat background for
 * one friend. Callers set the photo save path and friend code through the setters before the views
 * are built. initView looks up the buttons, initListener wires them, and initData shows the delete
 * button only when a friend code was given. Camera and album taps check permissions and hand off
 * to the host activity with fixed request codes.
 */
package com.dornelin.spacetime.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.dao.ChatBackgroundDao;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

public class FriendActionDialog extends BaseDialog{

    private Button albumButton, cameraButton, cancelButton, deleteButton;
    private String savePath;
    private String friendCode;
    /**
     * Becomes true only through setFriendCode or setClearTag, and must be set before initData runs
     * for the delete button to appear.
     */
    private boolean deleteEnabled = false;

    public FriendActionDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fri_action;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        configureBottomWindow(window, params, 0.5f);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Same as setSavePath; the path is later handed to the camera launcher.
     */
    public void setPhotoPath(String savePath) {
        setSavePath(savePath);
    }

    public void setClearTag(String friendCode) {
        setFriendCode(friendCode);
    }

    public void setFriendCode(String friendCode) {
        deleteEnabled = true;
        this.friendCode = friendCode;
    }

    @Override
    public void initData() {
        if (deleteEnabled) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        albumButton = findView(R.id.btn_pick);
        cameraButton = findView(R.id.btn_camera);
        cancelButton = findView(R.id.btn_cancel);
        deleteButton = findView(R.id.btn_delete);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.btn_camera:
                if (CommonUtils.hasPermissions(context,
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Request code 666 tags the camera launch and 233 tags the permission
                    // requests, so the host activity can tell their results apart; the context
                    // must be an Activity for either cast.
                    CommonUtils.launchCamera((Activity) context, 666, savePath);
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            233);
                }
                break;
            case R.id.btn_pick:
                if (CommonUtils.hasPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    CommonUtils.requestPermissions((Activity) context, 233);
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 233);
                }
                break;
            case R.id.btn_delete:
                // Deletes background rows whose userCode is the signed-in user's id and whose
                // friendCode is the one given to setFriendCode; the two values fill the
                // placeholders in that order.
                ChatBackgroundDao.getInstance(context).deleteBackground(
                        "userCode=? and friendCode=?",
                        new String[]{PreferenceUtils.getCurrentUser(context).getUserId(), friendCode});
                break;
        }
        // Runs after every branch, so cancel, which has no case of its own, only closes the
        // dialog.
        dismiss();
    }
}
