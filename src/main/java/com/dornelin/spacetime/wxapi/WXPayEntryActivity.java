/*
 * Receives the WeChat SDK's payment result and turns it into app feedback. onCreate, or
 * onNewIntent when the screen is reused, hands the incoming intent to the SDK, which calls back
 * onResp. A paid result goes out as a broadcast limited to this package, while a cancel or failure
 * is shown as a toast. The screen then closes.
 */
package com.dornelin.spacetime.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：WeChat opens this screen with the result of a PayReq sent by RechargeActivity.
 * A paid result is announced by the broadcast RechargeActivity listens for; it then asks the server
 * to confirm the order (androidWechatPayEditUserBalance).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * A receiver must register for exactly this action string to hear of a paid order.
     */
    public static final String ACTION_PAY_SUCCESS = "com.spacetime.dornelin.wechat_pay_success";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        // handleIntent returns false for an intent that is not an SDK message; the screen closes
        // rather than staying open empty.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest message when the screen is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Results of any other command type match no branch and only reach finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent(ACTION_PAY_SUCCESS);
                // setPackage keeps the broadcast within this app's own receivers.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every result, paid or not.
        finish();
    }
}
