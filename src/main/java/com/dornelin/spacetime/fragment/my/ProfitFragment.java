/*
 * Shows a user's wallet income and drives the withdrawal flow. onResume posts a WalletNetWork
 * request for userId, and onMessage parses the Profit JSON arriving as type 0 into the four
 * totals, the per-source IncomeAdapter rows, the integer withdrawable amount and the approval
 * status. A withdraw tap, accepted only when the viewed user is the logged-in one, chains requests
 * through message codes: CheckDayNetWork answers with 10010, which may post WithdrawNetWork, whose
 * reply returns as 8520 and either starts a UserInfoNetWork request or runs verify. Buttons use
 * their selected state as a one-shot guard against launching the same screen twice, and onResume
 * clears it.
 */
package com.dornelin.spacetime.fragment.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.CashRegisterActivity;
import com.dornelin.spacetime.activity.my.SetIDCardActivity;
import com.dornelin.spacetime.activity.my.WechatWithdrawalActivity;
import com.dornelin.spacetime.activity.my.WithdrawActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Profit;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.VerifyTipDialog;
import com.dornelin.spacetime.network3.WalletNetWork;
import com.dornelin.spacetime.network.UserInfoNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.IntentUtils;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益页面
 */
@SuppressLint("ValidFragment")
public class ProfitFragment extends BaseFragment {

    /**
     * idCardButton is bound to btn_withdraw and withdrawButton to btn_wechat_withdraw; both double
     * as tap guards through their selected state.
     */
    private TextView todayIncomeText, canWithdrawText, thisMonthText, totalIncomeText, idCardButton, withdrawButton;

    private RecyclerView incomeList;

    /**
     * True only when the network is up and userId matches the stored current user; withdraw taps
     * are ignored otherwise.
     */
    private boolean isSelf;

    /**
     * Id of the user whose wallet is shown; read from the arguments in initView and sent with
     * every wallet request.
     */
    private String userId;
    private WalletNetWork profitNetWork;
    private VerifyTipDialog tipDialog;
    /**
     * Withdrawable amount truncated to an int, e.g. "1234.9" becomes 1234; it stays 0 until a
     * wallet response arrives, so a withdraw attempt before then gets the minimum-amount toast
     * because 1000 is the threshold.
     */
    private int money;
    /**
     * Last approval status from the wallet response; verify branches on FAILED, CHECKING and
     * SUCCESS and treats anything else, including null, as not yet submitted.
     */
    private String approvalStatus;
    /**
     * Set when a withdraw tap starts the check chain; while set, an 8520 reply requests user info
     * instead of calling verify.
     */
    private boolean isQuery;

    public ProfitFragment() {
    }

    /**
     * Keeps userId in the arguments bundle rather than a field so it is restored when the
     * framework recreates the fragment through the empty constructor.
     */
    public ProfitFragment(String userId) {
        Bundle arguments = new Bundle();
        arguments.putString("userId", userId);
        setArguments(arguments);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profit;
    }

    /**
     * Routes by approval status: a failed review opens tip dialog variant 2, a pending one variant
     * 3, an approved one continues to startWithdraw, and any other status opens the ID card form.
     */
    private void verify() {
        if ("FAILED".equals(approvalStatus)) {
            showTipDialog(getString(R.string.fail), getString(R.string.reviewer_msg), 2,
                    getString(R.string.cancel));
        } else if ("CHECKING".equals(approvalStatus)) {
            showTipDialog(getString(R.string.verify), getString(R.string.verify_content), 3,
                    getString(R.string.close));
        } else if ("SUCCESS".equals(approvalStatus)) {
            startWithdraw();
        } else {
            // The selected flag lets only the first tap launch the form until onResume clears it.
            if (!idCardButton.isSelected()) {
                idCardButton.setSelected(true);
                IntentUtils.startActivity(getActivity(), SetIDCardActivity.class);
            }
        }
    }

    private void startWechatWithdraw() {
        // 1000 is the minimum shown in the toast: money 999 only shows the toast, while 1000 opens
        // WechatWithdrawalActivity with the amount.
        if (money >= 1000) {
            if (!withdrawButton.isSelected()) {
                withdrawButton.setSelected(true);
                IntentUtils.startActivity(getActivity(), WechatWithdrawalActivity.class, money);
            }
        } else {
            showToast("10元起才能进行提现操作");
        }
    }

    /**
     * Same minimum check as startWechatWithdraw, but guarded by idCardButton and passing TAG 0,
     * money and type WITHDRAW in a bundle to WithdrawActivity.
     */
    private void startWithdraw() {
        if (money >= 1000) {
            if (!idCardButton.isSelected()) {
                idCardButton.setSelected(true);
                Bundle bundle = new Bundle();
                bundle.putInt("TAG", 0);
                bundle.putInt("money", money);
                bundle.putString("type", "WITHDRAW");
                IntentUtils.startActivity(getActivity(), WithdrawActivity.class, bundle);
            }
        } else {
            showToast("10元起才能进行提现操作");
        }
    }

    @Override
    public void onMessage(Message msg, int type, Object data) {
        // Type codes: 0 wallet data, 1 request error text, 8520 withdraw-qualification reply, 9537
        // JSON with a Wechat flag, 10010 withdraw-day check reply.
        switch (type) {
            case 0:
                contentView.findViewById(R.id.load_more_view).setVisibility(View.GONE);
                // Concatenation turns a null payload into the string "null", which the check below
                // rejects, leaving the previous values on screen.
                String content = "" + data;
                if (isEmptyText(content) || "null".equals(content) || "".equals(content)) {
                    return;
                }
                Profit myInfo = new Gson().fromJson(content, Profit.class);
                // The adapter is created on the first response and refilled on later ones, since
                // onResume reloads the wallet on every return.
                if (incomeList.getAdapter() == null) {
                    incomeList.setAdapter(new IncomeAdapter(getActivity(), myInfo.getIncomeList()));
                } else {
                    ((IncomeAdapter) incomeList.getAdapter()).updateData(myInfo.getIncomeList());
                    incomeList.getAdapter().notifyDataSetChanged();
                }
                todayIncomeText.setText(myInfo.getWithdrawn() + "(鲸币)");
                canWithdrawText.setText(myInfo.getCanWithdraw() + "(鲸币)");
                totalIncomeText.setText(myInfo.getTotalWithdrawBalance() + "(鲸币)");
                thisMonthText.setText(myInfo.getThisMonthTotal() + "(鲸币)");
                // money changes only for a non-empty, non-"null" amount, so a missing value keeps
                // the previous one; a non-numeric string would throw NumberFormatException here.
                if (!isEmptyText(myInfo.getCanWithdraw()) && !"".equals(myInfo.getCanWithdraw()) && !"null".equals(myInfo.getCanWithdraw())) {
                    money = (int) Double.parseDouble(myInfo.getCanWithdraw());
                }
                approvalStatus = myInfo.getApprovalStatus();
                break;
            case 1:
                contentView.findViewById(R.id.load_more_view).setVisibility(View.GONE);
                showToast("" + data);
                break;
            case 8520:
                // The 8520 payload itself is not inspected; isQuery alone picks between a
                // user-info request and verify.
                if (isQuery) {
                    new UserInfoNetWork(this).get();
                    return;
                }
                verify();
                break;
            case 9537:
                try {
                    JSONObject object = new JSONObject("" + data);
                    // The flag is compared as text, so both a JSON string "true" and a boolean
                    // true pass because getString coerces the value; a missing key throws
                    // JSONException, which is only printed.
                    if ("true".equals(object.getString("Wechat"))) {
                        startWechatWithdraw();
                    } else {
                        showToast("请使用微信登陆");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10010:
                try {
                    JSONObject jsonObject = new JSONObject("" + data);
                    // When isMonday is false the server's codeMsg is shown instead; the amount is
                    // rechecked before posting so a balance under 1000 never reaches
                    // WithdrawNetWork.
                    if (jsonObject.getBoolean("isMonday")) {
                        if (money < 1000) {
                            showToast("10元起才能进行提现操作");
                            return;
                        }
                        new WithdrawNetWork(this).post();
                    } else {
                        showToast(jsonObject.getString("codeMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void initData() {
        // Depends on userId, which initView reads from the arguments; with no network isSelf is
        // false and the divider is hidden.
        isSelf = isNetworkConnected() && PreferenceUtils.getCurrentUser(getActivity()).getUserId().equals(userId);
        contentView.findViewById(R.id.line).setVisibility(isSelf? View.VISIBLE : View.INVISIBLE);
        withdrawButton = (TextView) findView(R.id.btn_wechat_withdraw);
        withdrawButton.setOnClickListener(this);
        // Rounded solid backgrounds are built in code: green for the withdraw button and amber for
        // the ID card button.
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor("#FF44B549"));
        d.setCornerRadius(5);
        withdrawButton.setBackgroundDrawable(d);

        withdrawButton.setOnClickListener(this);
        idCardButton = (TextView) findView(R.id.btn_withdraw);
        idCardButton.setOnClickListener(this);
        GradientDrawable idCardBackground = new GradientDrawable();
        idCardBackground.setColor(Color.parseColor("#FFE6A317"));
        idCardBackground.setCornerRadius(5);
        idCardButton.setBackgroundDrawable(idCardBackground);

        // Vertical scrolling and nested scrolling are off so the list lays out every row at full
        // height instead of scrolling itself; setAutoMeasureEnabled lets it size to its content.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        incomeList.setHasFixedSize(true);
        incomeList.setNestedScrollingEnabled(false);
        incomeList.setLayoutManager(linearLayoutManager);
    }

    /**
     * GET against the withdraw-time endpoint; the raw reply goes back to the fragment as message
     * 10010, while a failure is only logged, so the tap then has no visible effect.
     */
    class CheckDayNetWork extends BaseNetWork {

        public CheckDayNetWork(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.checkWithdrawTimeUrl;
        }

        @Override
        protected void initData(Object... datas) {
        }

        @Override
        protected void onFailure(Call call, Exception e, String msg) {
            logI("CheckDayNetWork", "-----------error = " + getError(e, msg));
        }

        @Override
        protected void onResponse(Call call, String tag, String data, Response response) {
            ProfitFragment.this.sendMessage(10010, data);
            logI("CheckDayNetWork", "-----------data = " + data);
        }
    }

    @Override
    public void initListener() {
        contentView.findViewById(R.id.btn_detail).setOnClickListener(this);
        contentView.findViewById(R.id.btn_wechat_withdraw).setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Arguments are absent when the empty constructor was used directly, leaving userId null,
        // which makes isSelf false.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        incomeList = (RecyclerView) findView(R.id.profit_list);

        todayIncomeText = (TextView) findView(R.id.tv_today_profit);
        canWithdrawText = (TextView) findView(R.id.tv_can_withdraw);
        thisMonthText = (TextView) findView(R.id.tv_profit_this_month);
        totalIncomeText = (TextView) findView(R.id.tv_total_profit);
    }

    @Override
    public void onResume() {
        super.onResume();

        // One WalletNetWork is reused across resumes; each resume re-posts it so the totals
        // refresh after returning from a withdrawal or ID screen, and clearing the selected flags
        // lets the buttons launch screens again.
        if (profitNetWork == null) {
            profitNetWork = new WalletNetWork(this);
        }
        profitNetWork.init(userId);
        profitNetWork.post();
        idCardButton.setSelected(false);
        withdrawButton.setSelected(false);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.btn_withdraw:
                if (isSelf) {
                }
                break;
            case R.id.btn_detail:
                // Opens the record list for this user, tagged WITHDRAW.
                Intent intent = new Intent(getActivity(), CashRegisterActivity.class);
                intent.putExtra("TAG", "WITHDRAW");
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.btn_wechat_withdraw:
                // Only the owner can withdraw: the tap marks isQuery and starts the day check,
                // whose reply continues in onMessage case 10010.
                if (isSelf) {
                    isQuery = true;
                    new CheckDayNetWork(this).get();
                }
                break;
        }
    }

    /**
     * Binds Profit income rows to item_income_layout through IncomeHolder.
     */
    class IncomeAdapter extends BaseAdapter<Profit.IncomeListBean> {

        public IncomeAdapter(Context context, List<Profit.IncomeListBean> items) {
            super(context, items);
        }

        @Override
        protected BaseHolder createHolder(View itemView, Context context, int viewType) {
            return new IncomeHolder(itemView, context, viewType);
        }

        /**
         * Replaces the backing list reference rather than copying it, then refreshes all rows.
         */
        public void updateData(List<Profit.IncomeListBean> data) {
            this.items = data;
            notifyDataSetChanged();
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_income_layout;
        }
    }

    class IncomeHolder extends BaseHolder<Profit.IncomeListBean> {

        private TextView titleText, todayText, thisMonthText, contentText;

        public IncomeHolder(View itemView, Context context, int viewType) {
            super(itemView, context, viewType);
        }

        @Override
        protected void initView(int viewType) {
            titleText = (TextView) findView(R.id.tv_title);
            todayText = (TextView) findView(R.id.tv_today_profit_detail);
            thisMonthText = (TextView) findView(R.id.tv_profit_this_month);
            contentText = (TextView) findView(R.id.tv_content);
        }

        @Override
        protected void initListener() {
        }

        @Override
        protected void onSubClick(View view, int id) {
        }

        /**
         * Fills a row from mData: the content line is hidden when empty, the today value gets the
         * (个) suffix for the row titled 收徒收益 and (鲸币) otherwise, and the month value always gets
         * (鲸币).
         */
        @Override
        public <T> void initSubData(int position, int viewType) {
            titleText.setText(mData.getTitle());
            if (!isEmpty(mData.getContent())) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(mData.getContent());
            } else {
                contentText.setVisibility(View.GONE);
            }
            todayText.setText("今日：" + mData.getToday() + ("收徒收益".equals(mData.getTitle()) ? "(个)" : "(鲸币)"));
            thisMonthText.setText("本月：" + mData.getThisMonth() + "(鲸币)");
        }
    }

    /**
     * POSTs the session id with type NORMAL to the withdraw-qualification endpoint; the reply
     * returns as 8520, and a failure returns as message 1 with its error text, which onMessage
     * shows as a toast.
     */
    class WithdrawNetWork extends BaseNetWork {

        public WithdrawNetWork(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.getWithdrawQualificationUrl;
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
            builder.add("type", "NORMAL");
            return builder.build();
        }

        @Override
        protected void initData(Object... datas) {
        }

        @Override
        protected void onFailure(Call call, Exception e, String msg) {
            ProfitFragment.this.sendMessage(1, getError(e, msg));
        }

        @Override
        protected void onResponse(Call call, String tag, String data, Response response) {
            ProfitFragment.this.sendMessage(8520, data);
        }
    }

    /**
     * Each call builds a fresh VerifyTipDialog and keeps the latest one in tipDialog; index
     * selects the dialog variant passed by verify.
     */
    public void showTipDialog(String title, String content, int index, String tipMessage) {
        tipDialog = new VerifyTipDialog(getContext(), title, content, index, tipMessage);
        tipDialog.show();
    }

}
