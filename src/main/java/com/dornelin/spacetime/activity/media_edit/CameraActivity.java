/*
 * Runs a camera screen whose live preview passes through a GPUImage filter on a GLSurfaceView. The
 * user can switch between cameras 0 and 1, pick a filter from a horizontal list, and take a photo.
 * The photo is rotated, filtered, saved as JPEG into Movies/video_edit_image and opened in
 * EditPictureActivity. Camera, storage read and storage write permissions are checked before any
 * camera action and requested with code 233; a grant leads to startCamera. onResume opens the
 * camera (setting up the preview first if needed), and onPause and onDestroy release it. onMessage
 * also reacts to two message codes: one opens EditVideoActivity with a file path, the other
 * updates the loading dialog's progress.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.filter.FilterFactory.FilterType;
import com.dornelin.spacetime.utils.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * 自定义摄像头页面
 */

public class CameraActivity extends BaseActivity {

    private GLSurfaceView cameraView;
    private GPUImage gpuImage;
    private TextView filterLabel;
    private String saveDir;
    private LoadingDialog loadingDialog;
    private RecyclerView filterList;
    private LinearLayout filterPanel;

    /**
     * Either 0 or 1; switchCamera toggles between them, and the value also picks the preview
     * rotation and mirroring in openCamera.
     */
    private int cameraId;
    private Camera camera;
    /**
     * True once the open camera has been attached to gpuImage; reset whenever the camera is
     * released or the preview is rebuilt, so the next open attaches again.
     */
    private boolean cameraSetUp;

    /**
     * filterGroup wraps the single currently selected filter and is what gpuImage renders;
     * selectFilter replaces it with a fresh group on every change.
     */
    private GPUImageFilterGroup filterGroup, emptyFilterGroup;

    /**
     * beautyFilter is the currently selected filter, starting as BEAUTY_10, and FilterHolder
     * compares it by reference to highlight a row. noneFilter is the pass-through entry at list
     * position 0.
     */
    private GPUImageFilter beautyFilter, noneFilter;
    private CountDownTimer timeoutTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void initView() {
        filterLabel = findView(R.id.camera_filter);
        filterPanel = findView(R.id.camera_filter_panel);
        filterList = findView(R.id.camera_filter_list);
    }

    @Override
    public void initListener() {
        findViewById(R.id.camera_back).setOnClickListener(this);
        findViewById(R.id.camera_reverse).setOnClickListener(this);
        findViewById(R.id.camera_shoot).setOnClickListener(this);
        findViewById(R.id.camera_customize).setOnClickListener(this);
        findViewById(R.id.camera_music).setOnClickListener(this);
        findViewById(R.id.camera_material).setOnClickListener(this);
        findViewById(R.id.camera_none).setOnClickListener(this);
        filterLabel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        beautyFilter = FilterFactory.createFilter(this, FilterType.BEAUTY_10);
        noneFilter = new GPUImageFilter();
        // The list order must match FilterHolder.thumbIds index by index, and it holds ten entries
        // like that array; a longer list would overrun thumbIds.
        List<GPUImageFilter> filters = new ArrayList<>();
        filters.add(noneFilter);
        filters.add(beautyFilter);
        filters.add(FilterFactory.createFilter(this, FilterType.BEAUTY_9));
        filters.add(FilterFactory.createFilter(this, FilterType.BEAUTY_8));
        filters.add(FilterFactory.createFilter(this, FilterType.BEAUTY_7));
        filters.add(FilterFactory.createFilter(this, FilterType.BEAUTY_6));
        filters.add(FilterFactory.createFilter(this, FilterType.BEAUTY_5));
        filters.add(FilterFactory.createFilter(this, FilterType.BEAUTY_4));
        filters.add(FilterFactory.createFilter(this, FilterType.BEAUTY_3));
        filters.add(FilterFactory.createFilter(this, FilterType.BEAUTY_2));

        LinearLayoutManager layoutManager = new LinearLayoutManager(CameraActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(new FilterAdapter(this, filters));

        // Only prepares the folder and preview here; the camera itself is opened from onResume.
        if (hasPermissions()) {
            getLoadingAnimation();
            setupGLPreview();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
        }
    }

    private void getLoadingAnimation() {
        // Prepares the public Movies/video_edit_image folder that savePhoto writes into. An
        // existing folder has its entries deleted each time, so photos from earlier sessions do
        // not accumulate.
        File externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File root = new File(externalFilesDir.getAbsolutePath(), "video_edit_image");
        if (!root.exists()) {
            root.mkdirs();
        } else {
            File[] oldFiles = root.listFiles();
            for (int i = 0; i < oldFiles.length; i++) {
                oldFiles[i].delete();
            }
        }
        saveDir = root.getAbsolutePath();

        File filesDir = getFilesDir();
        // The asset is copied into internal storage only when the file is missing, so later runs
        // reuse the copy.
        File file = new File(filesDir.getAbsolutePath(), "no_audio.mp3");
        if (!file.exists()) {
            copyAssetToFile(file);
        }
    }

    private void copyAssetToFile(File destFile) {
        InputStream inputStream;
        OutputStream outputStream;
        try {
            destFile.createNewFile();
            outputStream = new FileOutputStream(destFile.getAbsolutePath());
            inputStream = this.getAssets().open("no_audio.mp3");
            byte[] b = new byte[1024];
            int length;
            // read returns -1 at end of stream, so the loop stops there; the data moves in
            // 1024-byte chunks.
            while ((length = inputStream.read(b)) > 0) {
                outputStream.write(b, 0, length);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubClick(View view, int id) {
        // Back works without permissions; every other button needs them.
        switch (id) {
            case R.id.camera_back:
                finish();
                return;

            default:
                break;
        }

        if (hasPermissions()) {
            switch (id) {
                case R.id.camera_reverse:
                    switchCamera();
                    return;

                case R.id.camera_shoot:
                    takePhoto();
                    return;

                case R.id.camera_customize:
                    IntentUtils.startActivity(this, SelectPictureActivity.class);
                    return;

                case R.id.camera_music:
                    CommonUtils.showMessage(this, "敬请期待...");
                    return;

                // Material and the none filter fall through to hide the filter panel; the other
                // handled buttons return before that and leave the panel as it was.
                case R.id.camera_material:
                    break;

                case R.id.camera_filter:
                    if (filterPanel.getVisibility() == View.GONE) {
                        filterPanel.setVisibility(View.VISIBLE);
                    }
                    return;

                case R.id.camera_none:
                    // Rebinding every row moves the highlight to the "None" row, because each row
                    // compares itself against the new beautyFilter.
                    selectFilter(noneFilter);

                    if (filterList != null && filterList.getAdapter() != null)
                        filterList.getAdapter().notifyDataSetChanged();
                    break;

                default:
                    return;
            }
            filterPanel.setVisibility(View.GONE);
        } else {
            // Same three permissions and request code 233 as initData, so the result is handled in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
        }
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 12820:
                // Timer and dialog are touched only if present, so this branch also works when
                // neither was created.
                if (timeoutTimer != null) timeoutTimer.cancel();
                if (loadingDialog != null) loadingDialog.dismiss();
                Intent intent = new Intent(this, EditVideoActivity.class);
                LocalVideo localVideo = new LocalVideo();
                localVideo.setFilePath(obj + "");
                intent.putExtra("VideoData", localVideo);
                intent.putExtra("isCamera", true);
                startActivity(intent);
                break;

            case 12821:
                // obj must be a boxed Integer; the cast unboxes it to the progress value.
                if (loadingDialog != null) loadingDialog.updateProgress((int) obj);
                break;
        }
    }

    private boolean hasPermissions() {
        return checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Full setup used when no preview exists yet: prepare folders, build the GL view and gpuImage,
     * then open the back camera 0.
     */
    private void startCamera() {
        getLoadingAnimation();
        setupGLPreview();
        openCamera(0);
    }

    private void takePhoto() {
        if (camera != null) {
            // Passes a shutter callback, a raw callback and a JPEG callback; each picture callback
            // saves only when it receives non-null data, so a callback without data produces no
            // file.
            camera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            }, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes, Camera camera) {
                    if (bytes != null) {
                        savePhoto(bytes);
                    }
                }
            }, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes, Camera camera) {
                    if (bytes != null) {
                        savePhoto(bytes);
                    }
                }
            });
        }
    }

    private void switchCamera() {
        // Release first, because openCamera does nothing while a camera is still held.
        releaseCamera();
        int id = cameraId == 0 ? 1 : 0;
        openCamera(id);
    }

    private void openCamera(int id) {
        try {
            // Does nothing while a camera is open, so repeated calls from onResume and startCamera
            // never open a second one.
            if (camera == null) {
                cameraId = id;
                camera = Camera.open(id);

                Camera.Parameters parameters = camera.getParameters();
                parameters.setPictureFormat(ImageFormat.JPEG);
                List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
                // Picks the largest supported size whose area is at most 1280*720 = 921600. For
                // example, from 1920x1080 (2073600, too big), 1280x720 (921600) and 640x480
                // (307200), it chooses 1280x720. If every size is larger, width and height stay 0.
                int size = 1280 * 720;
                int width = 0, height = 0;
                for (Camera.Size s : sizes) {
                    if ((s.width * s.height <= size) && (s.width * s.height > width * height)) {
                        width = s.width;
                        height = s.height;
                    }
                }
                parameters.setPictureSize(width, height);

                List<String> focusModes = parameters.getSupportedFocusModes();
                for (String str : focusModes) {
                }

                // Same area rule applied to preview sizes, starting again from 0x0.
                sizes = parameters.getSupportedPreviewSizes();
                width = height = 0;
                for (Camera.Size s : sizes) {
                    if ((s.width * s.height <= size) && (s.width * s.height > width * height)) {
                        width = s.width;
                        height = s.height;
                    }
                }
                parameters.setPreviewSize(width, height);
                // Continuous-picture focus is set only on camera 0, and only when the device lists
                // that mode.
                if (id == 0 && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                camera.setParameters(parameters);
                if (!cameraSetUp) {
                    cameraSetUp = true;
                    // Attaches once per opened camera: camera 0 is rotated 90 degrees, the other
                    // 270 and mirrored horizontally.
                    gpuImage.setUpCamera(camera, id == 0 ? 90 : 270, id > 0, false);
                }
            }
        } catch (Exception exc) {
            // Any failure is only logged; camera may remain null, and takePhoto then does nothing.
            logMessage("CameraActivity", "------------------error -= " + exc.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            gpuImage.deleteImage();
            // Clears the preview callback and stops the preview before release; cameraSetUp is
            // reset so the next openCamera attaches to gpuImage again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            cameraSetUp = false;
            camera.release();
            camera = null;
        }
    }

    private void setupGLPreview() {
        cameraView = new GLSurfaceView(this);
        RelativeLayout relativeLayout = findView(R.id.camera_cameraView);
        // Inserted at index 0 so the preview sits beneath the buttons already in the
        // RelativeLayout. After addView the params are RelativeLayout.LayoutParams, which makes
        // the cast valid.
        relativeLayout.addView(cameraView, 0);
        ViewGroup.LayoutParams layoutParams = cameraView.getLayoutParams();
        ((RelativeLayout.LayoutParams) layoutParams).width = ViewGroup.LayoutParams.MATCH_PARENT;
        ((RelativeLayout.LayoutParams) layoutParams).height = ViewGroup.LayoutParams.MATCH_PARENT;
        cameraView.setLayoutParams(layoutParams);
        // A new gpuImage starts detached, so the setup flag and camera choice go back to their
        // initial values.
        cameraSetUp = false;
        cameraId = 0;
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(cameraView);
        filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(beautyFilter);
        emptyFilterGroup = new GPUImageFilterGroup();
        emptyFilterGroup.addFilter(new GPUImageFilter());
        gpuImage.setFilter(filterGroup);
    }

    private void selectFilter(GPUImageFilter f) {
        beautyFilter = f;
        // The label is selected only when the exact plain GPUImageFilter class is active (the
        // "None" entry), and then it offers open_filter; any other filter makes it offer
        // close_filter.
        filterLabel.setSelected(beautyFilter.getClass() == GPUImageFilter.class);
        filterLabel.setText(filterLabel.isSelected() ? R.string.open_filter : R.string.close_filter);
        filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(beautyFilter);
        gpuImage.setFilter(filterGroup);
    }

    class FilterAdapter extends BaseAdapter<GPUImageFilter> {

        public FilterAdapter(Context context, List<GPUImageFilter> list) {
            super(context, list);
        }

        @Override
        protected BaseHolder createHolder(View v, Context context, int position) {
            return new FilterHolder(v, context, position);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_video_edit_item;
        }
    }

    class FilterHolder extends BaseHolder<GPUImageFilter> {

        private FrameLayout container;
        private ImageView thumb;
        private TextView label;
        private int[] thumbIds = {R.drawable.bg_default, R.drawable.filter_item_12, R.drawable.filter_duotone, R.drawable.filter_highlghits, R.drawable.filter_exif, R.drawable.filter_shadows, R.drawable.filter_contrast, R.drawable.filter_brightness, R.drawable.filter_mono, R.drawable.filter_emboss};

        public FilterHolder(View itemView, Context context, int position) {
            super(itemView, context, position);
        }

        @Override
        protected void initView(int position) {
            container = (FrameLayout) findView(R.id.cvei_container);
            thumb = (ImageView) findView(R.id.cvei_thumb);
            label = (TextView) findView(R.id.cvei_label);
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        protected void onSubClick(View v, int id) {
            selectFilter(mData);
            filterList.getAdapter().notifyDataSetChanged();
        }

        @Override
        public <T> void initSubData(int position, int count) {
            // Reference comparison: only the row holding the very filter object in beautyFilter is
            // highlighted.
            container.setSelected(mData == beautyFilter);
            // Row 0 is named "None", and the rest are "T1" to "T9" by position.
            label.setText(position == 0 ? "None" : "T" + position);
            // thumbIds is indexed by adapter position, so it needs at least as many entries as the
            // filter list.
            ImageLoader.loadImage(mContext, thumb, thumbIds[position], R.drawable.bg_default);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without permissions nothing opens here; the permission result path calls startCamera
        // instead.
        if (hasPermissions()) {
            if (cameraView != null) {
                // The preview already exists, so only the camera released in onPause is reopened,
                // keeping the current front or back choice.
                openCamera(cameraId);
            } else {
                startCamera();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause frees the camera while the screen is not visible; onResume reopens
        // it.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    private void savePhoto(byte[] bytes) {
        Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Always rotates 90 degrees, whichever camera took the picture, before the current filter
        // is applied through gpuImage.
        bm = rotateBitmap(90, bm);
        gpuImage.setImage(bm);
        bm = gpuImage.getBitmapWithFilterApplied();
        // A millisecond timestamp makes each file name distinct within saveDir.
        String path = saveDir + File.separator + "PicTest_" + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }
        try {
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 80; the file is opened for editing only after the stream is flushed
            // and closed.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
            outputStream.close();
            canDownload(path);
        } catch (Exception exc) {
            logMessage("CameraActivity", "---------csa------error = " + exc.getMessage());
        }
    }

    private void canDownload(String path) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        Intent intent = new Intent(CameraActivity.this, EditPictureActivity.class);
        // The list is created as an ArrayList, so the cast is valid; EditPictureActivity receives
        // a one-element "pathList".
        intent.putStringArrayListExtra("pathList", (ArrayList<String>) paths);
        startActivity(intent);
    }

    //图片旋转
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // postRotate turns the image about the origin, and createBitmap with filtering applies it;
        // a 1280x720 bitmap rotated 90 degrees comes out as 720x1280.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logMessage("CameraActivity", "-----------------onRequestPermissionsResult------" + requestCode);
        // Only code 233 is handled. The permissions are checked again, so a partial grant also
        // leads to showPermissionDialog.
        if (requestCode == 233) {
            if (hasPermissions()) {
                startCamera();
            } else {
                showPermissionDialog();
            }
        }
    }
}
