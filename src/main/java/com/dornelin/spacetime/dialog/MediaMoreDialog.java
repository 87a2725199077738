/*
 * Shows a bottom sheet of actions for one media item and routes each tap to one of several
 * actions: opening TuhaoActivity, opening a user profile, re-opening a host menu, posting a
 * collect request or starting a download. The dialog is tied either to a BaseFragment or only to a
 * Context. Each branch checks the fragment field first and otherwise casts the context to a
 * BaseActivity. The inner CollectNetWork posts an AES-encrypted JSON body built from the item id
 * and type code. It then reports the outcome by sending message 1 or 22233 to that same fragment
 * or activity.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.activity.discover.TuhaoActivity;
import com.dornelin.spacetime.activity.show.MicroShowActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.CircleBlogFragment;
import com.dornelin.spacetime.fragment.MicroShowFragment;
import com.dornelin.spacetime.fragment.MusicFragment;
import com.dornelin.spacetime.fragment.VideoFragment;
import com.dornelin.spacetime.utils.ActivityUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 视频更多弹窗
 */
public class MediaMoreDialog extends BaseDialog {

    /**
     * Null when the Context constructor is used; every fragment-specific branch below then falls
     * back to the activity path.
     */
    private BaseFragment fragment;
    private Button tuhaoButton, userButton, reportButton, collectButton, deleteButton;
    /**
     * Item the actions apply to; its opus id and user id feed the intents and the collect request.
     */
    private User.OpusVoList opus;
    /**
     * Media kind code used in branches: 0 and 1 select music or video download, and 0/1/other map
     * to OPUS/ARTICLE/VXIU in the collect request.
     */
    private int type;
    /**
     * Created lazily on the first collect tap and reused for later taps while this dialog instance
     * lives.
     */
    private CollectNetWork collectNetWork;

    /**
     * The window comes from the fragment's activity, so the fragment must already be attached when
     * this runs.
     */
    public MediaMoreDialog(BaseFragment fragment, int type, User.OpusVoList opus) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.type = type;
        this.opus = opus;
    }

    /**
     * Leaves fragment null; onSubClick casts context to BaseActivity, so the Context passed here
     * must be one.
     */
    public MediaMoreDialog(Context context, int type, User.OpusVoList opus) {
        super(context);
        this.type = type;
        this.opus = opus;
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams params) {
        // Bottom-anchored window; the 0.5f argument is passed through to the base helper
        // unchanged.
        configureBottomWindow(window, params, 0.5f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_video_more;
    }

    @Override
    public void initData() {
        // Relabels the collect button with the cancel string for every type except 2.
        if (type != 2) collectButton.setText(getString(R.string.cancel));
        // Delete and report are hidden here, so their listeners below only fire if something makes
        // them visible again.
        deleteButton.setVisibility(View.GONE);
        reportButton.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        tuhaoButton.setOnClickListener(this);
        userButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        tuhaoButton = (Button) findView(R.id.tuhao_button);
        userButton = (Button) findView(R.id.user_button);
        reportButton = (Button) findView(R.id.report_button);
        collectButton = (Button) findView(R.id.collect_button);
        deleteButton = (Button) findView(R.id.delete_button);
    }

    @Override
    public void onSubClick(View v, int id) {
        // Actions run only when this check on the host activity passes; otherwise the keyboard is
        // hidden and the dialog just closes.
        if (((BaseActivity) context).isMobileNetwork()) {
            switch (id) {
                case R.id.tuhao_button:
                    Intent intent = new Intent(context, TuhaoActivity.class);
                    // The type goes as a string extra, so 1 arrives as "1" under the key "TAG".
                    intent.putExtra("TAG", type + "");
                    intent.putExtra("id", opus.getOpusId());
                    intent.putExtra("userId", opus.getUserId());
                    context.startActivity(intent);
                    break;
                case R.id.user_button:  // 用户
                    storeValue("MediaMoreDialog", "--------userId = " + opus.getUserId());
                    storeValue("MediaMoreDialog", "--------muserId = " + PreferenceUtils.getUser(context).getUserId());
                    // Opens the app's own profile screen when the item's user id equals the stored
                    // user's id, otherwise UserActivity with the item's user id as the string
                    // extra.
                    if (opus != null && !isBlank(opus.getUserId()) && opus.getUserId() != null && opus.getUserId().equals(PreferenceUtils.getUser(context).getUserId())) {
                        ((App) ((BaseActivity) context).getApplication()).openMyProfile();
                    } else {
                        ActivityUtils.startActivityWithString(context, UserActivity.class, opus.getUserId());
                    }
                    break;
                case R.id.report_button:
                    // Dispatches on the exact runtime class, so a subclass of these fragments or
                    // activities matches no branch and nothing is shown.
                    if (fragment != null) {
                        if (getFragmentClass(fragment) == MusicFragment.class) {
                            ((MusicFragment) fragment).showLoadingDialog();
                        } else if (getFragmentClass(fragment) == VideoFragment.class) {
                            ((VideoFragment) fragment).showLoadingDialog();
                        } else if (getFragmentClass(fragment) == CircleBlogFragment.class) {
                            ((CircleBlogFragment) fragment).showInfoDialog();
                        } else if (getFragmentClass(fragment) == MicroShowFragment.class) {
                            ((MicroShowFragment) fragment).showLoadingDialog();
                        }
                    } else {
                        if (getActivityClass() == MusicActivity.class) {
                            ((MusicActivity) context).showShareDialog();
                        } else if (getActivityClass() == VideoActivity.class) {
                            ((VideoActivity) context).showMoreDialog();
                        } else if (getActivityClass() == CircleBlogActivity.class) {
                            ((CircleBlogActivity) context).showMenuDialog();
                        } else if (getActivityClass() == MicroShowActivity.class) {
                            ((MicroShowActivity) context).showMoreDialog();
                        }
                    }
                    break;
                case R.id.collect_button:  // 收藏
                    if (fragment != null) {
                        // Progress is shown before the request; it is expected to be cleared by
                        // whoever handles message 1 or 22233.
                        fragment.showProgress(getString(R.string.loading));
                    } else {
                        ((BaseActivity) context).showProgress(getString(R.string.loading));
                    }
                    // Picks the Fragment or Context constructor to match how the dialog was built,
                    // so callbacks reach the same host.
                    if (collectNetWork == null) {
                        if (fragment != null) {
                            collectNetWork = new CollectNetWork(fragment);
                        } else {
                            collectNetWork = new CollectNetWork(context);
                        }
                    }
                    collectNetWork.post();
                    break;
                case R.id.delete_button:
                    // Type 0 downloads as music and type 1 as video; any other type does nothing
                    // here.
                    if (type == 0) {
                        ((BaseActivity) context).downloadMusic(opus);
                    } else if (type == 1) {
                        ((BaseActivity) context).downloadVideo(opus);
                    }
                    break;
            }
        } else {
            ((BaseActivity) context).hideKeyboard();
        }
        // Runs after every branch, including the keyboard path, so any tap closes the dialog.
        dismiss();
    }

    /**
     * 收藏网络请求
     */
    class CollectNetWork extends BaseNetWork {

        public CollectNetWork(Context mContext) {
            super(mContext);
        }

        public CollectNetWork(Fragment mFragment) {
            super(mFragment);
        }

        @Override
        protected void initData(Object... params) {

        }

        /**
         * 组装加密数据
         */
        private String buildEncryptedParams() {
            // Payload has two keys; for type 2 and opus id "7" it becomes
            // {"commonId":"7","type":"VXIU"} before encryption.
            Map<String, String> map = new HashMap<>();
            map.put("commonId", opus.getOpusId());
            map.put("type", type == 1 ? "ARTICLE" : type == 0 ? "OPUS" : "VXIU");
            JSONObject jsonObject = new JSONObject(map);
            logI("CollectNetWork", "--------jsonString = " + jsonObject.toString());
            // The JSON text is encrypted as bytes and the returned string is sent as the
            // jsonString form field.
            return AES.getInstance().encrypt(jsonObject.toString().getBytes());
        }

        @Override
        protected void onFailure(Call call, Exception e, String result) {
            // Logs the combined error, then forwards it with message code 1 to the fragment if one
            // is set, else to the activity.
            logI("CollectNetWork", "------------error = " + getError(e, result));
            if (mFragment != null) {
                ((BaseFragment) mFragment).sendMessage(1, getError(e, result));
            } else {
                ((BaseActivity) mContext).sendMessage(1, getError(e, result));
            }
        }

        @Override
        protected void onResponse(Call call, String result, String id, Response response) {
            // Any server reply lands here and triggers message 22233 with an empty string; the
            // body is only logged.
            logI("CollectNetWork", "------------result = " + result);
            if (mFragment != null) {
                ((BaseFragment) mFragment).sendMessage(22233, "");
            } else {
                ((BaseActivity) mContext).sendMessage(22233, "");
            }

        }

        @Override
        public RequestBody getPostBody(FormBody.Builder builder) {
            // 数据加密
            builder.add("jsonString", buildEncryptedParams());
            // Adds the session id kept in preferences under "jessionId" next to the encrypted
            // payload.
            builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            return builder.build();
        }

        @Override
        protected String getUrl() {
            // Target endpoint for the collect post.
            return ApiEndpoints.insertCollectUrl;
        }
    }
}
