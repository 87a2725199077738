/*
 * Lets the user rotate and crop the pictures passed in the launching intent, then builds video
 * from them and returns the resulting paths. loadPathList straightens each picture by its EXIF
 * orientation off the main thread and hands MediaItem objects back through message 136327, which
 * installs the thumbnail list. A rotation lives only on the preview view until it is saved, while
 * a crop is written straight to a new JPEG; each saved file becomes the item's edited path and the
 * new currentPath. pendingAction records which step a confirmation dialog answers, so
 * onPositiveClick and onNegativeClick can finish the interrupted step. Saving on back starts a
 * chain of handler messages: frame generation, H.264 encoding, optional trimming to recordTime, a
 * second PictureVideoMaker pass, then setResult and finish, with imageView's selected state
 * blocking other input throughout.
 */
package com.dornelin.spacetime.activity.media_edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;
import VideoHandle.EpVideo;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.dialog.LoadingDialog;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.PictureVideoMaker;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.media_edit.CropVideo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CutAndRotationActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ImageView imageView;
    // 画一个长方形辅助裁剪
    private CropVideo cropView;
    /**
     * Size in pixels that loadImage gave the preview view; rotateClockwise uses half of each as
     * the rotation pivot.
     */
    private int imageWidth, imageHeight;
    private float scale;
    private boolean isTwo;

    /**
     * Degrees applied to the preview view only, cycling 0, 90, 180, 270. A non-zero value means a
     * rotation that has not yet been written to a file; once saveRotatedImage writes it, the value
     * goes back to 0.
     */
    private float rotation = 0;
    /**
     * Directory under the app's files dir that receives saved pictures, frame folders and encoded
     * videos.
     */
    private String workDir;
    private CountDownTimer countDownTimer;
    /**
     * Path of the first encoded video, set when message 12820 arrives and returned as the "path"
     * extra.
     */
    private String resultPath;
    /**
     * Value of the "recordTime" extra. Zero selects the default of 6 units in frame counting;
     * otherwise computeFrameCount derives the count and the output is trimmed to recordTime /
     * 1000.
     */
    private int recordTime;
    /**
     * Path shown in the preview. updateItem and the holders find the current item by comparing it
     * with each item's original or edited path.
     */
    private String currentPath;
    /**
     * Thumbnail path the user tapped while a rotation or crop was unsaved; getLoadingAnimation
     * switches to it once the dialog is answered.
     */
    private String pendingPath;
    /**
     * Set when frame counting reaches its target, so encodeVideo starts only once per run;
     * onEditFailed clears it.
     */
    private boolean videoStarted = false;
    /**
     * Which step a dialog or direct call answers: 0 save crop then rotate, 1 save rotation then
     * show crop, 2 and 3 save rotation or crop then switch picture, 4 save everything and build
     * video, -1 none yet.
     */
    private int pendingAction = -1;

    private LoadingDialog loadingDialog;

    @Override
    public void initData() {

        // Creates the work directory if needed, then passes it to FileUtils.deleteFile before any
        // edit writes into it.
        File files = new File(getFilesDir(), "video_edit");
        if (!files.exists())
            files.mkdirs();
        workDir = files.getAbsolutePath();
        FileUtils.deleteFile(workDir);
        // Runs in the background and posts its result as a message, so the adapter does not exist
        // until message 136327 is handled.
        loadPathList();
        recordTime = getIntent().getIntExtra("recordTime", 0);
    }

    @Override
    public void initListener() {
        findViewById(R.id.id_delete).setOnClickListener(this);
        findViewById(R.id.id_right).setOnClickListener(this);
        findViewById(R.id.id_left).setOnClickListener(this);
        findViewById(R.id.id_save).setOnClickListener(this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        imageView = (ImageView) findView(R.id.image_view);
        cropView = (CropVideo) findView(R.id.crop_view);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when the list is not installed yet or there is nothing to save: no edited
        // file, no resized crop frame and no pending rotation.
        if (recyclerView.getAdapter() == null || (!hasUnsavedItems() && !hasCropChanged() && rotation == 0)) {
            finish();
        } else {
            // While a video is being built, back only shows a toast.
            if (imageView.isSelected()) {
                showToast("请等待视频编辑完毕");
                return;
            }
            // Action 4 makes a positive answer save the current edits and generate the video; a
            // negative answer finishes without saving.
            pendingAction = 4;
            showChoiceDialog("是否保存当前修改状态并生成特效视频", "是", "否");
        }
    }

    /**
     * 获取集合
     * @return 集合中的图片信息列表
     */
    private List<MediaItem> getItems() {
        // Valid only after message 136327 has installed an ItemAdapter.
        return ((ItemAdapter) recyclerView.getAdapter()).getItems();
    }

    /**
     * 计算帧数
     * @return 帧数
     */
    private int computeFrameCount() {
        // Counts whole 10000 steps of recordTime and adds one when more than 400 is left over:
        // 25000 gives 2 with 5000 left, so 3; 20300 gives 2 with 300 left, so 2; 0 gives 0.
        int frameCount = recordTime / 10000;
        int remainder = recordTime % 10000;
        return remainder > 400 ? frameCount + 1 : frameCount;
    }

    /**
     * 判断裁剪框是否改变
     * @return 布尔值
     */
    private boolean hasCropChanged() {
        // The crop frame counts as changed only while it is visible and its rectangle, right minus
        // left by bottom minus top, differs from the preview's laid-out size.
        int[] location = cropView.getLocation();
        int w = location[2] - location[0];
        int h = location[3] - location[1];
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        return cropView.getVisibility() == View.VISIBLE && (layoutParams.width != w || layoutParams.height != h);
    }

    /**
     * 判断是否有已编辑的图片
     * @return 布尔值
     */
    private boolean hasUnsavedItems() {
        // Any item with a non-blank edited path means a crop or rotation has already been written
        // to a file.
        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            List<MediaItem> items = ((ItemAdapter) recyclerView.getAdapter()).getItems();
            for (int i = 0; i < items.size(); i++) {
                if (!isBlank(items.get(i).getEditedPath()))
                    return true;
            }
        }
        return false;
    }

    /**
     * 加载源路径集合
     */
    private void loadPathList() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each path is replaced by canDownload's result, which is a new rotated copy when
                // the EXIF orientation asks for one.
                List<String> pathList = getIntent().getStringArrayListExtra("pathList");
                for (int i = 0; i < pathList.size(); i++) {
                    pathList.set(i, canDownload(pathList.get(i)));
                }
                // 设置当前路径为源路径集合的第一张
                currentPath = pathList.get(0);
                // Every item starts with only an original path, no edited path and rotation 0.
                List<MediaItem> items = new ArrayList<>();
                // 添加源路径集合信息到新建的图片信息类中
                for (int i = 0; i < pathList.size(); i++) {
                    MediaItem item = new MediaItem();
                    item.setOriginalPath(pathList.get(i));
                    items.add(item);
                }
                // Hands the list to onMessage, which sets up the horizontal thumbnail list and
                // loads currentPath.
                sendMessage(136327, items);
            }
        });
    }

    @Override
    public void onSubClick(View v, int id) {
        // No toolbar action runs while a video is being generated.
        if (rejectIfBusy())
            return;
        switch (id) {
            case R.id.id_delete:
                onBackPressed();
                break;

            case R.id.id_right:
                // A resized crop frame is saved first without asking; onPositiveClick then
                // schedules the clockwise step.
                if (hasCropChanged()) {
                    pendingAction = 0;
                    onPositiveClick(null, 0);
                } else
                    rotateClockwise();

                // Whichever branch ran, the crop frame and save button are hidden after a rotate
                // request.
                setCropVisible(View.INVISIBLE);
                break;

            case R.id.id_left:
                // A pending rotation is written to a file before the crop frame is shown, so the
                // crop applies to the rotated picture.
                if (rotation != 0) {
                    pendingAction = 1;
                    onPositiveClick(null, 0);
                } else
                    setCropVisible(View.VISIBLE);
                break;

            case R.id.id_save:
                // The boolean result is not used here; a failed crop only shows saveCrop's toast.
                saveCrop();
                break;
        }
    }

    /**
     * 控制裁剪框布局的可见性
     * @param visibility
     */
    private void setCropVisible(int visibility){
        cropView.setVisibility(visibility);
        findViewById(R.id.id_save).setVisibility(visibility);
    }

    /**
     * 选择确认后的处理逻辑
     * @param dialog 提示框
     * @param which
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        logMessage("CutAndRotation","----------alertEnterOnClick------"  + pendingAction);
        switch (pendingAction) {
            case 0:
            case 3:
                // When saveCrop returns false, actions 0 and 3 finish the activity. A true result
                // also covers the busy case and an empty currentPath.
                if (!saveCrop())
                    finish();
                else {
                    if (pendingAction == 0)
                        sendHandlerMessage(14405, 500);
                    else if (pendingAction == 3) {
                        getLoadingAnimation();
                    }
                }
                break;

            case 1:
            case 2:
                // The view rotation is reset before saving, so the rotated file is not shown
                // rotated a second time when it loads.
                imageView.setRotation(0);
                setCropVisible(View.VISIBLE);
                saveRotatedImage();
                // Cleared only after saveRotatedImage, which reads rotation to build its matrix.
                rotation = 0;
                if (pendingAction == 2) {
                    getLoadingAnimation();
                }
                break;

            case 4:
                // A crop is saved only if the frame was resized; a failed crop finishes without
                // building the video.
                if (hasCropChanged() && !saveCrop()) {
                    finish();
                    return;
                }
                if (rotation != 0) {
                    // As in actions 1 and 2, the saved file carries the rotation from here on.
                    imageView.setRotation(0);
                    saveRotatedImage();
                    rotation = 0;
                }
                // Runs after both saves so the video is built from the edited paths.
                generateVideo();
                break;
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        logMessage("CutAndRotation","----------alertCancelOnClick------"  + pendingAction);
        // For action 0 the crop is dropped and the rotation still happens.
        if (pendingAction == 0) {
            rotateClockwise();
            setCropVisible(View.INVISIBLE);
        } else if (pendingAction == 1) {
            rotation = 0;
            imageView.setRotation(rotation);
            setCropVisible(View.VISIBLE);
            // A blank path with rotate 0 resets the item's thumbnail rotation and reloads the
            // preview without changing currentPath.
            updateItem("", 0);

        } else if (pendingAction == 2 || pendingAction == 3) {
            // Action 2 discards the rotation; action 3 discards the crop simply by reloading,
            // since loadImage resizes the crop frame to match the new picture.
            if (pendingAction == 2){
                rotation = 0;
                imageView.setRotation(rotation);
                updateItem("", 0);
            }
            getLoadingAnimation();
        } else {
            // Covers action 4 and -1: close without saving.
            finish();
        }
    }

    /**
     * 切换到待选图片并重新加载
     */
    private void getLoadingAnimation() {
        // Moves the preview to the tapped picture, then refreshes the thumbnails so the highlight
        // follows currentPath.
        currentPath = pendingPath;
        loadImage();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 顺时针旋转图片逻辑处理
     */
    private void rotateClockwise(){
        if (rejectIfBusy())
            return;
        // Keeps rotation within 0 to 270: from 270 the next step gives 0.
        if (rotation == 270) {
            rotation = 0;
        } else
            rotation += 90;
        // The pivot is the centre of the laid-out preview size recorded in loadImage.
        imageView.setPivotX(imageWidth / 2);
        imageView.setPivotY(imageHeight / 2);
        imageView.setRotation(rotation);
        // Passing a blank path with a non-negative angle stores the angle on the current item so
        // its thumbnail turns too, without writing a file.
        updateItem("", rotation);
    }

    /**
     * 防误触处理，即不能切换其他图片或进入其他视图
     * 当动感相册生成完毕之前
     * @return 布尔值
     */
    private boolean rejectIfBusy() {
        // The selected state of imageView serves as the busy flag. generateVideo sets it and only
        // a failed encode or trim clears it; the activity finishes once the video is done.
        if (imageView.isSelected()) {
            showToast("请等待视频编辑完毕");
            return true;
        }
        return false;
    }

    /**
     * A failed encode or trim: clears the busy flag, closes the progress and says so.
     */
    private void onEditFailed() {
        runOnUiThread(() -> {
            videoStarted = false;
            imageView.setSelected(false);
            loadingDialog.dismiss();
            showToast("视频编辑失败");
        });
    }

    /**
     * 裁剪图片
     * @return 布尔值
     */
    private boolean saveCrop() {
        // Returns true when busy or when no picture is shown, so the callers in onPositiveClick do
        // not finish the activity.
        if (rejectIfBusy()) {
            return true;
        }
        if (isBlank(currentPath))
            return true;
        Bitmap bitmap = BitmapFactory.decodeFile(currentPath);
        if (bitmap == null) {
            showToast("超出裁剪范围");
            return false;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        int[] location = cropView.getLocation();
        // Maps the crop rectangle from preview pixels to bitmap pixels by the ratio of bitmap size
        // to laid-out size: with a preview 700 wide, a bitmap 1400 wide and a crop left of 50, x
        // is 50 * 1400 / 700 = 100.
        int x = location[0] * bitmap.getWidth() / layoutParams.width;
        int y = location[1] * bitmap.getHeight() / layoutParams.height;
        int width = (location[2] - location[0]) * bitmap.getWidth() / layoutParams.width;
        int height = (location[3] - location[1]) * bitmap.getHeight() / layoutParams.height;
        logMessage("CutAndRotai","-----------------width = " + width);
        logMessage("CutAndRotai","-----------------height = " + height);
        logMessage("CutAndRotai","-----------------x = " + x);
        logMessage("CutAndRotai","-----------------y = " + y);
        logMessage("CutAndRotai","-----------------bitmap_width = " + bitmap.getWidth());
        logMessage("CutAndRotai","-----------------bitmap_height = " + bitmap.getHeight());
        logMessage("CutAndRotai","-----------------isTwo = " + isTwo);
        logMessage("CutAndRotai","-----------------b1 = " + scale);
        // Rejects a crop that leaves the bitmap or is smaller than 540 by 960 bitmap pixels, the
        // same size convertToVideo outputs.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 ||
                width <= 0 || height <= 0 || (width + x > bitmap.getWidth()) || (y + height > bitmap.getHeight())
        || (width < 540) || (height < 960)) {
            showToast("超出裁剪范围");
            return false;
        }

        if ((width + x) > bitmap.getWidth())
            width = bitmap.getWidth() - x;
        if ((y + height) > bitmap.getHeight())
            height = bitmap.getHeight() - y;

        // Copies the cropped region into a new bitmap and writes it as a JPEG in the work area.
        Bitmap bb = Bitmap.createBitmap(bitmap, x, y, width, height);
        String path = saveBitmapToFile(bb).getAbsolutePath();
        // A negative angle makes updateItem store the new file as the edited path, reset the
        // item's rotation and make the file the current picture.
        updateItem(path, -1);
        bitmap.recycle();
        bb.recycle();
        return true;
    }

    /**
     * 生成动感视频逻辑(计算，编码等)
     */
    private void generateVideo() {
        // Guards against a second run; the selected state stays set until the activity finishes or
        // an encode step fails.
        if (imageView.isSelected())
            return;
        imageView.setSelected(true);
        toNumericId("正在生成动感视频...");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // 删除文件夹内内容方便后续生成
                String dirName = workDir + File.separator + "eidt_image";
                // The frame folder is emptied and recreated so message 5207's file count starts
                // from zero.
                if (new File(dirName).exists())
                    FileUtils.deleteFile(dirName);
                new File(dirName).mkdirs();

                // 将源路径集合或编辑后的临时路径集合赋值到新的集合
                List<String> pathList = new ArrayList<>();
                // Each item contributes its edited file if it has one, otherwise its original.
                for (int i = 0; i < getItems().size(); i++) {
                    pathList.add(isBlank(getItems().get(i).getEditedPath()) ? getItems().get(i).getOriginalPath()
                            : getItems().get(i).getEditedPath());
                }

                // 获取所选的图片数目
                int size = pathList.size();
                int maxSize;

                // The target picture count follows recordTime, or 6 when none was given.
                if (recordTime != 0) {
                    maxSize = computeFrameCount();
                } else {
                    maxSize = 6;
                }

                // Pads the list by cycling through the pictures until it reaches maxSize: two
                // pictures a and b with recordTime 25000 give maxSize 3 and the list a, b, a; with
                // recordTime 0 they give a, b, a, b, a, b. A list already at or above maxSize is
                // left as is.
                for (int i = 0; i < maxSize - size; i++) {
                    int j = i % size;
                    logMessage("SelectPicture", "------i----------i = " + j);
                    pathList.add(pathList.get(j));
                }

                for (int i = 0; i < pathList.size(); i++) {
                    String imgPath = pathList.get(i);
                    Bitmap b = BitmapFactory.decodeFile(imgPath);
                    // With several pictures, each maker also gets the next picture's bitmap and
                    // path; the last one gets null and an empty path.
                    if (pathList.size() != 1) {
                        Bitmap oneBitmap = null;
                        String path = "";
                        if (i < pathList.size() - 1) {
                            path = pathList.get(i + 1);
                            oneBitmap = BitmapFactory.decodeFile(path);
                        }
                        new PictureVideoMaker(CutAndRotationActivity.this, b, imgPath, dirName,
                                handler, i + 1, oneBitmap, path).generateAllFrames();
                    } else {
                        // A single picture uses the other constructor with index 1.
                        new PictureVideoMaker(CutAndRotationActivity.this, b, imgPath, dirName,
                                handler, 1).generateAllFrames();
                    }
                }
            }
        });
    }

    /**
     * 保存旋转后的图片
     */
    private void saveRotatedImage() {
        String path;
        // A file that cannot be decoded leaves the item and currentPath unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(currentPath);
        if (bitmap == null)
            return;
        Matrix matrix = new Matrix();
        logMessage("CutAndRotation","---------currentRotate------"  + rotation);
        // Rotates about the centre. With a matrix, createBitmap sizes the result to the rotated
        // bounds, so 90 and 270 swap width and height. Running out of memory, or a picture that
        // cannot be decoded, leaves the item unchanged.
        matrix.postRotate(rotation, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        try {
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            path = saveBitmapToFile(rotatedBitmap).getAbsolutePath();
            updateItem(path, -1);
            bitmap.recycle();
            rotatedBitmap.recycle();
        } catch (OutOfMemoryError ignored) {

        }
    }

    /**
     * 加载限制大小后的正常显示图片
     */
    private void loadImage() {
        // The preview is set to wrap content before loading, so a size left by the previous
        // picture does not stay in place until the listener resizes it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);
        // Memory and disk caches are skipped, so every call decodes the file from storage again.
        GlideHelper.with(this)
                .load(currentPath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Only the bounds are read, which gives the file's pixel size without
                        // decoding its pixels.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(currentPath, options);
                        int imageWidth = options.outWidth;
                        int imageHeight = options.outHeight;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        // The preview must fit a box 70% of the screen wide and as tall as the
                        // screen minus three fixed bars.
                        float width = CommonUtils.getScreenWidth(CutAndRotationActivity.this) * 0.7f;
                        float height = CommonUtils.getScreenHeight(CutAndRotationActivity.this)
                                - getResources().getDimensionPixelOffset(R.dimen.d_61)
                                - getResources().getDimensionPixelOffset(R.dimen.d_282)
                                - getResources().getDimensionPixelOffset(R.dimen.d_161);

                        float h1 = height;

                        // Fits by width first and falls back to height: a 3000x4000 picture on a
                        // 1080-wide screen gets width 756 and height 4000 * 756 / 3000 = 1008; if
                        // the box is 1200 tall that fits, but if it is 900 tall the size becomes
                        // 3000 * 900 / 4000 = 675 by 900.
                        float imgHeight = (float) imageHeight * width / imageWidth;
                        if (imgHeight < h1) {
                            layoutParams.width = (int) width;
                            layoutParams.height = (int) imgHeight;
                        } else {
                            float imgWidth = (float) imageWidth * height / imageHeight;
                            layoutParams.width = (int) imgWidth;
                            layoutParams.height = (int) height;
                        }

                        // Stores the fitted size in the fields; the locals above shadow them.
                        CutAndRotationActivity.this.imageWidth = layoutParams.width;
                        CutAndRotationActivity.this.imageHeight = layoutParams.height;
                        imageView.setLayoutParams(layoutParams);
                        syncCropSize();
                        // Returning false lets Glide still put the drawable into imageView.
                        return false;
                    }
                })
                .apply(RequestOptions.noAnimation()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * 同步裁剪框的大小
     */
    private void syncCropSize() {
        RelativeLayout.LayoutParams cropLayoutParams = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The crop frame is laid out 100 pixels larger in each direction than the preview.
        cropLayoutParams.width = layoutParams.width + 100;
        cropLayoutParams.height = layoutParams.height + 100;
        cropView.setLayoutParams(cropLayoutParams);
    }

    /**
     * 根据图片的旋转角度信息矫正图片方向
     * @param path 路径
     * @return 字符串
     */
    private String canDownload(String path) {
        String requestBody = "";
        // A non-zero EXIF angle makes a rotated copy whose path replaces the original; otherwise
        // the original path is kept.
        int rotate = buildRequestBody(path);
        if (rotate != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            requestBody = rotateBitmap(rotate, bitmap);
        } else {
            requestBody = path;
        }

        return requestBody;
    }

    /**
     * 旋转图片并保存，失败时返回空字符串
     * @param degree 旋转角度
     * @param bitmap 原图
     * @return 保存后的路径
     */
    private String rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Rotates about the origin; createBitmap with a matrix sizes the result to the rotated
        // bounds, so the picture is not clipped.
        matrix.postRotate(degree);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return saveBitmapToFile(rotated).getAbsolutePath();
        } catch (OutOfMemoryError e) {
            if (bitmap != (rotated == null ? bitmap : rotated)) {
                bitmap.recycle();
            }
            // An empty string stands for a copy that could not be made for lack of memory.
            return "";
        }
    }

    /**
     * 获取角度
     * @param path
     * @return
     */
    private int buildRequestBody(String path) {
        try {
            // Maps the EXIF orientation to degrees. Normal, flipped, transposed or unknown values
            // give 0, and a read error also gives 0.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;

                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 选择图片后处理逻辑
     * @param path
     */
    private void fetchDownloadCode(String path) {

        // Tapping the picture already shown does nothing.
        if (!currentPath.equals(path)) {
            pendingPath = path;
            // When a rotation is pending, only the rotation is offered for saving (action 2); a
            // resized crop frame is offered only when there is no rotation (action 3).
            if (rotation != 0) {
                pendingAction = 2;
                showChoiceDialog("是否保存当前的旋转", "是", "否");
            }else {
                if (hasCropChanged()) {
                    pendingAction = 3;
                    showChoiceDialog("是否保存当前的裁剪", "是", "否");
                }else {
                    // With nothing unsaved, the switch happens at once without a dialog.
                    currentPath = path;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    loadImage();
                }
            }

        }
        logMessage("CutAndRotation","----------------width = " + imageView.getWidth());
        logMessage("CutAndRotation","----------------height = " + imageView.getHeight());
    }

    /**
     * 显示进度框
     * @param ss 提示文字
     */
    private void toNumericId(String ss) {
        // The dialog is created once and reused; each call resets progress to 0 and shows it only
        // when it is hidden.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessageText(ss, true);
        loadingDialog.updateProgress(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 按录制时长裁剪视频
     * @param out 输入视频路径
     * @param isVideo 为true时裁剪后直接输出结果
     */
    private void convertToVideo(String out, boolean isVideo) {
        EpVideo clip = new EpVideo(out);
        // The trimmed output gets a time-stamped name in the work directory and is encoded at
        // 540x960.
        String path = workDir + "/" + System.currentTimeMillis() + "image_cut_reocrd"  + ".mp4";
        EpEditor.OutputOption options = new EpEditor.OutputOption(path);
        options.setWidth(540);
        options.setHeight(960);
        // Keeps the span from 0 to recordTime / 1000, for example 25 for a recordTime of 25000.
        clip.clip(0, (float) recordTime / 1000.0f);
        EpEditor.exec(clip, options, new OnEditorListener() {
            @Override
            public void onProgress(float progress) {
                // 裁剪进度映射到60-70或90-100
                if (progress <= 1 && progress >= 0) {
                    // Maps progress 0 to 1 onto ten steps: 0.5 gives 5, so 95 when isVideo is true
                    // and 65 otherwise.
                    int x = (int) (progress * 10);
                    int v = isVideo ? x + 90 : x + 60;
                    sendMessage(25927, v);
                }
            }

            @Override
            public void onFailure() {
                onEditFailed();
            }

            @Override
            public void onSuccess() {
                // 发送具体逻辑，是保存还是解码
                if (isVideo)
                    sendMessage(205125, path);
                else
                    sendMessage(12820, path);
            }
        });
    }

    /**
     * bitmap 转化为File
     * 转化完毕之后，进行后续的显示或缓存
     * @param bitmap
     * @return
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        // The file is named by appending PicTest_ and the current time in milliseconds to workDir.
        // It is written as a quality-100 JPEG, and on an error the stack trace is printed and the
        // File is still returned.
        String name = workDir + "PicTest_" + System.currentTimeMillis() + ".jpg";
        File file = new File(name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 更新item，更新图片路径
     * @param path 输入路径
     * @param rotate 旋转角度
     */
    private void updateItem(String path, float rotate) {
        // Finds the first item whose original or edited path equals currentPath and stops there.
        List<MediaItem> items = ((ItemAdapter) recyclerView.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (currentPath.equals(items.get(i).getOriginalPath())
                || currentPath.equals(items.get(i).getEditedPath())) {
                // A non-negative angle records a rotation shown only in the view. A negative one
                // stores a saved file as the edited path and clears the rotation, since the file
                // already holds it.
                if (rotate >= 0)
                    items.get(i).setRotation(rotate);
                else {
                    items.get(i).setEditedPath(path);
                    items.get(i).setRotation(0);
                }
                break;
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        // Only a saved file moves currentPath; a blank path keeps the same picture.
        if (!isBlank(path)) {
            currentPath = path;
        }
        loadImage();
    }

    @Override
    public void onMessage(Message message, int msg, Object json) {
        switch (msg) {

            case 12820: {
                // Second stage: json holds the first encoded video, possibly trimmed.
                String outPath = json + "";
                // 输出返回路径与源路径集合
                resultPath = outPath;
                String imageDir = workDir + File.separator + "eidt_image";

                // The frame folder is no longer needed once the first video exists.
                FileUtils.deleteFile(imageDir);
                List<String> pathList = new ArrayList<>();
                for (int i = 0; i < getItems().size(); i++) {
                    pathList.add(isBlank(getItems().get(i).getEditedPath()) ? getItems().get(i).getOriginalPath()
                            : getItems().get(i).getEditedPath());
                }

                // Makes another video from the same edited pictures, using 6 or computeFrameCount
                // units, and forwards its progress to the dialog.
                new PictureVideoMaker(pathList, imageDir, recordTime == 0 ? 6 : computeFrameCount(), workDir,
                        new PictureVideoMaker.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        sendMessage(25927, progress);
                    }

                    @Override
                    public void onSuccess(String srcVideoPath) {
                        // Trims only when computeFrameCount rounded up, because only then is the
                        // video longer than recordTime; with 25000 it has 3 units, which is 720
                        // frames or 30 s at 24 frames per second, and is cut to 25.
                        if (recordTime != 0 && recordTime % 10000 > 400) {
                            convertToVideo(srcVideoPath, true);
                        } else {
                            sendMessage(205125, srcVideoPath);
                        }
                    }

                    @Override
                    public void onFailure() {
                        onEditFailed();
                    }
                });

                break;
            }

            // Arrives 500 ms after a crop was saved for action 0, then performs the clockwise
            // step.
            case 14405:
                rotateClockwise();
                setCropVisible(View.INVISIBLE);
                break;

            // Progress values from every encoding stage end up here.
            case 25927:
                if (loadingDialog != null)
                    loadingDialog.updateProgress((Integer) json);
                break;

            case 5207:
                String dirName = json + "";
                logMessage("EidtPicture", "-----------------------dirName.length = " + new File(dirName).listFiles().length);
                // The count of frame files so far decides both the first 0 to 10 of progress and
                // when encoding starts; 720 files show 5.
                int index = new File(dirName).listFiles().length;
                if (!videoStarted) {
                    sendMessage(25927, (int) ((float)index / 1440 * 10));
                }
                // The target is 240 frames per unit, which is 10 s at 24 frames per second, or
                // 1440 for the default 6 units.
                if (index == (recordTime != 0 ? (computeFrameCount() * 240) : 1440) && !videoStarted) {
                    videoStarted = true;
                    // arg1 and arg2 of the message carry the output width and height passed to the
                    // encoder.
                    encodeVideo(message.arg1, message.arg2, dirName);
                }
                break;

            // Last stage: closes the progress, then returns the list of edited-or-original paths,
            // the first video as "path" and this message's video as "diaryPath", with result code
            // 221.
            case 205125:
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                if (countDownTimer != null)
                    countDownTimer.cancel();
                List<String> pathList = new ArrayList<>();
                for (int i = 0; i < getItems().size(); i++) {
                    pathList.add(isBlank(getItems().get(i).getEditedPath()) ? getItems().get(i).getOriginalPath()
                            : getItems().get(i).getEditedPath());
                }
                setResult(221, new Intent()
                        .putExtra("pathList", (Serializable) pathList).putExtra("path",resultPath)
                        .putExtra("diaryPath", json + ""));
                finish();
                break;

            // Runs once after loadPathList has finished in the background, installing the
            // horizontal list and showing the first picture.
            case 136327:
                List<MediaItem> items = (List<MediaItem>) json;
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new ItemAdapter(this, items));
                loadImage();
                break;

            case 8568:
                // 每次编辑后由imageloader显示图片
                ImageLoader.load(this, imageView, currentPath);
                break;
        }
    }

    /**
     * H264编码(得到作品视频路径)
     * @param width 宽
     * @param height 高
     * @param out 图片帧所在目录
     */
    private void encodeVideo(int width, int height, String out) {
        // The output file gets a time-stamped name in the work directory.
        String fileName = workDir + "/" + System.currentTimeMillis() + "image"  + ".mp4";
        // Reads the numbered JPEG frames at 24 per second and encodes them with libx264 at the
        // size given. The second argument scales with the same unit count, 10000000 per unit, or
        // 60000000 without a record time.
        EpEditor.execCmd("-f image2 -r 24 -i "+out +"/%d.jpg -vcodec libx264 -s " + width + "x" + height + " " + fileName,
                (recordTime != 0 ? (computeFrameCount() * 10000000) : 60000000L) , new OnEditorListener() {
            @Override
            public void onProgress(float v) {
                // 编码进度映射到10-60(有录制时长时)或10-80
                int strength = (int) ((recordTime != 0 ? 50 : 70) * v);
                // Encoding covers 10 to 60 of progress with a record time and 10 to 80 without: at
                // v = 0.5 that is 35 or 45.
                sendMessage(25927, strength + 10);
                logMessage("EditPictureActivity", "----------------------v = " + v);
            }

            @Override
            public void onFailure() {
                onEditFailed();
            }

            @Override
            public void onSuccess() {
                // 发出消息，是输出还是剪切
                if (recordTime != 0 && recordTime % 10000 > 400) {
                    // When a trim is needed, its success is what sends message 12820; otherwise it
                    // is sent directly.
                    convertToVideo(fileName, false);
                } else {
                    sendMessage(12820, fileName);
                }
            }
        });
    }

    /**
     * 图片缓存信息类
     */
    class MediaItem {
        /**
         * Path after EXIF correction, used until the picture is edited.
         */
        private String originalPath;
        /**
         * Latest cropped or rotated file; null or blank means the original is still used.
         */
        private String editedPath;
        /**
         * Rotation shown on the thumbnail that has not yet been written to a file; saving resets
         * it to 0.
         */
        private float rotation = 0f;

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public String getOriginalPath() {
            return originalPath;
        }

        public float getRotation() {
            return rotation;
        }

        public String getEditedPath() {
            return editedPath;
        }

        public void setOriginalPath(String originalPath) {
            this.originalPath = originalPath;
        }

        public void setEditedPath(String editedPath) {
            this.editedPath = editedPath;
        }
    }

    /**
     * recyclerview的适配器
     */
    class ItemAdapter extends BaseAdapter<MediaItem> {

        public ItemAdapter(Context context, List<MediaItem> items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId(int p) {
            return R.layout.item_picture;
        }

        @Override
        protected BaseHolder createHolder(View v, Context context, int p) {
            return new ItemHolder(v, context, p);
        }

        /**
         * Gives the activity direct access to the list the adapter displays, so edits made through
         * items show up on the next refresh.
         */
        public List<MediaItem> getItems() {
            return this.items;
        }
    }

    /**
     * recyclerview的holder类
     */
    class ItemHolder extends com.dornelin.spacetime.holder.BaseHolder<MediaItem> {
        private ImageView imageView;
        public ItemHolder(View v, Context context, int p) {
            super(v, context, p);
        }

        @Override
        protected void initView(int p) {
            imageView = (ImageView) findView(R.id.iv_image);
        }

        @Override
        protected void initListener() {
            imageView.setOnClickListener(this);
        }

        @Override
        protected void onSubClick(View v, int p) {
            // Thumbnail taps are ignored while a video is being generated.
            if (rejectIfBusy())
                return;
            // Passes the file this item currently uses, edited or original, so fetchDownloadCode
            // can compare it with currentPath.
            fetchDownloadCode(isEmpty(mData.getEditedPath()) ? mData.getOriginalPath() : mData.getEditedPath());
        }

        @Override
        public <T> void initSubData(int p, int l) {
            // 每次编辑后列表中图片重新显示
            ImageLoader.load(mContext, imageView, isEmpty(mData.getEditedPath()) ? mData.getOriginalPath() : mData.getEditedPath());
            // Turns the thumbnail about its centre by the item's unsaved rotation.
            imageView.setPivotX(imageView.getMeasuredWidth() / 2);
            imageView.setPivotY(imageView.getMeasuredHeight() / 2);
            imageView.setRotation(mData.getRotation());
            // 当前选中图片的背景高亮
            itemView.setBackgroundColor(Color.parseColor((currentPath.equals(mData.getOriginalPath())
                    || currentPath.equals(mData.getEditedPath()) ? "#FF972C1A" : "#ffffff")));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cut;
    }
}
