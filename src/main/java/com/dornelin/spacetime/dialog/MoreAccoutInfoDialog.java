/*
 * Bottom sheet of account actions for one work item, built on BaseDialog's initView, initListener
 * and initData hooks. Clicks arrive in onSubClick: a logged-in user tapping the centre button
 * opens the withdrawal info screen, a logged-out user is sent to login, and every click closes the
 * dialog. Two nested request classes extend BaseNetWork. The collect request encrypts the item id
 * and type, posts them with the stored session id, and reports back to the host activity through
 * sendMessage.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.my.WithdrawInfoActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.UIControls;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 *  账户信息更多
 */
public class MoreAccoutInfoDialog extends BaseDialog {

    private User.OpusVoList mData;
    /**
     * Selects the collect type in getJsonString: 2 means ARTICLE, and any other value means OPUS.
     */
    private int TAG;
    private Button btn_ios_top, btn_ios_centert;

    public MoreAccoutInfoDialog(Context context, int tag, User.OpusVoList data) {
        super(context);
        TAG = tag;
        mData = data;
    }


    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams params) {
        showByBottom(window, params, 0.5f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_more_account_info;
    }

    /**
     * Leaves mData and TAG unset, so getJsonString relies on the three-argument constructor having
     * been used.
     */
    public MoreAccoutInfoDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        btn_ios_top = findView(R.id.btn_ios_top);
        btn_ios_centert = findView(R.id.btn_ios_centert);
    }

    @Override
    public void initListener() {
        btn_ios_top.setOnClickListener(this);
        btn_ios_centert.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Casts mContext to BaseActivity, so the dialog must be shown from one. The top button has no
     * case here and only reaches the final dismiss.
     */
    @Override
    public void onSubClick(View view, int id) {
        if (((BaseActivity) mContext).isLogin()) {
            switch (id) {
                case R.id.btn_ios_centert:
                    UIControls.goOtherActivity(mContext, WithdrawInfoActivity.class);
                    dismiss();
                    break;
            }
        } else {
            ((BaseActivity) mContext).goLogin();
        }
        dismiss();
    }


    class GuessGoldNetWork extends BaseNetWork {

        public GuessGoldNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
        }

        @Override
        protected void onFailure(Call call, Exception e, String msg) {
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/insertLuckyRecord";
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // Only roleType carries a value; the other fields go out as empty strings before the
            // base class builds the body.
            builder.add("opusType", "");
            builder.add("roleType", "1");
            builder.add("opusId", "");
            builder.add("jessionId", "");
            return super.getPostBody(builder);
        }
    }

    class CollectNetWork extends BaseNetWork {

        public CollectNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... objects) {

        }

        /**
         * On success passes 22233 with an empty string to the host activity; a failure instead
         * passes 1 with the error text.
         */
        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            logI(CollectNetWork.class.getSimpleName(), "------------result = " + result);
            ((BaseActivity) mContext).sendMessage(22233, "");
        }

        @Override
        protected void onFailure(Call call, Exception e, String msg) {
            logI(CollectNetWork.class.getSimpleName(), "------------error = " + getError(e, msg));
            ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertCollect";
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // Builds the body itself rather than through super.getPostBody, holding the encrypted
            // JSON and the jessionId read from DataUtils.
            builder.add("jsonString", getJsonString());
            logI(CollectNetWork.class.getSimpleName(), "--------jsonString = " + getJsonString());
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return builder.build();
        }

        /**
         * With TAG 2 the map holds commonId and type ARTICLE. Its JSON text is turned into bytes
         * in the platform default charset, encrypted, and returned as the string AES produces.
         */
        private String getJsonString() {
            Map<String, Object> map = new HashMap<>();
            map.put("commonId", mData.getOpusId());
            map.put("type", TAG == 2 ? "ARTICLE" : "OPUS");
            JSONObject jsonObject = new JSONObject(map);
            return AES.getInstance().encrypt(jsonObject.toString().getBytes());
        }
    }
}
