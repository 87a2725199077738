/*
 * Presents a bottom sheet for another user with follow/unfollow, ask-to-follow and, for
 * non-friends, add-friend actions. Follow and ask-to-follow start inner BaseNetWork requests that
 * read the dialog's userId and isCare. They report back by sending messages to the hosting
 * activity. Add-friend opens AddChatActivity with the user name. Every click dismisses the dialog
 * after its action starts, so responses arrive after the dialog is gone.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.AddChatActivity;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UserCareDialog extends BaseDialog {

    private Button btn_care;
    private Button btn_ask_care;
    private Button btn_add;
    private String userId;
    private boolean isCare;
    private boolean isNoFriend;
    private String userName;

    private CareNetWork careNetWork;

    /**
     * isCare sets both the care button label and the endpoint CareNetWork calls; isNoFriend
     * decides whether the add button is shown.
     */
    public UserCareDialog(Context context, String userId, boolean isCare, boolean isNoFriend, String userName) {
        super(context);
        this.userId = userId;
        this.isCare = isCare;
        this.isNoFriend = isNoFriend;
        this.userName = userName;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        // Places the sheet at the bottom with the background dimmed to half.
        showByBottom(window, layoutParams, 0.5f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_user_care;
    }

    @Override
    public void initView() {
        btn_care = (Button) findView(R.id.btn_care);
        btn_ask_care = (Button) findView(R.id.btn_ask_care);
        btn_add = (Button) findView(R.id.btn_add);
    }

    @Override
    public void initListener() {
        btn_care.setOnClickListener(this);
        btn_ask_care.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void initData() {
        btn_care.setText(getString(isCare ? R.string.delete_care : R.string.care));
        btn_ask_care.setText("请求关注");
        btn_add.setVisibility(isNoFriend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.btn_care:
                // The follow request is kept in careNetWork; the ask-to-follow request is not
                // stored.
                careNetWork = new CareNetWork(mContext);
                careNetWork.post();
                break;
            case R.id.btn_ask_care:
                new AskCareNetWork(mContext).post();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(mContext, AddChatActivity.class);
                intent.putExtra("id", userName);
                intent.putExtra("isUser", true);
                mContext.startActivity(intent);
                break;
        }
        // The dismiss follows every case, including ids outside the switch.
        dismiss();
    }


    /**
     * Follow toggle request: posts an AES-encrypted JSON payload with the stored session id, and
     * on success tells UserActivity the isCare value it was sent with.
     */
    class CareNetWork extends BaseNetWork {

        public CareNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... Strings) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("jsonString", getJsonString());
            // The session id is read from DataUtils storage under the key jessionId and sent under
            // a form field of the same name.
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return builder.build();
        }

        /**
         * Builds a JSON object with slaveUserId set to the viewed user and imie set to the device
         * IMEI from Utils, then encrypts its bytes with the shared AES instance.
         */
        private String getJsonString() {
            Map<String, Object> map = new HashMap<>();
            map.put("slaveUserId",userId);
            map.put("imie", Utils.getIMEI(mContext));
            logI("CareNetWork", "-----slaveUserId = " + userId);
            JSONObject jsonObject = new JSONObject(map);
            logI("AddBlacklistNetWork", "-----jsonString = " + jsonObject.toString());
            return AES.getInstance().encrypt(jsonObject.toString().getBytes());
        }

        @Override
        protected String getUrl() {
            logI("Url", "----------" + (isCare ? ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteAttention" : ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertAttention"));
            // When isCare is true the user is already followed, so the delete endpoint is used;
            // otherwise the insert endpoint is used.
            return isCare ? ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteAttention" : ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertAttention";
        }

        /**
         * The cast requires the context to be a UserActivity. Message 110 carries isCare as it was
         * before the request, because this dialog never changes it.
         */
        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            logI("CareNetWork", "-----result = " + result);
            ((UserActivity) mContext).sendMessage(110, isCare);
        }

        @Override
        protected void onFailure(Call call, Exception error, String message) {
            logI("CareNetWork", "-----error = " + getError(error, message));
        }
    }

    /**
     * Ask-to-follow request: sends the viewed user's id as the plain form field userId along with
     * the session id. On success it forwards the response data to the BaseActivity host as message
     * 8897; on failure it forwards the error text as message 1.
     */
    class AskCareNetWork extends BaseNetWork {

        public AskCareNetWork(Context context) {
            super(context);
        }

        @Override
        protected void initData(Object... Strings) {

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("userId", userId);
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/plaseUserAttentionMe";
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            logI("CareNetWork", "-----result = " + result);
            ((BaseActivity) mContext).sendMessage(8897, data);
        }

        @Override
        protected void onFailure(Call call, Exception error, String message) {
            logI("CareNetWork", "-----error = " + getError(error, message));
            ((BaseActivity) mContext).sendMessage(1, getError(error, message));
        }
    }
}
