/*
 * Bottom-sheet menu for following another user, requesting a follow, or opening a private chat.
 * The care button's label and endpoint both depend on isFollowing: when following, the dialog
 * posts to the delete endpoint, otherwise to the insert endpoint. That request sends the user id
 * and device IMEI as AES-encrypted JSON, and success is reported to the host as message 110. The
 * request-follow button posts the plain user id through CareNetWork. The chat button opens
 * AddChatActivity with chatId. Every click on the three buttons dismisses the dialog.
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
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用户操作：关注、请求关注、私聊
 */
public class FollowDialog extends BaseDialog {

    private String userId;
    /**
     * Set only in the constructor; it picks both the care button label and the endpoint, so the
     * two always agree for one dialog instance.
     */
    private boolean isFollowing;
    /**
     * When false, the chat button is hidden in initData.
     */
    private boolean showChatButton;
    private String chatId;

    private Button careButton;
    private Button requestFollowButton;
    private Button chatButton;

    public FollowDialog(Context context, String userId, boolean isFollowing, boolean showChatButton, String chatId) {
        super(context);
        this.userId = userId;
        this.isFollowing = isFollowing;
        this.showChatButton = showChatButton;
        this.chatId = chatId;
    }

    @Override
    public void initData() {
        // For example, isFollowing true shows have_care and a click unfollows; false shows to_care
        // and a click follows.
        careButton.setText(getString(isFollowing ? R.string.have_care : R.string.to_care));
        // A literal label set in code replaces whatever text the layout gives this button.
        requestFollowButton.setText("请求关注");
        chatButton.setVisibility(showChatButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        careButton.setOnClickListener(this);
        requestFollowButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        careButton = findView(R.id.careButton);
        requestFollowButton = findView(R.id.requestFollowButton);
        chatButton = findView(R.id.chatButton);
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.careButton:
                // A new request object is made on every click and overwrites the field.
                toggleCareNetWork = new CareToggleNetWork(context);
                toggleCareNetWork.post();
                break;
            case R.id.requestFollowButton:
                // Fire-and-forget; the request reports back to the host on its own.
                new CareNetWork(context).post();
                break;
            case R.id.chatButton:
                // The chat screen receives the extras "id" (the chatId, not userId) and "isUser" =
                // true.
                Intent intent = new Intent(context, AddChatActivity.class);
                intent.putExtra("id", chatId);
                intent.putExtra("isUser", true);

                context.startActivity(intent);
                break;
        }
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_follow_layout;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        configureBottomWindow(window, params, 0.5f);
    }

    private CareToggleNetWork toggleCareNetWork;

    /**
     * Inner class reading userId and isFollowing from the dialog.
     */
    class CareToggleNetWork extends BaseNetWork {

        public CareToggleNetWork(Context context) {
            super(context);
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("jsonString", buildEncryptedBody());
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        /**
         * Example: userId "7" gives JSON with slaveUserId "7" and imie set to the device id;
         * HashMap does not fix key order.
         */
        private String buildEncryptedBody() {
            Map<String, String> map = new HashMap<>();
            map.put("slaveUserId", userId);
            map.put("imie", CommonUtils.getImei(mContext));
            logI("CareNetWork", "-----slaveUserId = " + userId);
            JSONObject jsonObject = new JSONObject(map);
            logI("AddBlacklistNetWork", "-----jsonString = " + jsonObject.toString());
            return AES.getInstance().encrypt(jsonObject.toString().getBytes());
        }

        @Override
        protected String getUrl() {
            // Following selects deleteAttentionUrl and not following selects insertAttentionUrl;
            // the same ternary is logged and returned.
            logI("Url", "----------" + (isFollowing ?
                    ApiEndpoints.deleteAttentionUrl : ApiEndpoints.insertAttentionUrl));
            return isFollowing ?
                    ApiEndpoints.deleteAttentionUrl : ApiEndpoints.insertAttentionUrl;
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {
            // A failed toggle is only logged; the host gets no message.
            logI("CareNetWork", "-----error = " + getError(e, error));
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            // Sends code 110 with the isFollowing value from before the toggle, so the host can
            // derive the new state.
            logI("CareNetWork", "-----result = " + result);
            ((UserActivity) mContext).sendMessage(110, isFollowing);
        }
    }

    class CareNetWork extends BaseNetWork {

        public CareNetWork(Context context) {
            super(context);
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // Unlike the toggle request, userId is sent here as a plain form field without
            // encryption.
            builder.add("userId" , userId);
            builder.add("jessionId", PreferenceUtils.getString(mContext,"jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.plaseUserAttentionMeUrl;
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {
            // Failure sends code 1 with the error text to the host.
            logI("CareNetWork" , "-----error = "+getError(e,error));
            ((BaseActivity)mContext).sendMessage(1,getError(e,error));
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            // Success sends code 8897 with the response's data string.
            logI("CareNetWork" , "-----result = "+result);
            ((BaseActivity)mContext).sendMessage(8897,data);
        }
    }
}
