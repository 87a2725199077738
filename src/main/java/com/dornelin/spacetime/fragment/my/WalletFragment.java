/*
 * Shows the user's wallet figures and runs the withdrawal flow that starts from the apply button.
 * A WalletNetWork post runs on setup and again on every resume. Message type 0 carries wallet JSON
 * that fills the balance, gift, like, ranking and guess counters, and stores the balance and
 * approval status in fields. Tapping apply sets withdrawRequested and starts a chain of requests
 * whose replies all come back through onMessage: the weekday check (10010), then the qualification
 * request (8520), then a user-info request. A reply with a true Wechat flag (9537) opens the
 * WeChat withdrawal screen if the stored balance is at least 1000, and the bank path through
 * checkAuthentication branches on the stored approval status.
 */
package com.dornelin.spacetime.fragment.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.UpAndRuleActivity;
import com.dornelin.spacetime.activity.my.BindPhoneActivity;
import com.dornelin.spacetime.activity.my.CashRegisterActivity;
import com.dornelin.spacetime.activity.my.CharmFansInComeActivity;
import com.dornelin.spacetime.activity.my.SetIDCardActivity;
import com.dornelin.spacetime.activity.my.WechatWithdrawalActivity;
import com.dornelin.spacetime.activity.my.WithdrawActivity;
import com.dornelin.spacetime.bean.Wallet;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.VerifyTipDialog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.network.UserInfoNetWork;
import com.dornelin.spacetime.network.my.WalletNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:我的钱包
 */

public class WalletFragment extends BaseFragment {
    /**
     * Bound in initView, so every handler that writes to these views relies on initView having run
     * first.
     */
    private TextView cashRegisterView, tipView, withdrawBalanceView, balanceLabelView;
    private TextView todayGiftCountView, totalGiftCountView,
            todayCheckGoodCountView, totalCheckGoodCountView;
    private TextView totalWithdrawBalanceView, lastZdbsDateView,
            lastZdbsCountView, totalZdbsCountView;
    private TextView todayGuessWinnerCountView, totalGuessWinnerCountView;

    /**
     * Set when apply is tapped; message 8520 reads it to choose between the user-info request and
     * the bank path in checkAuthentication.
     */
    private boolean withdrawRequested;
    /**
     * Raw balance from the last wallet reply. It is compared with 1000 where the toast names 10
     * yuan, so one unit is a hundredth of a yuan.
     */
    private int withdrawBalance;// 可提现金额
    /**
     * Approval status from the wallet's authentication object; it stays null when the reply has
     * none, which sends checkAuthentication to the ID-card screen.
     */
    private String approvalStatus;
    /**
     * Holds the last verification dialog opened by showDialog.
     */
    private VerifyTipDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    @Override
    public void initData() {
        // Loads the wallet figures; onResume posts the same request, so the screen refreshes
        // whenever it comes back to the front.
        new WalletNetWork(this).post();

        TextView cash = findView(R.id.tv_withdraw_apply);
        cash.setOnClickListener(this);
        // Green rounded background for the apply button, built in code rather than taken from a
        // drawable resource.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FF44B549"));
        drawable.setCornerRadius(5f);
        cash.setBackgroundDrawable(drawable);
        cash.setOnClickListener(this);

        GradientDrawable tipBackground = new GradientDrawable();
        tipBackground.setColor(Color.parseColor("#FFE6A317"));
        tipBackground.setCornerRadius(5f);
        // tipView is assigned in initView, so this line needs initView to have run before
        // initData.
        tipView.setBackgroundDrawable(tipBackground);

    }

    @Override
    public void initListener() {
        cashRegisterView.setOnClickListener(this);
        tipView.setOnClickListener(this);
        // These two rows are looked up on contentView directly and not kept in fields.
        contentView.findViewById(R.id.get_couple_gift).setOnClickListener(this);
        contentView.findViewById(R.id.look_eval_rank).setOnClickListener(this);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.tv_withdraw_apply:
                // Marks this as a user-started withdrawal before the weekday check begins; message
                // 8520 reads the flag further down the chain.
                withdrawRequested = true;
                new MondayCheckRequest(this).get();
                break;
            case R.id.tv_cash_register:
                // Opens the cash register screen in WITHDRAW mode, passing the current user's id.
                startActivity(new Intent(getActivity(), CashRegisterActivity.class).putExtra("TAG", "WITHDRAW")
                        .putExtra("userId", PreferenceUtils.getCurrentUser(getActivity()).getUserId()));
                break;
            case R.id.look_eval_rank:
                // Opens the rule page with the string argument "4".
                IntentUtils.startActivityWithString(getActivity(),
                        UpAndRuleActivity.class, "4");
                break;
            case R.id.get_couple_gift:
                IntentUtils.startActivity(getActivity(), CharmFansInComeActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        cashRegisterView = findView(R.id.tv_cash_register);
        tipView = findView(R.id.tv_tip);
        withdrawBalanceView = findView(R.id.amount);
        balanceLabelView = findView(R.id.amount_label);
        todayGiftCountView = findView(R.id.get_couple_today);
        totalGiftCountView = findView(R.id.get_couple_total);
        todayCheckGoodCountView = findView(R.id.like_today);
        totalCheckGoodCountView = findView(R.id.like_total);
        totalWithdrawBalanceView = findView(R.id.rank_total);
        lastZdbsDateView = findView(R.id.eval_rank_title);
        lastZdbsCountView = findView(R.id.eval_rank_today);
        totalZdbsCountView = findView(R.id.eval_rank_total);

        todayGuessWinnerCountView = findView(R.id.guess_today);
        totalGuessWinnerCountView = findView(R.id.guess_total);

    }

    @Override
    public void onMessage(Message m, int type, Object data) {
        switch (type) {
            case 1:
                // Shared failure path for both inner requests; the toast shows whatever text
                // getError built.
                hideProgress();
                // Failure text from WalletInfoRequest.onFailure or MondayCheckRequest.onFailure.
                showToast("" + data);
                break;
            case 10010: // 周一提现时间检查
                try {
                    // The weekday-check reply must be a JSON object with isMonday; a malformed
                    // body or a missing key throws JSONException and ends in the catch with no
                    // toast.
                    JSONObject json = new JSONObject("" + data);
                    // Only when isMonday is true does the flow post WalletInfoRequest, whose reply
                    // returns as message 8520; otherwise the server's codeMsg is shown.
                    if (json.getBoolean("isMonday")) {
                        // 满足条件
                        new WalletInfoRequest(this).post();
                    } else {
                        showToast(json.getString("codeMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                String s = "" + data;
                // "" + null yields the text "null", so a null payload stops here before Gson runs.
                if (s.equals("null")) return;
                Wallet wallet = null;
                try {
                    wallet = new Gson().fromJson("" + data,
                            Wallet.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    logMessage("Wallet", "---------------------error = " + e.getMessage());
                }
                // Unparsable JSON leaves wallet null and the screen unchanged.
                if (wallet == null) return;

                wallet.getAuthentication();

                withdrawBalanceView.setText(wallet.getWithdrawBalance() + "");
                todayGiftCountView.setText(wallet.getTodayGiftCount() + "");

                String totalCheckGoodCount = wallet.getTotalCheckGoodCount() + "";
                // A null count would print as "null"; it is shown as 0 instead. The same guard is
                // applied to the today count below.
                totalCheckGoodCountView.setText("null".equals(totalCheckGoodCount) ? "0" : totalCheckGoodCount);
                totalGiftCountView.setText(wallet.getTotalGiftCount() + "");
                String todayCheckGoodCount = wallet.getTodayCheckGoodCount() + "";
                todayCheckGoodCountView.setText(!"null".equals(todayCheckGoodCount) ? todayCheckGoodCount : "0");
                totalWithdrawBalanceView.setText(wallet.getTotalWithdrawBalance() + "");

                // Kept so the withdraw checks can compare it with 1000 without reading the view
                // back.
                withdrawBalance = wallet.getWithdrawBalance();
                wallet.getAccountCount();
                wallet.getUserRole();
                if (wallet.getAuthentication() != null)
                    approvalStatus = wallet.getAuthentication().getApprovalStatus();

                // Example: "YYYY-MM-DD hh:mm" splits on the space to "YYYY-MM-DD", loses its
                // dashes to become "YYYYMMDD", and then has 期 and the rank string appended. An
                // empty date leaves the title as it was.
                if (!isEmptyText(wallet.getLastZDBSDate())) {
                    String date = wallet.getLastZDBSDate().split(" ")[0];
                    String replace = date.replace("-", "");
                    String time = replace + "期" + getString(R.string.amount_rank);
                    lastZdbsDateView.setText(time);
                }

                lastZdbsCountView.setText(wallet.getLastZDBSCount() + "");
                totalZdbsCountView.setText(wallet.getTotalZDBSCount() + "");

                todayGuessWinnerCountView.setText(wallet.getTodayGuessWinnerCount() + "");
                totalGuessWinnerCountView.setText(wallet.getTotalGuessWinnerCount() + "");
                break;

            case 8520:
                // The body of the qualification reply is not read here; its arrival alone moves
                // the flow on.
                if (withdrawRequested) {
                    new UserInfoNetWork(this).get();
                } else {
                    checkAuthentication();
                }
                break;

            case 9537:
                try {
                    JSONObject json = new JSONObject("" + data);
                    // The flag is compared as the string "true", so a JSON boolean true also
                    // matches. A missing Wechat key throws JSONException and ends in the catch
                    // with no toast.
                    if ("true".equals(json.getString("Wechat"))) {
                        withdrawByWechat();
                    } else {
                        showToast("请使用微信登陆");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new WalletNetWork(this).post();
    }

    /**
     * 提现
     */
    private void checkAuthentication() {
        // Branches on the status stored from the last wallet reply. FAILED and CHECKING show
        // dialogs of type 2 and 3, whose positive button leads to onPositiveClick.
        if ("FAILED".equals(approvalStatus)) {
            showDialog(getString(R.string.failed_approval), getString(R.string.failed_approval_alert),
                    2, getString(R.string.authentication));
        } else if ("CHECKING".equals(approvalStatus)) {
            showDialog(getString(R.string.checking_approval), getString(R.string.checking_approval_alert),
                    3, getString(R.string.to_tie_phone));
        } else if ("SUCCESS".equals(approvalStatus)) {
            withdrawToBank();
        } else {
            // Any other status, null included, sends the user to ID-card entry.
            IntentUtils.startActivity(getActivity(), SetIDCardActivity.class);
        }
    }

    private void withdrawByWechat() {
        // 1000 raw units matches the 10-yuan minimum named in the toast; below that, no screen
        // opens.
        if (withdrawBalance >= 1000) {
            // Passes the balance as displayed in the amount view, which case 0 filled from the
            // same getWithdrawBalance value.
            IntentUtils.startActivityWithIntExtra(getActivity(), WechatWithdrawalActivity.class,
                    Integer.parseInt(getViewText(withdrawBalanceView)));
        } else {
            showToast("10元起才能进行提现操作");
        }
    }


    private void withdrawToBank() {
        if (withdrawBalance >= 1000) {
            Bundle b = new Bundle();
            b.putInt("TAG", 0);
            // money is the raw balance in hundredths, with TAG 0 and the type WITHDRAW.
            b.putInt("money", withdrawBalance);
            b.putString("type","WITHDRAW");
            IntentUtils.startActivityWithBundle(getActivity(), WithdrawActivity.class, b);
        } else {
            showToast("10元起才能进行提现操作");
        }
    }

    public void showDialog(String title, String content,
                           int type, String btName) {
        // Each call builds a new dialog and replaces the reference held in the field.
        dialog = new VerifyTipDialog(getContext(), title, content, type, btName);
        dialog.show();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Every positive dialog click on this screen opens phone binding, tagged with "Wallet".
        IntentUtils.startActivityWithString(getActivity(), BindPhoneActivity.class,
                "Wallet");
    }

    /**
     * Withdrawal qualification request; it forwards the raw reply as message 8520 and failures as
     * message 1.
     */
    class WalletInfoRequest extends BaseNetWork {

        public WalletInfoRequest(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected void initData(Object... params) {
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.getWithdrawQualificationUrl;
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // Sends the stored session id with the fixed type NORMAL.
            builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
            builder.add("type", "NORMAL");
            return builder.build();
        }

        @Override
        protected void onResponse(Call call, String requestUrl,
                                  String response, Response request) {
            // Hands the raw reply to the fragment's handler, so parsing and UI work happen in
            // onMessage.
            WalletFragment.this.sendMessage(8520, response);
        }

        @Override
        protected void onFailure(Call call, Exception e, String requestUrl) {
            WalletFragment.this.sendMessage(1, getError(e, requestUrl));
        }

    }


    /**
     * Weekday check for withdrawals; it defines no post body and is sent with get(). It forwards
     * the reply as 10010 and failures as 1.
     */
    class MondayCheckRequest extends BaseNetWork {

        public MondayCheckRequest(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected void initData(Object... params) {
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.checkWithdrawTimeUrl;
        }

        @Override
        protected void onResponse(Call call, String requestUrl,
                                  String response, Response request) {
            WalletFragment.this.sendMessage(10010, response);
        }

        @Override
        protected void onFailure(Call call, Exception e, String requestUrl) {
            WalletFragment.this.sendMessage(1, getError(e, requestUrl));
        }
    }


}
