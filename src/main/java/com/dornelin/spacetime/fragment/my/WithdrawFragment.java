/*
 * Lets the user enter a whole-yuan withdrawal amount against a balance passed in the arguments,
 * and passes valid amounts on to WithdrawActivity. The balance arrives under BUNDLE_DATA in
 * hundredths, so each check multiplies the typed amount by 100 before comparing. AmountWatcher
 * clamps input that is too large while the user types. onSubClick repeats the check on tap, and
 * adds a phone-binding check and a 10-yuan minimum that NewAction withdrawals skip.
 */
package com.dornelin.spacetime.fragment.my;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.WithdrawActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

/**
 * Description:提现
 */

public class WithdrawFragment extends BaseFragment {
    private TextView balanceText, withdrawButton;
    private EditText amountEdit;
    private RelativeLayout bankRow;

    /**
     * Raw balance from BUNDLE_DATA; it stays 0 without arguments, so any nonzero amount is then
     * rejected as too large.
     */
    private int withdrawBalance = 0;// 可提现金额
    private String withdrawType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.btn_withdraw:
                // The phone-binding check runs before the amount is read, so an unbound user gets
                // only the dialog.
                if (isEmptyText(PreferenceUtils.getCurrentUser(getActivity()).getTelephone())) {
                    showDialogWithTitle("您尚未绑定手机号，需要绑定手机号了，才能进行下一步操作", "您尚未绑定手机号");
                    return;
                }
                if (!isEmptyText(amountEdit.getText().toString())) {
                    int amount = Integer.parseInt(amountEdit.getText().toString());
                    if (amount == 0) {
                        showToast(getString(R.string.withdrawl_amount_empty));
                    } else {
                        // NewAction withdrawals skip the 10-yuan minimum; zero is rejected for
                        // every type.
                        if (amount < 10 && !"NewAction".equals(withdrawType)) {
                            showToast("10元起提");
                        } else {
                            // The cast to long keeps a large amount times 100 from wrapping past
                            // the int range.
                            if ((long) amount * 100 > withdrawBalance) {
                                showToast(getString(R.string.withdrawl_beyound));
                            } else {
                                Bundle b = new Bundle();
                                b.putInt("TAG", 1);
                                // money carries whole yuan here, whereas WalletFragment passes the
                                // raw balance under the same key.
                                b.putInt("money", amount);
                                b.putString("withdrawType", withdrawType);
                                IntentUtils.startActivityWithBundle(getActivity(), WithdrawActivity.class, b);
                                // Closes the current screen so the new WithdrawActivity replaces
                                // it.
                                getActivity().finish();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            withdrawBalance = getArguments().getInt("BUNDLE_DATA");
            withdrawType = getArguments().getString("withdrawType");
        }
        balanceText = findView(R.id.tv_balance);
        bankRow = findView(R.id.rl_bank);
        amountEdit = findView(R.id.et_amount);
        withdrawButton = findView(R.id.btn_withdraw);
    }

    @Override
    public void initData() {
        balanceText.setText(withdrawBalance + "");
    }

    @Override
    public void initListener() {
        amountEdit.addTextChangedListener(new AmountWatcher());
        withdrawButton.setOnClickListener(this);
    }

    @Override
    public void onMessage(Message message, int type, Object data) {
    }

    class AmountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                // Empty input disables the button and gives it the disabled shape.
                withdrawButton.setBackgroundResource(R.drawable.alert_bottom_to_right_corner_disable_shap);
                withdrawButton.setClickable(false);
            } else {
                int amount;
                try {
                    // Text that is not an int, such as digits beyond the int range, becomes
                    // Integer.MAX_VALUE, so it is treated as too large and clamped.
                    amount = Integer.parseInt(s + "");
                } catch (NumberFormatException e) {
                    amount = Integer.MAX_VALUE;
                }
                // Example: with a balance of 2550 and input 30, 3000 > 2550, so the text is
                // replaced with 25. That setText re-enters this method with 2500 ≤ 2550, which
                // leaves the text alone.
                if ((long) amount * 100 > withdrawBalance) {
                    showToastRes(R.string.withdrawl_beyound);
                    amountEdit.setText((withdrawBalance / 100) + "");
                }

                // Any non-empty text ends with the button enabled, including text that was just
                // clamped.
                withdrawButton.setBackgroundResource(R.drawable.alert_bottom_to_right_corner_enable_shap);
                withdrawButton.setClickable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
