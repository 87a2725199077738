/*
 * Shows the user's charm balance and income, and gates account registration and withdrawal on the
 * account count and user role. initData posts GetCharmFansGoldNetWork. In onMessage, case 0 parses
 * the reply into three fields and two text views, and case 1 shows the error. Until that reply
 * arrives the fields keep their default 0, so both buttons lead to tip dialogs.
 */
package com.dornelin.spacetime.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.dialog.VerifyTipDialog;
import com.dornelin.spacetime.network3.GetCharmFansGoldNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CharmFansInComeActivity extends BaseActivity {

    /* 魅力总值*/
    private TextView charmBalanceView;
    /*收益金额*/
    private TextView incomeView;
    /*注册魅力账户*/
    private TextView registerButton;
    /*提现*/
    private TextView withdrawButton;
    //用户提现账户数量
    private int accountCount;
    /*用户身份*/
    private int userRole;
    /* 当前魅力总值 */
    private int charmBalance;

    @Override
    public void initData() {
        getLoadingAnimation();
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        switch (what) {
            case 0:
                try {
                    JSONObject data = new JSONObject(obj + "");
                    // Fields are assigned in order, so a missing later key leaves the earlier ones
                    // updated while the views keep their old text. For example, without
                    // charmBalance, accountCount and userRole change but nothing new is displayed.
                    accountCount = data.getInt("accountCount");
                    userRole = data.getInt("userRole");
                    charmBalance = data.getInt("charmBalance");
                    charmBalanceView.setText(charmBalance+ "");
                    incomeView.setText(data.getInt("incomeAmount")+"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                showErrorMessage(obj+ "");
                break;
        }
    }

    /**
     * 加载魅力账户信息
     */
    private void getLoadingAnimation() {
        BaseNetWork network = new GetCharmFansGoldNetWork(this);
        network.post();
    }

    @Override
    public void initListener() {
       registerButton.setOnClickListener(this);
       withdrawButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        charmBalanceView = findView(R.id.activity_charm_fans_income);
        incomeView = findView(R.id.activity_fans_income_amount);
        registerButton = findView(R.id.activity_reeister_charm_btn);
        withdrawButton = findView(R.id.activity_charm_fans_income_draw);
    }

    public void showTipDialog(String title, String tip, int type, String btnText){
        VerifyTipDialog dialog = new VerifyTipDialog(this, title,tip,type,btnText);
        dialog.show();
    }


    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.activity_reeister_charm_btn: // 注册魅力账户
                // Users with an account go to CashRegisterActivity with tag CHARM_WITHDRAW and
                // their own id. Everyone else gets a type 2 dialog asking them to register.
                if (accountCount > 0){//该用户已经注册过魅力账户
                    startActivity(new Intent(this, CashRegisterActivity.class).putExtra("TAG", "CHARM_WITHDRAW")
                            .putExtra("userId", PreferenceUtils.getCurrentUser(this).getUserId()));
                }else {
                    showTipDialog(getString(R.string.verify_title4),getString(R.string.verify_message1),2,getString(R.string.ok));
                }
                break;

            case R.id.activity_charm_fans_income_draw:  //用户提现
                // There are three outcomes. Role and account count both positive opens withdrawal.
                // A role of 0 or less shows the type 1 identity tip with empty button text. A
                // positive role with no account shows the register tip, e.g. role 1 with
                // accountCount 0.
                if (userRole > 0 && accountCount > 0) { //判断用户身份
                    Bundle withdrawBundle = new Bundle();
                    withdrawBundle.putInt("TAG", 0);
                    // Passes the balance as last loaded; it stays 0 if case 0 never parsed it.
                    withdrawBundle.putInt("money",charmBalance);
                    withdrawBundle.putString("type", "CHARM_WITHDRAW");
                    IntentUtils.startActivityWithBundle(this, WithdrawActivity.class, withdrawBundle);
                } else if (userRole <= 0) {
                    showTipDialog(getString(R.string.verify_title5),getString(R.string.verify_message),1,"");
                } else { //未注册提示去注册
                    showTipDialog(getString(R.string.verify_title4), getString(R.string.verify_message1),2,getString(R.string.ok));
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_charm_fans_income;
    }


}
