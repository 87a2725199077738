/*
 * Collects a real name, an ID number, an ID card photo and a head photo, uploads both photos, and
 * then either posts an encrypted authentication request or forwards the results to
 * WithdrawInfoActivity. Clicks on the two image views set isNumber and open the picture dialog,
 * and onActivityResult stores the picked path in the slot that isNumber names. Submit checks phone
 * binding, both text fields and both files, then starts a chain through the message handler: token
 * request, card upload, a second token request, head upload, and finally a what code of 222529
 * once both URLs are known. The what codes 222530 and 1 end that chain with success or failure.
 */
package com.dornelin.spacetime.activity.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.FriendActionDialog;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Description: 设置身份证
 */
public class SetIDCardActivity extends BaseActivity implements DialogInterface.OnClickListener {

    /**
     * Posts the authentication for the edit flow. initData expects four strings in the order
     * attachment URL, real name, ID number and head URL, matching what onMessage passes to init.
     * The reply reaches the activity as what 222530 on success, or as 1 with the error text.
     */
    class IdCardAuthNetWork extends BaseNetWork {

        private String attachmentUrl;
        private String realName;
        private String idNumber;
        private String headUrl;

        public IdCardAuthNetWork(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.insertAuthenticationUrl;
        }

        @Override
        protected void initData(Object... objects) {
            attachmentUrl = (String) objects[0];
            realName = (String) objects[1];
            idNumber = (String) objects[2];
            headUrl = (String) objects[3];
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // The form carries two fields: the AES-encrypted JSON payload under jsonString, and
            // the session id read from preferences under jessionId.
            builder.add("jsonString", buildEncryptedBody());
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        private String buildEncryptedBody() {
            // Builds {autType: "0", authenticationAttachmentList: [one map]}, where the single
            // attachment holds the card URL, name, number, head URL and attType IDCARD. JSONObject
            // serializes the nested map and list, and the string's bytes in the platform default
            // charset are encrypted.
            Map<String, Object> map = new HashMap<>();
            map.put("autType", "0");
            Map<String, String> attachmentMap = new HashMap<>();
            attachmentMap.put("attUrl", attachmentUrl);
            attachmentMap.put("realName", realName);
            attachmentMap.put("idNumber", idNumber);
            attachmentMap.put("realHeadUrl", headUrl);
            attachmentMap.put("attType", "IDCARD");
            List<Object> list = new ArrayList<>();
            list.add(attachmentMap);
            map.put("authenticationAttachmentList", list);
            JSONObject jsonObject = new JSONObject(map);
            String jsonString = jsonObject.toString();
            logI("SetIDCardNetWork", "--------------attUrl = " + SetIDCardActivity.this.headImageAddress);
            return AES.getInstance().encrypt(jsonString.getBytes());
        }

        @Override
        protected void onResponse(Call call, String s, String jsonInfo, Response response) {
            logI("SetIDCardNetWork", "------------------result = " + s);
            SetIDCardActivity.this.sendMessage(222530, jsonInfo);
        }

        @Override
        protected void onFailure(Call call, Exception e, String jsonInfo) {
            logI("SetIDCardNetWork", "------------------error = " + getError(e, jsonInfo));
            SetIDCardActivity.this.sendMessage(1, getError(e, jsonInfo));
        }
    }

    private FriendActionDialog dialog;
    /**
     * cardImagePath and headImagePath hold the local files for the two slots; submit requires each
     * one to exist and be longer than zero bytes.
     */
    private String cardImagePath;
    private String headImagePath;
    /**
     * The save path handed to the picture dialog, read back when result code 666 arrives.
     */
    private String pendingImagePath;
    /**
     * Picks the slot a picture result fills: true for the ID card view, false for the head view.
     */
    private boolean isNumber;
    /**
     * Tells the shared input dialog callback whether the entered text is a name (true) or an ID
     * number (false).
     */
    private boolean isChange;
    /**
     * Replaced by each showInputDialog call and read by onClick when that dialog's confirm button
     * is pressed.
     */
    private EditText editText;
    private GetUpTokenNetWork upTokenNetWork;
    private TextView nameView;
    private TextView numberView;
    private ImageView imageView;
    private ImageView headImageView;
    private TextView textView;
    /**
     * imageAddress and headImageAddress hold the uploaded URLs; a blank imageAddress is what makes
     * fetchDownloadCode upload the card rather than the head.
     */
    private String imageAddress;
    private String headImageAddress;
    /**
     * Random key prefix made by the latest canDownload call and reused by the upload that follows
     * it.
     */
    private String upLoadImageAddress;
    /**
     * Comes from the TAG extra and chooses both the button label and what happens once both
     * uploads finish.
     */
    private boolean isEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_id_card;
    }

    /**
     * @des 弹出选择图片的对话框
     */
    private void getLoadingAnimation() {
        if (dialog == null)
            dialog = new FriendActionDialog(this);
        // A fresh save path is prepared for the slot being picked: the ID card when isNumber is
        // true, the head image otherwise. Result code 666 in onActivityResult reads this path back
        // and keeps it for that slot only when the picture exists.
        pendingImagePath = CommonUtils.getImageSavePath();
        dialog.setSavePath(pendingImagePath);
        dialog.show();
    }

    /**
     * @param path 要上传的资源的路径
     * @des 获取上传的凭证
     */
    private void canDownload(String path) {
        // The prefix is the millisecond time followed by a double in [100000, 1000000); for
        // example, a Math.random() value of 0.5 gives 550000.0, so the prefix ends in 550000.0.
        upLoadImageAddress = "" + System.currentTimeMillis() + (Math.random() * 9 + 1) * 100000;
        if (upTokenNetWork == null)
            upTokenNetWork = new GetUpTokenNetWork(this);
        // The object key is the prefix plus the path from its last slash onward, e.g.
        // /sdcard/a.jpg gives prefix + /a.jpg, and the prefix is passed again on its own. A path
        // with no slash makes substring throw.
        upTokenNetWork.init(1, upLoadImageAddress + path.substring(path.lastIndexOf("/"), path.length()), upLoadImageAddress);
        upTokenNetWork.get();
    }

    /**
     * @param telephone 手机号
     * @des 设置手机号
     */
    private void buildRequestBody(String telephone) {
        // A bound number is shown with a green, rounded outline badge and the bind entry
        // frl_parent is hidden; a blank number shows the bind entry and hides the badge.
        if (!isBlank(telephone)) {
            ((TextView) findView(R.id.tv_telephone_number)).setText(telephone);
            TextView textView = (TextView) findView(R.id.tv_dis_code);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(5f);
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke(2, Color.parseColor("#FF05B305"));
            textView.setBackgroundDrawable(drawable);
            textView.setText(R.string.has_binding);
            textView.setVisibility(View.VISIBLE);
            findViewById(R.id.frl_parent).setVisibility(View.GONE);
        } else {
            findViewById(R.id.frl_parent).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_dis_code).setVisibility(View.GONE);
        }
    }

    /**
     * @param name 上传的凭证
     * @des 上传图片，先传身份证图片，再传头像图片，都完成后提交
     */
    private void fetchDownloadCode(String name) {
        // Runs twice per submit: while imageAddress is blank it sends the card file, otherwise the
        // head file, under the key prefix of the latest canDownload call and the token passed in
        // name.
        showCustomDialog(upLoadImageAddress, isBlank(imageAddress) ? cardImagePath : headImagePath, name, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo response, JSONObject res) {
                logMessage("SetIDCardNetWork", "--------------key = " + key);
                logMessage("SetIDCardNetWork", "--------------res = " + res);
                // On success, the card upload records its URL and requests a token for the head
                // file, which comes back as what 0 and re-enters here with imageAddress set. The
                // head upload records its URL and sends what 222529. Any failure stops the chain
                // with a toast and hides the progress.
                if (response.isOK()) {
                    if (isBlank(imageAddress)) {
                        imageAddress = "http://image.dornelin.cn/" + key;
                        canDownload(headImagePath);
                    } else {
                        headImageAddress = "http://image.dornelin.cn/" + key;
                        sendMessage(222529, "http://image.dornelin.cn/" + key);
                    }
                } else {
                    showToastRes(R.string.upload_fail);
                    dismissProgress();
                }
            }
        });
    }

    @Override
    public void initData() {
        // When isEdit is true, the button is labelled action_end and the authentication is posted
        // after uploading; when false, it is labelled action_complete and the URLs are handed to
        // WithdrawInfoActivity.
        isEdit = getIntent().getBooleanExtra("TAG", false);
        textView.setText(isEdit ? R.string.action_end : R.string.action_complete);
        ImageLoader.loadImage(this, imageView, R.mipmap.img_add_id_card);
        ImageLoader.loadImage(this, headImageView, R.mipmap.img_add_head);
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        textView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        findViewById(R.id.tv_bind_tel).setOnClickListener(this);
        findViewById(R.id.ib_nav_back).setOnClickListener(this);
        findViewById(R.id.rly_name).setOnClickListener(this);
        findViewById(R.id.rly_id_card).setOnClickListener(this);
    }

    @Override
    public void initView() {
        imageView = (ImageView) findViewById(R.id.iv_add_id_card_01);
        headImageView = (ImageView) findViewById(R.id.iv_add_id_card_02);
        textView = (TextView) findViewById(R.id.submit);
        nameView = (TextView) findView(R.id.tv_name);
        numberView = (TextView) findView(R.id.tv_num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 233 returns a content Uri that is resolved to a file path and stored in the slot
        // isNumber names; the submit button then turns red and selected.
        if (requestCode == 233 && data != null) {
            if (isNumber) {
                cardImagePath = FileUtils.getFilePathFromUri(this, data.getData());
            } else {
                headImagePath = FileUtils.getFilePathFromUri(this, data.getData());
            }
            ImageLoader.loadImage(this, isNumber ? imageView : headImageView, isNumber ? cardImagePath : headImagePath);
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_common_red));
            textView.setSelected(true);
        }
        // Code 666 carries no path, so the prepared pendingImagePath is taken only if a file now
        // exists there; otherwise both slots keep their earlier values.
        if (requestCode == 666) {
            logMessage("SetIDCardActivity", "------------cardPicturePath----" + cardImagePath);
            logMessage("SetIDCardActivity", "------------cardPicturePath2----" + headImagePath);
            logMessage("SetIDCardActivity", "------------isNumber----" + isNumber);
            if (new File(pendingImagePath).exists()) {
                if (isNumber) {
                    cardImagePath = pendingImagePath;
                } else {
                    headImagePath = pendingImagePath;
                }
                ImageLoader.loadImage(this, isNumber ? imageView : headImageView, isNumber ? cardImagePath : headImagePath);
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_common_red));
                textView.setSelected(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Confirm callback of the input dialog. A name is taken as entered; an ID number is shown
        // only when CommonUtils.isIdCard accepts it, otherwise a toast appears and the old number
        // stays.
        String editTextContent = getInputText(editText);
        if (isChange) {
            nameView.setText(editTextContent);
        } else {
            try {
                if (CommonUtils.isIdCard(editTextContent)) {
                    numberView.setText(editTextContent);
                } else {
                    showToast("请输入正确的身份证号码");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so after BindPhoneActivity finishes the badge
        // reflects a newly bound number.
        super.onResume();
        User user = PreferenceUtils.getCurrentUser(this);
        if (user != null) {
            buildRequestBody(user.getTelephone());
        }
    }

    @Override
    public void onSubClick(View view, int viewId) {
        switch (viewId) {
            case R.id.ib_nav_back:
                finish();
                break;
            case R.id.iv_add_id_card_01:
                isNumber = true;
                getLoadingAnimation();
                break;
            case R.id.iv_add_id_card_02:
                isNumber = false;
                getLoadingAnimation();
                break;
            case R.id.submit:
                // Checks run in order and stop at the first failure: bound phone, name, number,
                // card file, head file.
                if (isBlank(PreferenceUtils.getCurrentUser(this).getTelephone())) {
                    showDialogWithTitle("您尚未绑定手机号，需要绑定手机号了，才能进行下一步操作", "您尚未绑定手机号");
                    return;
                }
                if (isEmptyView(nameView)) {
                    showToast("请填写真实姓名");
                    return;
                }
                if (isEmptyView(numberView)) {
                    showToast("请填写身份证号");
                    return;
                }
                if (isBlank(cardImagePath) || !new File(cardImagePath).exists() || new File(cardImagePath).length() <= 0) {
                    showToast("请选择身份证图片");
                    return;
                }
                if (isBlank(headImagePath) || !new File(headImagePath).exists() || new File(headImagePath).length() <= 0) {
                    showToast("请选择头像图片");
                    return;
                }
                showProgressRes(R.string.loading_image);
                // Clearing imageAddress makes the first upload target the card, even when an
                // earlier submit already set it.
                imageAddress = null;
                canDownload(cardImagePath);
                break;
            case R.id.rly_name:
                isChange = true;
                showInputDialog("请输入真实姓名", getViewText(nameView));
                break;
            case R.id.rly_id_card:
                isChange = false;
                showInputDialog("请输入身份证号", getViewText(numberView));
                break;
            case R.id.tv_bind_tel:
                // The bind entry opens BindPhoneActivity only while no number is bound.
                if (isBlank(PreferenceUtils.getCurrentUser(this).getTelephone()))
                    IntentUtils.startActivity(this, BindPhoneActivity.class);
                break;
        }
    }

    private void showInputDialog(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_change_text, null, false);
        editText = (EditText) view.findViewById(R.id.et_context);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Holds the last cleaned text across calls.
            String filter;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every character outside digits, ASCII letters and the CJK range
                // U+4E00–U+9FA5, then trims; for example, 张三 A-1 becomes 张三A1. setText re-enters
                // this watcher, and the second pass finds the text unchanged, so only one rewrite
                // happens.
                String str = editText.getText().toString();
                if (!isBlank(str)) {
                    Pattern pattern = Pattern.compile("[^0-9\u4E00-\u9FA5a-zA-Z]");
                    Matcher matcher = pattern.matcher(str);
                    filter = matcher.replaceAll("").trim();
                    if (!str.equals(filter)) {
                        editText.setText(filter);
                        editText.setSelection(filter.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for Enter key events, consuming them; other editor actions are
                // left to default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // Input is capped at 20 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        editText.setFilters(filters);
        editText.setText(content);
        if (!isBlank(content))
            editText.setSelection(content.length());
        builder.setView(view);
        builder.setTitle(title);
        // The activity itself is the positive listener, so onClick reads editText and isChange to
        // apply the text.
        builder.setPositiveButton(R.string.confirm, this);
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons exist only once the dialog is shown, so their colors are set after show().
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setTextColor(0xffff5e56);
        negativeButton.setTextColor(0xff535557);
    }

    @Override
    public void onMessage(Message message, int what, Object object) {
        // What 0 is handled as the arrival of an upload token and starts the upload of whichever
        // file fetchDownloadCode picks.
        switch (what) {
            case 0:
                fetchDownloadCode(object + "");
                break;
            case 222529:
                // With isEdit, the two URLs, the name and the number go to the authentication
                // request; otherwise they travel as the extras TAG, headUrl, realname and
                // numbercode, and this screen closes.
                if (isEdit) {
                    BaseNetWork authenticationNetWork = new IdCardAuthNetWork(this);
                    authenticationNetWork.init(imageAddress, getViewText(nameView), getViewText(numberView), headImageAddress);
                    authenticationNetWork.post();
                } else {
                    dismissProgress();
                    Intent intent = new Intent(this, WithdrawInfoActivity.class);
                    intent.putExtra("TAG", imageAddress);
                    intent.putExtra("headUrl", headImageAddress);
                    intent.putExtra("realname", getViewText(nameView));
                    intent.putExtra("numbercode", getViewText(numberView));
                    startActivity(intent);
                    finish();
                }
                break;
            case 222530:
                dismissProgress();
                showToast(getString(R.string.add_success));
                onBackPressed();
                break;
            case 1:
                // Carries an error message from either network request.
                showToast(object + "");
                dismissProgress();
                break;
        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // A positive answer to the phone binding prompt opens BindPhoneActivity with the string
        // isEdit.
        IntentUtils.startActivityWithString(this, BindPhoneActivity.class, "isEdit");
    }
}
