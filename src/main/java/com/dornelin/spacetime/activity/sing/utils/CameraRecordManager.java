/*
 * Drives camera preview, filtered recording into segment files, and joining those segments. init
 * must run first: it attaches GPUImage to the GLSurfaceView with a filter group that puts the
 * beauty filter before the VideoRecorder, so recorded frames carry the effect. It also creates the
 * output directory. onResume and onPause open and close the camera. Opening the camera picks a
 * preview size and stores it for startRecording. Each startRecording/stopRecording pair adds one
 * timestamped mp4 to recordedFiles. processRecordings then reports through the handler: code 4
 * with a path, code 5 on merge failure and code 6 with percent progress.
 */
package com.dornelin.spacetime.activity.sing.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.Log;

import com.dornelin.spacetime.activity.sing.accompaniment.WeakRefHandler;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.recorder.VideoRecorder;
import com.dornelin.spacetime.utils.camera.CameraHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;
import VideoHandle.EpVideo;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * 录制全流程的管理类<br/>
 */
public class CameraRecordManager {
    /**
     * Paths of finished segments in recording order; stays null until the first stopRecording
     * creates the list.
     */
    private List<String> recordedFiles;
    private Context context;
    private CameraHolder cameraHolder;
    private CameraHelper cameraSource;
    private GPUImage mGPUImage;
    /**
     * True between startRecording and stopRecording; onPause uses it to stop an active recorder.
     */
    private boolean recording = false;
    private String outputDir;
    /**
     * Path of the segment being written; stopRecording appends it to recordedFiles.
     */
    private String currentFile;

    private VideoRecorder videoRecorder;
    private GPUImageFilter filter;

    /**
     * Set by openCamera from the chosen preview size and passed to the recorder when recording
     * starts.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * The recorder is stopped here, but the segment is not appended to recordedFiles and the
     * recording flag stays set.
     */
    public void onPause() {
        if (recording) {
            videoRecorder.stopRecord();
        }
        if (cameraHolder != null) {
            cameraHolder.close();

        }

    }

    public void onResume() {
        if (cameraHolder != null) {
            cameraHolder.openCurrent();
        }

    }

    public void startRecording() {
        CommonUtils.log("CameraManager", "-------------last------size_width-" + videoWidth);
        CommonUtils.log("CameraManager", "--------------last-----size_height-" + videoHeight);
        recording = true;
        // The name is the current time in milliseconds plus "_record.mp4", inside outputDir.
        currentFile = outputDir + "/" + System.currentTimeMillis() + "_record.mp4";
        // Passes the size openCamera last chose, height first and then width.
        videoRecorder.startRecord(currentFile,videoHeight,videoWidth,false);
    }

    public void stopRecording() {
        recording = false;
        videoRecorder.stopRecord();
        if (recordedFiles == null) {
            recordedFiles = new ArrayList();
        }
        // Appends the segment started by the last startRecording.
        recordedFiles.add(currentFile);
    }

    public void switchCamera() {
        if (cameraHolder != null) {
            cameraHolder.nextCamera();
        }
    }

    public boolean isFrontCamera() {
        // init must run first, since cameraHolder is used without a null check.
        return cameraHolder.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Merges all segments in list order into one file. On success it deletes the segment files,
     * clears the list and posts code 4 with the output path. Failure posts code 5, and progress
     * posts code 6.
     */
    private void composeVideos(final WeakRefHandler handler) {
        ArrayList<EpVideo> clips = new ArrayList<>();
        for (int i = 0; i < recordedFiles.size(); i++) {
            EpVideo clip = new EpVideo(recordedFiles.get(i));
            clips.add(clip);
        }
        final String outPath = outputDir + "/" + System.currentTimeMillis() + "edit_cutspeed.mp4";
        EpEditor.OutputOption opt = new EpEditor.OutputOption(outPath);
        // The output takes its dimensions from the first segment.
        opt.setWidth(CommonUtils.getVideoWidth(recordedFiles.get(0)));
        opt.setHeight(CommonUtils.getVideoHeight(recordedFiles.get(0)));
        opt.bitRate = 10;

        //拼接录制的片段
        EpEditor.merge(clips, opt, new OnEditorListener() {
            @Override
            public void onSuccess() {
                for (String s : recordedFiles) {
                    new File(s).delete();
                }
                // Clearing the list makes getRecordedCount return 0 for the next session.
                recordedFiles.clear();
                Message message = Message.obtain();
                message.what = 4;
                message.obj = outPath;
                handler.sendMessage(message);
                Log.e("composerVideos", "==========onSuccess=======");
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(5);
                Log.e("composerVideos", "==========onFailure=======");
            }

            @Override
            public void onProgress(float v) {
                Message message = Message.obtain();
                message.what = 6;
                // Converts the fraction to a whole percent by truncation; for example, 0.375
                // becomes 37.
                message.arg1 = (int) (v * 100);
                handler.sendMessage(message);
                Log.e("composerVideos", "==========onProgress=======" + v);
            }
        });
    }


    /**
     * Owns the open Camera and its index. Every open goes through openCamera, which also
     * reconnects GPUImage to the new camera.
     */
    private class CameraHolder {
        private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        private Camera camera;
        private Activity activity;

        public CameraHolder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The preview callback is cleared and the preview stopped before release; nulling the
         * field makes repeated calls harmless.
         */
        private void releaseCamera() {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        public void openCurrent() {
            openCamera(cameraId);
        }

        public void nextCamera() {
            releaseCamera();
            // Cycles through camera indices; with two cameras, the index goes 1 → 0 → 1.
            cameraId = (cameraId + 1) % cameraSource.getCameraCount();
            openCamera(cameraId);
        }

        private void openCamera(int cemraId) {
            camera = getCamera(cemraId);
            // If the open failed, the camera stays null and videoWidth and videoHeight keep their
            // earlier values.
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();

            List<Camera.Size> pictrueSizes = parameters.getSupportedPreviewSizes();
            List<Camera.Size> vdoSizes = parameters.getSupportedVideoSizes();

            // The size is chosen from the supported video and preview sizes for a 1920x1080
            // target. The chosen size serves as both the preview size and the recording size.
            Camera.Size optimalSize = CameraHelper.getOptimalSize(vdoSizes, pictrueSizes, 1920, 1080);
            CommonUtils.log("CameraManager", "------------------optimalSize.width = " + optimalSize.width);
            CommonUtils.log("CameraManager", "------------------optimalSize.height = " + optimalSize.height);
            videoWidth = optimalSize.width;
            videoHeight = optimalSize.height;

            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when supported; otherwise the camera keeps its
            // default mode.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            camera.setParameters(parameters);

            int orientation = cameraSource.getDisplayOrientation(activity, cameraId);
            CameraHelper.CameraInfoData info = new CameraHelper.CameraInfoData();
            cameraSource.fillCameraInfo(cameraId, info);
            // Front-camera frames are mirrored horizontally.
            boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

            mGPUImage.setUpCamera(camera, orientation, flipHorizontal, false);
        }

        public void close() {
            releaseCamera();
        }

        /**
         * Any exception from opening is printed and turned into a null return.
         */
        private Camera getCamera(int cemraId) {
            Camera c = null;
            try {
                c = cameraSource.openCamera(cemraId); // attempt to get a Camera instance
            } catch (Exception e) {
                // Camera is not available (in use or does not exist)
                e.printStackTrace();
            }
            return c; // returns null if camera is unavailable
        }
    }

    /**
     * The context must be an Activity, because it is cast for CameraHolder.
     */
    public void init(Context context, GLSurfaceView mSurfaceView, String path) {
        this.context = context;
        mGPUImage = new GPUImage(context);
        mGPUImage.setGLSurfaceView(mSurfaceView);
        videoRecorder = new VideoRecorder();
        mGPUImage.setFilter(videoRecorder);

        cameraSource = new CameraHelper(context);
        cameraHolder = new CameraHolder((Activity) context);

        filter = FilterFactory.createFilter(context, FilterFactory.FilterType.BEAUTY_10);

        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(filter);
        filterGroup.addFilter(videoRecorder);
        mGPUImage.setFilter(filterGroup);

        outputDir = path;
        File file = new File(outputDir);
        // mkdirs also creates missing parent directories; its result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public int getRecordedCount() {
        return recordedFiles != null ? recordedFiles.size() : 0;
    }
    /**
     * A single segment is reported with code 4 and its own path, without merging; the list is left
     * as it is.
     */
    private void handleSingleRecording(WeakRefHandler handler){
        Message message = Message.obtain();
        message.what = 4;
        message.obj = recordedFiles.get(0);
        handler.sendMessage(message);
    }

    public void setFilter(GPUImageFilter mFilter) {
        // The group is rebuilt only for a different filter. A null argument is ignored once a
        // filter exists.
        if (filter == null || (mFilter != null && filter != mFilter)) {
            filter = mFilter;
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            filterGroup.addFilter(filter);
            filterGroup.addFilter(videoRecorder);
            mGPUImage.setFilter(filterGroup);
        }
    }

    /**
     * Only the stored paths are cleared; the files stay on disk.
     */
    public void clearRecordedFiles() {
        if (recordedFiles == null || recordedFiles.size() == 0) {
            return;
        }
        recordedFiles.clear();
    }

    /**
     * Does nothing when no segment exists. Otherwise it merges two or more segments, or passes a
     * single one straight through.
     */
    public void processRecordings(final WeakRefHandler handler) {
        if (recordedFiles == null || recordedFiles.size() == 0) {
            return;
        }
        if (recordedFiles.size() > 1) {
            composeVideos(handler);
        } else {
            handleSingleRecording(handler);
        }

    }
}
