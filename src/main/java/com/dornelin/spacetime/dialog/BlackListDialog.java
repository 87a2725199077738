/*
 * Bottom-anchored dialog with two actions for a blacklisted user. Report closes the dialog and
 * passes receiveUserId to the host AppSetLogicActivity's complaint dialog. Remove posts an
 * AES-encrypted request to the blacklist-deletion endpoint. The inner network class reads the
 * dialog's receiveUserId and userName fields, so the constructor must set both before any click.
 * On a response, the host activity receives message code 22233 with the user name. Both paths cast
 * the context to AppSetLogicActivity, so the dialog only works over that activity.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AppSetLogicActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 黑名单操作对话框：举报、移出黑名单
 */

public class BlackListDialog extends BaseDialog {

    private Button btn_report;
    private Button btn_remove;
    private String receiveUserId;
    private String userName;
    /**
     * Created on the first remove click and reused on later clicks, so repeated taps post again
     * through the same instance.
     */
    private DeleteBalckListNetWork mDeleteBalckListNetWork;

    public BlackListDialog(@NonNull Context context, String receiveUserId, String userName) {
        super(context);
        this.receiveUserId = receiveUserId;
        this.userName = userName;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams p) {
        showByBottom(window, p, 0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_black_list;
    }

    @Override
    public void initView() {
        btn_report = findView(R.id.btn_report);
        btn_remove = findView(R.id.btn_remove);
    }

    @Override
    public void initListener() {
        btn_report.setOnClickListener(this);
        btn_remove.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id){
            case R.id.btn_remove:
                // Lazy creation means no network object exists if the user only reports or closes
                // the dialog.
                if(mDeleteBalckListNetWork == null){
                    mDeleteBalckListNetWork = new DeleteBalckListNetWork(mContext);
                }
                mDeleteBalckListNetWork.post();
                break;
            case R.id.btn_report:
                // The dialog closes first, then the host activity opens its complaint dialog for
                // the same user id.
                dismiss();
                ((AppSetLogicActivity)mContext).showComplainDialog(receiveUserId);
                break;
        }
    }

    class DeleteBalckListNetWork extends BaseNetWork {

        public DeleteBalckListNetWork(Context mContext) {
            super(mContext);
        }

        /**
         * Runs for any response, whatever the result or data hold, and hands userName to the host
         * under code 22233; this dialog is not dismissed here.
         */
        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            logI("DeleteBalckListNetWork", "-------result = " + result);
            logI("DeleteBalckListNetWork", "-------data = " + data);

            ((AppSetLogicActivity)mContext).sendMessage(22233, userName);
        }

        @Override
        protected void onFailure(Call call, Exception e, String errorMsg) {

        }

        @Override
        protected void initData(Object... param) {

        }

        /**
         * The form carries two fields: the encrypted JSON under "jsonString" and the session id
         * stored by DataUtils under the key "jessionId". getJsonString is called twice, once for
         * the body and once for the log, so the encryption runs twice.
         */
        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            builder.add("jsonString", getJsonString());
            logI("DeleteBalckListNetWork", "-------jsonString = " + getJsonString());
            builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            return builder.build();
        }

        /**
         * Builds a one-key map {"receiveUserId": id}, serializes it to JSON and encrypts the
         * platform-default bytes of that text with the shared AES instance.
         */
        private String getJsonString() {
            Map<String ,Object> map = new HashMap<>();
            map.put("receiveUserId", receiveUserId);
            JSONObject jo = new JSONObject(map);
            return AES.getInstance().encrypt(jo.toString().getBytes());
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteBlacklist";
        }
    }
}
