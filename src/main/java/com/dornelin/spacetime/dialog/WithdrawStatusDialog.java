/*
 * Runs a chain of requests when one of two buttons is tapped, then sends the user on according to
 * the withdraw status or the WeChat check. Each request is a BaseNetWork subclass whose callbacks
 * post a Message to handler, and handler starts the next step. WithdrawInfoRequest's data is
 * checked for isMonday. If it is true, NewActionRequest posts, and its success arrives as 8520.
 * There pendingWechat, set by the tapped button, chooses between WechatCheckRequest and
 * handleStatus. Any request failure shows its error as a toast and ends the chain. amount and
 * status come from the constructor or setData and are read only when the chain ends.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.SetIDCardActivity;
import com.dornelin.spacetime.activity.my.WechatWithdrawalActivity;
import com.dornelin.spacetime.activity.my.WithdrawActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawStatusDialog extends BaseDialog {
    private TextView closeText;
    private TextView confirmButton;
    private VerifyTipDialog resultDialog;
    private TextView retryButton;
    private String status;
    private boolean pendingWechat;
    private int amount;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the dialog. Network results reach the views only through these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject object;
            switch (msg.what) {
                case 1:
                    try {
                        object = new JSONObject(msg.obj.toString());
                        // When isMonday is false the chain stops and codeMsg is shown. A missing
                        // field throws JSONException, and the chain stops after the stack trace is
                        // printed.
                        if (object.getBoolean("isMonday")) {
                            new NewActionRequest(context).post();
                        } else {
                            Toast.makeText(context, object.getString("codeMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    try {
                        object = new JSONObject(msg.obj.toString());
                        // getString also turns a JSON boolean true into "true", so both forms open
                        // the WeChat flow. Any other value shows a fixed toast instead.
                        if ("true".equals(object.getString("Wechat"))) {
                            openWechatWithdrawal();
                        } else {
                            Toast.makeText(context, "请使用微信登陆", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // Success of NewActionRequest. pendingWechat holds whichever button was tapped
                // last before the chain started.
                case 8520:
                    if (pendingWechat) {
                        new WechatCheckRequest(context).get();
                    } else {
                        handleStatus();
                    }
                    break;
            }
        }
    };

    public WithdrawStatusDialog(Context context, int amount, String status) {
        super(context);
        setData(amount, status);
    }

    @Override
    public void initData() {
        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setColor(Color.parseColor("#FF44B549"));
        fillDrawable.setCornerRadius(5.0F);
        confirmButton.setBackgroundDrawable(fillDrawable);

        GradientDrawable focusDrawable = new GradientDrawable();
        focusDrawable.setColor(Color.parseColor("#FFE6A317"));
        focusDrawable.setCornerRadius(5.0F);
        retryButton.setBackgroundDrawable(focusDrawable);
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        closeText.setOnClickListener(this);
    }

    @Override
    public void initView() {
        confirmButton = (TextView) findViewById(R.id.dst_dvp_confirm);
        retryButton = (TextView) findViewById(R.id.dst_dvp_rts);
        closeText = (TextView) findViewById(R.id.dst_dvp_closet2);
    }

    @Override
    public void onSubClick(View v, int clickId) {
        switch (clickId) {
            case R.id.dst_dvp_closet2:
                dismiss();
                break;
            // pendingWechat false makes the finished chain go to handleStatus rather than the
            // WeChat check.
            case R.id.dst_dvp_rts:
                PreferenceUtils.getCurrentUser(context);
                pendingWechat = false;
                new WithdrawInfoRequest(context).get();
                break;
            case R.id.dst_dvp_confirm:
                pendingWechat = true;
                new WithdrawInfoRequest(context).get();
                break;
        }
    }

    /**
     * FAILED and CHECKING open a VerifyTipDialog with style 2 or 3, SUCCESS opens
     * WithdrawActivity, and any other status, null included, opens SetIDCardActivity. This dialog
     * is dismissed in every case.
     */
    private void handleStatus() {
        if ("FAILED".equals(status)) {
            showResultDialog(getString(R.string.str_od_field), getString(R.string.str_o_field), 2, getString(R.string.str_j_field));
        } else if ("CHECKING".equals(status)) {
            showResultDialog(getString(R.string.str_android), getString(R.string.str_qx), 3, getString(R.string.str_i_field));
        } else if ("SUCCESS".equals(status)) {
            openWithdraw();
        } else {
            IntentUtils.startActivity(context, SetIDCardActivity.class);
        }
        dismiss();
    }

    private void openWechatWithdrawal() {
        Intent intent = new Intent(context, WechatWithdrawalActivity.class);
        // amount is multiplied by 100 before sending, so 5 becomes 500. The int product wraps for
        // amounts above 21474836.
        intent.putExtra("TAG", amount * 100);
        intent.putExtra("withdrawType", "NewAction");
        context.startActivity(intent);
        dismiss();
    }

    private void openWithdraw() {
        Bundle bundle = new Bundle();
        bundle.putInt("TAG", 0);
        // Same ×100 scaling as the WeChat path, this time under the key money, with TAG fixed at
        // 0.
        bundle.putInt("money", amount * 100);
        bundle.putString("type", "WITHDRAW");
        bundle.putString("withdrawType", "NewAction");
        IntentUtils.startActivityWithBundle(context, WithdrawActivity.class, bundle);
        dismiss();
    }

    /**
     * Replaces the amount and status on an existing dialog. Both are read only when the request
     * chain ends, so a change made before then is the one used.
     */
    public void setData(int amount, String status) {
        this.amount = amount;
        this.status = status;
    }

    /**
     * GET of the withdraw-time check. Success posts code 1 with the response data, and failure
     * posts code 2 with the error text.
     */
    class WithdrawInfoRequest extends BaseNetWork {
        public WithdrawInfoRequest(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... args) {
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.checkWithdrawTimeUrl;
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception e, String error) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = getError(e, error);
            handler.sendMessage(message);
        }

        @Override
        protected void onResponse(okhttp3.Call call, String result, String data, okhttp3.Response response) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    /**
     * GET of the WeChat check. Success posts code 3 with the data, and failure posts code 4.
     */
    class WechatCheckRequest extends BaseNetWork {
        public WechatCheckRequest(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... args) {
        }

        @Override
        protected String getUrl() {
            // The session id stored in preferences under "jessionId" is appended directly to the
            // endpoint string.
            return ApiEndpoints.getWeChatReturnUrl + PreferenceUtils.getString(mContext, "jessionId");
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception e, String error) {
            Message message = Message.obtain();
            message.what = 4;
            message.obj = getError(e, error);
            handler.sendMessage(message);
        }

        @Override
        protected void onResponse(okhttp3.Call call, String result, String data, okhttp3.Response response) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    /**
     * POSTs a form with the session id and type NEWACTION. Success posts code 8520 with the data,
     * and failure posts code 4.
     */
    class NewActionRequest extends BaseNetWork {
        public NewActionRequest(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... args) {
        }

        @Override
        public okhttp3.RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
            builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
            builder.add("type", "NEWACTION");
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.getWithdrawQualificationUrl;
        }

        @Override
        protected void onFailure(okhttp3.Call call, Exception e, String error) {
            Message message = Message.obtain();
            message.what = 4;
            message.obj = getError(e, error);
            handler.sendMessage(message);
        }

        @Override
        protected void onResponse(okhttp3.Call call, String result, String data, okhttp3.Response response) {
            Message message = Message.obtain();
            message.what = 8520;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams lps) {
        // Fully transparent window background, with the dialog centred.
        window.setBackgroundDrawable(new ColorDrawable(0));
        lps.gravity = Gravity.CENTER;
    }

    /**
     * Each call replaces resultDialog with a new VerifyTipDialog. The previous one is not
     * dismissed here.
     */
    public void showResultDialog(String title, String content, int style, String confirmText) {
        resultDialog = new VerifyTipDialog(context, title, content, style, confirmText);
        resultDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_withdraw_status;
    }
}
