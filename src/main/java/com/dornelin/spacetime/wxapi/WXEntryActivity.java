package com.dornelin.spacetime.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录/分享回调：WeChat opens this screen with the result of a SendAuth.Req (login) or a share.
 * The login screens wait for the broadcast "com.spacetime.dornelin.wechat_login_success" with the
 * WeChat account (openid, name, sex, faceImg): WechatUserNetWork exchanges the login's code for that
 * account and sends it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL || resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            Toast.makeText(this, resp.getType() == ConstantsAPI.COMMAND_SENDAUTH ? "授权已取消" : "分享已取消", Toast.LENGTH_SHORT).show();
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, resp.getType() == ConstantsAPI.COMMAND_SENDAUTH ? "授权失败" : "分享失败", Toast.LENGTH_SHORT).show();
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            WechatUserNetWork work = new WechatUserNetWork(getApplicationContext());
            work.init(((SendAuth.Resp) resp).code);
            work.post();
        }
        finish();
    }
}
