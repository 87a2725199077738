/*
 * Asks the user to confirm removing one user, identified by receiveUserId, from the blacklist, in
 * a dialog docked at the bottom. The delete button posts an encrypted request through the inner
 * network class. The response to that request tells the hosting AppSetLogicActivity to refresh
 * using refreshTag. The confirm button instead closes the dialog and hands receiveUserId to the
 * activity's canDownload. The context must therefore be an AppSetLogicActivity, or the casts throw
 * ClassCastException.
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
import com.dornelin.spacetime.activity.my.AppSetLogicActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除黑名单弹框
 */
public class DeleteBlacklistDialog extends BaseDialog {

    private String receiveUserId;
    /**
     * Passed back unchanged with message 22233 once the delete request answers, so the activity
     * can tell what to refresh.
     */
    private String refreshTag;

    private DeleteBlacklistNetWork deleteBlacklistNetWork;
    private Button confirm, delete;

    public DeleteBlacklistDialog(Context context, String receiveUserId, String refreshTag) {
        super(context);
        this.receiveUserId = receiveUserId;
        this.refreshTag = refreshTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_delete_blacklist;
    }

    @Override
    public void initView() {
        confirm = (Button) findViewById(R.id.dialog_delete_blacklist_confirm);
        delete = (Button) findViewById(R.id.dialog_delete_blacklist_delete);
    }

    @Override
    public void initListener() {
        confirm.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams lp) {
        configureBottomWindow(window, lp, 0);
    }

    @Override
    public void onSubClick(View w, int id) {
        switch (id) {
            case R.id.dialog_delete_blacklist_delete:
                // The network object is created on the first delete tap and reused afterwards; the
                // dialog itself stays open while the request runs.
                if (deleteBlacklistNetWork == null)
                    deleteBlacklistNetWork = new DeleteBlacklistNetWork(context);
                deleteBlacklistNetWork.post();
                break;
            // Dismisses first, then calls canDownload; no request is sent on this path.
            case R.id.dialog_delete_blacklist_confirm:
                dismiss();
                ((AppSetLogicActivity) context).canDownload(receiveUserId);
                break;
        }
    }

    /**
     * Inner class so the request can read receiveUserId and refreshTag from the enclosing dialog.
     */
    class DeleteBlacklistNetWork extends BaseNetWork {

        public DeleteBlacklistNetWork(Context context) {
            super(context);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.deleteBlacklistUrl;
        }

        @Override
        protected void initData(Object... params) {
        }

        @Override
        protected void onResponse(okhttp3.Call call, String result, String msg, okhttp3.Response response) {
            // The result is only logged and not inspected before the refresh message is sent.
            logI("DeleteBalckListNetWork", "-------result = " + result);
            logI("DeleteBalckListNetWork", "-------data = " + msg);
            ((AppSetLogicActivity) mContext).sendMessage(22233, refreshTag);
        }

        /**
         * Builds a JSON object with the single key receiveUserId, e.g. {"receiveUserId":"42"},
         * then encrypts its bytes with the shared AES instance and returns the encrypted string.
         */
        private String buildEncryptedParams() {
            Map<String, String> params = new HashMap<>();
            params.put("receiveUserId", receiveUserId);
            JSONObject jsonObject = new JSONObject(params);
            //  将JSONObject 转化为字符串
            String jsonString = jsonObject.toString();
            logI("DeleteBalckListNetWork", "-------jsonString = " + jsonString);

            //  加密
            AES aes = AES.getInstance();
            return aes.encrypt(jsonString.getBytes());
        }

        /**
         * Failures are ignored: no message reaches the activity, so no refresh happens.
         */
        @Override
        protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        }

        @Override
        public okhttp3.RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
            // The form carries two fields: the encrypted JSON under jsonString and the stored
            // preference value under jessionId.
            builder.add("jsonString", buildEncryptedParams());
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

    }

}
