/*
 * Runs a certification form in one of two modes chosen by the host activity: a company mode with
 * three photo slots, and another mode with two slots and the third card hidden. Tapping a frame
 * opens a pick dialog for gallery or camera, and onActivityResult stores the chosen photo path in
 * the slot tapped last. Submit checks that every slot and both text fields are filled, then
 * uploads the photos one at a time. uploadFile starts a request, onMessage passes its result to
 * onFileUploaded, and the completion callback there records the attachment and starts the next
 * upload. After the last photo, submitAttestation adds the name and phone entries and posts
 * everything, and a what of 5 ends the flow.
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
import com.dornelin.spacetime.network.UploadTask;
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

public class PerInsFragment extends BaseFragment {

    /**
     * One local file path per slot, sized 3 or 2 in initData; an empty string marks a cleared
     * slot.
     */
    private String[] uploadPaths;
    private FrameLayout idFrontLayout, idBackLayout, licenseLayout;
    private ImageView previewImage0, previewImage1, previewImage2, pickButton0, pickButton1, pickButton2;
    private EditText nameInput, phoneInput;
    private TextView submitButton, titleView, subtitleView, tipView, noticeView;
    private UploadTask uploadTask;
    /**
     * Index of the slot being uploaded; the callback reads it to label the attachment before
     * advancing it.
     */
    private int uploadIndex = 0;
    /**
     * Attachment entries in upload order, each with attUrl and attType keys, followed by the name
     * and phone entries at submit.
     */
    private List<Map<String, String>> attachments;
    /**
     * Where the camera was asked to save its photo; onActivityResult reads it back for the camera
     * case.
     */
    private String cameraImagePath;
    /**
     * Id of the upload in progress, set by uploadFile and reused by onFileUploaded, so only one
     * upload may be in flight at a time.
     */
    private String requestId;

    /**
     * Slot chosen by the last frame tap; onActivityResult fills this slot.
     */
    private int currentSlot = 0;

    /**
     * 单次上传完成，根据条件判断是否上传完成
     *
     * @param path
     */
    private void onFileUploaded(String path) {
        // Passes the current requestId, the slot's local path and the UploadTask result to
        // showConfirmDialog; everything after that runs in its Qiniu completion callback.
        logMessage("FamousFragment", "---------------currentPosition = " + uploadIndex);

        showConfirmDialog(requestId, uploadPaths[uploadIndex],
                path, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo responseInfo,
                                  JSONObject response) {
                        // A failed upload stops the chain without advancing uploadIndex; the next
                        // submit resets the index and the attachments.
                        if (!responseInfo.isOK()) {
                            showToastRes(R.string.common_upload_failure);
                            hideProgress();
                            return;
                        }
                        // If the activity is gone or finishing, the successful upload is not
                        // recorded and the chain stops.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            logMessage("FamousFragment",
                                    key + ",\r\n " + responseInfo + ",\r\n " + response);
                            Map<String, String> map = new HashMap<>();
                            map.put("attUrl", "http://image.example/" + key);
                            // The label comes from the index before it is incremented: in company
                            // mode, indexes 0 and 1 are IDCARD and 2 is SEAL; otherwise 0 is
                            // LICENCES and 1 is SEAL.
                            if (isCompanyType()) {
                                map.put("attType", uploadIndex < 2 ? "IDCARD" : "SEAL");
                            } else {
                                map.put("attType", uploadIndex < 1 ? "LICENCES" : "SEAL");
                            }
                            attachments.add(map);
                            uploadIndex++;
                            // Three uploads complete company mode and two complete the other mode;
                            // for example, in the other mode, after slot 1 succeeds the index
                            // reaches 2 and the form is submitted instead of uploading again.
                            if (uploadIndex == (isCompanyType() ? 3 : 2)) {
                                submitAttestation();
                            } else {
                                uploadFile(uploadPaths[uploadIndex]);
                            }
                        }
                    }
                });
    }

    /**
     * 是所有的槽都装满了
     *
     * @return
     */
    private boolean allSlotsFilled() {
        // Only as many slots as the mode created are checked, so the hidden third frame never
        // blocks the two-slot mode.
        for (int i = 0; i < uploadPaths.length; i++) {
            if (isEmptyText(uploadPaths[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将提示文字前五个字改色
     */
    private void applyTitleColor() {
        // The notice text must already be set and hold at least five characters, since setSpan
        // throws for a range past its end; this is why initData calls this method after setting
        // that text.
        SpannableStringBuilder builder = new SpannableStringBuilder(getViewText(noticeView));
        ForegroundColorSpan purpleSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_purple_a1));
        builder.setSpan(purpleSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeView.setText(builder);
    }

    /**
     * 是否为企业公司类型
     *
     * @return
     */
    private boolean isCompanyType() {
        // Company mode is signalled by the host AttestationLogicActivity returning 2; the cast
        // fails under any other host.
        return ((AttestationLogicActivity) getActivity()).getLoadingAnimation() == 2;
    }

    @Override
    public void initData() {
        // Sizes uploadPaths to the mode's slot count, so this must run before any slot is picked
        // or submit is pressed.
        if (isCompanyType()) {
            titleView.setText(getString(R.string.company_authentication));
            subtitleView.setText(getString(R.string.company_courage_approve_tip));
            tipView.setText(getString(R.string.approve_tips));
            uploadPaths = new String[3];
            noticeView.setText(getString(R.string.personal_center_submit));
        } else {
            titleView.setText(getString(R.string.institution));
            subtitleView.setText(getString(R.string.personal_approve_tip));
            // INVISIBLE hides the third card but keeps its space in the layout.
            getView().findViewById(R.id.perInsCert1).setVisibility(View.INVISIBLE);
            uploadPaths = new String[2];
            nameInput.setHint("\u586b\u5199\u673a\u6784\u540d\u79f0\uff0c\u5982\u6e2f\u6fb3\u665a\u62a5");
            noticeView.setText(getString(R.string.next));
        }
        applyTitleColor();
        // Created once here and cleared on each submit.
        attachments = new ArrayList<>();
    }

    @Override
    public void initListener() {
        idFrontLayout.setOnClickListener(this);
        idBackLayout.setOnClickListener(this);
        licenseLayout.setOnClickListener(this);

        pickButton0.setOnClickListener(this);
        pickButton1.setOnClickListener(this);
        pickButton2.setOnClickListener(this);

        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleView = (TextView) findView(R.id.title);
        subtitleView = (TextView) findView(R.id.subtitle);
        tipView = (TextView) findView(R.id.tips);
        submitButton = (TextView) findView(R.id.btn_submit);
        noticeView = (TextView) findView(R.id.notice);

        idFrontLayout = (FrameLayout) findView(R.id.idFront);
        idBackLayout = (FrameLayout) findView(R.id.idBack);
        licenseLayout = (FrameLayout) findView(R.id.license);

        previewImage0 = (ImageView) findView(R.id.perInsPreview0);
        previewImage1 = (ImageView) findView(R.id.perInsPreview1);
        previewImage2 = (ImageView) findView(R.id.perInsPreview2);

        pickButton0 = (ImageView) findView(R.id.perInsPickButton0);
        pickButton1 = (ImageView) findView(R.id.perInsPickButton1);
        pickButton2 = (ImageView) findView(R.id.perInsPickButton2);

        nameInput = (EditText) findView(R.id.perInsNameInput);
        phoneInput = (EditText) findView(R.id.perInsPhoneInput);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.idFront:
                currentSlot = 0;
                showPickDialog();
                break;
            case R.id.idBack:
                currentSlot = 1;
                showPickDialog();
                break;
            case R.id.license:
                currentSlot = 2;
                showPickDialog();
                break;
            case R.id.perInsPickButton0:
                clearSlot(0, pickButton0);
                break;
            case R.id.perInsPickButton1:
                clearSlot(1, pickButton1);
                break;
            case R.id.perInsPickButton2:
                clearSlot(2, pickButton2);
                break;
            case R.id.btn_submit:
                // Submit is refused unless every slot has a photo and both fields have text.
                if (!allSlotsFilled() || isInputEmpty(phoneInput) || isInputEmpty(nameInput)) {
                    showToast(getString(R.string.unfull_input_item));
                    return;
                }
                ((AttestationLogicActivity) getActivity()).selectTab(R.string.approving);
                // Resetting the index and clearing earlier entries lets a retry after a failed
                // upload start again from the first slot.
                uploadIndex = 0;
                attachments.clear();
                uploadFile(uploadPaths[0]);
                break;
        }
    }

    /**
     * 上传单个文件
     *
     * @param path 文件路径
     */
    private void uploadFile(String path) {
        // requestId is the current time in milliseconds followed by a random double in [100000,
        // 1000000); for time T and a random 345678.9 it is T345678.9. The upload key appends the
        // file name with its leading slash, so /sdcard/a.jpg yields T345678.9/a.jpg.
        requestId = System.currentTimeMillis() + "" + ((Math.random() * 9 + 1) * 100000);
        // The UploadTask is created once and reused for every slot.
        if (uploadTask == null) {
            uploadTask = new UploadTask(this);
        }
        uploadTask.init(1, requestId + path.substring(path.lastIndexOf("/"), path.length()), requestId);
        logMessage("Famous", "--------size = " + path);
        uploadTask.get();
    }

    private void clearSlot(int index, ImageView pickButton) {
        // Any index other than 0 or 1 resets the third preview.
        if (index == 0) {
            previewImage0.setImageResource(R.mipmap.upload);
        } else if (index == 1) {
            previewImage1.setImageResource(R.mipmap.upload);
        } else {
            previewImage2.setImageResource(R.mipmap.upload);
        }
        pickButton.setVisibility(View.GONE);
        // An empty path makes allSlotsFilled fail until a new photo is picked.
        uploadPaths[index] = "";
    }

    /**
     * 提交认证申请
     */
    private void submitAttestation() {
        // Name and phone go last, after the photo entries, as TEXT and TEL entries whose attUrl
        // holds the typed text; the request type is 4 in company mode and 3 otherwise.
        Map<String, String> nameMap = new HashMap<>();
        nameMap.put("attUrl", getViewText(nameInput));
        nameMap.put("attType", "TEXT");
        attachments.add(nameMap);
        Map<String, String> phoneMap = new HashMap<>();
        phoneMap.put("attUrl", getViewText(phoneInput));
        phoneMap.put("attType", "TEL");
        attachments.add(phoneMap);
        BaseNetWork baseNetWork = new AttestationNetWork(this);
        baseNetWork.init(isCompanyType() ? "4" : "3", attachments);
        baseNetWork.post();
    }

    @Override
    public void onMessage(Message msg, int what, Object result) {
        switch (what) {
            // what 0 is the UploadTask reply for the current slot, and what 5 is the accepted
            // submission.
            case 0:
                onFileUploaded(result + "");
                break;
            // Marks the attestation finished on the host before showing the toast and leaving the
            // page.
            case 5:
                ((AttestationLogicActivity) getActivity()).finishAttestation();
                showToast(getString(R.string.submit_success));
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233: picked from the gallery, 666: taken with the camera into cameraImagePath. The photo
        // fills the slot tapped last; an empty path keeps the slot as it was.
        String path = FileUtils.getPickedPhotoPath(getActivity(), requestCode, data, cameraImagePath);
        if (isEmptyText(path)) {
            return;
        }
        uploadPaths[currentSlot] = path;
        ImageLoader.load(getActivity(), currentSlot == 0 ? previewImage0 : currentSlot == 1 ? previewImage1 : previewImage2, path);
        (currentSlot == 0 ? pickButton0 : currentSlot == 1 ? pickButton1 : pickButton2).setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_institution_certification;
    }

    /**
     * 展示选择弹出框
     */
    private void showPickDialog() {
        // A bottom-aligned dialog on a transparent window with a 0.5 dim, closed by touching
        // outside it or by any of its three buttons.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.windowAnimations = R.style.main_menu_animstyle;
        wl.dimAmount = 0.5F;
        dialog.setContentView(R.layout.pick_photo_dialog);
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.local).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonUtils.openGallery(getActivity(), 233);
                        dialog.cancel();
                    }
                });
        dialog.findViewById(R.id.camera).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The new path is kept in cameraImagePath so onActivityResult can read the
                        // photo from it.
                        cameraImagePath = CommonUtils.createImagePath();
                        CommonUtils.openCamera(getActivity(), 666, cameraImagePath);
                        dialog.cancel();
                    }
                });
        dialog.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }
}
