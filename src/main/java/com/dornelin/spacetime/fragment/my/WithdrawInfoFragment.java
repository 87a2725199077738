/*
 * Shows the bank account a withdrawal will be paid to, and submits the withdrawal once the user
 * confirms. On every resume, and again when the edit screen returns, it posts WithdrawInfoNetWork;
 * message 12820 fills the four account rows and stores accountId, which submit requires. The
 * amount arrives in whole yuan and is multiplied by 100 when sent. NewAction withdrawals go
 * through WithdrawNetWork with a BANK channel and skip the 10-yuan minimum and the multiple-of-10
 * rule; others reuse one WithdrawInsertOrderNetWork. Every message dismisses the host activity's
 * progress indicator, and types 0 and 7 switch to the form layout.
 */
package com.dornelin.spacetime.fragment.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.my.WithdrawActivity;
import com.dornelin.spacetime.activity.my.WithdrawInfoActivity;
import com.dornelin.spacetime.bean.AccountInfoBean;
import com.dornelin.spacetime.dialog.VerifyTipDialog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.request.list.WithdrawNetWork;
import com.dornelin.spacetime.network3.WithdrawInfoNetWork;
import com.dornelin.spacetime.network3.WithdrawInsertOrderNetWork;
import com.dornelin.spacetime.utils.IntentUtils;

public class WithdrawInfoFragment extends BaseFragment {
    private TextView bankNameView, accountNameView, bankNoView, phoneView, submitButton, editButton, backButton, titleView;
    private RelativeLayout formLayout, emptyLayout;
    /**
     * Created once in onResume and reused for each later account refresh.
     */
    private WithdrawInfoNetWork accountRequest;
    /**
     * Created on the first non-NewAction submit and reused for later ones.
     */
    private WithdrawInsertOrderNetWork withdrawRequest;
    private String withdrawType, infoType;

    private int amount = 0;
    private AccountInfoBean accountInfo;
    /**
     * Set only from a parsed account; until then, submit shows the incomplete-account dialog.
     */
    private String accountId;

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_info_edit:
                Bundle extras = new Bundle();
                extras.putInt("TAG", 1);
                extras.putSerializable("InfoBean", accountInfo);
                // Opens the edit screen with request code 246 and the current account info;
                // onActivityResult reloads the account whatever code or result comes back.
                IntentUtils.startActivityForResultWithBundle(getActivity(), WithdrawInfoActivity.class,
                        246, extras);
                break;
            case R.id.tv_submir:
                if (!TextUtils.isEmpty(accountId)) {
                    if (amount > 0) {
                        boolean isInHome = "NewAction".equals(withdrawType);
                        if (amount < 10 && !isInHome) {// 至少提现10元
                            showToast("每次提现金额不得少于10元");
                        } else {
                            // Example: 123 gives 123 % 10 = 3, so it is rejected; 120 passes.
                            if (amount % 10 != 0 && !isInHome) {// 10元内零钱不转出（如123元，只能转120元）
                                showToast("金额10元内零钱不提现（如123元，只能120元）");
                            } else {
                                // Nothing is sent here; the request goes out only from
                                // submitWithdraw, which onPositiveClick calls.
                                showConfirmDialog("每月仅限提现一次，确认提交？");
                            }
                        }
                    } else {
                        showToast("每次提现金额不得少于0元");
                    }
                } else {
                    showDialog("您的提现账号资料未完善，请完善银行卡信息。", "去完善", 4, "提现账号资料未完善");
                }
                break;
            case R.id.bt_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_info;
    }


    /**
     * 提交转出申请
     */
    private void submitWithdraw() {
        ((BaseActivity) getActivity()).showProgress("正在提现，请稍后...");
        if ("NewAction".equals(withdrawType)) {
            // This local variable shadows the field, so the cached insert-order request is not
            // touched on this path.
            BaseNetWork withdrawRequest = new WithdrawNetWork(this);
            // The amount goes as an int in hundredths (120 becomes 12000), with BANK as the
            // channel; the other branch sends the same figure as a string.
            withdrawRequest.init(accountId, amount * 100, infoType, "BANK");
            withdrawRequest.post();
        } else {
            if (withdrawRequest == null) withdrawRequest = new WithdrawInsertOrderNetWork(this);
            withdrawRequest.init(accountId, amount * 100 + "", infoType);
            withdrawRequest.post();
        }
    }


    @Override
    public void initData() {
        // The title shows the whole-yuan amount taken from the arguments in initView.
        titleView.setText(getString(R.string.withdraw_amount_title) + amount);
    }

    @Override
    public void initListener() {
        editButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    @Override
    public void initView() {
        // BUNDLE_DATA is the amount in whole yuan, BUNDLE_Type is passed through to the submit
        // requests as infoType, and withdrawType selects the NewAction path.
        if (getArguments() != null) {
            amount = getArguments().getInt("BUNDLE_DATA");
            infoType = getArguments().getString("BUNDLE_Type");
            withdrawType = getArguments().getString("withdrawType");
        }

        titleView = findView(R.id.tv_title);
        bankNameView = findView(R.id.tv_bank_name);
        accountNameView = findView(R.id.tv_account_name);
        bankNoView = findView(R.id.tv_bank_account);
        phoneView = findView(R.id.tv_phone);
        editButton = findView(R.id.tv_info_edit);
        submitButton = findView(R.id.tv_submir);
        formLayout = findView(R.id.rl_form);
        emptyLayout = findView(R.id.rl_bank);
        backButton = findView(R.id.bt_back);
    }

    @Override
    public void onMessage(Message msg, int type, Object data) {
        ((BaseActivity) getActivity()).dismissProgress();
        // Progress has already been dismissed for every message type, success or failure alike.
        switch (type) {
            case 1:
                showToast("" + data);
                break;

            case 7:
            case 0:
                // Types 0 and 7 both show the form, hide the empty layout and call into the host,
                // which must be a WithdrawActivity.
                formLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                ((WithdrawActivity) getActivity()).canDownload("");
                ((WithdrawActivity) getActivity()).getLoadingAnimation();
                break;
            case 12820:
                // A null payload, which reads as "null" after concatenation, leaves the rows
                // unchanged.
                if (("" + data).equals("null")) return;
                try {
                    accountInfo = new Gson().fromJson("" + data, AccountInfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Without an account object nothing is shown, and accountId keeps its earlier
                // value.
                if (accountInfo == null || accountInfo.getAccount() == null) return;

                bankNameView.setText(getString(R.string.bank_name_1) + "    " + accountInfo.getAccount().getBankName());
                accountNameView.setText(getString(R.string.account_name_1) + "    " + accountInfo.getAccount().getAccountName());
                bankNoView.setText(getString(R.string.bank_account_1) + "    " + accountInfo.getAccount().getAccountNo());
                phoneView.setText(getString(R.string.phone_1) + "    " + accountInfo.getAccount().getTelephone());
                // Storing the id is what enables the submit branch in onSubClick.
                accountId = accountInfo.getAccount().getAccountId();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts on every resume, so the rows reflect any edits made elsewhere.
        if (accountRequest == null) accountRequest = new WithdrawInfoNetWork(this);
        accountRequest.post();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after the edit screen returns; the null check covers a result that arrives
        // before onResume has created the request.
        if (accountRequest != null) accountRequest.post();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // A positive click on a dialog starts the submission.
        submitWithdraw();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        // A negative click closes the host activity.
        getActivity().finish();
    }

    private VerifyTipDialog dialog;

    /**
     * The parameter names do not match the call in onSubClick, which passes the message, the
     * button text, type 4 and the title, in that order.
     */
    private void showDialog(String positiveStr, String negativeStr, int tip, String titleStr) {
        dialog = new VerifyTipDialog(getContext(), positiveStr, negativeStr, tip, titleStr);
        dialog.show();
    }
}
