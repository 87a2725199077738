/*
 * Shows a bottom dialog offering the album, the camera or, when enabled, deleting a chat
 * background. The caller sets the camera output path with setCameraPath. Calling setDelete reveals
 * the delete button and supplies the friend code for the delete. Every click closes the dialog.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.dao.ChatBgDao;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.CommonUtils;

/**
 * Function: 选择图片的途径
 */

public class SelectPictureDialog extends BaseDialog {

    private Button btn_picture, btn_camera, btn_cancel, btn_delete;

    /**
     * Request codes passed to CommonUtils when it opens the album or the camera.
     */
    private static final int OPEN_PICTURE = 0xe9, OPEN_CEMARE = 0x29a;
    private String mCameraPath;

    /**
     * Set only by setDelete, so the delete button appears only for callers that call it.
     */
    private boolean isShowDelete = false;
    private String userCode;

    public SelectPictureDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams attributes) {
        // Bottom placement with 0.5f passed as the base dialog's parameter.
        showByBottom(window, attributes, 0.5f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_select_picture;
    }

    @Override
    public void initView() {
        btn_picture = (Button) findView(R.id.btn_picture);
        btn_camera = (Button) findView(R.id.btn_camera);
        btn_cancel = (Button) findView(R.id.btn_cancel);
        btn_delete = (Button) findView(R.id.btn_delete);
    }

    @Override
    public void initListener() {
        btn_picture.setOnClickListener(this);
        btn_camera.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Only a setDelete call made before initData runs reveals the button.
        if (isShowDelete) {
            btn_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSubClick(View v, int i) {
        switch (i) {
            case R.id.btn_camera:
                // Uses the path given to setCameraPath, which is null if it was never called. The
                // cast requires mContext to be an Activity.
                CommonUtils.openCamera((Activity) mContext, OPEN_CEMARE, mCameraPath);
                break;
            case R.id.btn_delete:
                // Removes stored background rows for the logged-in user and the userCode passed to
                // setDelete.
                ChatBgDao.getInstance(mContext).delete("userCode=? and friendCode=?",
                        new String[]{DataUtils.getUser(mContext).getUserId(),userCode});
                break;
            case R.id.btn_picture:
                CommonUtils.openAlbum((Activity) mContext, OPEN_PICTURE);
                break;
            default:
                break;
        }
        // Runs after every branch, so cancel and unknown ids also close the dialog.
        dismiss();
    }

    public void setCameraPath(String cameraPath) {
        mCameraPath = cameraPath;
    }

    public void setDelete(String userCode) {
        isShowDelete = true;
        this.userCode = userCode;
    }
}
