/*
 * Collects up to three photos and two text answers for a specialty attestation and submits them.
 * Tapping an upload frame records the slot in photoSlot and opens an album or camera sheet, and
 * onActivityResult stores the chosen path in uploadUrls and shows a preview. Submit validates the
 * slots and then uploads the photos one at a time: uploadFile requests an upload token, the type-0
 * message hands it to uploadImage, and each successful upload appends an attachment and starts the
 * next filled slot. After the last photo, submitAttestation adds the two text entries and posts
 * everything, and message 5 closes the screen.
 */
package com.dornelin.spacetime.fragment.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AttestationLogicActivity;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network3.AttestationNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 特长认证
 */

public class SpeciattyFragment extends BaseFragment {

    private TextView titleText, submitButton;
    private FrameLayout uploadFrame1, uploadFrame2, uploadFrame3;
    private ImageView previewFront, previewBack, previewSeal, clearButton1, clearButton2, clearButton3;
    private EditText textInput1, textInput2;

    /**
     * Index into uploadUrls of the photo being uploaded; reset to 0 on each submit and advanced by
     * the upload completion handler.
     */
    private int uploadIndex = 0;
    private GetUpTokenNetWork fileUploader;
    /**
     * Attachment maps (attUrl, attType) built during one submit: one per uploaded photo, followed
     * by two TEXT entries.
     */
    private List<Map<String, String>> attachments;

    /**
     * fileKey is the key of the upload in flight; uploadType holds its local path and decides the
     * attType tag.
     */
    private String fileKey, uploadType;
    /**
     * Local paths for the three slots; an empty or null entry means the slot has no photo.
     */
    private String[] uploadUrls;
    /**
     * Camera output path, set just before the camera opens and read back in onActivityResult.
     */
    private String photoPath;
    /**
     * The slot (0, 1 or 2) whose frame was tapped before the photo dialog opened.
     */
    private int photoSlot;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_attestation_specialty;
    }

    @Override
    public void initData() {
        applyTitleStyle();
        attachments = new ArrayList<>();
        uploadUrls = new String[3];
    }

    @Override
    public void initListener() {
        uploadFrame1.setOnClickListener(this);
        uploadFrame2.setOnClickListener(this);
        uploadFrame3.setOnClickListener(this);
        clearButton1.setOnClickListener(this);
        clearButton2.setOnClickListener(this);
        clearButton3.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleText = (TextView) findView(R.id.tv_content);
        submitButton = (TextView) findView(R.id.mine_submit);

        uploadFrame1 = (FrameLayout) findView(R.id.upload_layout_1);
        uploadFrame2 = (FrameLayout) findView(R.id.upload_layout_2);
        uploadFrame3 = (FrameLayout) findView(R.id.upload_layout_3);

        previewFront = (ImageView) findView(R.id.preview_front);
        previewBack = (ImageView) findView(R.id.preview_back);
        previewSeal = (ImageView) findView(R.id.preview_seal);

        clearButton1 = (ImageView) findView(R.id.clear_background_1);
        clearButton2 = (ImageView) findView(R.id.clear_background_2);
        clearButton3 = (ImageView) findView(R.id.clear_background_3);

        textInput1 = (EditText) findView(R.id.specialty_input1);
        textInput2 = (EditText) findView(R.id.specialty_input2);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.upload_layout_1:
                photoSlot = 0;
                showPhotoDialog();
                break;
            case R.id.upload_layout_2:
                photoSlot = 1;
                showPhotoDialog();
                break;
            case R.id.upload_layout_3:
                photoSlot = 2;
                showPhotoDialog();
                break;
            case R.id.clear_background_1:
                clearPreview(0, clearButton1);
                break;
            case R.id.clear_background_2:
                clearPreview(1, clearButton2);
                break;
            case R.id.clear_background_3:
                clearPreview(2, clearButton3);
                break;
            case R.id.mine_submit:
                // Slot 0 is always required; beyond that, slot 1 is enough, and otherwise slot 2
                // plus both text fields are needed. E.g. photos in slots 0 and 2 with one empty
                // text field show the hint.
                if (isEmptyText(uploadUrls[0]) ||
                        (isEmptyText(uploadUrls[1]) && (isEmptyText(uploadUrls[2]) || isInputEmpty(textInput1) || isInputEmpty(textInput2)))) {
                    showToast(getString(R.string.tips_hint_upload));
                    return;
                }
                ((AttestationLogicActivity) getActivity()).selectTab(R.string.submitting);
                // Restarts the chain from slot 0 and drops attachments left by an earlier failed
                // attempt so they are not sent twice.
                uploadIndex = 0;
                attachments.clear();
                uploadFile(uploadUrls[0]);
                break;
        }
    }

    @Override
    public void onMessage(Message msg, int type, Object data) {
        switch (type) {
            case 0:
                // The type-0 payload is handed to uploadImage as the upload parameters for the
                // file started in uploadFile.
                uploadImage("" + data);
                break;
            // Type 5 ends the flow: the activity's progress is dismissed, a success toast is shown
            // and the screen is left.
            case 5:
                ((AttestationLogicActivity) getActivity()).dismissProgress();
                showToast(getString(R.string.tips_audit_success_msg));
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233: picked from the album, 666: taken with the camera into photoPath. The photo fills
        // the slot tapped last; an empty path keeps the slot as it was.
        String path = FileUtils.getPickedPhotoPath(getActivity(), requestCode, data, photoPath);
        if (isEmptyText(path)) {
            return;
        }
        // A new photo overwrites whatever path the slot held before.
        uploadUrls[photoSlot] = path;
        ImageLoader.load(getActivity(), photoSlot == 0 ? previewFront : photoSlot == 1 ? previewBack : previewSeal, path);
        (photoSlot == 0 ? clearButton1 : photoSlot == 1 ? clearButton2 : clearButton3).setVisibility(View.VISIBLE);
    }

    private void applyTitleStyle() {
        // Colors the first five characters of the title with the accent color; the title must be
        // at least five characters long or setSpan throws.
        SpannableStringBuilder b = new SpannableStringBuilder(getViewText(titleText));
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        b.setSpan(fcs, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(b);
    }

    /**
     * 调用相机或相册
     */
    private void showPhotoDialog() {
        // Bottom-anchored sheet with a transparent window and a half-dim backdrop; each option
        // cancels the sheet after acting, and the picked photo comes back through
        // onActivityResult.
        final Dialog selectedDialog = new Dialog(getActivity());
        selectedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = selectedDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.animationDialog;
        lp.dimAmount = 0.5f;
        selectedDialog.setContentView(R.layout.dialog_camera_album);
        selectedDialog.setCanceledOnTouchOutside(true);
        selectedDialog.findViewById(R.id.choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openAlbum(getActivity(), 233);
                selectedDialog.cancel();
            }
        });
        selectedDialog.findViewById(R.id.choose_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh path is made for each camera launch and kept in photoPath so
                // onActivityResult can find the captured file.
                photoPath = CommonUtils.createPhotoPath();
                CommonUtils.openCamera(getActivity(), 666, photoPath);
                selectedDialog.cancel();
            }
        });
        selectedDialog.findViewById(R.id.choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDialog.cancel();
            }
        });
        selectedDialog.show();
    }

    /**
     * 文件上传
     *
     * @param path 文件路径
     */
    private void uploadFile(String path) {
        // The key joins the millisecond time with a random double in [100000, 1000000), written
        // with its decimal digits, so keys from quick successive uploads differ.
        long time = System.currentTimeMillis();
        double size = (Math.random() * 9 + 1) * 100000;
        fileKey = "" + time + size;
        if (fileUploader == null) {
            fileUploader = new GetUpTokenNetWork(this);
        }
        // Remembered so the completion handler can tell the slot-0 photo from the others. The
        // upload name is fileKey plus the file name with its leading slash, e.g. /sdcard/a.jpg
        // gives fileKey + "/a.jpg"; a path without any '/' would make substring throw.
        uploadType = path;
        // 获取上传 token
        fileUploader.init(1, fileKey + path.substring(path.lastIndexOf("/"), path.length()), fileKey);
        logMessage("Famous", "--------size = " + path);
        fileUploader.get();
    }

    /**
     * 图片上传
     *
     * @param paramsImg 参数封装
     */
    private void uploadImage(final String paramsImg) {
        // The upload runs inside showConfirmDialog with the key and path of the file in flight,
        // and the handler below continues the chain.
        showConfirmDialog(fileKey, uploadType, paramsImg, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo res, JSONObject body) {
                // A failed upload stops the chain with a toast and hides progress; attachments
                // gathered so far stay until the next submit clears them.
                if (res.isOK()) {
                    // Nothing continues if the activity is gone or finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        logMessage("FamousFragment", key + ",\r\n " + res + ",\r\n " + body);
                        Map<String, String> map = new HashMap<>();
                        map.put("attUrl", "http://image.app.example/" + key);
                        // Only the slot-0 photo is tagged IDCARD; photos from slots 1 and 2 are
                        // both tagged SEAL.
                        map.put("attType", uploadType.equals(uploadUrls[0])? "IDCARD" : "SEAL");
                        attachments.add(map);
                        uploadIndex++;
                        // After each success, at index 1 an empty slot 1 is skipped straight to
                        // slot 2, which the submit check guarantees is filled in that case; at
                        // index 2 an empty slot 2 submits at once; index 3 means every slot is
                        // done. E.g. slots 0 and 2 filled: upload 0, skip 1, upload 2, submit.
                        if (uploadIndex < uploadUrls.length) {
                            if (uploadIndex == 1) {
                                // 是否存在第二张
                                if (isEmptyText(uploadUrls[uploadIndex])) {
                                    uploadIndex++;
                                }
                                uploadFile(uploadUrls[uploadIndex]);
                            } else if (uploadIndex == 2) {
                                // 是否存在第三张
                                if (isEmptyText(uploadUrls[uploadIndex])) {
                                    submitAttestation();
                                } else {
                                    uploadFile(uploadUrls[uploadIndex]);
                                }
                            }
                        } else {
                            submitAttestation();
                        }
                    }
                } else {
                    showToastRes(R.string.fail_upload);
                    hideProgress();
                }
            }
        });
    }

    /**
     * Appends both text fields as TEXT attachments after the photo entries and posts the whole
     * list through AttestationNetWork initialised with "2".
     */
    private void submitAttestation() {
        Map<String, String> map = new HashMap<>();
        map.put("attUrl", getInputText(textInput1));
        map.put("attType", "TEXT");
        attachments.add(map);

        map = new HashMap<>();
        map.put("attUrl", getInputText(textInput2));
        map.put("attType", "TEXT");
        attachments.add(map);

        BaseNetWork network = new AttestationNetWork(this);
        network.init("2", attachments);
        network.post();
    }

    /**
     * 清除上传的图片并修改布局状态
     *
     * @param frontImgIndex 图片下标
     * @param clearButton  清除按钮
     */
    private void clearPreview(int frontImgIndex, ImageView clearButton) {
        // Resets the preview to the patch placeholder, hides the clear button and empties the slot
        // path so submit validation treats the slot as missing.
        ImageView imageView;
        if (frontImgIndex == 0) {
            imageView = previewFront;
        } else if (frontImgIndex == 1) {
            imageView = previewBack;
        } else {
            imageView = previewSeal;
        }
        imageView.setImageResource(R.drawable.patch);
        clearButton.setVisibility(View.GONE);
        uploadUrls[frontImgIndex] = "";
    }
}
