/*
 * Bottom-sheet menu of actions on another user. The block button asks the host activity to show
 * progress, then posts a request to the blacklist endpoint. That request sends the target user id
 * as AES-encrypted JSON together with the stored session id, and its result goes back to the host
 * through sendMessage. The report button asks the host to show its next dialog. The circle button
 * is hidden when the host is CircleBlogActivity. Every click on the three buttons ends by
 * dismissing the dialog.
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
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用户操作：拉黑、更多
 */
public class BlockDialog extends BaseDialog {

    /**
     * Id of the user being acted on; read when the encrypted request body is built.
     */
    private String targetUserId;
    private Button circleButton;
    private Button reportButton;
    private Button blockButton;

    public BlockDialog(Context context, String targetUseId) {
        super(context);
        this.targetUserId = targetUseId;
    }

    @Override
    public void initData() {
        // Runs after initView, so circleButton is already found; the exact-class check hides it
        // only when the host is exactly CircleBlogActivity.
        if (getActivityClass() == CircleBlogActivity.class) {
            circleButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        circleButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        circleButton = findView(R.id.circleButton);
        reportButton = findView(R.id.reportButton);
        blockButton = findView(R.id.blockButton);
    }

    @Override
    public void onSubClick(View v, int id) {
        // Both casts assume the host is a UserActivity; circleButton has no case and only
        // dismisses.
        switch (id) {
            case R.id.blockButton:
                ((UserActivity) context).showProgress(getString(R.string.holding));
                // Created on the first block click and reused for any later click on the same
                // dialog instance.
                if (blockNetWork == null) {
                    blockNetWork = new BlockUserNetWork(context);
                }
                blockNetWork.post();
                break;
            case R.id.reportButton:
                ((UserActivity) context).showMoreDialog();
                break;
        }
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_block_layout;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        // Half dim behind the bottom sheet.
        configureBottomWindow(window, params, 0.5f);
    }

    private BlockUserNetWork blockNetWork;

    /**
     * Inner class, so it reads targetUserId from the dialog and posts through BaseNetWork to the
     * URL returned by getUrl.
     */
    public class BlockUserNetWork extends BaseNetWork {

        public BlockUserNetWork(Context context) {
            super(context);
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // The form carries two fields: jsonString holding the encrypted JSON, and jessionId
            // read from preferences.
            builder.add("jsonString", buildEncryptedBody());
            // The log line encrypts the payload a second time instead of reusing the value already
            // added.
            logI("AddBlacklistNetWork", "-----jsonString = " + buildEncryptedBody());
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        /**
         * Example: targetUserId "42" gives {"receiveUserId":"42"}, whose bytes are encrypted by
         * the shared AES instance.
         */
        private String buildEncryptedBody() {
            Map<String, String> map = new HashMap<>();
            map.put("receiveUserId", targetUserId);
            JSONObject jsonObject = new JSONObject(map);
            return AES.getInstance().encrypt(jsonObject.toString().getBytes());
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.insertBlacklistUrl;
        }

        @Override
        protected void initData(Object... objects) {

        }

        @Override
        protected void onFailure(Call call, Exception e, String error) {
            // On failure the host gets message code 1 with the error text built by getError.
            logI("AddBlacklistNetWork", "-----error = " + getError(e, error));
            ((BaseActivity) mContext).sendMessage(1, getError(e, error));
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            // The result is only logged; the host receives code 22233 with an empty payload
            // whatever the response contains.
            logI("AddBlacklistNetWork", "-----result = " + result);
            ((BaseActivity) mContext).sendMessage(22233, "");
        }
    }
}
