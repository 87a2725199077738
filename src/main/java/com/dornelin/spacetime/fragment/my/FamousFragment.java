/*
 * Collects one verification attachment, which is either a video or an image, uploads it, and
 * submits its address. The user picks a video through ChoiceDialog or an image through the bottom
 * dialog built in showDialog. showPreview and onActivityResult store the chosen paths in
 * video_path and img_path and show previews with delete buttons. Tapping tv_certify validates the
 * selection and calls startUpload, which requests an upload token. onMessage code 0 passes the
 * token response to uploadAttachment, whose completion handler fills attachments and calls sumbit,
 * and code 5 finishes the flow. video_path takes precedence over img_path at every step, so both
 * must stay unchanged until the upload completes.
 */
package com.dornelin.spacetime.fragment.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AttestationLogicActivity;
import com.dornelin.spacetime.dialog.BaseDialog;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network3.AttestationNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证
 */
public class FamousFragment extends BaseFragment {

    private TextView tit, tit2, tv_certify;
    private FrameLayout fl;
    /**
     * Both start as null and are reset to the empty string by clearVideo and clearImage. Every
     * check on them goes through isEmptyText.
     */
    private String video_path, img_path;
    private ImageView iv, ivVideo, ivDelVideo, ivDelImg;
    /**
     * Created on the first upload and reused for later ones.
     */
    private GetUpTokenNetWork getUpTokenNetWork;
    private boolean isVideo = true;

    private LinearLayout lineInfo;
    /**
     * Created in initData. After a successful upload it holds exactly one entry, because the
     * completion handler clears it before adding.
     */
    private List<Map<String, String>> attachments;
    /**
     * Assigned just before the camera is launched so that onActivityResult can pass it to
     * FileUtils for request code 666.
     */
    private String capturePath;
    /**
     * Created on the first tap of lineInfo and reused afterwards.
     */
    private ChoiceDialog mDialog;


    /**
     * Shows a frame taken from the file at path as the video preview and stores path in video_path.
     * Any selected image is kept.
     */
    private void showPreview(String path) {
        ivDelVideo.setVisibility(View.VISIBLE);
        ivVideo.setVisibility(View.VISIBLE);
        // extractVideoFrame returns null for an empty path, a missing file or an unreadable video.
        // In that case the preview is still made visible with no bitmap, and the path is still
        // stored.
        ivVideo.setImageBitmap(extractVideoFrame(path));
        video_path = path;
    }

    private void clearVideo() {
        ivVideo.setVisibility(View.GONE);
        ivDelVideo.setVisibility(View.GONE);
        video_path = "";
    }

    private void clearImage() {
        iv.setVisibility(View.GONE);
        ivDelImg.setVisibility(View.GONE);
        img_path = "";
    }

    /**
     * A bottom dialog that reuses the picture-selection layout with its two buttons relabelled for
     * video. Either choice launches an activity for a result and then dismisses the dialog.
     */
    class ChoiceDialog extends BaseDialog {

        private Button btInfo, btCarema;

        public ChoiceDialog(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_select_picture;
        }

        @Override
        protected void configureWindow(Window window, WindowManager.LayoutParams windowManager) {
            super.configureBottomWindow(window, windowManager, 0.0f);
        }

        @Override
        public void initView() {
            btInfo = (Button) findViewById(R.id.selectPhotoBtn);
            btCarema = (Button) findViewById(R.id.takePhotoBtn);
        }

        @Override
        public void initListener() {
            btInfo.setOnClickListener(this);
            btCarema.setOnClickListener(this);
        }

        @Override
        public void initData() {
            btInfo.setText("本地视频");
            btCarema.setText("录制视频");
        }

        @Override
        public void onSubClick(View v, int vId) {
            switch (vId) {
                // Recording uses request code 4421, and picking a local video uses request code 1.
                case R.id.takePhotoBtn:
                    Intent record = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    record.putExtra(MediaStore.EXTRA_OUTPUT, img_path);
                    startActivityForResult(record, 4421);
                    break;
                case R.id.selectPhotoBtn:
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 1);
                    break;
            }
            dismiss();
        }
    }

    /**
     * Colours the first 5 characters of tit and the first 12 characters of tit2 red. setSpan
     * throws IndexOutOfBoundsException if either text is shorter than its range.
     */
    private void setTextSpan() {
        SpannableStringBuilder tSpan = new SpannableStringBuilder(getViewText(tit));
        ForegroundColorSpan cSpan = new ForegroundColorSpan(getResources().getColor(R.color.tv_red_match));
        tSpan.setSpan(cSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tit.setText(tSpan);
        SpannableStringBuilder tSpan2 = new SpannableStringBuilder(getViewText(tit2));
        tSpan2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_red_match)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tit2.setText(tSpan2);
    }

    /**
     * Builds a new Dialog on every call, anchored to the bottom with a half-dimmed background. The
     * album button uses request code 233 and the camera button uses 666, matching the codes
     * handled in onActivityResult.
     */
    private void showDialog(){
        Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wl = window.getAttributes();

        // 根据xml布局文件的宽高、具体形况进行微调
        wl.gravity = Gravity.BOTTOM;

        // 动画效果
        wl.windowAnimations = 2131951920;

        // 否则透明
        wl.dimAmount = 0.5f;

        dialog.setContentView(R.layout.dialog_select_picture);
        dialog.setCanceledOnTouchOutside(true);
        Button fromCamera = (Button) dialog.findViewById(R.id.takePhotoBtn);
        Button fromAlbum = (Button) dialog.findViewById(R.id.selectPhotoBtn);
        Button cancel = (Button) dialog.findViewById(R.id.cancelBtn);
        fromAlbum.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openAlbum(getActivity(), 233);
                dialog.cancel();
            }
        });
        fromCamera.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The path must be stored before the camera opens, because the result is resolved
                // against capturePath later.
                capturePath = CommonUtils.newPhotoPath();
                CommonUtils.openCamera(getActivity(), 666, capturePath);
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Posts the attachments list, which uploadAttachment has just filled with one entry, together
     * with the argument "1".
     */
    private void sumbit() {
        BaseNetWork network = new AttestationNetWork(this);
        network.init("1", attachments);
        network.post();
    }

    public Bitmap extractVideoFrame(String filePath) {
        logMessage("FamousFragment", "-------------filePath = " + filePath);
        if (isEmptyText(filePath)) {
            return null;
        }
        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        }
        Bitmap image = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(filePath);
            // A negative time asks MediaMetadataRetriever for a representative frame rather than a
            // frame at a given position.
            image = media.getFrameAtTime(-1);
        } catch (RuntimeException ex) {
            image = null;
        } finally {
            // release is always attempted, and its own exceptions are swallowed so they cannot
            // replace the result.
            try {
                media.release();
            } catch (Exception ignored) {
            }
        }
        if (image == null) {
            return null;
        }
        // Scales to the bitmap's own width and height, so the dimensions are unchanged.
        return Bitmap.createScaledBitmap(image, image.getWidth(), image.getHeight(), true);
    }

    public void onVideoPicked(String path) {
        logMessage("AttesLogicActivity", "--------video_path = " + path);
        // Empty paths are ignored, so an earlier video selection stays on screen.
        if (!isEmptyText(path)) {
            showPreview(path);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233: picked from the album, 666: taken with the camera into capturePath. An empty path
        // keeps the current image.
        String path = FileUtils.getPickedPhotoPath(getActivity(), requestCode, data, capturePath);
        if (isEmptyText(path)) {
            return;
        }
        img_path = path;
        iv.setVisibility(View.VISIBLE);
        ivDelImg.setVisibility(View.VISIBLE);
        ImageLoader.load(getActivity(), iv, path);
    }

    /**
     * Set by startUpload and read by uploadAttachment, so both stages of one upload share the same
     * tag.
     */
    private String requestTag;

    @Override
    public void initData() {
        setTextSpan();
        // attachments must exist before any upload completes, because the completion handler
        // clears and refills it.
        attachments = new ArrayList<>();
    }

    @Override
    public void initListener() {
        fl.setOnClickListener(this);
        lineInfo.setOnClickListener(this);
        ivDelVideo.setOnClickListener(this);
        ivDelImg.setOnClickListener(this);
        tv_certify.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_famous;
    }

    @Override
    public void initView() {
        tit = (TextView) findView(R.id.tv_authentication);
        tit2 = (TextView) findView(R.id.tv_fragment_famous_tis2);
        tv_certify = (TextView) findView(R.id.tv_certify);
        fl = (FrameLayout) findView(R.id.fl_authentication);
        iv = (ImageView) findView(R.id.iv_authentication);
        ivVideo = (ImageView) findView(R.id.iv_authentication_video);
        ivDelVideo = (ImageView) findView(R.id.iv_authentication_del_video);
        ivDelImg = (ImageView) findView(R.id.iv_authentication_del_img);
        lineInfo = (LinearLayout) findView(R.id.ll_authentication_info);
    }

    @Override
    public void onSubClick(View v, int vId) {
        switch (vId) {
            case R.id.iv_authentication_del_video:
                clearVideo();
                break;
            case R.id.iv_authentication_del_img:
                clearImage();
                break;
            case R.id.fl_authentication:
                showDialog();
                break;
            case R.id.ll_authentication_info:
                if (mDialog == null) {
                    mDialog = new ChoiceDialog(getActivity());
                }
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
                break;
            case R.id.tv_certify:
                // The check passes when a video path is set, without checking that the file
                // exists. Otherwise img_path must name an existing file. If neither holds, a toast
                // is shown and nothing is uploaded.
                if(isEmptyText(video_path)){
                    if(isEmptyText(img_path) || !new File(img_path).exists()) {
                        showToast(getString(2131887115));
                        return;
                    }
                }
                ((AttestationLogicActivity) getActivity()).selectTab(2131887419);

                // fileFormat 1 selects the video and 0 selects the image. For example, an empty
                // video_path with img_path "/sdcard/p.jpg" gives startUpload(0, "/sdcard/p.jpg").
                int fileFormat = 1;
                String fileLocalPath = "";
                if (isEmptyText(video_path)) {
                    fileFormat = 0;
                    fileLocalPath = img_path;
                } else {
                    fileFormat = 1;
                    fileLocalPath = video_path;
                }
                startUpload(fileFormat, fileLocalPath);
                break;
        }
    }

    /**
     * Passes the tag, the file path and the token response to showConfirmDialog along with a
     * completion handler. The handler receives the uploaded key in square and the upload's
     * ResponseInfo.
     */
    private void uploadAttachment(final String fileLocalPath, final String size) {
        showConfirmDialog(requestTag, fileLocalPath, size, new UpCompletionHandler() {
            @Override
            public void complete(String square, ResponseInfo uploadResponse, JSONObject jsonObject) {
                // Stops if the fragment has lost its activity, because everything below touches
                // the UI and the host.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                logMessage("FamousFragment", square + ",\r\n "+ uploadResponse +",\r\n " + jsonObject);
                if (uploadResponse.isOK()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("attUrl", "http://" + (isEmptyText(video_path) ? "image" : "video") + ".cdn.example/" + square);
                    params.put("attType", isEmptyText(video_path) ? "SEAL" : "IDCARD");
                    attachments.clear();
                    attachments.add(params);
                    sumbit();
                } else {
                    // On a failed upload a toast is shown and progress is hidden, and nothing is
                    // submitted.
                    showToastRes(2131887598);
                    hideProgress();
                }
            }
        });
    }

    private void startUpload(int type, String localPath) {
        // The tag is the millisecond clock followed by a double from 100000 up to 1000000. For
        // example, Math.random() returning 0.5 gives (1 + 4.5) * 100000 = 550000.0, so the tag
        // ends in "550000.0".
        requestTag = System.currentTimeMillis() + "" + (1 + Math.random() * 9) * 100000;
        if (getUpTokenNetWork == null) {
            getUpTokenNetWork = new GetUpTokenNetWork(this);
        }
        // The key is the tag followed by the file name including its leading slash, so
        // "/sdcard/v.mp4" yields tag + "/v.mp4". localPath must contain '/', because lastIndexOf
        // returns -1 otherwise and substring then throws.
        getUpTokenNetWork.init(type, requestTag + localPath.substring(localPath.lastIndexOf("/"), localPath.length()), requestTag);
        logMessage("Famous", "--------size = " +localPath);
        getUpTokenNetWork.get();
    }

    @Override
    public void onMessage(Message msg, int requestCode, Object o) {
        switch (requestCode) {
            case 0:
                // Code 0 carries the token response. It is converted to a string and passed as the
                // size argument, and the path is chosen again from video_path.
                uploadAttachment(isEmptyText(video_path) ? img_path : video_path, "" + o);
                break;
            // Code 5 ends the flow: the host activity is notified, a toast is shown and the screen
            // is popped. getActivity() is cast here, so the fragment must be hosted by
            // AttestationLogicActivity.
            case 5:
                ((AttestationLogicActivity)getActivity()).onAttestationDone();
                showToast(getString(2131887417));
                getActivity().onBackPressed();
                break;
        }
    }
}
