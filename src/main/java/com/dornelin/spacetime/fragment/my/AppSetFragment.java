/*
 * Settings screen: initView binds the views, initListener makes the fragment their click listener,
 * and initData fills in the cache size, switch states, bound accounts and version texts. Each
 * switch click stores the inverse of the switch's checked state, and the apply switch also posts
 * to the server through ApplyNetWork. Logout first sends an ExitLoginNetWork request. Local
 * cleanup in logout() runs from onMessage, for code 801 or for a code-1 error whose text is the
 * fixed not-logged-in message. Cache clearing, error-log feedback over the chat SDK and sharing
 * through a WeChat API dialog also report back through onMessage.
 */
package com.dornelin.spacetime.fragment.my;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alanapi.switchbutton.SwitchButton;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.discover.DiscoverActivity;
import com.dornelin.spacetime.activity.login.AgreementActivity;
import com.dornelin.spacetime.activity.my.AboutActivity;
import com.dornelin.spacetime.activity.my.AppSetLogicActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.dialog.DownloadDialog;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.network3.ApplyNetWork;
import com.dornelin.spacetime.network3.ExitLoginNetWork;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 设置
 */
public class AppSetFragment extends BaseFragment {

    /**
     * Builder for the clear-cache prompt. It is created on first use and given its title, message
     * and buttons again before every create().
     */
    private AlertDialog.Builder dialog;
    private TextView logoutButton, accountSettingsView, aboutView,
            agreementView;
    private RelativeLayout clearCacheButton;
    private TextView cacheSizeView;
    /**
     * Each switch starts from a boolean preference read in initData. onSubClick writes the
     * negation of its isChecked() at click time back to that preference.
     */
    private SwitchButton toneSwitch, messageSwitch, applySwitch, wifiSwitch;
    private TextView wechatView, microblogView, qqView,
            discoverView, versionView, shareView, versionLabel;
    /**
     * Built on the first share click with wxApi and reused for later clicks.
     */
    private GuessShareDialog shareDialog;
    /**
     * Set by registerWxApi during initData, so a share click needs initData to have run.
     */
    private IWXAPI wxApi;

    /**
     * Created lazily by requestSettings and reused, so cancelRequest cancels the same instance
     * that was posted.
     */
    private ExitLoginNetWork settingsRequest;

    /**
     * Called from initData. An exception while setting the text is printed and the label keeps its
     * previous text.
     */
    private void refreshCacheSize() {
        try {
            cacheSizeView.setText(calculateCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On confirm, this deletes the cache contents and the Pictures/data folder, then posts code
     * 110 so onMessage sets the label to "0.0". onSubClick then reads that value as nothing left
     * to clear.
     */
    private void showClearCacheDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity());
        }
        dialog.setTitle(getString(R.string.set_clear));
        dialog.setMessage(getString(R.string.msg_clear_cache));
        dialog.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Deletes every entry under the cache directory, subfolders included.
                File appCache = getActivity().getCacheDir();
                // Only the children are deleted; the cache directory itself remains.
                if (appCache != null && appCache.exists() && appCache.isDirectory()) {
                    File[] totalAppCache = appCache.listFiles();
                    for (File tempFile : totalAppCache) {
                        deleteFileTree(tempFile);
                    }
                }

                // This is the same Pictures/data folder that calculateCacheSize sums and
                // readErrorLog reads. Here the folder itself is removed along with its files.
                File logDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath(), "data");
                // A missing or empty folder is left alone.
                if (logDir.exists() && logDir.listFiles() != null && logDir.listFiles().length > 0) {
                    deleteFileTree(logDir);
                }

                // The message is sent from a background task, and sendMessage delivers it to
                // onMessage under case 110.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(110, null);
                    }
                });

            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), null);
        // AlertDialog creates its buttons only once shown, so getButton is called after show().
        final AlertDialog showDialog = dialog.create();
        showDialog.show();
        Button positiveButton = showDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = showDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(0xffff5e56);
        negativeButton.setTextColor(0xff535557);
    }

    /**
     * Called by the logout click after the progress dialog is shown. The outcome is handled in
     * onMessage, not here.
     */
    private void requestSettings() {
        if (settingsRequest == null) {
            settingsRequest = new ExitLoginNetWork(this);
        }
        settingsRequest.get();
    }

    /**
     * Removes the saved user, both login flags and the session id, then tells the host to log out
     * and cancels all of the app's notifications. The cast requires the host activity to be a
     * PrivacyLogicActivity.
     */
    private void logout() {
        PreferenceUtils.clearPrefs(getActivity(), "User");
        PreferenceUtils.clearPrefs(getActivity(), "isLogin");
        PreferenceUtils.clearPrefs(getActivity(), "isIMLogin");
        PreferenceUtils.clearPrefs(getActivity(), "jessionId");
        showToast(getString(R.string.msg_logout));
        UiState.showVoiceTips.setValue(null);
        ((PrivacyLogicActivity) getActivity()).logout();
        // Sends the invite broadcast with a fixed no-message text, then the exit-login broadcast.
        getActivity().sendBroadcast(new Intent("com.dornelin.spacetime.InviteMsg").putExtra("TAG", "暂无消息"));
        getActivity().sendBroadcast(new Intent("com.dornelin.spacetime.exitLogin"));
        // "notification" is the string value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) getActivity()
                .getSystemService("notification");
        notificationManager.cancelAll();
    }

    /**
     * Sums the app cache (its size already includes the image_catch subfolder) and Pictures/data. Any
     * exception returns "0", which onSubClick treats as nothing to clear.
     */
    private String calculateCacheSize() {
        try {
            File file = getActivity().getCacheDir();
            long appCacheSize = FileUtils.getFolderSize(file);
            long size = appCacheSize;
            File logDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath(), "data");
            // Pictures/data is added to the cache size. Any exception in either getFolderSize call
            // falls to the catch below.
            long f = FileUtils.getFolderSize(logDir);
            size = size + f;
            return FileUtils.formatFileSize(size);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    // Reads the most recently modified file of the log folder
    private String readErrorLog() {
        File logDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath(), "data");
        if (logDir.exists() && logDir.listFiles() != null && logDir.listFiles().length > 0) {
            // Picks the strictly newest file, and ties keep the earlier index. For times [5, 9, 9]
            // the index ends at 1. Because the start value is 0, a file whose lastModified is 0 is
            // never picked.
            long lastModifyTime = 0;
            int index = -1;
            for (int i = 0; i < logDir.listFiles().length; i++) {
                long t = logDir.listFiles()[i].lastModified();
                if (t > lastModifyTime) {
                    lastModifyTime = t;
                    index = i;
                }
            }
            if (index > -1) {
                // Each line gets "\n" appended, so lines "a" and "b" yield "a\nb\n".
                String str = "";
                String line;
                try {
                    InputStream inputStream = new FileInputStream(logDir.listFiles()[index]);
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    while ((line = reader.readLine()) != null) {
                        str += line + "\n";
                    }
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Returning from finally means a failed read still yields whatever text was
                    // read before the failure, which may be empty.
                    return str;
                }
            }
        }
        // Reached when the folder is missing or empty, or when no file has a lastModified above 0.
        return "no data";
    }

    /**
     * Reads the user from preferences on every call. sendErrorReport calls it once per attribute.
     */
    private User currentUser() {
        return PreferenceUtils.getCurrentUser(getActivity());
    }

    @Override
    public void initData() {
        refreshCacheSize();
        toneSwitch.setChecked(PreferenceUtils.isToneEnabled(getActivity()));
        messageSwitch.setChecked(PreferenceUtils.isMsgEnabled(getActivity()));
        applySwitch.setChecked(PreferenceUtils.isApplyEnabled(getActivity()));
        wifiSwitch.setChecked(PreferenceUtils.isWifiEnabled(getActivity()));
        User user = PreferenceUtils.getCurrentUser(getActivity());
        // With no stored user, the account labels keep their layout text. Otherwise an empty
        // account shows the not-bound text.
        if (user != null) {
            qqView.setText(!isEmptyText(user.getQq()) ? user.getQq() : getString(R.string.no_bind));
            wechatView.setText(!isEmptyText(user.getWechat()) ? user.getWechat() : getString(R.string.no_bind));
            microblogView.setText(!isEmptyText(user.getMicroblog()) ? user.getMicroblog() : getString(R.string.no_bind));
        }
        registerWxApi();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getActivity().getResources().getColor(R.color.red_FF5252));
        drawable.setCornerRadius(5);
        logoutButton.setBackgroundDrawable(drawable);
        PackageManager manager = getActivity().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            // A non-empty stored "version" (the same value the rl_version click passes to
            // DownloadDialog) selects find_version and tip_set_version with "V"+versionName. When
            // it is empty, versionName "1.2" shows as "version1.2" under msg_newest_version.
            String localVersion = PreferenceUtils.getString(getActivity(), "version");

            versionLabel.setText(!isEmptyText(localVersion) ? R.string.find_version : R.string.msg_newest_version);
            versionView.setText(!isEmptyText(localVersion) ?
                    getString(R.string.tip_set_version, "V" + info.versionName) : "version" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same app id string is passed to createWXAPI and registerApp.
     */
    private void registerWxApi() {
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Depth-first deletion: children are removed before their directory, because File.delete only
     * removes an empty directory.
     */
    private void deleteFileTree(File file) {
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            for (int i = 0; i < list.length; i++) {
                deleteFileTree(list[i]);
            }
            file.delete();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Lets the host stop the logout request. It does nothing if the request was never created.
     */
    public void cancelRequest() {
        if (settingsRequest != null) {
            settingsRequest.cancel();
        }
    }

    /**
     * initListener and initData dereference these fields, so this must have run before them.
     */
    @Override
    public void initView() {
        logoutButton = (TextView) findView(R.id.button_logout);
        accountSettingsView = (TextView) findView(R.id.tv_account_settings);
        clearCacheButton = (RelativeLayout) findView(R.id.rl_clear_cache);
        cacheSizeView = (TextView) findView(R.id.cacheSize);
        toneSwitch = (SwitchButton) findView(R.id.tone_switch_app);
        agreementView = (TextView) findView(R.id.tv_user_agreement);
        messageSwitch = (SwitchButton) findView(R.id.msg_switch_app);
        applySwitch = (SwitchButton) findView(R.id.apply_switch_app);
        wifiSwitch = (SwitchButton) findView(R.id.wifi_switch_app);
        wechatView = (TextView) findView(R.id.tv_wechat);
        microblogView = (TextView) findView(R.id.tv_microblog);
        qqView = (TextView) findView(R.id.tv_qq);
        aboutView = (TextView) findView(R.id.tv_about);
        discoverView = (TextView) findView(R.id.tv_discover);
        shareView = (TextView) findView(R.id.tv_share);
        versionLabel = (TextView) findView(R.id.tv_version_label);
        versionView = (TextView) findView(R.id.tv_version);
    }

    @Override
    public void initListener() {
        // The fragment itself is the listener, and onSubClick handles these ids.
        logoutButton.setOnClickListener(this);
        accountSettingsView.setOnClickListener(this);
        clearCacheButton.setOnClickListener(this);
        toneSwitch.setOnClickListener(this);
        messageSwitch.setOnClickListener(this);
        applySwitch.setOnClickListener(this);
        wifiSwitch.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        discoverView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // These two rows are not kept in fields and are looked up in contentView directly.
        contentView.findViewById(R.id.rl_version).setOnClickListener(this);
        contentView.findViewById(R.id.tv_feed_back).setOnClickListener(this);
        // Crash log entries are only shown against the test server
        if (ApiEndpoints.serverUrl.equals("https://test.example/")) {
            contentView.findViewById(R.id.rl_error_report).setVisibility(View.VISIBLE);
            // The two entries open CrashLogActivity with "type" 0 and 1 respectively.
            contentView.findViewById(R.id.tv_app_error).setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), CrashLogActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            });
            contentView.findViewById(R.id.tv_virtual_error).setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), CrashLogActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            });
        }
    }

    @Override
    public void onSubClick(View view, int id) {
        switch (id) {
            case R.id.rl_clear_cache:
                // These values cover calculateCacheSize's failure value "0", "0.0Byte", and the
                // "0.0" that onMessage case 110 sets after a clear.
                if (getViewText(cacheSizeView).equals("0") || getViewText(cacheSizeView).equals("0.0Byte")
                        || getViewText(cacheSizeView).equals("0.0")) {
                    showToastRes(R.string.msg_cleared);
                } else {
                    showClearCacheDialog();
                }
                break;
            case R.id.tone_switch_app:
                // The same pattern is used by all four switches: the stored value is the negation
                // of isChecked() read at click time.
                PreferenceUtils.putBoolean(getActivity(), "SwitchButton_Tone", !toneSwitch.isChecked());
                break;
            case R.id.msg_switch_app:
                PreferenceUtils.putBoolean(getActivity(), "SwitchButton_Msg", !messageSwitch.isChecked());
                break;
            case R.id.wifi_switch_app:
                PreferenceUtils.putBoolean(getActivity(), "SwitchButton_Wifi", !wifiSwitch.isChecked());
                break;
            // The progress dialog cannot be dismissed by an outside touch. It stays up until
            // onMessage hides it or dismisses it for code 1.
            case R.id.button_logout:
                ((BaseActivity) getActivity()).showProgress(getString(R.string.quiting));
                ((BaseActivity) getActivity()).setCancelableOnTouchOutside(false);
                requestSettings();
                break;
            case R.id.tv_account_settings:
                IntentUtils.startActivityWithIntExtra(getActivity(), AppSetLogicActivity.class, 0);
                break;
            case R.id.tv_about:
                IntentUtils.startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.apply_switch_app:
                PreferenceUtils.putBoolean(getActivity(), "SwitchButton_Apply", !applySwitch.isChecked());
                // A new ApplyNetWork is made on each click. It sends "Y" or "N" from isChecked()
                // read after the preference write.
                BaseNetWork work = new ApplyNetWork(this);
                work.init(applySwitch.isChecked() ? "Y" : "N");
                work.post();
                break;
            case R.id.tv_discover:
                IntentUtils.startActivityWithIntExtra(getActivity(), DiscoverActivity.class, 6);
                break;
            case R.id.tv_user_agreement:
                IntentUtils.startActivity(getActivity(), AgreementActivity.class);
                break;
            case R.id.rl_version:
                // A non-empty stored version opens DownloadDialog with that version. An empty one
                // only shows an up-to-date toast.
                String version = PreferenceUtils.getString(getActivity(), "version");
                if (!isEmptyText(version)) {
                    new DownloadDialog(getActivity(), R.style.dialog, version, false, "").show();
                } else {
                    showToast("您的APP已经是最新版本");
                }
                break;
            case R.id.tv_feed_back:
                // A positive answer to this dialog arrives in onPositiveClick, which sends the
                // error log.
                showDialog("确定反馈错误信息？");
                break;
            case R.id.tv_share:
                ((App) getActivity().getApplication()).clearDialog();
                if (shareDialog == null) {
                    shareDialog = new GuessShareDialog(getContext(), wxApi);
                }
                shareDialog.show();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_app;
    }

    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // Progress is hidden for every code, including the cache-cleared code 110.
        hideProgress();
        switch (what) {
            case 110:
                // cache has been cleared
                try {
                    cacheSizeView.setText("0.0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 1 carries text, including the thanks text posted by sendErrorReport. Only the
            // fixed not-logged-in text leads to logout(); any other text goes to showError.
            case 1:
                ((BaseActivity) getActivity()).dismissProgress();
                hideProgress();
                if (("" + obj).equals("用户未登录")) {
                    logout();
                } else {
                    showError("" + obj);
                }
                break;
            // Code 801 logs out locally with no further check.
            case 801:
                logout();
                break;
            // Code 8897 rewrites isAdd by plain text replacement in the stored User JSON. For
            // example, with old "0" and obj "1", "isAdd": "0" becomes "isAdd": "1". Only that
            // exact spacing matches; otherwise the JSON is stored back unchanged. A stored user
            // must exist, because user is dereferenced.
            case 8897:
                // update the isAdd flag inside the stored user json
                User user = PreferenceUtils.getCurrentUser(getActivity());
                String userJson = PreferenceUtils.getString(getActivity(), "User");
                userJson = userJson.replace("\"isAdd\": \"" + user.getIsAdd() + "\"",
                        "\"isAdd\": \"" + obj + "\"");
                PreferenceUtils.clearPrefs(getActivity(), "User");
                PreferenceUtils.putString(getActivity(), "User", userJson);
                break;
        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        sendErrorReport();
    }

    /**
     * Sends the newest log text, plus a fixed build-time line, as a chat text message to the
     * "feedback_admin" account. The current user's id, names and avatar are set both as sender and
     * as friend attributes. On success it dismisses progress and posts code 1 with a thanks text;
     * on error it only dismisses progress.
     */
    private void sendErrorReport() {
        ((BaseActivity) getActivity()).showProgress("正在反馈错误信息，请稍候...");
        EMMessage msg = EMMessage.createTxtSendMessage(readErrorLog() + "\n\r打包时间=2020/05/21", "feedback_admin");
        msg.setAttribute("userId", currentUser().getUserId());
        msg.setAttribute("userName", currentUser().getUserName());
        msg.setAttribute("nickName", currentUser().getNickName());
        msg.setAttribute("userImage", currentUser().getHeadUrl());
        msg.setAttribute("friendNickName", currentUser().getNickName());
        msg.setAttribute("friendUserImage", currentUser().getHeadUrl());
        msg.setAttribute("friendUserId", currentUser().getUserId());
        msg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                ((BaseActivity) getActivity()).dismissProgress();
                sendMessage(1, "已反馈错误信息，感谢您的反馈！");
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                ((BaseActivity) getActivity()).dismissProgress();
            }
        });
        EMClient.getInstance().chatManager().sendMessage(msg);
    }
}
