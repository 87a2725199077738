/*
 * Shows a bottom dialog for a view that displays a QR code, with one button to save a JPEG
 * snapshot of that view and another to send it to a chat activity. Each click builds a new
 * timestamped path under the DCIM folder, renders the view's drawing cache into that file, adds it
 * to the media store and asks the media scanner to index it, then dismisses the dialog. The
 * captured flag tells the click handler whether the write finished, so the toast or the navigation
 * runs only after a successful capture.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.utils.UIControls;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class QrCodeMoreDialog extends BaseDialog {

    private Button btn_ios_center;
    private Button btn_ios_bottom;
    private View codeView;
    /**
     * Set at the start of every click and then read by interceptQrCode, in the form "<external
     * root>/DCIM/<millis>.jpg".
     */
    private String pathName;
    /**
     * Reset to false at the start of each capture and set to true only after the file is written
     * and the broadcast is sent, so any exception leaves it false.
     */
    private boolean captured;

    public QrCodeMoreDialog(Context context, View codeView) {
        super(context);
        this.codeView = codeView;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams params) {
        showByBottom(window, params, 0.5f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_user_more;
    }

    @Override
    public void initView() {
        btn_ios_center = (Button) findView(R.id.btn_ios_center);
        btn_ios_bottom = (Button) findView(R.id.btn_ios_bottom);
    }

    @Override
    public void initListener() {
        btn_ios_center.setOnClickListener(this);
        btn_ios_bottom.setOnClickListener(this);
    }

    @Override
    public void initData() {
        btn_ios_center.setText(getString(R.string.save));
        btn_ios_bottom.setText(getString(R.string.send));
    }

    @Override
    public void onSubClick(View v, int id) {
        // Both branches and the log line share this one path, so it is built before the switch.
        pathName = getPathname();
        switch (id) {
            case R.id.btn_ios_center:
                interceptQrCode();
                if (captured)
                    ((BaseActivity) mContext).showToast(getString(R.string.img_is_save_in) + pathName);
                File file = new File(pathName);
                if (file.exists()) file.delete();
                break;
            case R.id.btn_ios_bottom:
                interceptQrCode();
                if (captured)
                    UIControls.goOtherActivityPdata(mContext, ChatObjectActivity.class, pathName);
                break;
        }
        logI("QrCodeActiviy", "--------------------pathName = " + pathName);
        dismiss();
    }

    private void interceptQrCode() {
        // The drawing cache has to be enabled before getDrawingCache is called. It is disabled
        // again at the end, even after a failure, because the catch block swallows every
        // exception.
        codeView.setDrawingCacheEnabled(true);
        captured = false;
        try {
            File myCaptureFile = new File(pathName);
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            try {
                // 80 is the JPEG quality on the 0–100 scale.
                codeView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, bos);

                bos.flush();
            } finally {
                bos.close();
            }

            // Removing the root prefix leaves the title as "/<millis>.jpg".
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), pathName, pathName.replace(getDownLoadImageRootPath(), ""), null);
            // Broadcasting a scan request for the file lets gallery apps list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(myCaptureFile);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
            captured = true;


        } catch (Exception e) {
            e.printStackTrace();
        }
        codeView.setDrawingCacheEnabled(false);
    }

    @NonNull
    private String getPathname() {
        String imagesPath = getDownLoadImageRootPath();
        File file = new File(imagesPath);
        if (!file.exists()) {
            file.mkdir();
        }
        // Two clicks in the same millisecond would get the same name, and the second would reuse
        // and overwrite the first file.
        return imagesPath + "/" + System.currentTimeMillis() + ".jpg";
    }

    public static String getDownLoadImageRootPath() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
        File file = new File(path);
        // mkdir creates only the final DCIM folder, so it relies on the external storage root
        // already existing.
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }
}
