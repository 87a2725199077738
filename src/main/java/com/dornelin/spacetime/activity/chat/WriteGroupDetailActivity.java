/*
 * Collects area, category, photo, name and introduction for a new group, then creates it in a
 * chain of calls. The chain fetches an upload token, uploads the picture under a generated key,
 * creates the group with the uploaded key, then sends a group chat message and opens ChatActivity.
 * Each step reports through onMessage by status: 0 carries the token response, 1 a failure, and
 * 233 the created group's JSON. The submitting flag blocks repeat submits while the chain runs.
 * picturePath is filled by onActivityResult from a gallery URI or the camera path.
 */
package com.dornelin.spacetime.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.addresspickerlibrary.AddressPickerDialog;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dialog.InputDialogBuilder;
import com.dornelin.spacetime.dialog.FriendActionDialog;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.friend.CreateGroupNetWork;
import com.dornelin.spacetime.friend.MyGroupListNetWork;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.EmojiInputFilter;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑群详情
 */

public class WriteGroupDetailActivity extends BaseActivity implements InputDialogBuilder.OnInputConfirmListener,
        AddressPickerDialog.OnSelectAddressListener {

    private ImageView groupHeadImage;
    private RelativeLayout areaLayout;
    private RelativeLayout categoryLayout;
    private RelativeLayout photoLayout;
    private TextView areaText;
    private TextView categoryText;
    private EditText nameInput;
    private EditText introInput;
    private Button submitButton;
    private ImageView avatarPreview;
    /**
     * Set only by the address picker callback and required before submitting.
     */
    private String areaName;
    /**
     * Set only by a non-blank category dialog entry.
     */
    private String categoryName;
    /**
     * A new save path is made each time the photo dialog opens. It becomes picturePath only on a
     * valid result for request code 666.
     */
    private String cameraPath;
    /**
     * Source file for both the preview and the upload. It must contain a '/' for the key built in
     * getLoadingAnimation.
     */
    private String picturePath;
    /**
     * Shared between the token request and the upload in canDownload, so both use the same key.
     */
    private String uploadKey;
    private AddressPickerDialog addressDialog;
    private FriendActionDialog photoDialog;
    private InputDialogBuilder categoryDialog;
    /**
     * Cleared only on a status 1 failure or a failed upload. A successful create finishes the
     * activity instead.
     */
    private boolean submitting = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_write_group_detail;
    }

    @Override
    public void initData() {
        avatarPreview.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(getString(R.string.ok));
        ImageLoader.loadPlaceholder(this, groupHeadImage, R.mipmap.group_placeholder, R.mipmap.group_placeholder);
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        areaLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        EmojiInputFilter.addEmojiFilter(nameInput, this);
        EmojiInputFilter.addEmojiFilter(introInput, this);
    }

    @Override
    public void initView() {
        avatarPreview = findView(R.id.image_avatar_preview);
        groupHeadImage = findView(R.id.image_group_head);
        // The submit button uses id btn_clear, and onSubClick matches on that id.
        submitButton = findView(R.id.btn_clear);
        areaLayout = findView(R.id.layout_area);
        categoryLayout = findView(R.id.layout_category);
        photoLayout = findView(R.id.layout_photo);
        areaText = findView(R.id.tv_area);
        categoryText = findView(R.id.tv_category);
        nameInput = findView(R.id.et_name);
        introInput = findView(R.id.et_intro);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 233) {
                if (data != null) {
                    Uri uri = data.getData();
                    picturePath = FileUtils.getFilePathFromUri(this, uri);
                }
            } else if (requestCode == 666) {
                if (CommonUtils.isValidPath(cameraPath)) {
                    picturePath = cameraPath;
                }
            }
            if (!isBlank(picturePath)) {
                ImageLoader.loadImage(this, groupHeadImage, picturePath, R.mipmap.group_placeholder);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a progress dialog is showing, back only closes it and the activity stays open.
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Only dialogs that were actually created are dismissed.
        if (addressDialog != null) {
            addressDialog.dismiss();
        }
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onConfirm(String content) {
        // Blank input is ignored, so the previous category stays in place.
        if (!isBlank(content)) {
            categoryText.setText(content);
            categoryName = content;
        }
    }

    @Override
    public void onSubClick(View view, int resId) {
        switch (resId) {
            // 地域
            case R.id.layout_area:
                showAddressPicker();
                break;
            // 分类
            case R.id.layout_category:
                showCategoryDialog();
                break;
            // 添加照片
            case R.id.layout_photo:
                showPhotoDialog();
                break;
            // 提交
            case R.id.btn_clear:
                // The checks run in order (busy, area, category, photo, name, introduction), and
                // only the first failing one shows its toast.
                if (submitting) {
                    showToastRes(R.string.system_uploading);
                    return;
                }
                if (isBlank(areaName)) {
                    showToast(getString(R.string.system_group_area));
                    return;
                }
                if (isBlank(categoryName)) {
                    showToastRes(R.string.system_group_category);
                    return;
                }
                if (isBlank(picturePath)) {
                    showToastRes(R.string.system_group_photo);
                    return;
                }
                if (isEmptyInput(nameInput)) {
                    showToastRes(R.string.system_group_name);
                    return;
                }
                if (isEmptyInput(introInput)) {
                    showToastRes(R.string.system_group_intro);
                    return;
                }
                getLoadingAnimation();
                break;
        }
    }

    /**
     * Sets submitting, which blocks repeat submits until a failure (status 1 or upload) clears it. The key
     * is millis plus a random double in [100000, 1000000). For example "<millis>523417.25" plus
     * the tail of "/sd/a.jpg" gives "<millis>523417.25/a.jpg". picturePath must contain '/',
     * because the substring keeps that slash.
     */
    private void getLoadingAnimation() {
        showProgress(getString(R.string.loading_title));
        setCancelableOnTouchOutside(false);
        submitting = true;
        uploadKey = "" + System.currentTimeMillis() +
                (Math.random() * 9 + 1) * 100000.00;
        BaseNetWork netWork = new GetUpTokenNetWork(this);
        netWork.init(1, uploadKey + picturePath.substring(
                picturePath.lastIndexOf("/"), picturePath.length()), uploadKey);
        netWork.get();
    }

    private void showCategoryDialog() {
        // A new builder is made each time, limited to 7 characters and prefilled with the current
        // category.
        categoryDialog = new InputDialogBuilder(this, getString(R.string.system_group_category));
        categoryDialog.setCallback(this);
        categoryDialog.setMaxLength(7);
        categoryDialog.setInputText(categoryName);
        AlertDialog dialog = categoryDialog.create();
        dialog.show();
        // The buttons are looked up after show(), because an AlertDialog creates its buttons only
        // when shown.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(-41386);
        negativeButton.setTextColor(-11315881);
    }

    private void showAddressPicker() {
        // Built once with the listener attached, then reused on later taps.
        if (addressDialog == null) {
            addressDialog = new AddressPickerDialog(this, true);
            addressDialog.setOnSelectAddressListener(this);
        }
        addressDialog.show();
    }

    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new FriendActionDialog(this);
        }
        // A new save path is chosen on every open and passed to the reused dialog.
        cameraPath = CommonUtils.getSavePath();
        photoDialog.setSavePath(cameraPath);
        photoDialog.show();
    }

    @Override
    public void selectAddressListener(String address) {
        areaText.setText(address);
        areaName = address;
    }

    @Override
    public void onMessage(Message msg, int status, Object obj) {
        switch (status) {
            case 0:
                // The token response goes to canDownload, which starts the upload.
                canDownload(obj + "");
                break;
            case 1:
                dismissProgress();
                submitting = false;
                showErrorMessage(obj + "");
                break;

            case 233:
                // The broadcast and success toast are sent before the JSON is parsed, so they
                // still happen if parsing later throws.
                sendBroadcast(new Intent("com.spacetime.dornelin.finish_select_group"));
                showToastRes(R.string.system_create_success);
                User currentUser = PreferenceUtils.getCurrentUser(this);
                try {
                    JSONObject object = new JSONObject(obj + "");
                    // groupNo, not groupId, is used as the chat target and is passed to
                    // ChatActivity as "TAG".
                    String groupId = object.getJSONObject("friendGroup").getString("groupNo");
                    object.getJSONObject("friendGroup").getString("groupId");
                    String groupName = object.getJSONObject("friendGroup").getString("groupName");
                    String groupHead = object.getJSONObject("friendGroup").getString("groupHead");
                    // The first group message carries the creator's id, names and avatar plus the
                    // group name and image as attributes.
                    EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.system_create_success), groupId);
                    message.setAttribute("userId", currentUser.getUserId());
                    message.setAttribute("userName", currentUser.getUserName());
                    message.setAttribute("nickName", currentUser.getNickName());
                    message.setAttribute("userImage", currentUser.getHeadUrl());
                    message.setAttribute("groupName", groupName);
                    message.setAttribute("groupImage", groupHead);
                    message.setChatType(EMMessage.ChatType.GroupChat);
                    EMClient.getInstance().chatManager().sendMessage(message);
                    sendBroadcast(new Intent("new.msg.chat.list"));
                    // Refreshes the user's group list before ChatActivity opens and this screen
                    // finishes.
                    BaseNetWork myNetWork = new MyGroupListNetWork(this);
                    myNetWork.init(false);
                    myNetWork.post();
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("TAG", groupId);
                    intent.putExtra("isGroup", true);
                    intent.putExtra("nickName", groupName);
                    intent.putExtra("groupImage", groupHead);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the picture under uploadKey using the token response. Only when the callback reports
     * success is the group created, with the image URL built from the returned key. Otherwise it
     * dismisses the progress dialog, clears submitting and shows a toast.
     */
    private void canDownload(String info) {
        showCustomDialog(uploadKey, picturePath, info, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    BaseNetWork netWork = new CreateGroupNetWork(WriteGroupDetailActivity.this);
                    // The category comes from the text view, which onConfirm sets together with
                    // categoryName. The image address is built from the key the upload callback
                    // returns.
                    netWork.init(getViewText(categoryText), "http://image.example/" + key,
                            getInputText(nameInput), getInputText(introInput), null,
                            areaName, "HSKGROUP");
                    netWork.post();
                } else {
                    dismissProgress();
                    submitting = false;
                    showToastRes(R.string.system_upload_fail);
                }
            }
        });
    }
}
