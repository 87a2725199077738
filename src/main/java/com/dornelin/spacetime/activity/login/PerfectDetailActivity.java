/*
 * Collects profile details after sign-up and submits them to the server. Tapping a row opens an
 * address picker, a date picker or a list dialog. The shared callbacks onClick and
 * selectAddressListener write the choice back into a TextView, using pickerType or
 * selectingLivingPlace to know which row opened the dialog. On submit the required fields are
 * checked in order, and the values are gathered into a JSON object, AES-encrypted and posted
 * through PerfectInfoNetWork. onMessage then either hands a session id back to the caller or
 * stores login state in preferences, depending on whether a uid came with the Intent.
 */
package com.dornelin.spacetime.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.addresspickerlibrary.AddressPickerDialog;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.api.account.PerfectInfoNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.EmojiInputFilter;
import com.dornelin.spacetime.utils.LocationHelper;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.date_picker.DatePickerDialog;
import com.dornelin.spacetime.widget.date_picker.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * description :完善注册信息界面
 */
public class PerfectDetailActivity extends BaseActivity implements DialogInterface.OnClickListener,
        AddressPickerDialog.OnSelectAddressListener {

    private EditText nickNameEdit, userNameEdit, passwordEdit, aloneSignEdit;
    private Button submitButton;
    private ImageView tipImage;
    private RadioButton genderRadio;
    private RelativeLayout nickNameLayout, userNameLayout, passwordLayout, birthdayLayout, educationLayout, heightLayout,
                           professionLayout, marriageLayout, homePlaceLayout, livingPlaceLayout;
    /**
     * 生日、学历、身高、婚姻、故乡、居住地、职业
     */
    private TextView birthdayText, educationText, heightText, marriageText, homePlaceText, livingPlaceText, professionText;
    /**
     * Created on the first submit and reused for later submits from this screen.
     */
    private PerfectInfoNetWork registerWork;
    /**
     * Read from the "TAG" Intent extra in initData and sent unchanged as the "telephone" value.
     */
    private String telephone;

    /**
     * 职业、学历、身高、婚姻
     */
    private String[] professionOptions, educationOptions, heightOptions, marriageOptions;
    /**
     * Positions picked in the education and marriage dialogs; they are sent in place of the text,
     * but only when the matching TextView is non-empty, so the default 0 is never sent on its own.
     */
    private int educationIndex, marriageIndex;

    private AddressPickerDialog addressDialog;
    /**
     * True when the living-place row opened the shared address dialog and false for the home-place
     * row; selectAddressListener reads it to choose the target TextView.
     */
    private boolean selectingLivingPlace;
    /**
     * A new dialog is built on each birthday tap, so this holds only the latest one, which is the
     * one onDestroy dismisses.
     */
    private Dialog birthdayDialog;
    /**
     * Tells the shared onClick which list dialog is open: 0 education, 1 height, 2 marriage, 3
     * profession.
     */
    private int pickerType;
    /**
     * uid is read from the Intent at submit time and chooses the branch in onMessage;
     * plainPassword is captured in encryptUserInfo so the password can be hashed into preferences
     * after success.
     */
    private String uid, plainPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_perfect_detail;
    }

    @Override
    public void initView() {
        nickNameLayout = (RelativeLayout) findView(R.id.nick_name_layout);
        userNameLayout = (RelativeLayout) findView(R.id.user_name_layout);
        passwordLayout = (RelativeLayout) findView(R.id.password_layout);
        birthdayLayout = (RelativeLayout) findView(R.id.birthday_layout);
        educationLayout = (RelativeLayout) findView(R.id.education_layout);
        heightLayout = (RelativeLayout) findView(R.id.height_layout);
        professionLayout = (RelativeLayout) findView(R.id.profession_layout);
        marriageLayout = (RelativeLayout) findView(R.id.marriage_layout);
        homePlaceLayout = (RelativeLayout) findView(R.id.home_place_layout);
        livingPlaceLayout = (RelativeLayout) findView(R.id.live_place_layout);
        nickNameEdit = (EditText) findView(R.id.nick_name_edit);
        userNameEdit = (EditText) findView(R.id.user_name_edit);
        passwordEdit = (EditText) findView(R.id.password_edit);
        aloneSignEdit = (EditText) findView(R.id.alone_sign_edit);
        submitButton = (Button) findView(R.id.submit_button);
        tipImage = (ImageView) findView(R.id.tip_icon);
        genderRadio = (RadioButton) findView(R.id.gender_radio);
        birthdayText = (TextView) findView(R.id.birthday_text);
        educationText = (TextView) findView(R.id.education_text);
        heightText = (TextView) findView(R.id.height_text);
        professionText = (TextView) findView(R.id.profession_text);
        marriageText = (TextView) findView(R.id.marriage_text);
        homePlaceText = (TextView) findView(R.id.home_place_text);
        livingPlaceText = (TextView) findView(R.id.live_place_text);
    }

    @Override
    public void initData() {
        // Checked by default, so "sex" is sent as 1 unless the user changes it.
        genderRadio.setChecked(true);
        telephone = getIntent().getStringExtra("TAG");
        submitButton.setTextColor(getResources().getColor(R.color.register_third));
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(getString(R.string.finish));
        tipImage.setVisibility(View.GONE);
        // Masks the password field; the other text fields keep their layout input types.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        marriageLayout.setOnClickListener(this);
        homePlaceLayout.setOnClickListener(this);
        livingPlaceLayout.setOnClickListener(this);
        // Applies the same emoji filter to all four free-text fields.
        EmojiInputFilter.addEmojiFilter(passwordEdit, this);
        EmojiInputFilter.addEmojiFilter(userNameEdit, this);
        EmojiInputFilter.addEmojiFilter(nickNameEdit, this);
        EmojiInputFilter.addEmojiFilter(aloneSignEdit, this);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.live_place_layout:
                // The flag must be set before the dialog is shown, because the shared selection
                // callback reads it.
                selectingLivingPlace = true;
                showAddressPicker();
                break;
            case R.id.home_place_layout:
                selectingLivingPlace = false;
                showAddressPicker();
                break;

            case R.id.birthday_layout:
                showBirthdayPicker();
                break;

            case R.id.education_layout:
                // pickerType is set before each list dialog opens, since all four dialogs report
                // back through the same onClick.
                pickerType = 0;
                showEducationDialog();
                break;

            case R.id.profession_layout:
                pickerType = 3;
                showProfessionDialog();
                break;

            case R.id.height_layout:
                pickerType = 1;
                showHeightDialog();
                break;
            case R.id.marriage_layout:
                pickerType = 2;
                showMarriageDialog();
                break;

            case R.id.submit_button:
                // An empty required field stops submission with only the keyboard hidden and no
                // toast.
                if (isEmptyInput(nickNameEdit)) {
                    hideKeyboard(nickNameLayout);
                    return;
                }else if(getInputText(nickNameEdit).length()<1){
                    showToast(getString(2131886990));
                    return;
                }
                if (isEmptyInput(userNameEdit)) {
                    hideKeyboard(userNameLayout);
                    return;
                }else if(getInputText(userNameEdit).length()<1){
                    showToast(getString(R.string.user_name_less_then_six));
                    return;
                }else if(!CommonUtils.hasLetter(getInputText(userNameEdit))
                        &&CommonUtils.hasDigit(getInputText(userNameEdit))){
                    hideKeyboard(userNameLayout);
                    showToast(getString(R.string.input_numbers));
                    return;
                }
                if (isEmptyInput(passwordEdit)) {
                    hideKeyboard(passwordLayout);
                    return;
                }else if(getInputText(passwordEdit).length()<6){
                    showToast(getString(R.string.phone_less_then_six));
                    return;
                } else if(CommonUtils.isForbiddenName(getInputText(userNameEdit))){
                    hideKeyboard(userNameLayout);
                    showToast(getString(R.string.can_not_input_ios));
                    return;
                }
                submitPerfectInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 选择并填充地址
     * @param addr 地址
     */
    @Override
    public void selectAddressListener(String addr) {
        if (selectingLivingPlace) {
            livingPlaceText.setText(addr);
        } else {
            homePlaceText.setText(addr);
        }
    }

    /**
     * 选择并填充菜单选项
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index in the shown array; with pickerType 1, which 75 gives "175cm".
        if (pickerType == 0) {
            educationText.setText(educationOptions[which]);
            educationIndex = which;
        } else if (pickerType == 1) {
            heightText.setText(heightOptions[which]);
        } else if (pickerType == 2) {
            marriageText.setText(marriageOptions[which]);
            marriageIndex = which;
        } else if (pickerType == 3) {
            professionText.setText(professionOptions[which]);
        }
    }

    /**
     * 注册个人详细资料
     *
     * @return 加密后的注册信息，出错时为null
     */
    private String encryptUserInfo() {
        try {
            // Kept in a field so onMessage can hash the same password again after the server
            // replies.
            plainPassword = getInputText(passwordEdit);
            Map<String, Object> userMap = new HashMap<>();
            userMap.put("nickName", getInputText(nickNameEdit));
            userMap.put("userName", getInputText(userNameEdit).toLowerCase());
            // Only the hash of the password goes into the map, never the plain text.
            userMap.put("password", CommonUtils.hashPassword(getInputText(passwordEdit)));
            userMap.put("telephone", telephone);
            // Checked radio gives 1, unchecked gives 0.
            userMap.put("sex", genderRadio.isChecked() ? 1 : 0);
            if (!isEmptyInput(aloneSignEdit)) {
                userMap.put("aloneSign", getInputText(aloneSignEdit));
            }
            if (!isEmptyView(birthdayText)){
                // The age is derived from the "yyyy-MM-dd" text set by the birthday picker.
                userMap.put("age",
                        CommonUtils.getAge(getViewText(birthdayText)));
            }
            if (!isEmptyView(educationText)) {
                // The index into the education array is sent, not the displayed text.
                userMap.put("educationalBackground", educationIndex);
            }
            if (!isEmptyView(professionText)) {
                userMap.put("profession", getViewText(professionText));
            }
            if (!isEmptyView(heightText)) {
                // Strips the unit before parsing, so "175cm" becomes 175.
                userMap.put("height",
                        Integer.parseInt(getViewText(heightText).replace("cm", "")));
            }
            if (!isEmptyView(marriageText)) {
                userMap.put("marriage", marriageIndex);
            }
            if (!isEmptyView(homePlaceText)) {
                userMap.put("homePlace", getViewText(homePlaceText));
            }
            if (!isEmptyView(livingPlaceText)) {
                userMap.put("livingPlace", getViewText(livingPlaceText));
            }
            // Sent only when the mobile code is not blank.
            if (!isBlank(CommonUtils.getMobileCode(this))) userMap.put("mobileCode", CommonUtils.getMobileCode(this));
            // Coordinates are optional; the map has no longitude or latitude keys when no location
            // is returned.
            Location location = LocationHelper.getInstance(this).startLocation();
            if (location != null) {
                userMap.put("longitude", location.getLongitude());
                userMap.put("latitude", location.getLatitude());
            }
            JSONObject user = new JSONObject(userMap);
            logMessage("PerfectDetailActivity", "----------userMap keys = " + userMap.keySet());
            // Any exception while building or encrypting makes the method return null instead of a
            // payload.
            return AES.getInstance().encrypt(user.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 职业菜单选项
     *
     * @return 选项数组
     */
    private String[] getProfessionOptions() {
        // Loaded from resources on first use and cached in the field for later dialogs.
        if (professionOptions == null) {
            professionOptions = getResources().getStringArray(R.array.register_profession_options);
        }
        return professionOptions;
    }

    private String[] getEducationOptions() {
        if (educationOptions == null) {
            educationOptions = getResources().getStringArray(R.array.register_education_options);
        }
        return educationOptions;
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialogs before the activity is destroyed keeps their windows from staying
        // attached to a finished activity.
        if (addressDialog != null) addressDialog.dismiss();
        if (birthdayDialog != null) birthdayDialog.dismiss();
        super.onDestroy();
    }

    private String[] getLoadingAnimation() {
        // Despite its name, this lazily loads and caches the marriage-status options.
        if (marriageOptions == null) {
            marriageOptions = getResources().getStringArray(R.array.register_marriage_options);
        }
        return marriageOptions;
    }

    private String[] getHeightOptions() {
        if (heightOptions == null) {
            // 131 slots hold 100 to 230 inclusive, so index 0 is "100cm" and index 130 is "230cm";
            // the loop refills them with the same values on every call.
            heightOptions = new String[131];
        }
        for (int i = 100; i <= 230; i++) {
            heightOptions[i - 100] = i + "cm";
        }
        return heightOptions;
    }

    /**
     * 完善注册信息提交服务器
     */
    private void submitPerfectInfo() {
        showProgress(getString(R.string.perfecting));
        // The progress dialog cannot be closed by touching outside it while the request runs.
        setCancelableOnTouchOutside(false);
        if (registerWork == null) registerWork = new PerfectInfoNetWork(this);
        // This logged payload comes from its own call to encryptUserInfo, separate from the one
        // passed to init below.
        logMessage("PerfectDetailActivity", "---jsonString = " + encryptUserInfo());
        uid = getIntent().getStringExtra("uid");
        // The encrypted payload and the uid are handed over before post() starts the request; the
        // result arrives in onMessage.
        registerWork.init(encryptUserInfo(), uid);
        registerWork.post();
    }

    /**
     * 显示地址选择器
     */
    private void showAddressPicker() {
        // The address dialog is built once and reused, and its listener is set again on each show.
        if (addressDialog == null) addressDialog = new AddressPickerDialog(this);
        addressDialog.setOnSelectAddressListener(this);
        addressDialog.show();
    }

    /**
     * 显示生日选择器
     */
    private void showBirthdayPicker() {
        // Fixed default date the picker opens on.
        String birthday = "1990-01-01";
        final DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] date) {
                logMessage("MAin", "-date = " + date[0] + "-" + (date[1] > 9 ? date[1] : ("0" + date[1]))
                        + "-" + (date[2] > 9 ? date[2] : ("0" + date[2])));

                // Pads month and day to two digits, so [1995, 3, 7] shows as "1995-03-07".
                birthdayText.setText(date[0] + "-" + (date[1] > 9 ? date[1] : ("0" + date[1]))
                        + "-" + (date[2] > 9 ? date[2] : ("0" + date[2])));
            }

            @Override
            public void onCancel() {

            }
        });
        List<Integer> lastBirthday = DateUtil.getDateForString(birthday);
        // Each part of the default date is passed minus one, so 1990-01-01 is passed as 1989, 0
        // and 0.
        builder.setSelectYear(lastBirthday.get(0) - 1).setSelectMonth(lastBirthday.get(1) - 1)
                .setSelectDay(lastBirthday.get(2) - 1);
        builder.setMaxYear(DateUtil.getYear());
        // The upper limits come from today's date, split the same way as the default date.
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        birthdayDialog = builder.create();
        birthdayDialog.show();
    }

    /**
     * 显示学历菜单
     */
    private void showEducationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.logo);
        builder.setTitle(getString(R.string.check_education));
        // The activity is the item listener, and pickerType routes the tapped index.
        builder.setItems(getEducationOptions(), this);
        builder.show();
    }

    /**
     * 职业菜单
     */
    private void showProfessionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.logo);
        builder.setTitle("请选择职业");
        builder.setItems(getProfessionOptions(), this);
        builder.show();
    }

    /**
     * 婚姻状况菜单
     */
    private void showMarriageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.logo);
        builder.setTitle(getString(R.string.check_marriage_status));
        builder.setItems(getLoadingAnimation(), this);
        builder.show();
    }

    /**
     * 显示身高选择菜单
     */
    private void showHeightDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.logo);
        builder.setTitle(getString(R.string.check_height));
        builder.setItems(getHeightOptions(), this);
        builder.show();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View view) {
        CommonUtils.hideSoftInput(this, view);
    }

    @Override
    public void onBackPressed() {
        // Back while the progress dialog is showing only closes that dialog; otherwise the screen
        // finishes.
        if (getProgressDialog() != null && getProgressDialog().isShowing())
            getProgressDialog().dismiss();
        else
            finish();
    }

    /**
     * 联网回调
     */
    @Override
    public void onMessage(Message msg, int type, Object data) {
        // The progress dialog is closed before either result type is handled.
        dismissProgress();
        switch (type) {
            case 0:
                // With no uid, the raw data goes back to the caller as "jessionId" under result
                // code 233.
                if (isBlank(uid)) {
                    showToast(getString(R.string.register_register_success));
                    setResult(233, new Intent().putExtra("jessionId", "" + data));
                    onBackPressed();
                } else {
                    try {
                        // The response must be JSON carrying "userInfoVo" and "jessionId"; if
                        // parsing fails, the stack trace is printed and the screen stays open.
                        JSONObject dataObj = new JSONObject("" + data);
                        PreferenceUtils.putString(this, "User", dataObj.getString("userInfoVo"));
                        logMessage("PerfectDetail", "-------------------------jessionId received");
                        PreferenceUtils.putString(this, "jessionId", dataObj.getString("jessionId"));
                        // Uses the password captured at submit time, falling back to the field's
                        // current text, and hashes it the same way as the submitted value.
                        PreferenceUtils.putString(this, "password",
                                CommonUtils.hashPassword(isBlank(plainPassword) ?
                                getInputText(passwordEdit) : plainPassword));
                        PreferenceUtils.putBoolean(this, "isLogin", true);
                        onBackPressed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                // The failure text from the network layer is appended to the generic message.
                showErrorMessage(getString(R.string.register_register_failed) + data);
                break;
        }
    }
}
