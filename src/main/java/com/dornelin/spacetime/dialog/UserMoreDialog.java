/*
 * Bottom menu on a user's page with three choices: the top one does nothing here, the center one
 * opens the activity's complaint dialog, and the bottom one adds the user to the blacklist. The
 * constructor keeps the target user id. The base dialog builds the view through initView,
 * initListener and initData, then routes clicks to onSubClick, which closes the menu after every
 * choice. The blacklist request runs in the inner AddBlacklistNetWork, which outlives the menu and
 * reports back only through the hosting activity's sendMessage.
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
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UserMoreDialog extends BaseDialog {
    private Button btn_ios_top, btn_ios_center, btn_ios_bottom;
    /**
     * Id of the user the blacklist request targets; it is sent as receiveUserId.
     */
    private String opusId;
    /**
     * Created on the first blacklist click and reused by later clicks on the same dialog instance.
     */
    private AddBlacklistNetWork mAddBlacklistNetWork;

    public UserMoreDialog(Context context, String opusId) {
        super(context);
        this.opusId = opusId;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams layoutParams) {
        showByBottom(window, layoutParams, 0.5f);

    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_user_more;
    }

    @Override
    public void initView() {
        btn_ios_top = (Button) findView(R.id.btn_ios_top);
        btn_ios_center = (Button) findView(R.id.btn_ios_center);
        btn_ios_bottom = (Button) findView(R.id.btn_ios_bottom);
    }

    @Override
    public void initListener() {
        btn_ios_top.setOnClickListener(this);
        btn_ios_center.setOnClickListener(this);
        btn_ios_bottom.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // When getActivityClass returns CircleBlogActivity, only the center and bottom choices
        // stay visible.
        if (getActivityClass() == CircleBlogActivity.class) {
            btn_ios_top.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
            case R.id.btn_ios_top:

                break;
            // The center and bottom choices cast mContext to UserActivity, so they need the dialog
            // to be shown from that activity.
            case R.id.btn_ios_center:
                ((UserActivity) mContext).showComplainDialog();
                break;
            case R.id.btn_ios_bottom:
                ((UserActivity)mContext).showProgressDialog(getString(R.string.add_blacklist_now));
                // The progress dialog belongs to the activity, so it stays up after this menu is
                // dismissed below.
                if(mAddBlacklistNetWork==null){
                    mAddBlacklistNetWork=new AddBlacklistNetWork(mContext);
                }
                mAddBlacklistNetWork.post();
                break;
        }
        // Runs for every id, so any choice closes the menu; a started blacklist request keeps
        // running after that.
        dismiss();
    }

    /**
     * Posts the blacklist request and forwards both success and failure to the activity as
     * messages instead of handling them here.
     */
    public class AddBlacklistNetWork extends BaseNetWork {

        public AddBlacklistNetWork(Context context) {
            super(context);
        }

        @Override
        protected void onResponse(Call call, String result, String errorMsg, Response response) {
            // Any response, whatever its body, is reported with message code 22233 and no text.
            logI("AddBlacklistNetWork", "-----result = " + result);
            ((BaseActivity) mContext).sendMessage(22233, "");
        }

        @Override
        protected void onFailure(Call call, Exception e, String errorMsg) {
            // Failures are reported with message code 1 and the text returned by getError.
            logI("AddBlacklistNetWork", "-----error = " + getError(e, errorMsg));
            ((BaseActivity) mContext).sendMessage(1, getError(e, errorMsg));


        }

        @Override
        protected void initData(Object... params) {

        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertBlacklist";

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // The form carries two fields: the encrypted JSON payload and the jessionId value
            // stored through DataUtils.
            builder.add("jsonString", getJsonString())
                    .add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
            logI("AddBlacklistNetWork", "-----jsonString = " + getJsonString());

            return builder.build();
        }

        /**
         * Builds {"receiveUserId": opusId}, encrypts its bytes in the platform default charset
         * with the shared AES instance and returns the encrypted string.
         */
        private String getJsonString() {
            Map<String, Object> map = new HashMap<>();
            map.put("receiveUserId", opusId);
            JSONObject json = new JSONObject(map);

            return AES.getInstance().encrypt(json.toString().getBytes());

        }
    }
}
