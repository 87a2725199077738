/*
 * Shows a user profile: the signed-in user's own, which can be edited, or another user's in
 * read-only mode chosen by the "isLook" extra. initData and every onResume post UserDetailNetWork.
 * Replies reach handleMessage under an int mark, where the 55668 case parses a User with Gson and
 * bindUserInfo fills the views. Editing works in three steps: onSubClick sets fieldKey and
 * selectMode, a picker, edit or address dialog callback writes fieldValue, and updateField posts
 * the key/value pair. An avatar upload runs fetchDownloadCode, then sendImageUpload, then
 * toNumericId, and logout runs ExitLoginNetWork before logout clears local state.
 */
package com.dornelin.spacetime.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornelin.addresspickerlibrary.AddressPickerDialog;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.discover.SendBlogActivity;
import com.dornelin.spacetime.bean.AuthenticationStatus;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.dialog.InputDialogBuilder;
import com.dornelin.spacetime.network.AddMsgNetWork;
import com.dornelin.spacetime.network.GetUpTokenNetWork;
import com.dornelin.spacetime.network3.CheckAuthenticationNetWork;
import com.dornelin.spacetime.network3.ExitLoginNetWork;
import com.dornelin.spacetime.network3.SetUserImgNetWork;
import com.dornelin.spacetime.network3.UpdateDetailNetWork;
import com.dornelin.spacetime.network3.UserDetailNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.date_picker.DatePickerDialog;
import com.dornelin.spacetime.widget.date_picker.DateUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 编辑个人信息界面
 */
public class DetailActivity extends BaseActivity implements DialogInterface.OnClickListener, AddressPickerDialog.OnSelectAddressListener, View.OnLongClickListener {

    /**
     * Kept in a field so onDestroy can dismiss a picker that is still showing.
     */
    private Dialog datePickerDialog;
    /**
     * Each picker method builds a fresh builder here before calling showSingleChoice, which reads
     * this field and would use a stale or null builder otherwise.
     */
    private AlertDialog.Builder alertBuilder;
    /**
     * EditText of the latest edit dialog; onClick(DialogInterface) reads it for any selectMode
     * that is not a list picker.
     */
    private EditText inputEdit;
    /**
     * Tells onClick(DialogInterface) how to turn the clicked item into fieldValue: 0, 1 and 3 send
     * the index, 2 a height number, 8 the profession text, and anything else the edit text.
     * showEditDialog also reads it to choose a length filter.
     */
    private int selectMode;
    private User userInfo;
    /**
     * Both come from intent extras in initData; needUpdateAddress is cleared after the first
     * successful profile load so the auto-open happens once.
     */
    private boolean lookMode, needUpdateAddress = false;
    private AddressPickerDialog addressDialog;
    /**
     * Lazily cached option arrays; onClick indexes heightOptions and professionOptions directly,
     * so those pickers must have filled them first.
     */
    private String[] marriageOptions, professionOptions, educationOptions, heightOptions;
    /**
     * The pending update pair that updateField sends; fieldKey is set in onSubClick before the
     * dialog opens, fieldValue by the dialog callback.
     */
    private String fieldValue = "", fieldKey = "";

    private String cameraPath;

    /**
     * Request objects created on first use and reused, re-initialised before every send.
     */
    private GetUpTokenNetWork uploadRequest;
    private UserDetailNetWork userInfoRequest;
    private UpdateDetailNetWork updateRequest;

    /**
     * uploadKey and uploadPath are stored by fetchDownloadCode and read by sendImageUpload once
     * the server's result arrives; authStatus comes from the 99665 case and decides what the
     * ID-card row does.
     */
    private String uploadKey, uploadPath, authStatus;
    /**
     * Recomputed on every bindUserInfo; while true, nickname and avatar edits are refused.
     */
    private boolean authenticated;

    private TextView nickNameView, userNameView, aloneSignView, sexView, educationView, homePageView, ageView, heightView;
    private TextView accountView, marriageView, professionView, homePlaceView, livingPlaceView;
    private TextView shareView;
    private TextView settingView;
    private TextView albumView;
    private TextView qqView;
    private TextView qrCodeView;
    private TextView wechatView;
    private TextView microblogView;
    private TextView infoView;
    private TextView phoneView;
    private TextView areaView;
    private TextView logoutButton;
    private LinearLayout aloneSignRow;
    private LinearLayout nickNameRow;
    private LinearLayout sexRow;
    private LinearLayout educationRow;
    private LinearLayout birthdayRow;
    private LinearLayout professionRow;
    private LinearLayout heightRow;
    private LinearLayout marriageRow;
    private LinearLayout homePlaceRow;
    private LinearLayout livingPlaceRow;
    private LinearLayout wechatRow;
    private LinearLayout microblogRow;
    private LinearLayout qqRow;
    private LinearLayout accountRow;
    private LinearLayout homePageRow;
    private FrameLayout sendBlogLayout;
    private RelativeLayout privacyRow;
    private RelativeLayout qrCardLayout;
    private RelativeLayout attestationRow;
    private ImageView avatarView;
    private TextView profileView;

    /**
     * Runs from handleMessage mark 801, after the ExitLoginNetWork reply. It removes the four
     * stored login keys, shows a toast, goes back to MainActivity, broadcasts a reset message text
     * and cancels all of the app's notifications.
     */
    private void logout() {
        dismissProgress();
        PreferenceUtils.clearPrefs(this, "User");
        PreferenceUtils.clearPrefs(this, "isLogin");
        PreferenceUtils.clearPrefs(this, "isIMLogin");
        PreferenceUtils.clearPrefs(this, "jessionId");
        showToast(getString(2131886494));

        exitToMain();
        sendBroadcast(new Intent("com.dornelin.spacetime.InviteMsg").putExtra("TAG", "暂无消息"));
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Same array resource as getMarriageName, so list position i is the marriage value i that the
     * server stores and that onClick sends back.
     */
    private String[] getMarriageOptions() {
        if (marriageOptions == null) {
            marriageOptions = getResources().getStringArray(2130903044);
        }
        return marriageOptions;
    }

    private String[] getProfessionOptions() {
        if (professionOptions == null) {
            professionOptions = getResources().getStringArray(2130903049);
        }
        return professionOptions;
    }

    private String[] getEducationOptions() {
        if (educationOptions == null) {
            educationOptions = getResources().getStringArray(2130903052);
        }
        return educationOptions;
    }

    /**
     * Not cached, so a new array is read on every call.
     */
    private String[] getSexOptions() {
        return getResources().getStringArray(2130903053);
    }

    /**
     * Fills 111 labels from "120cm" to "230cm", index = cm − 120; for example index 55 is "175cm".
     * The array is allocated once but refilled on every call.
     */
    private String[] getHeightOptions() {
        if (heightOptions == null) {
            heightOptions = new String[111];
        }
        for (int i = 120; i <= 230; i++) {
            heightOptions[i - 120] = i + "cm";
        }
        return heightOptions;
    }

    /**
     * Sends the "id" extra and lookMode; the 55668 case in handleMessage parses the reply, and
     * case 1 shows an error.
     */
    private void loadUserInfo() {
        if (userInfoRequest == null) {
            userInfoRequest = new UserDetailNetWork(this);
        }
        userInfoRequest.init(getIntent().getStringExtra("id"), lookMode);
        userInfoRequest.post();
    }

    /**
     * CLEAR_TOP brings an existing MainActivity to the front with the "EXIT" extra; the exitLogin
     * broadcast lets other receivers react before this screen finishes.
     */
    private void exitToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("EXIT", "EXIT");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        sendBroadcast(new Intent("com.dornelin.spacetime.exitLogin"));
        finish();
    }

    /**
     * 通过网络刷新资料
     */
    private void updateField() {
        // Callers must set fieldKey and fieldValue first. The progress dialog cannot be dismissed
        // by an outside touch while the request is in flight.
        logMessage("Detail", "------------refreshData = " + fieldValue);
        showProgress(getString(2131887234));
        setCancelableOnTouchOutside(false);
        if (updateRequest == null) {
            updateRequest = new UpdateDetailNetWork(this);
        }
        updateRequest.init(fieldKey, fieldValue);
        updateRequest.post();
    }

    /**
     * The listener is reset on every show. Selection lands in selectAddressListener, which sends
     * under whatever fieldKey the caller set (home_place or living_place).
     */
    private void showAddressPicker() {
        if (addressDialog == null) {
            addressDialog = new AddressPickerDialog(DetailActivity.this);
        }
        addressDialog.setOnSelectAddressListener(this);
        addressDialog.show();
    }

    private void showBirthdayPicker() {
        // The picker always starts from the fixed date parsed here, not from the user's stored
        // birthday. Each part is passed minus one, and the maximum is capped at today's year,
        // month and day.
        List<Integer> cur_date = DateUtil.getDateForString("1990-01-01");
        DatePickerDialog.Builder customBuilder = new DatePickerDialog.Builder(this);
        customBuilder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] date) {
                logMessage("MAin", "-date = " + date[0] + "-" + (date[1] > 9 ? date[1] : "0" + date[1]) + "-" + (date[2] > 9 ? date[2] : "0" + date[2]));
                // Pads month and day to two digits: a picked {Y, 3, 7} becomes "Y-03-07", while 10
                // and above are kept as they are. The value is sent at once, without going through
                // onClick.
                fieldValue = date[0] + "-" + (date[1] > 9 ? date[1] : ("0" + date[1])) + "-" + (date[2] > 9 ? date[2] : "0" + date[2]);
                updateField();
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(cur_date.get(0) - 1).setSelectMonth(cur_date.get(1) - 1).setSelectDay(cur_date.get(2) - 1);
        customBuilder.setMaxYear(DateUtil.getYear());
        customBuilder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        customBuilder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        datePickerDialog = customBuilder.create();
        datePickerDialog.show();
    }

    private void showMarriagePicker() {
        alertBuilder = new AlertDialog.Builder(this);
        // Preselects the option whose text equals what is on screen and falls back to index 0 when
        // the view is empty or nothing matches.
        String selectedText = marriageView.getText().toString().trim();
        int selectedOptionIndex = 0;
        if (!TextUtils.isEmpty(selectedText)) {
            for (int i = 0; i < getMarriageOptions().length; i++) {
                if (selectedText.equals(getMarriageOptions()[i])) {
                    selectedOptionIndex = i;
                    break;
                }
            }
        }
        showSingleChoice(getString(2131887122), getMarriageOptions(), selectedOptionIndex);
    }

    private void showProfessionPicker() {
        alertBuilder = new AlertDialog.Builder(this);
        String selectedText = professionView.getText().toString().trim();
        int selectedOptionIndex = 0;
        if (!TextUtils.isEmpty(selectedText)) {
            for (int i = 0; i < getProfessionOptions().length; i++) {
                if (selectedText.equals(getProfessionOptions()[i])) {
                    selectedOptionIndex = i;
                    break;
                }
            }
        }
        showSingleChoice(getString(2131887129), getProfessionOptions(), selectedOptionIndex);
    }

    /**
     * Input is capped at 30 characters. Blank text only shows a toast; otherwise the text becomes
     * the complaint body sent by canDownload.
     */
    private void showComplaintDialog() {
        final InputDialogBuilder builder = new InputDialogBuilder(this, getString(2131887192));
        builder.setHint(getString(2131886769));
        builder.setMaxLength(30);
        builder.setCallback(new InputDialogBuilder.OnInputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                if (!isBlank(text)) {
                    canDownload(text);
                } else {
                    showToast("请输入投诉原因");
                }
            }
        });
        builder.show();
    }

    /**
     * Same preselect-by-text pattern as the marriage picker, over the education array.
     */
    private void showEducationPicker() {
        alertBuilder = new AlertDialog.Builder(this);
        String selectedText = educationView.getText().toString().trim();
        int selectedOptionIndex = 0;
        if (!TextUtils.isEmpty(selectedText)) {
            for (int i = 0; i < getEducationOptions().length; i++) {
                if (selectedText.equals(getEducationOptions()[i])) {
                    selectedOptionIndex = i;
                    break;
                }
            }
        }
        showSingleChoice(getString(2131887129), getEducationOptions(), selectedOptionIndex);
    }

    /**
     * Matches the on-screen sex label against the sex array to preselect, defaulting to index 0.
     */
    private void showSexPicker() {
        alertBuilder = new AlertDialog.Builder(this);
        String selectedText = sexView.getText().toString().trim();
        int selectedOptionIndex = 0;
        if (!TextUtils.isEmpty(selectedText)) {
            for (int i = 0; i < getSexOptions().length; i++) {
                if (selectedText.equals(getSexOptions()[i])) {
                    selectedOptionIndex = i;
                    break;
                }
            }
        }
        showSingleChoice(getString(2131887132), getSexOptions(), selectedOptionIndex);
    }

    /**
     * Preselection works because bindUserInfo writes heights as "<n>cm", the same form as the
     * option labels.
     */
    private void showHeightPicker() {
        alertBuilder = new AlertDialog.Builder(this);
        String selectedText = heightView.getText().toString().trim();
        int selectedOptionIndex = 0;
        if (!TextUtils.isEmpty(selectedText)) {
            for (int i = 0; i < getHeightOptions().length; i++) {
                if (selectedText.equals(getHeightOptions()[i])) {
                    selectedOptionIndex = i;
                    break;
                }
            }
        }
        showSingleChoice(getString(2131887133), getHeightOptions(), selectedOptionIndex);
    }

    /**
     * True once a profile reply has been bound; most edit actions return early until then.
     */
    private boolean hasUserInfo() {
        return userInfo != null;
    }

    /**
     * Maps the stored integer to its label by array index; a value outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getMarriageName(int position) {
        return getResources().getStringArray(2130903044)[position];
    }

    private String getEducationName(int position) {
        return getResources().getStringArray(2130903052)[position];
    }


    /**
     * Only when isMobileNetwork is true and a profile is loaded does it post a "COMPLAINT" message
     * to the viewed user, titled with the current user's nickname. Otherwise it only hides the
     * keyboard.
     */
    private void canDownload(String info) {
        if (isMobileNetwork()) {
            if (userInfo != null) {
                BaseNetWork baseNetWork = new AddMsgNetWork(this);
                baseNetWork.init(userInfo.getUserId(), PreferenceUtils.getCurrentUser(this).getNickName() + "投诉你", info, "COMPLAINT");
                baseNetWork.post();
            }
        } else {
            hideKeyboard();
        }
    }

    /**
     * Splits on "-" and joins the first three parts with the 年, 月 and 日 characters; any further
     * parts are ignored. Blank input or fewer than three parts gives "".
     */
    private String buildRequestBody(String src) {
        if (isBlank(src)) {
            return "";
        }
        String opo = src;
        String[] arrays = opo.split("-");
        if (arrays.length < 3) {
            return "";
        }
        return arrays[0] + "年" + arrays[1] + "月" + arrays[2] + "日";
    }

    /**
     * 上传图片
     */
    private void fetchDownloadCode(String path) {
        // The progress dialog stays up until the upload finishes or fails.
        showProgress(getString(2131887321));
        setCancelableOnTouchOutside(false);

        uploadPath = path;
        // The key is the current millis followed by a random double in [100000, 1000000) printed
        // as text, so it contains a decimal point, e.g. millis + "523871.04…".
        uploadKey = "" + System.currentTimeMillis() + ((Math.random() * 9 + 1) * 100000);

        if (uploadRequest == null) {
            uploadRequest = new GetUpTokenNetWork(this);
        }
        // The file name sent is the key plus the path's last segment with its leading "/", e.g.
        // "/x/y/a.jpg" gives key + "/a.jpg".
        uploadRequest.init(1, uploadKey + path.substring(path.lastIndexOf("/"), path.length()), uploadKey);
        uploadRequest.get();
    }

    /**
     * 通知服务器设置头像
     */
    private void toNumericId(String path) {
        // Posts the uploaded image URL; a "设置成功" reply then reaches handleMessage mark 0, which
        // dismisses progress and reloads the profile.
        BaseNetWork avatarNetWork = new SetUserImgNetWork(this);
        avatarNetWork.init(path);
        avatarNetWork.post();
    }

    /**
     * 上传照片
     */
    private void sendImageUpload(String path) {

        // Called from handleMessage mark 0 with the result string, alongside the key and local
        // path stored by fetchDownloadCode. A null or failed ResponseInfo dismisses progress and
        // ends the flow there.
        showCustomDialog(uploadKey, uploadPath, path, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {

                logMessage("DetailActivity", "--------res = " + jsonObject);
                if (responseInfo == null || !responseInfo.isOK()) {
                    dismissProgress();
                    return;
                }
                // Sends the image URL of the key the upload was stored under.
                toNumericId("http://image.example/" + s);
            }
        });
    }


    /**
     * Bottom-anchored dialog with a transparent window and 0.5 dim, opened from the report row.
     * The first two buttons send their own label as complaint text through canDownload; the third
     * opens the free-text complaint dialog only on a mobile network.
     */
    public void showAvatarMenu() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = dialog.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(0x00000000));


        final WindowManager.LayoutParams lParams = win.getAttributes();
        lParams.gravity = Gravity.BOTTOM;
        lParams.windowAnimations = 2131951920;
        lParams.dimAmount = 0.5f;
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_user_more, null, false);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        ((Button) root.findViewById(R.id.btn_copy)).setText(getString(2131887145));
        ((Button) root.findViewById(R.id.btn_share)).setText(getString(2131886384));
        ((Button) root.findViewById(R.id.btn_down)).setText(getString(2131887049));
        root.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canDownload(getString(2131887145));
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canDownload(getString(2131886384));
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMobileNetwork()) {
                    showComplaintDialog();
                } else {
                    hideKeyboard();
                }
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Depends on the view fields assigned in initView. Look mode hides the own-profile rows and
     * the logout button, shows the report and QR rows, and sets the "Ta的资料" title; own mode gives
     * the logout button a red pill background.
     */
    @Override
    public void initData() {
        Button privacyButton = (Button) findViewById(R.id.btn_right);
        privacyButton.setText(2131887310);
        addressDialog = new AddressPickerDialog(this);

        lookMode = getIntent().getBooleanExtra("isLook", false);
        needUpdateAddress = getIntent().getBooleanExtra("needUpdateAddress", false);

        if (lookMode) {
            privacyButton.setVisibility(View.GONE);
            attestationRow.setVisibility(View.GONE);
            privacyRow.setVisibility(View.GONE);
            wechatRow.setVisibility(View.GONE);
            microblogRow.setVisibility(View.GONE);
            qqRow.setVisibility(View.GONE);
            profileView.setVisibility(View.GONE);
            qrCardLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_phone).setVisibility(View.GONE);
            findViewById(R.id.v_cut_phone).setVisibility(View.GONE);
            findViewById(R.id.ll_username).setVisibility(View.GONE);
            findViewById(R.id.fl_report).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_img).setVisibility(View.GONE);
            findViewById(R.id.rl_area).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_title)).setText("Ta的资料");
            logoutButton.setVisibility(View.GONE);

        } else {
            privacyButton.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText("我的资料");
            findViewById(R.id.fl_report).setVisibility(View.GONE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.new_style_red));
            drawable.setCornerRadius(100);
            logoutButton.setBackgroundDrawable(drawable);
        }
        loadUserInfo();
        RelativeLayout headerLayout = (RelativeLayout) findView(R.id.rl_mydetail);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        // Header height keeps a 207.5:375 ratio to screen width; for example a 1080px-wide screen
        // gives (int) 597.6 = 597px.
        params.height = (int) (CommonUtils.getScreenWidth(this) * 207.5 / 375.0);
        headerLayout.setLayoutParams(params);
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        // Plain clicks all go to this activity, and onSubClick switches on these same view ids;
        // the five contact rows below get long-click copy instead.
        logoutButton.setOnClickListener(this);
        privacyRow.setOnClickListener(this);
        attestationRow.setOnClickListener(this);
        sendBlogLayout.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        aloneSignRow.setOnClickListener(this);
        nickNameRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        educationRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        professionRow.setOnClickListener(this);
        heightRow.setOnClickListener(this);
        marriageRow.setOnClickListener(this);
        homePlaceRow.setOnClickListener(this);
        livingPlaceRow.setOnClickListener(this);
        findViewById(R.id.rl_area).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        homePageRow.setOnLongClickListener(this);
        accountRow.setOnLongClickListener(this);
        wechatRow.setOnLongClickListener(this);
        microblogRow.setOnLongClickListener(this);
        qqRow.setOnLongClickListener(this);
        qrCardLayout.setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.fl_report).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        profileView.setOnClickListener(this);
        findViewById(R.id.rl_id_card).setOnClickListener(this);
        findViewById(R.id.rl_mydetail_back).setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Binds the fields used by initData, initListener and bindUserInfo; other views are looked
        // up by id where they are used.
        privacyRow = (RelativeLayout) findView(R.id.rl_privacy);
        attestationRow = (RelativeLayout) findView(R.id.rl_my_verify);
        sendBlogLayout = (FrameLayout) findView(R.id.fl_send_blog);
        nickNameView = (TextView) findView(R.id.tv_nick_name);
        userNameView = (TextView) findView(R.id.tv_user_name);
        aloneSignView = (TextView) findView(R.id.tv_alone_sign);
        sexView = (TextView) findView(R.id.tv_sex);
        educationView = (TextView) findView(R.id.tv_education);
        ageView = (TextView) findView(R.id.tv_age);
        professionView = (TextView) findView(R.id.tv_profession);
        heightView = (TextView) findView(R.id.tv_height);
        marriageView = (TextView) findView(R.id.tv_marriage);
        homePlaceView = (TextView) findView(R.id.tv_home_place);
        livingPlaceView = (TextView) findView(R.id.tv_effect_region);
        shareView = (TextView) findView(R.id.tv_share);
        settingView = (TextView) findView(R.id.tv_setting);
        albumView = (TextView) findView(R.id.tv_album);
        qrCodeView = (TextView) findView(R.id.tv_qr_code);
        wechatView = (TextView) findView(R.id.tv_wechat);
        microblogView = (TextView) findView(R.id.tv_microblog);
        homePageView = (TextView) findView(R.id.tv_home_page);
        accountView = (TextView) findView(R.id.tv_account);
        qqView = (TextView) findView(R.id.tv_qq);
        infoView = (TextView) findView(R.id.tv_info);
        aloneSignRow = (LinearLayout) findView(R.id.ll_alone_sign);
        sexRow = (LinearLayout) findView(R.id.ll_sex);
        educationRow = (LinearLayout) findView(R.id.ll_education);
        birthdayRow = (LinearLayout) findView(R.id.ll_birthday);
        professionRow = (LinearLayout) findView(R.id.ll_profession);
        heightRow = (LinearLayout) findView(R.id.ll_height);
        marriageRow = (LinearLayout) findView(R.id.ll_marriage);
        homePlaceRow = (LinearLayout) findView(R.id.ll_home_place);
        livingPlaceRow = (LinearLayout) findView(R.id.ll_effect_region);
        wechatRow = (LinearLayout) findView(R.id.ll_wechat);
        microblogRow = (LinearLayout) findView(R.id.ll_microblog);
        qqRow = (LinearLayout) findView(R.id.ll_qq);
        homePageRow = (LinearLayout) findView(R.id.ll_home_page);
        accountRow = (LinearLayout) findView(R.id.ll_account);
        nickNameRow = (LinearLayout) findView(R.id.ll_nick_name);
        avatarView = (ImageView) findView(R.id.iv_avatar);
        phoneView = (TextView) findView(R.id.tv_phone);
        areaView = (TextView) findView(R.id.tv_area);
        qrCardLayout = (RelativeLayout) findView(R.id.rl_qr_code);
        profileView = (TextView) findView(R.id.tv_profile);
        logoutButton = (TextView) findView(R.id.btn_login_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 233) {
                if (data != null) {
                    String path = FileUtils.getFilePathFromUri(this, data.getData());
                    fetchDownloadCode(path);
                }
            } else if (requestCode == 666) {
                if (CommonUtils.isValidPath(cameraPath)) {
                    fetchDownloadCode(cameraPath);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When a progress dialog is showing, Back only closes it, so a second Back is needed to
        // leave the screen.
        if (getProgressDialog() != null && getProgressDialog().isShowing())
            getProgressDialog().dismiss();
        else {
            super.onBackPressed();
        }
    }

    /**
     * Receives both single-choice taps and the edit dialog's positive button. For example, height
     * option 55 ("175cm") sends "175", and marriage option 2 sends "2".
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (selectMode == 0 || selectMode == 1 || selectMode == 3) {
            fieldValue = which + "";
        } else if (selectMode == 2) {
            fieldValue = heightOptions[which].replace("cm", "");
        } else if (selectMode == 8) {
            professionView.setText(professionOptions[which]);
            fieldValue = getViewText(professionView);
        } else {
            fieldValue = getInputText(inputEdit);
        }
        logMessage("Detail", "---------refreshData = " + fieldValue);
        // Resets the mode after reading it. A blank nickname returns before updateField and
        // dismiss, so nothing is sent and the dialog stays open.
        selectMode = 55;
        if (fieldKey.equals("nick_name") && isBlank(fieldValue)) {
            return;
        }
        updateField();
        dialog.dismiss();
    }

    /**
     * Dismissing the pickers avoids leaked dialog windows. The refresh broadcast goes out only
     * when selectMode is not 0 and fieldValue is non-blank.
     */
    @Override
    protected void onDestroy() {
        if (addressDialog != null)
            addressDialog.dismiss();
        if (datePickerDialog != null)
            datePickerDialog.dismiss();
        if (!(selectMode + "").equals("0") && !isBlank(fieldValue) && !isBlank(fieldKey + "")) {
            sendBroadcast(new Intent("com.dornelin.spacetime.refreshimg"));
        }
        super.onDestroy();
    }

    /**
     * Copies the row's value text; returning false reports the long click as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home_page:
                copyToClipboard(homePageView);
                break;
            case R.id.ll_account:
                copyToClipboard(accountView);
                break;
            case R.id.ll_qq:
                copyToClipboard(qqView);
                break;
            case R.id.ll_wechat:
                copyToClipboard(wechatView);
                break;
            case R.id.ll_microblog:
                copyToClipboard(microblogView);
                break;
        }
        return false;
    }

    /**
     * Reloading on every resume picks up changes made in the screens this one opens. The
     * authentication check runs only for the user's own profile, and the 99665 case in
     * handleMessage renders the AuthenticationStatus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();

        if (!lookMode)
            new CheckAuthenticationNetWork(this).post();
    }

    /**
     * Edit cases check for a loaded profile and own mode, then set fieldKey and selectMode before
     * opening a dialog, because the dialog callbacks read both.
     */
    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_profile: {
                if (!hasUserInfo()) return;
                String profile = userInfo.getProfile();
                // The placeholder profile text is swapped for "" so the editor opens empty.
                if (profile == null || profile.equals("TA这个人比较懒，什么都没写！"))
                    profile = "";
                IntentUtils.startActivityWithStringArray(this, SetAdvertisementActivity.class, new String[]{userInfo.getUserId(), profile});
                break;
            }
            case R.id.rl_privacy:
                IntentUtils.startActivity(this, PrivacyActivity.class);
                break;
            case R.id.rl_my_verify:
                IntentUtils.startActivity(this, AttestationActivity.class);
                break;
            case R.id.fl_send_blog:
                IntentUtils.startActivity(this, SendBlogActivity.class);
                break;
            case R.id.ll_alone_sign:
                if (!hasUserInfo() || lookMode) return;
                selectMode = 6;
                fieldKey = "alone_sign";
                // The prefill is cut to 15 characters, the same limit showEditDialog's filter sets
                // for mode 6; a 20-character signature opens with its first 15.
                if (getViewText(aloneSignView) != null && getViewText(aloneSignView).length() > 15) {
                    showEditDialog(getString(2131887100), getViewText(aloneSignView).substring(0, 15));
                } else
                    showEditDialog(getString(2131887100), getViewText(aloneSignView));
                break;
            case R.id.ll_nick_name:
                if (!hasUserInfo() || lookMode) return;
                // Nickname changes are refused for authenticated users and for role 7, each with
                // its own toast.
                if (authenticated || userInfo.getRole() == 7) {
                    showToast(authenticated ? "已经认证的用户不可修改昵称" : "已经提现过的用户不可修改昵称");
                    return;
                }
                selectMode = 7;
                fieldKey = "nick_name";
                // The nickname prefill is cut to 12 characters before the edit dialog opens.
                if (getViewText(nickNameView) != null && getViewText(nickNameView).length() > 12) {
                    showEditDialog(getString(2131887101), getViewText(nickNameView).substring(0, 12));
                } else
                    showEditDialog(getString(2131887101), getViewText(nickNameView));
                break;
            case R.id.ll_birthday:
                if (!hasUserInfo() || lookMode) return;
                // Mode 5 only marks the session; the date picker callback writes fieldValue and
                // calls updateField itself.
                selectMode = 5;
                fieldKey = "birthday";
                showBirthdayPicker();
                break;
            case R.id.ll_marriage:
                if (!hasUserInfo() || lookMode) return;
                fieldKey = "marriage";
                selectMode = 3;
                showMarriagePicker();
                break;
            case R.id.ll_profession:
                if (!hasUserInfo() || lookMode) return;
                // Mode 8 makes onClick copy the chosen profession text into the view and send that
                // text, not an index.
                selectMode = 8;
                fieldKey = "profession";
                showProfessionPicker();
                break;
            case R.id.ll_height:
                if (!hasUserInfo() || lookMode) return;
                fieldKey = "height";
                selectMode = 2;
                showHeightPicker();
                break;
            case R.id.ll_education:
                if (!hasUserInfo() || lookMode) return;
                fieldKey = "educational_background";
                selectMode = 1;
                showEducationPicker();
                break;
            case R.id.ll_sex:
                if (!hasUserInfo() || lookMode) return;
                selectMode = 0;
                fieldKey = "sex";
                showSexPicker();
                break;
            case R.id.iv_avatar: {
                if (userInfo == null) {
                    return;
                }
                // Own profile only; authenticated users get a toast, others open MyImageActivity
                // for their userId. In look mode a tap does nothing.
                if (!lookMode) {
                    if (authenticated) {
                        showToast("已经认证的用户不可修改头像");
                        return;
                    } else {
                        Intent intent = new Intent(this, MyImageActivity.class);
                        intent.putExtra("TAG", false);
                        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) return;
                        intent.putExtra("userId", userInfo.getUserId());
                        intent.putExtra("isLook", false);
                        startActivity(intent);

                    }
                }
                break;
            }
            case R.id.rl_area:
                if (!lookMode) {
                    IntentUtils.startActivity(this, EffectRegionActivity.class);
                }
                break;
            case R.id.fl_report:
                showAvatarMenu();
                break;
            case R.id.ll_home_place:
                if (!hasUserInfo() || lookMode) return;
                fieldKey = "home_place";
                showAddressPicker();

                break;
            case R.id.ll_effect_region:
                if (!hasUserInfo() || lookMode) return;
                fieldKey = "living_place";
                showAddressPicker();
                break;
            case R.id.btn_right:
                IntentUtils.startActivityWithIntExtra(this, PrivacyLogicActivity.class, 6);
                break;
            case R.id.rl_id_card: {
                // authStatus is null until the 99665 case stores it, so the ID-card screen opens
                // for unknown, FAILED and any other status.
                if ("CHECKING".equals(authStatus)) {
                    showToast("已提交认证申请，请耐心等待");
                } else if ("SUCCESS".equals(authStatus)) {
                    showToast("不可重复认证");
                } else {
                    IntentUtils.startActivityWithSerializable(this, SetIDCardActivity.class, true);
                }
                break;
            }
            case R.id.btn_login_out: {
                // The ExitLoginNetWork reply arrives as mark 801, which calls logout to clear
                // local state.
                showProgress(getString(2131886493));
                setCancelableOnTouchOutside(false);
                new ExitLoginNetWork(this).get();
                break;
            }
            case R.id.rl_mydetail_back:
                finish();
                break;
            case R.id.rl_qr_code: {
                if (!hasUserInfo()) return;
                // This path also passes the userName extra, which the tv_qr_code case below does
                // not.
                Intent intent = new Intent(this, QrCodeActivity.class);
                intent.putExtra("id", userInfo.getUserId());
                intent.putExtra("image", userInfo.getHeadUrl());
                intent.putExtra("name", userInfo.getNickName());
                intent.putExtra("userName", userInfo.getUserName());
                startActivity(intent);
                break;
            }
            case R.id.rl_phone:
                // Opens phone binding only on the user's own profile when no telephone is stored.
                if (!lookMode && isBlank(userInfo.getTelephone())) {
                    IntentUtils.startActivity(this, BindPhoneActivity.class);
                }
                break;
            case R.id.tv_album:
                if (hasUserInfo()) {
                    Intent intent = new Intent(this, MyImageActivity.class);
                    // Look mode is forwarded both as "TAG" and "isLook", so the album opens
                    // read-only for other users.
                    intent.putExtra("TAG", lookMode);
                    intent.putExtra("userId", userInfo.getUserId());
                    intent.putExtra("isLook", lookMode);
                    startActivity(intent);
                }
                break;
            case R.id.tv_qr_code:
                if (hasUserInfo()) {
                    Intent intent = new Intent(this, QrCodeActivity.class);
                    intent.putExtra("id", userInfo.getUserId());
                    intent.putExtra("image", userInfo.getHeadUrl());
                    intent.putExtra("name", userInfo.getNickName());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void selectAddressListener(String area) {
        fieldValue = area;
        updateField();
    }

    /**
     * Stores the user even when null, which makes hasUserInfo false and blocks edits; views are
     * left untouched when null or when the activity is finishing. getArea() is dereferenced
     * without a check.
     */
    private void bindUserInfo(User userInfo) {
        this.userInfo = userInfo;
        if (userInfo == null || isFinishing()) return;

        logMessage("MyDetailFragment", "-------------------area = " + this.userInfo.getArea().getAreaName());
        areaView.setText(this.userInfo.getArea().getAreaName());
        nickNameView.setText(this.userInfo.getNickName());
        userNameView.setText(this.userInfo.getUserName());
        // Sex 0 gets one label and every other value gets the other.
        sexView.setText(this.userInfo.getSex() == 0 ? getString(2131886643) : getString(2131886287));
        ageView.setText(this.userInfo.getAge() + "");
        // An unset qq, wechat or microblog value shows a placeholder string, which copyToClipboard
        // refuses to copy.
        qqView.setText(!isBlank(this.userInfo.getQq()) ? this.userInfo.getQq() : getString(2131887581));
        homePageView.setText(this.userInfo.getHomePage());
        wechatView.setText(!isBlank(this.userInfo.getWechat()) ? this.userInfo.getWechat() : getString(2131887581));
        microblogView.setText(!isBlank(this.userInfo.getMicroblog()) ? this.userInfo.getMicroblog() : getString(2131887581));
        educationView.setText(getEducationName(this.userInfo.getEducationalBackground()));
        professionView.setText(this.userInfo.getProfession());
        marriageView.setText(getMarriageName(this.userInfo.getMarriage()));
        accountView.setText(this.userInfo.getUserName());
        // "<n>cm" matches the height option labels, e.g. 175 becomes "175cm".
        heightView.setText(this.userInfo.getHeight() + "cm");

        if (!isBlank(this.userInfo.getHomePlace())) {
            this.userInfo.getHomePlace().split(":");
            // Colons are removed from the stored place for display, e.g. "A:B" shows as "AB".
            homePlaceView.setText(this.userInfo.getHomePlace().replace(":", ""));
        }

        if (!isBlank(this.userInfo.getLivingPlace())) {
            this.userInfo.getLivingPlace().split(":");
            livingPlaceView.setText(this.userInfo.getLivingPlace().replace(":", ""));
        }

        aloneSignView.setText(this.userInfo.getAloneSign());

        ImageLoader.loadImage(this, avatarView, this.userInfo.getHeadUrl(), 2131689571);

        String phone = userInfo.getTelephone();
        phoneView.setText(!isBlank(phone) ? phone : "");

        ((TextView) findViewById(R.id.tv_attestation_time)).setText(buildRequestBody(CommonUtils.formatDate(this.userInfo.getCreateTime())));

        // The edit and account sections appear only on the user's own profile; the phone arrow
        // shows only when no phone is bound.
        findViewById(R.id.ll_edit).setVisibility(lookMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.rl_account).setVisibility(lookMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_phone_go).setVisibility((!lookMode && isBlank(this.userInfo.getTelephone())) ? View.VISIBLE : View.GONE);

        // With a phone bound, the unbind label gets an outlined green rounded background and a new
        // text.
        if (!isBlank(userInfo.getTelephone())) {
            TextView bindButton = (TextView) findView(R.id.tv_unbind);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(5);
            drawable.setColor(Color.TRANSPARENT);

            drawable.setStroke(2, Color.parseColor("#FF05B305"));
            bindButton.setBackgroundDrawable(drawable);
            bindButton.setText(2131886812);
        }
        // Reset first so a profile whose first authentication entry is not "SUCCESS" clears an
        // earlier true value.
        authenticated = false;
        if (this.userInfo.getAuthenticationList() != null && this.userInfo.getAuthenticationList().size() > 0)
            if ("SUCCESS".equals(this.userInfo.getAuthenticationList().get(0).getApprovalStatus()))
                authenticated = true;
    }

    /**
     * Builds the text-edit dialog whose positive button goes to onClick(DialogInterface), which
     * reads inputEdit.
     */
    private void showEditDialog(String title, final String preData) {
        alertBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null, false);
        inputEdit = (EditText) view.findViewById(R.id.et_content);
        inputEdit.addTextChangedListener(new TextWatcher() {
            String txt_temp = "";

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Removes every character outside the allowed class and trims the text. Writing
                // the result back fires this watcher again, but that pass finds nothing to strip,
                // so it stops; the cursor moves to the end.
                String txt = inputEdit.getText().toString();
                if (!isBlank(txt)) {
                    // 去掉不允许输入的字符
                    Pattern pattern = Pattern
                            .compile("[^0-9\u4E00-\u9FA5a-zA-Z`~!@#$%^&*()+=|{}':;'\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。、？|-]");
                    Matcher matcher = pattern.matcher(txt);
                    txt_temp = matcher.replaceAll("").trim();
                    if (!txt_temp.equals(txt)) {
                        inputEdit.setText(txt_temp);
                        inputEdit
                                .setSelection(txt_temp.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Mode 4 allows 7 characters and mode 6 allows 15. These filters are set before setText,
        // so they limit the prefill too.
        if (selectMode == 4) {
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        }
        if (selectMode == 6) {
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
                // Consumes only Enter key events, so pressing Enter does not insert a line into
                // the field.
                return e != null && e.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // The prefill passes through the watcher and may shrink. The index is clamped to the final
        // length, so the cursor always ends at the end of the text: a 5-character prefill that
        // loses one character places it at 4.
        inputEdit.setText(preData);
        int i = preData.length() - 1;
        if (i > getInputText(inputEdit).length() - 1) {
            i = getInputText(inputEdit).length() - 1;
        }
        inputEdit.setSelection(i + 1);
        alertBuilder.setView(view);
        alertBuilder.setTitle(title);
        alertBuilder.setPositiveButton(2131887724, this);
        alertBuilder.setNegativeButton("取消", null);
        AlertDialog create = alertBuilder.create();
        create.show();

        // Buttons exist only after show(), which is why they are recolored afterwards.
        Button positiveButton = create.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = create.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(0xFFFF5E56);
        negativeButton.setTextColor(0xFF535557);
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Opens phone binding with the "isEdit" string.
        IntentUtils.startActivityWithString(this, BindPhoneActivity.class, "isEdit");
    }

    private void copyToClipboard(TextView view) {
        // Skips empty views and the unset placeholder string, so only real values reach the
        // clipboard.
        if (!isEmptyView(view) && !getString(2131887581).equals(getViewText(view))) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(getViewText(view));
            showToast(getString(2131886382));
        }
    }

    /**
     * With this activity as listener and no OK button, tapping an item triggers onClick and the
     * update at once.
     */
    private void showSingleChoice(String title, String[] selectData, int preSelectIndex) {
        alertBuilder.setTitle(title);
        alertBuilder.setSingleChoiceItems(selectData, preSelectIndex, this);
        alertBuilder.show();
    }

    @Override
    public void handleMessage(Message msg, int mark, Object data) {
        // mark 0 is a string result from the avatar flow: "设置成功" finishes it, and any other
        // non-blank value starts the upload. Mark 2 reloads the profile and broadcasts a refresh.
        switch (mark) {
            case 0:
                // data + "" turns a null into the text "null", which is why that string is also
                // rejected.
                String result = data + "";
                if (isBlank(result) || result.equals("null")) return;
                if (result.equals("设置成功")) {
                    showToast("设置成功");
                    dismissProgress();
                    loadUserInfo();
                } else {
                    sendImageUpload(result);
                }
                break;
            case 2:
                loadUserInfo();
                showToast(getString(2131887235));
                sendBroadcast(new Intent("com.dornelin.spacetime.refreshimg"));
                break;
            case 55668:
                dismissProgress();
                try {
                    JSONObject json = new JSONObject(data + "");
                    // A parse failure only prints the stack trace; the previous userInfo and views
                    // stay, but the error layout is still hidden.
                    User user = new Gson().fromJson(json.getJSONObject("userInfoIndexVo").toString(), User.class);
                    bindUserInfo(user);
                    logMessage("Detail", "---------------selectTag = " + selectMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                findViewById(R.id.rl_error_layout).setVisibility(View.GONE);
                // The flag is cleared here, so only the first load with it set clicks the
                // living-place row after one second and opens the address picker.
                if (needUpdateAddress) {
                    needUpdateAddress = false;
                    livingPlaceRow.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            livingPlaceRow.performClick();
                        }
                    }, 1000);
                }
                break;
            case 1:
                dismissProgress();
                showErrorMessage(getString(2131887233) + data);
                break;
            case 99665:
                // The ID-card row becomes visible on any status reply, even a null one.
                findViewById(R.id.rl_id_card).setVisibility(View.VISIBLE);
                AuthenticationStatus status = (AuthenticationStatus) data;
                if (status != null) {
                    if (!isBlank(status.getAuthStatus())) {
                        authStatus = status.getAuthStatus();
                        // FAILED and CHECKING map to fixed labels, SUCCESS shows the real name,
                        // and any other status shows "".
                        String str = "FAILED".equals(authStatus) ? "认证失败" : (
                                "CHECKING".equals(authStatus) ? "等待审核" : (
                                        "SUCCESS".equals(authStatus) ? status.getRealName() : ""));
                        ((TextView) findViewById(R.id.tv_real_name)).setText(str);

                        TextView idCardText = (TextView) findView(R.id.tv_click_verify);
                        // On success the verify prompt is hidden and the verified label gets an
                        // outlined green rounded background.
                        if ("SUCCESS".equals(authStatus)) {
                            ((TextView) findViewById(R.id.tv_real_name)).setTextColor(Color.parseColor("#333333"));
                            idCardText.setVisibility(View.GONE);
                            TextView verifyView = (TextView) findView(R.id.tv_verified);
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setCornerRadius(5);
                            drawable.setColor(Color.TRANSPARENT);
                            drawable.setStroke(2, Color.parseColor("#FF05B305"));
                            verifyView.setBackgroundDrawable(drawable);
                            verifyView.setText(2131886318);
                        } else {
                            idCardText.setVisibility(View.VISIBLE);
                            // FAILED offers resubmission, CHECKING shows no prompt text, and other
                            // statuses show "点击认证".
                            idCardText.setText("FAILED".equals(authStatus) ? "重新提交" : ("CHECKING".equals(authStatus) ? "" : "点击认证"));
                        }
                    }
                } else {
                    // A null status always leaves the prompt visible with "点击认证".
                    TextView idCardText = (TextView) findView(R.id.tv_click_verify);
                    idCardText.setVisibility(View.VISIBLE);
                    idCardText.setText("点击认证");
                }
                break;
            case 10010:
                // Confirms a complaint submission to the user.
                showToast("投诉申请已提交");
                break;
            case 801:
                logout();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }
}
