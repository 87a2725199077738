/*
 * Loads one user's profile when the dialog initialises and fills four text views with it. initData
 * sends a form POST built by the inner UserInfoNetWork: the encrypted userId, the stored session
 * id and a page type. The reply's userInfoIndexVo object is mapped to User and shown through
 * showUser; on any error the message appears in the signature view instead. Both outcomes are
 * posted to a main-looper Handler, so views are touched only on the UI thread.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用户资料：a profile's "more" button shows the user's account, signature and places, loaded
 * from the server for userId.
 */
public class UserInfoDialog extends BaseDialog {

    private final String userId;
    private TextView nickNameText, userNameText, signText, placeText;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UserInfoDialog(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_info;
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void initView() {
        nickNameText = findView(R.id.user_info_nick_name);
        userNameText = findView(R.id.user_info_user_name);
        signText = findView(R.id.user_info_sign);
        placeText = findView(R.id.user_info_place);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        new UserInfoNetWork(mContext).post();
    }

    @Override
    public void onSubClick(View v, int id) {
    }

    private void showUser(User user) {
        nickNameText.setText(user.getNickName());
        userNameText.setText("ID：" + user.getUserId());
        // When isEmpty reports the signature empty, a fixed placeholder text is shown; an empty
        // place leaves the view blank.
        signText.setText(isEmpty(user.getAloneSign()) ? "TA这个人比较懒，什么都没写！" : user.getAloneSign());
        placeText.setText(isEmpty(user.getLivingPlace()) ? "" : user.getLivingPlace());
    }

    class UserInfoNetWork extends BaseNetWork {

        UserInfoNetWork(Context context) {
            super(context);
        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            // The map becomes JSON such as {"userId":"u1"}, whose bytes are AES-encrypted and sent
            // as jsonString; userId is read from the enclosing dialog.
            builder.add("jsonString", AES.getInstance().encrypt(new JSONObject(params).toString().getBytes()));
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            builder.add("userPageType", "1");
            return builder.build();
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.USER_DETAIL;
        }

        @Override
        protected void initData(Object... objects) {
        }

        @Override
        protected void onFailure(Call call, Exception e, String response) {
            // getError builds the text from the exception and the raw response; the signature view
            // doubles as the error display.
            final String error = getError(e, response);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    signText.setText(error);
                }
            });
        }

        @Override
        protected void onResponse(Call call, String result, String data, Response response) {
            try {
                // Only the userInfoIndexVo object inside data is mapped. A missing key or
                // malformed JSON throws and falls to the catch, which passes data to onFailure as
                // the response.
                final User user = new Gson().fromJson(new JSONObject(data).getJSONObject("userInfoIndexVo").toString(), User.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUser(user);
                    }
                });
            } catch (Exception e) {
                onFailure(call, e, data);
            }
        }
    }
}
