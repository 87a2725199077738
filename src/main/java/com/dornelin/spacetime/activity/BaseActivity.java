/*
 * Gives each activity that extends it one lifecycle and one set of helpers. onCreate registers the
 * activity with App, sets the layout and calls initView, initListener and initData in that order,
 * and onDestroy clears the message queue, closes the progress dialog and unregisters. A handler on
 * the main looper carries messages from background work to onMessage and drops them once the
 * activity is finishing. The toast, progress, dialog, permission and upload helpers, many of them
 * aliases of each other, wrap CommonUtils and FileUtils plus one lazily made ProgressDialog and
 * AlertDialog.Builder. Downloads run on BackgroundExecutor and report back through runOnUiThread.
 */
package com.dornelin.spacetime.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.config.BaseView;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import org.json.JSONObject;

import java.io.File;

/**
 * Base for activities: sets getLayoutId() as content, then runs initView, initListener and
 * initData. Clicks go to onSubClick(v, id); handler messages go to onMessage(msg, what, obj), which
 * request classes reach through sendMessage from any thread.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Created on first use and then reused, so each activity has at most one progress dialog,
     * which onDestroy dismisses.
     */
    private ProgressDialog progressDialog;
    /**
     * Shared by every confirm and choice dialog, so whatever one call sets on it, such as the
     * title, stays for the next call unless that call resets it.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Set to this in onCreate. setContext can replace it.
     */
    protected Context context;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after finish() are dropped, so onMessage is not called while the
            // screen is closing.
            if (!isFinishing()) {
                onMessage(msg, msg.what, msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Paired with removeActivity in onDestroy.
        getApp().addActivity(this);
        // getLayoutId falls back to getLayoutID, which returns 0, so a subclass has to override
        // one of the two with a real layout.
        setContentView(getLayoutId());
        // initView runs only after the layout is set, so findViewById works there, and
        // initListener and initData can use the views it found.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so nothing queued before
        // destroy reaches onMessage afterwards.
        handler.removeCallbacksAndMessages(null);
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        getApp().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return getLayoutID();
    }

    /**
     * Some subclasses give their layout here instead of getLayoutId.
     */
    public int getLayoutID() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Views given setOnClickListener(this) arrive here, and subclasses branch on the id.
        onSubClick(v, v.getId());
    }

    /**
     * Some subclasses handle messages here instead of onMessage.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // This default only runs when a subclass does not override onMessage. CaptureActivity
        // overrides it with an empty body.
        handleMessage(msg, what, obj);
    }

    public void handleMessage(Message msg, int what, Object obj) {
    }

    public App getApp() {
        return (App) getApplication();
    }

    protected void setContext(Context context, String appName) {
        this.context = context;
    }

    // ---------- views ----------

    public <T extends View> T findView(int id) {
        // The generic return type lets callers assign to a View subtype without a cast.
        return findViewById(id);
    }

    public String getInputText(EditText editText) {
        return CommonUtils.getInputText(editText);
    }

    public String getText(EditText editText) {
        return CommonUtils.getInputText(editText);
    }

    public String getViewText(TextView textView) {
        return CommonUtils.getViewText(textView);
    }

    public boolean isBlank(String text) {
        return CommonUtils.isBlank(text);
    }

    public boolean isEmpty(String text) {
        return CommonUtils.isEmpty(text);
    }

    public boolean isEmptyInput(EditText editText) {
        // Uses isBlank rather than isEmpty, so the test follows CommonUtils.isBlank.
        return isBlank(getInputText(editText));
    }

    public boolean isInputEmpty(EditText editText) {
        return isEmptyInput(editText);
    }

    public boolean isEmptyView(TextView textView) {
        return isBlank(getViewText(textView));
    }

    public String getIntentTagString() {
        // Null when the intent has no "TAG" string extra.
        return getIntent().getStringExtra("TAG");
    }

    public int getIntentTag() {
        // 0 when the intent has no "TAG" int extra.
        return getIntent().getIntExtra("TAG", 0);
    }

    // ---------- messages ----------

    public void sendMessage(int what, Object obj) {
        // Callable from any thread, since the message lands on the main-looper handler.
        CommonUtils.sendMessage(handler, what, obj);
    }

    public void handleResult(int what, String result) {
        // The result string arrives in onMessage as obj under what.
        sendMessage(what, result);
    }

    /**
     * An empty message delivered after delayMillis.
     */
    public void sendHandlerMessage(int what, int delayMillis) {
        // obj is null when this reaches onMessage. removeHandlerMessage(what) cancels it before
        // the delay runs out.
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendHandlerMessage(int what, String obj) {
        sendMessage(what, obj);
    }

    public void sendEmptyMessageDelayed(int what, int delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessageWithArg(int what, int arg1) {
        // The int goes in msg.arg1, arg2 is 0 and obj is null.
        handler.sendMessage(handler.obtainMessage(what, arg1, 0));
    }

    public void sendMessageWithArg(int what, String obj) {
        sendMessage(what, obj);
    }

    public void sendMessageWithArg(int what, String obj, int arg1) {
        // arg2 is 0.
        CommonUtils.sendMessageWithArgs(handler, what, obj, arg1, 0);
    }

    public void sendMessageWithArgs(int what, String obj, int arg1, int arg2) {
        CommonUtils.sendMessageWithArgs(handler, what, obj, arg1, arg2);
    }

    public void postMessage(Message message) {
        handler.sendMessage(message);
    }

    public void sendMessage(Message message) {
        postMessage(message);
    }

    public void sendMessage(int what, Object obj, int arg1, int arg2) {
        CommonUtils.sendMessageWithArgs(handler, what, obj, arg1, arg2);
    }

    public void removeHandlerMessage(int what) {
        // Removes only pending messages with that what, for example one queued by
        // sendHandlerMessage with a delay.
        handler.removeMessages(what);
    }

    public void logMessage(String tag, String msg) {
        CommonUtils.logMessage(tag, msg);
    }

    public void logI(String tag, String msg) {
        CommonUtils.log(tag, msg);
    }

    // ---------- toasts ----------

    public void showToast(String text) {
        CommonUtils.showToast(this, text);
    }

    public void showToast(int textId) {
        showToastRes(textId);
    }

    public void showToastRes(int textId) {
        showToast(getString(textId));
    }

    public void showErrorToast(String error) {
        showErrorMessage(error);
    }

    /**
     * Connection failures and timeouts are shown as a generic hint.
     */
    public void showErrorMessage(String error) {
        // The null test comes first so the string tests never see null. For example "timeout",
        // "null" or "Failed to connect to host" show hint_too_many, while "Wrong password" is
        // shown as is.
        if (error == null || error.contains("Failed to connect to")
                || error.equals("timeout") || error.equals("null")) {
            showToastRes(R.string.hint_too_many);
        } else {
            showToast(error);
        }
    }

    // ---------- progress ----------

    public void showProgress(String message) {
        // One dialog is reused, so a second call while it shows only replaces its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        // The message is still set while finishing, but show is skipped because the window is
        // going away.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void showProgressRes(int stringId) {
        showProgress(getString(stringId));
    }

    public void showProgressDialog(String message) {
        showProgress(message);
    }

    public void showProgressDialog(int stringId) {
        showProgressRes(stringId);
    }

    public void dismissProgress() {
        // The isShowing check makes repeated calls harmless, so any of the aliases below can be
        // called more than once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideProgress() {
        dismissProgress();
    }

    public void hideProgressDialog() {
        dismissProgress();
    }

    public void dismissLoading() {
        dismissProgress();
    }

    public void hideLoadingView() {
        dismissProgress();
    }

    public ProgressDialog getProgressDialog() {
        // Made lazily, as in showProgress, so options such as setCanceledOnTouchOutside can be set
        // before the first show.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        return progressDialog;
    }

    public ProgressDialog getCurrentProgressDialog() {
        return getProgressDialog();
    }

    public void setCancelableOnTouchOutside(boolean cancel) {
        getProgressDialog().setCanceledOnTouchOutside(cancel);
    }

    public void progressSetCanceledOnTouchOutside(boolean cancel) {
        setCancelableOnTouchOutside(cancel);
    }

    // ---------- dialogs ----------

    public void showConfirmDialog(String message) {
        // Button clicks go to onPositiveClick and onNegativeClick, which subclasses override.
        showChoiceDialog(message, getString(R.string.determine), getString(R.string.cancel));
    }

    public void showChoiceDialog(String message, String sureText, String negativeText) {
        // Message and both buttons are overwritten on each call. Builder.show creates a new dialog
        // every time, so two quick calls give two dialogs.
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);
        }
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveClick(dialog, which);
            }
        });
        dialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onNegativeClick(dialog, which);
            }
        });
        dialogBuilder.show();
    }

    public void showDialogWithTitle(String message, String title) {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);
        }
        dialogBuilder.setTitle(title);
        // Builder.show builds the dialog at once, so clearing the title right after keeps it on
        // this dialog only and off later ones from the shared builder.
        showConfirmDialog(message);
        dialogBuilder.setTitle(null);
    }

    public void onPositiveClick(DialogInterface dialog, int which) {
    }

    public void onNegativeClick(DialogInterface dialog, int which) {
    }

    // ---------- permissions ----------

    /**
     * Requests the ones not yet granted (request code 333) and returns whether all were granted.
     */
    public boolean checkPermissions(String... permissions) {
        // Each permission is checked without an early exit. If any one is missing, the whole array
        // is requested again, already granted ones included.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            // The user's answer comes later in onRequestPermissionsResult with code 333, so false
            // here means only "not yet granted", not refused.
            ActivityCompat.requestPermissions(this, permissions, 333);
        }
        return granted;
    }

    /**
     * Explains a refused permission and offers the app's settings page.
     */
    public void showPermissionDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_hint)
                .setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, where the user can
                        // grant the permission by hand.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(android.net.Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // ---------- state ----------

    public boolean isMobileNetwork() {
        return CommonUtils.isNetworkAvailable(this);
    }

    public boolean isNetworkConnected() {
        return CommonUtils.isNetworkConnected(this);
    }

    public boolean isLoggedIn() {
        return CommonUtils.isLoggedIn(this);
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public void goLogin() {
        CommonUtils.toLogin(this);
    }

    public void toLogin() {
        goLogin();
    }

    public void hideKeyboard() {
        CommonUtils.hideKeyboard(this);
    }

    public void setTransparentStatusBar() {
        Window window = getWindow();
        // The translucent flag is cleared first because setStatusBarColor has no effect while it
        // is set, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the colour to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setSystemUiVisibility replaces all earlier flags, so setLightStatusBar must run after
        // this method, not before.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void setLightStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions keep light
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // ORed into the current flags so the layout flags set by setTransparentStatusBar stay.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    // ---------- uploads, notifications, storage ----------

    /**
     * Uploads a local file to the cloud under key with the given upload token.
     */
    public void uploadFile(String key, String filePath, String token, UpCompletionHandler handler) {
        // The progress handler is null, and completion goes straight to handler.
        FileUtils.uploadFile(key, filePath, token, handler, null);
    }

    /**
     * The same upload behind a progress dialog, which closes before handler runs.
     */
    public void showCustomDialog(String key, String filePath, String token, final UpCompletionHandler handler) {
        // An outside touch cannot close the dialog while the upload runs. dismissProgress comes
        // before handler.complete, so the handler may show a new message on the shared dialog.
        showProgress(getString(R.string.uploading));
        setCancelableOnTouchOutside(false);
        FileUtils.uploadFile(key, filePath, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                dismissProgress();
                handler.complete(k, info, response);
            }
        }, null);
    }

    public void showLoadingView() {
        showProgress(getString(R.string.loading));
    }

    public void prepareView() {
        hideLoadingView();
    }

    /**
     * The app's own folder on external storage (internal storage when there is none).
     */
    public File getStorageDir() {
        // Null when shared storage is not available, hence the fallback to internal files.
        File dir = getExternalFilesDir(null);
        return dir != null ? dir : getFilesDir();
    }

    /**
     * A notification that opens intent when tapped.
     */
    public void showNotification(Intent intent, String content, String title, String tag) {
        android.app.NotificationManager manager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // One fixed channel. Creating it again on each call does not duplicate it, because Android
        // only updates an existing channel with the same id.
        String channelId = "spacetime_message";
        // Channels exist only from API 26. Older versions ignore the builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new android.app.NotificationChannel(channelId,
                    getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes an existing PendingIntent for an equal
        // intent take this intent's extras, so older notifications for the same screen open the
        // latest extras.
        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(this, 0, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        android.app.Notification notification = new androidx.core.app.NotificationCompat.Builder(this, channelId)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        // The id comes from the tag's hash, so a second notification with the same tag replaces
        // the first. Every null tag shares id 0.
        manager.notify(tag == null ? 0 : tag.hashCode(), notification);
    }

    public void showProgressText(String message) {
        showProgress(message);
    }

    /**
     * Changes the message of the progress dialog on screen.
     */
    public void updateProgressMessage(String message) {
        // Creates the dialog if needed but never shows it. Only a dialog already showing changes
        // on screen.
        getProgressDialog().setMessage(message);
    }

    // ---------- downloads of works ----------

    public void downloadMusic(User.OpusVoList opus) {
        downloadOpus(opus, "music");
    }

    public void downloadVideo(User.OpusVoList opus) {
        downloadOpus(opus, "video");
    }

    /**
     * Saves the work's file to download/<type>/<opusId>/ beside a "data" file (the work as JSON with
     * localPath, downTag "0" while loading and "1" when done), which the downloads list reads.
     */
    private void downloadOpus(final User.OpusVoList opus, String type) {
        // For example, type "music" with opusId "42" gives <download path>/music/42/data and
        // <download path>/music/42/media.
        final File dir = new File(CommonUtils.getDownloadPath() + File.separator + type, opus.getOpusId());
        final File data = new File(dir, "data");
        final File media = new File(dir, "media");
        // Shown before the work starts, on the calling thread. Later toasts are posted back with
        // runOnUiThread from the worker.
        showToast(getString(R.string.download_start));
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // localPath is set on the caller's own opus object, which therefore changes too.
                opus.setLocalPath(media.getAbsolutePath());
                // downTag "0" is written before any bytes arrive, so a downloads list reading data
                // mid-way sees the entry as unfinished.
                writeOpusData(opus, data, "0");
                // try-with-resources closes the response and its body stream on every path,
                // including the early return.
                try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                            .url(opus.getOpusUrl()).build()).execute()) {
                    // A non-2xx status or a missing body falls through to the failure toast, and
                    // data keeps downTag "0".
                    if (response.isSuccessful() && response.body() != null) {
                        FileUtils.writeStreamToFile(media, response.body().byteStream());
                        writeOpusData(opus, data, "1");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.download_done));
                            }
                        });
                        // return skips the failure toast below, which otherwise runs after both a
                        // bad response and an exception.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.download_failed));
                    }
                });
            }
        });
    }

    private static void writeOpusData(User.OpusVoList opus, File data, String downTag) {
        // Serialises every field Gson sees on the opus, including the localPath set above, then
        // adds downTag.
        com.google.gson.JsonObject json = new com.google.gson.Gson().toJsonTree(opus).getAsJsonObject();
        json.addProperty("downTag", downTag);
        FileUtils.writeStringToFile(data, json.toString());
    }

    /**
     * The upload of showCustomDialog with a progress handler.
     */
    public void showCustomDialogWithListeners(String key, String filePath, String token, final UpCompletionHandler handler,
                                              UpProgressHandler progressHandler) {
        showProgress(getString(R.string.uploading));
        setCancelableOnTouchOutside(false);
        FileUtils.uploadFile(key, filePath, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                dismissProgress();
                handler.complete(k, info, response);
            }
        }, progressHandler);
    }

    /**
     * Set-up hook a subclass may call at the start of initData; nothing by default.
     */
    public void initPage() {
    }

    /**
     * Storage and camera, which the photo screens ask for (request code 233), are granted.
     */
    public boolean isPermissionGranted() {
        // Unlike checkPermissions, this method makes no request itself. It is true only when both
        // permissions are held.
        return CommonUtils.hasPermissions(this, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean permissionsGranted() {
        return isPermissionGranted();
    }
}
