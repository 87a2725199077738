/*
 * Lets the user enter or edit the bank account used for withdrawals and saves it to the server.
 * Fields are prefilled from an AccountInfoBean passed in the intent or, failing that, from a
 * WithdrawInfoNetWork request whose reply arrives as message 12820. Submitting validates the four
 * fields and posts them, AES-encrypted, through SaveAccountNetWork. Its success (235) chains
 * SetIdCardNetWork when an attachment URL was passed in, and either path ends in message 222529,
 * which closes the screen. Both inner request classes report back only by posting messages to the
 * activity's handler, so every result is processed in onMessage.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.AccountInfoBean;
import com.dornelin.spacetime.bean.FreeGiftCount;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.network3.WithdrawInfoNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.widget.TitleLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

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
 * Implements TextWatcher itself so that one listener, attached to all four fields, re-evaluates
 * the submit button's state after any edit.
 */
public class WithdrawInfoActivity extends BaseActivity implements TextWatcher {

    private RelativeLayout containerLayout;
    private TextView submitView;
    private TitleLayout titleLayout;
    private EditText bankNameEdit, accountNameEdit, accountNoEdit, phoneEdit;

    private WithdrawInfoNetWork accountInfoWork;
    private SaveAccountNetWork saveWork;

    /**
     * Holds the account info taken from the intent or parsed from the 12820 reply; a failed parse
     * leaves the previous value in place.
     */
    private AccountInfoBean accountInfo;
    /**
     * Read from the intent extra TAG only when InfoBean was passed; the value 1 makes a completed
     * save return result code 247 to the caller.
     */
    private int sourceTag = 0;
    /**
     * attachmentUrl is the intent's tag string, and when it is non-blank a save also submits
     * identity data. accountId stays null when no saved account was loaded, and the save request
     * then leaves the id out.
     */
    private String attachmentUrl, accountId = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawal_info;
    }

    @Override
    public void initView() {
        titleLayout = (TitleLayout) findView(R.id.layout_title);
        bankNameEdit = (EditText) findView(R.id.edit_bank_name);
        accountNameEdit = (EditText) findView(R.id.edit_account_name);
        accountNoEdit = (EditText) findView(R.id.edit_account_no);
        phoneEdit = (EditText) findView(R.id.edit_phone);
        containerLayout = (RelativeLayout) findView(R.id.layout_container);
        submitView = (TextView) findView(R.id.text_submit);
    }

    @Override
    public void initListener() {
        submitView.setOnClickListener(this);
        bankNameEdit.addTextChangedListener(this);
        accountNameEdit.addTextChangedListener(this);
        accountNoEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);

    }

    @Override
    public void initData() {
        // Prefill happens here, before the setFilters calls below, so text copied from the intent
        // is not filtered. Values arriving later in message 12820 go through setText after the
        // filters are installed and are filtered as a whole.
        getLoadingAnimation();
        attachmentUrl = getIntentTagString();

        //当输入符合规则时，允许输入，否则不允许输入下一个字符
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[a-zA-Z|\u4e00-\u9fa5]+");
                Matcher matcher = pattern.matcher(source.toString());
                if (!matcher.matches()) {
                    return "";
                }
                // Returning null keeps the inserted text unchanged.
                return null;
            }
        };
        // The length filter runs after the character filter and trims what it lets through to the
        // room left, 10 characters here and 30 for the bank name.
        accountNameEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});//账户
        bankNameEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(30)});//开户银行
    }

    /**
     * Sets the title, then either fills the fields from the InfoBean extra with no request, or
     * starts a WithdrawInfoNetWork request whose reply is handled as message 12820.
     */
    private void getLoadingAnimation() {
        hideLoadingView();
        canDownload(getString(R.string.made_cash_withdrawal));
        // TAG is read only on this branch, so sourceTag stays 0 when the account has to be
        // fetched.
        if (getIntent().getSerializableExtra("InfoBean") != null) {//有传过来的信息时
            sourceTag = getIntent().getIntExtra("TAG", 0);
            accountInfo = (AccountInfoBean) getIntent().getSerializableExtra("InfoBean");
            AccountInfoBean.AccountBean accountBean = accountInfo.getAccount();
            if (accountBean != null) {
                bankNameEdit.setText(accountBean.getBankName());
                accountNameEdit.setText(accountBean.getAccountName());
                accountNoEdit.setText(accountBean.getAccountNo());
                phoneEdit.setText(accountBean.getTelephone());
                accountId = accountBean.getAccountId();
            }
        } else {//否则重新获取
            accountInfoWork = new WithdrawInfoNetWork(this);
            accountInfoWork.post();
        }
    }

    @Override
    public void onSubClick(View view, int vId) {
        switch (vId) {
            case R.id.text_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Single dispatcher for all network results: 235 leads, through SetIdCardNetWork or directly,
     * to 222529, and 1 carries the error text of any failure.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 1://错误
                dismissProgress();
                // String concatenation turns a null obj into the text "null" instead of throwing.
                showToast("" + obj);
                break;
            case 12820:// 获取用户账户信息数据回调
                // A null payload also becomes "null" through concatenation, so this skips both a
                // missing reply and a literal null body.
                if (!("" + obj).equals("null")) {
                    try {
                        accountInfo = new Gson().fromJson("" + obj, AccountInfoBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Fields change only when both the parse and the account object succeeded;
                    // otherwise what the user sees stays as it was.
                    if (accountInfo != null && accountInfo.getAccount() != null) {
                        bankNameEdit.setText(accountInfo.getAccount().getBankName());
                        accountNameEdit.setText(accountInfo.getAccount().getAccountName());
                        accountNoEdit.setText(accountInfo.getAccount().getAccountNo());
                        phoneEdit.setText(accountInfo.getAccount().getTelephone());
                        accountId = accountInfo.getAccount().getAccountId();
                    }
                }
                break;
            case 235://保存账户数据回调
                // The real-name values come from the intent extras realname, numbercode and
                // headUrl, passed in the same order SetIdCardNetWork.initData reads them.
                if (!isBlank(attachmentUrl)) {//有附件地址时，需保存实名信息
                    SetIdCardNetWork setIdCard = new SetIdCardNetWork(this);
                    setIdCard.init(attachmentUrl,
                            getIntent().getStringExtra("realname"),
                            getIntent().getStringExtra("numbercode"),
                            getIntent().getStringExtra("headUrl"));
                    setIdCard.post();
                } else {
                    // With no attachment it posts 222529 itself, so both paths finish in the same
                    // place.
                    sendMessage(222529, "");
                }
                break;
            case 222529:// 保存实名认证脸部信息回调
                dismissProgress();
                showToast(getString(R.string.originate_success));
                // Result 247 is set only for a caller that passed TAG 1 together with InfoBean.
                if (sourceTag == 1) {
                    setResult(247);
                }
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void canDownload(String title) {
        titleLayout.setTitle(title);
    }

    //------------------ 自定义默认隐藏键盘，需重写的方法 --------------
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //事件触摸时，隐藏输入法
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On ACTION_DOWN the keyboard is hidden when the focused view is an EditText and the
            // touch lands outside it, and then the event is dispatched normally.
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions take the same route Activity.dispatchTouchEvent uses: the window's view
        // tree first, then onTouchEvent if nothing consumed the event.
        if (getWindow().superDispatchTouchEvent(ev))
            return true;
        return onTouchEvent(ev);
    }

    //判断是否为点击输入框，并且是在编辑框之外
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Stays false for a null or non-EditText focus, so the keyboard is left alone in those
        // cases.
        boolean isOutside = false;
        if (null != v && v instanceof EditText) {
            isOutside = true;
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //判断不符合条件的，筛选出点击属于“输入框内部”的条件
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                isOutside = false;
            }
        }
        return isOutside;
    }

    //------------------------ EditText 监听接口 ---------------
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The selected state means all four fields have content, and it is recomputed on every
        // change in any field, including setText during prefill.
        submitView.setSelected(!isEmptyInput(bankNameEdit)
                && !isEmptyInput(accountNameEdit)
                && !isEmptyInput(accountNoEdit)
                && !isEmptyInput(phoneEdit));
        // The selection only drives the look. A click reaches submit() in either state, and
        // submit() does its own checks.
        if (!submitView.isSelected()) {
            submitView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_blue_fill_12));
        } else {
            submitView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_submit));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //------------------------- 按钮点击事件 -------------------------
    //点击提交
    private void submit() {
        // Created once and reused for later submissions.
        if (saveWork == null) {
            saveWork = new SaveAccountNetWork(this);
        }
        String bankName = bankNameEdit.getText().toString();//开户银行
        if (!TextUtils.isEmpty(bankNameEdit.getText().toString())) {
            // The bank name must contain both 市 and 行, e.g. "北京市朝阳支行" passes. Otherwise the
            // literal toast asks for province or city and branch details.
            if (bankName.contains("市") && bankName.contains("行")) {
                String name = accountNameEdit.getText().toString();//开户名称
                // The empty checks run in field order and stop at the first empty field, so only
                // that field is reported.
                if (TextUtils.isEmpty(accountNameEdit.getText().toString())) {
                    showToast(getString(R.string.input_account_name));
                    return;
                }
                String accountNo = accountNoEdit.getText().toString();//银行账户
                if (TextUtils.isEmpty(accountNoEdit.getText().toString())) {
                    showToast(getString(R.string.input_account_no));
                    return;
                }
                String phone = phoneEdit.getText().toString();//手机号
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    showToast(getString(R.string.input_phone_no));
                    return;
                }
                // The phone format check runs only after every field is known to be non-empty.
                if (!CommonUtils.isValidPhone(phone)) {
                    showToast(getString(R.string.input_valid_phone));
                    return;
                }
                // The progress view stays up until message 1 or 222529 dismisses it.
                showProgress(getString(R.string.in_submit));
                // The argument order must match SaveAccountNetWork.initData: bank, account name,
                // number, phone, id.
                saveWork.init(bankName, name, accountNo, phone, accountId);
                saveWork.post();
            } else {
                showToast("开户银行 必须包含省/直辖市、市、支行信息");
            }
        } else {
            showToast(getString(R.string.input_account_bank));
        }
    }

    //------------------------- 网络请求相关 -------------------------
    //保存实名认证脸部信息
    class SetIdCardNetWork extends BaseNetWork {
        /**
         * Posts identity-verification data. The four fields are set positionally by initData and
         * read when the body is built.
         */
        private String attachmentUrl, realName, idNumber, realHeadUrl;

        public SetIdCardNetWork(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.insertAuthenticationUrl;
        }

        //参数集合
        private String getBody() {
            // Builds {"autType":"0","authenticationAttachmentList":[{...}]}, a one-element list
            // wrapping the four identity values plus attType IDCARD.
            Map<String, Object> params = new HashMap<>();
            params.put("autType", "0");
            Map<String, String> attachmentMap = new HashMap<>();
            attachmentMap.put("attUrl", attachmentUrl);
            attachmentMap.put("realName", realName);
            attachmentMap.put("idNumber", idNumber);
            attachmentMap.put("realHeadUrl", realHeadUrl);
            attachmentMap.put("attType", "IDCARD");
            List<Map<String, String>> lists = new ArrayList<>();
            lists.add(attachmentMap);
            params.put("authenticationAttachmentList", lists);
            JSONObject jsonObject = new JSONObject(params);
            String jsonString = jsonObject.toString();
            logI("SetIDCardNetWork", "--------------jsonString length = " + jsonString.length());
            // The JSON text is encrypted with the shared AES instance and sent as the jsonString
            // form field.
            return AES.getInstance().encrypt(jsonString.getBytes());
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("jsonString", getBody());
            // The session id stored under the preference key jessionId goes with every request of
            // both inner classes.
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected void onResponse(Call call, String result, String response, Response response1) {
            logI("SetIDCardNetWork", "-------------------data = " + response);
            // Any response, whatever its body, is forwarded as 222529, which the activity treats
            // as success.
            WithdrawInfoActivity.this.sendMessage(222529, response);
        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {
            logI("SetIDCardNetWork", "-------------------error = " + getError(e, error));
            // Failures become message 1, which dismisses the progress view and shows the error
            // text.
            WithdrawInfoActivity.this.sendMessage(1, getError(e, error));
        }

        @Override
        protected void initData(Object... obj) {
            attachmentUrl = (String) obj[0];
            realName = (String) obj[1];
            idNumber = (String) obj[2];
            realHeadUrl = (String) obj[3];
        }
    }


    //保存更新用户账户信息
    class SaveAccountNetWork extends BaseNetWork {
        /**
         * Posts the account fields. initData expects five strings in the order bank name, account
         * name, number, telephone, id.
         */
        private String bankName, accountName, accountNo, telephone, accountId;

        public SaveAccountNetWork(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.insertOrUpdateAccountUrl;
        }

        //参数集合
        private void addParam(FormBody.Builder builder) {
            Map<String, String> params = new HashMap<>();
            params.put("accountName", accountName);
            params.put("accountNo", accountNo);
            params.put("bankName", bankName);
            params.put("telephone", telephone);
            // accountId is added only when known, so a first save sends four keys and a later save
            // sends five.
            if (accountId != null) {
                params.put("accountId", accountId);//用于更新用户信息
            }
            JSONObject jsonObject = new JSONObject(params);
            String jsonString = jsonObject.toString();
            builder.add("jsonString", AES.getInstance().encrypt(jsonString.getBytes()));
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            addParam(builder);
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected void onResponse(Call call, String result, String response, Response response1) {
            logI("GetGift", "---------result = " + result);
            FreeGiftCount freeGiftCount = null;
            try {
                // The body is parsed as FreeGiftCount, and on bad JSON the count is null. The 235
                // handler never reads msg.obj, so the flow goes on either way.
                freeGiftCount = getGson().fromJson(response, FreeGiftCount.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 235;
            msg.obj = freeGiftCount != null ? freeGiftCount.getFreeCount() : null;
            WithdrawInfoActivity.this.handler.sendMessage(msg);
        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {
            logI("GetGift", "---------error = " + getError(e, error));
            // Uses the same what = 1 as SetIdCardNetWork, so both requests share one error path in
            // onMessage.
            Message msg = WithdrawInfoActivity.this.handler.obtainMessage();
            msg.what = 1;
            msg.obj = getError(e, error);
            WithdrawInfoActivity.this.handler.sendMessage(msg);
        }

        //初始化传递参数
        @Override
        protected void initData(Object... obj) {
            bankName = (String) obj[0];
            accountName = (String) obj[1];
            accountNo = (String) obj[2];
            telephone = (String) obj[3];
            accountId = (String) obj[4];
        }
    }
}
