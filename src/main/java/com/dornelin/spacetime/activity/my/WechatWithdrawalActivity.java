/*
 * Lets the user withdraw earnings by WeChat: the screen shows the avatar, the nickname and the
 * earnings taken from the intent tag, the user types an amount, and a withdraw button posts it.
 * The typed amount is bounded by myMoney / 100 and sent as amount × 100, so myMoney and the
 * request share one unit, a hundredth of the typed one. Withdraw first checks for a bound phone,
 * then asks for confirmation; both dialogs share onPositiveClick, and isOutTime tells them apart.
 * Replies arrive in onMessage, which ends the progress state and shows either the summary panel or
 * a toast.
 */
package com.dornelin.spacetime.activity.my;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.discover.UpAndRuleActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.network3.WithdrawInsertOrderNetWork;
import com.dornelin.spacetime.request.list.WithdrawNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * Description: 微信提现
 */
public class WechatWithdrawalActivity extends BaseActivity {

    private ImageView imageView;
    private TextView textView;
    private TextView pastIncomeTv;
    private EditText editText;
    private GradientDrawable drawable;
    /**
     * Set while the phone binding prompt is showing, so the shared positive callback opens
     * BindPhoneActivity instead of withdrawing.
     */
    private boolean isOutTime;
    /**
     * Kept across withdrawals and reused; the NewAction branch builds a fresh request each time
     * instead.
     */
    private WithdrawInsertOrderNetWork netWork;
    private TextView withdrawView;
    private FrameLayout frameLayout;
    /**
     * Earnings read from the intent tag, in the unit the request expects; 100 of them make one
     * typed unit.
     */
    private int myMoney;
    /**
     * 提现类型，为 NewAction 时使用另一个提现接口
     */
    private String type;
    private TextView actualPriceView;
    private TextView summaryBackView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wechat_withdrawal;
    }

    /**
     * @des 确认提现
     */
    private void getLoadingAnimation() {
        // Nothing happens on empty input; otherwise the confirm dialog's positive answer reaches
        // requestWithdraw.
        if (!isBlank(getInputText(editText))) {
            showConfirmDialog("每月仅限提现一次，确认提交？");
        }
    }

    /**
     * @param money 要提现的钱
     * @des 提现
     */
    private void requestWithdraw(int money) {
        showProgress("正在提现，请稍后...");
        withdrawView.setSelected(true);
        // Both branches send the same type, action and channel strings. The NewAction branch
        // passes the amount as an int and the other as text, e.g. a typed 25 becomes 2500 or
        // "2500".
        if ("NewAction".equals(type)) {
            BaseNetWork withdrawNetWork = new WithdrawNetWork(this);
            withdrawNetWork.init("WECHAT_WITHDRAW", money * 100, "WITHDRAW", "WECHAT");
            withdrawNetWork.post();
        } else {
            if (netWork == null)
                netWork = new WithdrawInsertOrderNetWork(this);
            netWork.cancel();
            netWork.init("WECHAT_WITHDRAW", money * 100 + "", "WITHDRAW", "WECHAT");
            netWork.post();
        }
    }

    @Override
    public void initData() {
        User user = PreferenceUtils.getCurrentUser(this);
        // The avatar is drawn with a corner radius of 5.
        ImageLoader.loadRoundImage(this, imageView, user.getHeadUrl(), 5);
        pastIncomeTv.setText(user.getNickName());
        drawable = new GradientDrawable();
        drawable.setColor(Color.GRAY);
        drawable.setCornerRadius(5);
        // Starts gray and is recolored by the text watcher, so the button is green only while text
        // is entered.
        withdrawView.setBackgroundDrawable(drawable);
        GradientDrawable priceDrawable = new GradientDrawable();
        priceDrawable.setColor(Color.parseColor("#FFFF5E56"));
        priceDrawable.setCornerRadius(100);
        actualPriceView.setBackgroundDrawable(priceDrawable);
        GradientDrawable backDrawable = new GradientDrawable();
        backDrawable.setColor(Color.parseColor("#FFFF5E56"));
        backDrawable.setCornerRadius(5);
        summaryBackView.setBackgroundDrawable(backDrawable);
        myMoney = getIntentTag();
        textView.setText("收益：" + myMoney + "鲸鱼");
        type = getIntent().getStringExtra("withdrawType");
        logMessage("WechatWith", "-----------------------withdrawType---" + type);
        setTransparentStatusBar();
    }

    @Override
    public void initListener() {
        summaryBackView.setOnClickListener(this);
        actualPriceView.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // The whole text is parsed as an int. With myMoney 2590 the cap is 25, so
                    // typing 30 shows the toast and rewrites the field to 25, which re-enters this
                    // watcher. Text beyond the int range makes parseInt throw.
                    int temp = Integer.parseInt("" + s);
                    if (temp > myMoney / 100) {
                        showToastRes(R.string.greater_than_cash);
                        editText.setText((myMoney / 100) + "");
                        temp = myMoney / 100;
                    }
                    // temp now holds the clamped value, so a clamped amount stays gray as the
                    // nested call painted it.
                    editText.setTextColor(temp > (myMoney / 100) ? Color.RED : Color.GRAY);
                }
                // The same drawable instance is recolored and set again each time, green while any
                // text is present.
                drawable.setColor(!TextUtils.isEmpty(s) ? Color.parseColor("#FF40BB3A") : Color.GRAY);
                withdrawView.setBackgroundDrawable(drawable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initView() {
        imageView = (ImageView) findView(R.id.iv_big_portrait);
        pastIncomeTv = (TextView) findView(R.id.tv_name);
        textView = (TextView) findView(R.id.tv_my_income);
        editText = (EditText) findView(R.id.et_approximate_price);
        actualPriceView = (TextView) findView(R.id.tv_actual_price);
        withdrawView = (TextView) findView(R.id.tv_withdraw);
        frameLayout = (FrameLayout) findView(R.id.fl_summary_layout);
        summaryBackView = (TextView) findView(R.id.ib_summary_back);
    }

    @Override
    public void onSubClick(View view, int viewId) {
        switch (viewId) {
            case R.id.ib_summary_back:
                finish();
                break;
            case R.id.tv_actual_price:
                // Examples: myMoney 999 gives 0; 4730 gives 47, cut to 40; 1000 gives 10, kept as
                // is.
                int tempMoney = myMoney / 100;
                int showMoney;
                // 收益不足1000时填0，否则取10的整数倍
                if (myMoney < 1000) {
                    showMoney = 0;
                } else {
                    int temp = tempMoney % 10;
                    if (temp != 0) {
                        tempMoney -= temp;
                    }
                    showMoney = tempMoney;
                }
                editText.setText(showMoney + "");
                break;
            case R.id.tv_details_instruction:
                IntentUtils.startActivityWithString(this, UpAndRuleActivity.class, "4");
                break;
            case R.id.tv_withdraw:
                // Withdrawal is refused until a phone is bound; isOutTime marks that the next
                // positive click answers the binding prompt.
                logMessage("BindPhone", "--------------------3----------user = " + PreferenceUtils.getString(this, "User"));
                if (isBlank(PreferenceUtils.getCurrentUser(this).getTelephone())) {
                    showDialogWithTitle("您尚未绑定手机号，需要绑定手机号了，才能进行下一步操作", "您尚未绑定手机号");
                    isOutTime = true;
                    return;
                }
                getLoadingAnimation();
                break;
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        // A negative answer closes the screen.
        finish();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Resetting the flag lets a later confirm dialog withdraw; in the other case, the typed
        // amount is parsed and withdrawn.
        if (isOutTime) {
            isOutTime = false;
            IntentUtils.startActivityWithString(this, BindPhoneActivity.class, "Wallet");
        } else {
            requestWithdraw(Integer.parseInt(getInputText(editText)));
        }
    }

    @Override
    public void onMessage(Message message, int what, Object object) {
        // Every reply ends the progress state and releases the withdraw button before its code is
        // examined.
        dismissProgress();
        withdrawView.setSelected(false);
        switch (what) {
            case 0:
            case 7:
                // Codes 0 and 7 both show the summary panel titled 提示; code 1 shows the message it
                // carries.
                frameLayout.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_summary_title)).setText("提示");
                break;
            case 1:
                showToast(object + "");
                break;
        }
    }
}
