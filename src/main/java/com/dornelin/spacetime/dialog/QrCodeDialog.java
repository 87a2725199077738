/*
 * Saves a snapshot of targetView as a JPEG in the external DCIM folder, registers it with the
 * media store and a scanner broadcast, and then either reports the path or shares it. Each button
 * click builds a fresh timestamp-named path, runs saveImage, acts on the imageSaved flag that
 * saveImage sets, and dismisses the dialog. The cancel button keeps only the media store copy,
 * while the share button requires login and passes the file path to ChatObjectActivity.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.utils.CommonUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class QrCodeDialog extends BaseDialog {

    private Button cancelButton;
    private Button shareButton;
    private View targetView;
    private String imagePath;
    private boolean imageSaved;

    public QrCodeDialog(Context context, View targetView){
        super(context);
        this.targetView = targetView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_set_qrcode;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        configureBottomWindow(window, params, (float) 0.5);
    }

    @Override
    public void initData() {
        cancelButton.setText(getString(R.string.back));
        shareButton.setText(getString(R.string.set_share));

    }

    @Override
    public void initListener() {

        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void initView() {

        cancelButton = findViewById(R.id.cancelButton);
        shareButton = findViewById(R.id.shareButton);

    }

    @Override
    public void onSubClick(View view, int type) {

        // A new path is made on every click, before the switch looks at which button it was.
        imagePath = createImagePath();

        switch (type) {

            case R.id.cancelButton:

                saveImage();
                // imageSaved is true only when every step of saveImage succeeded, so a failed save
                // shows no toast.
                if (imageSaved) {
                    ((BaseActivity) context).showToast(getString(R.string.set_image_save) + imagePath);
                }
                // the copy inserted into the media store stays; the temporary file goes
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                }
                break;

            case R.id.shareButton:
                if (CommonUtils.isLogin(context)) {

                    saveImage();

                    if (imageSaved) {
                        Intent intent = new Intent(context, ChatObjectActivity.class);
                        // The chat screen gets the file path under TAG, plus isShare and shareTag
                        // 1; on this branch the file is kept.
                        intent.putExtra("TAG", imagePath);
                        intent.putExtra("isShare", true);
                        intent.putExtra("shareTag", 1);
                        context.startActivity(intent);
                    }
                } else {
                    CommonUtils.goLogin(context);
                }
                break;
        }
        storeValue("QrCodeActiviy", "--------------------pathName = " + imagePath);
        // The dialog closes after every click, whichever branch ran.
        dismiss();
    }


    private void saveImage() {

        // Reset first so that any failure leaves the flag false; it becomes true only after the
        // file write, the media store insert and the scan broadcast all succeed.
        imageSaved = false;
        targetView.setDrawingCacheEnabled(true);

        try {
            File fileTemp = new File(imagePath);
            if (!fileTemp.exists()) {
                fileTemp.createNewFile();
            }

            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(fileTemp));
            try {
                // The drawing cache enabled above supplies the bitmap, which is written as JPEG at
                // quality 80; the finally block closes the stream even if compress throws.
                targetView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }

            // The title is the path with the DCIM prefix removed, so .../DCIM/12345.jpg gives
            // /12345.jpg.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, imagePath.replace(QrCodeDialog.getDcimDir(), ""), null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(fileTemp);
            intent.setData(uri);
            context.sendBroadcast(intent);
            imageSaved = true;

        } catch (Exception e) {

            e.printStackTrace();
        }

        // This runs after the catch, so the cache is switched off whether or not the save worked.
        targetView.setDrawingCacheEnabled(false);
    }


    /**
     * mkdir creates only the last folder, so this depends on the external storage root already
     * existing.
     */
    public static String getDcimDir() {
        String dcim = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
        File dir = new File(dcim);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dcim;
    }

    @NonNull
    private String createImagePath() {
        StringBuilder path = new StringBuilder();
        String dcimDir = getDcimDir();
        File file = new File(dcimDir);
        if (!file.exists()) {
            file.mkdir();
        }
        path.append(dcimDir).append("/");
        // The file is named by the current time in milliseconds.
        path.append(System.currentTimeMillis()).append(".jpg");
        return path.toString();
    }
}
