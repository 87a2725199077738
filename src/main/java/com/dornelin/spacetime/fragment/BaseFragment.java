/*
 * Shared base for the app's fragments. onCreateView inflates the layout from getLayoutId (which
 * falls back to getLayoutID) and calls initView; onActivityCreated then calls initListener and
 * initData, so subclasses fill those hooks in that order. Results from callers such as the network
 * request classes arrive through the send methods, go through the handler to onMessage, and then
 * reach handleMessage. One lazily created progress dialog and one shared dialog builder serve
 * every show, hide and dialog method. onDestroy drops pending messages, unregisters from EventBus
 * and dismisses the progress dialog. Many methods only forward to another member, so subclasses
 * may call either name.
 */
package com.dornelin.spacetime.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.config.BaseView;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.FileUtils;
import com.dornelin.spacetime.utils.IntentUtils;

import de.greenrobot.event.EventBus;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

public abstract class BaseFragment extends Fragment implements
        BaseView {

    /**
     * Set in onCreateView, so findView and findViewById only work after the view has been
     * inflated; rootView holds the same view.
     */
    protected View contentView;
    protected View rootView;
    /**
     * Created by the first dialog call and reused afterwards, so each dialog method must reset
     * every setting it relies on.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Created by the first showProgress and kept; hideProgress only hides it, so the same instance
     * is shown again later, and onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Null when the layout has no view with id music_button; each use checks for null before
     * touching it.
     */
    private ImageView musicButton;

    // Messages are only handled while the fragment is attached to an activity
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null)
                onMessage(msg, msg.what, msg.obj);
        }
    };

    protected void logMessage(String tag, String msg) {
        CommonUtils.logMessage(tag, msg);
    }

    protected boolean isEmptyText(String text) {
        return CommonUtils.isBlank(text);
    }

    public <T> T findView(int id) {
        return CommonUtils.findView(contentView, id);
    }

    // Connection failures and timeouts are shown as a generic hint
    protected void showError(String error) {
        // error must not be null, since contains is called on it. "Failed to connect to host" or
        // exactly "timeout" shows hint_too_many, but "timeout occurred" fails the equals test and
        // is shown as given.
        if (error.contains("Failed to connect to")
                || error.equals("timeout") || error.equals("null")) {
            showToastRes(R.string.hint_too_many);
        } else {
            showToast(error);
        }
    }

    public void showProgress(String progress) {
        // Needs an attached activity the first time, because getActivity supplies the dialog's
        // context.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(progress);
        progressDialog.show();
    }

    protected void showToast(String text) {
        CommonUtils.showToast(getActivity(), text);
    }

    protected void showToastRes(int textId) {
        CommonUtils.showToast(getActivity(), getString(textId));
    }

    public void hideKeyboard() {
        CommonUtils.hideKeyboard(getActivity());
    }

    protected void hideMusicButton() {
        if (musicButton != null)
            musicButton.setVisibility(View.GONE);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The hooks run in this order before the superclass call. The music button's click is
        // routed to this fragment's onClick.
        initListener();
        if (musicButton != null)
            musicButton.setOnClickListener(this);
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The music button opens MusicActivity with the app's IM token passed as a string only
        // when that token is not blank; otherwise the no_integral hint is shown. Every other click
        // goes to onSubClick with the view id.
        if (v.getId() == R.id.music_button) {
            App app = (App) getActivity().getApplication();
            if (!isEmptyText(app.getImToken()))
                IntentUtils.startActivityWithString(getActivity(), MusicActivity.class, app.getImToken());
            else showToastRes(R.string.no_integral);
        } else onSubClick(v, v.getId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container. The base getLayoutID returns 0, so a subclass must override one of the two
        // layout methods.
        contentView = inflater.inflate(getLayoutId(), container, false);
        rootView = contentView;
        // Looked up before initView runs, so hideMusicButton already works inside initView.
        musicButton = findView(R.id.music_button);
        initView();
        return contentView;
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message and callback, so nothing queued reaches
        // onMessage after destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (progressDialog != null)
            progressDialog.dismiss();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPauseCleanup is an empty hook that subclasses override to release work on each pause.
        onPauseCleanup();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void onPauseCleanup() {
    }

    public boolean isNetworkConnected() {
        return CommonUtils.isNetworkConnected(getActivity());
    }

    protected String getInputText(EditText editText) {
        return CommonUtils.getInputText(editText);
    }

    protected boolean isInputEmpty(EditText editText) {
        return isEmptyText(getInputText(editText));
    }

    public void showDialog(String message) {
        // One builder is shared by all dialog methods, so settings carry over between calls
        // unless reset, as the title set in showDialogWithTitle is cleared here.
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(getActivity());
        }
        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The message, a cleared title and both buttons are put on the shared builder, and show
        // builds a new dialog from them. The negative button has no listener, so it only closes
        // the dialog.
        dialogBuilder.setMessage(message);
        dialogBuilder.setTitle(null);
        dialogBuilder.setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveClick(dialog, which);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
        dialogBuilder.show();
        logMessage("BaseActivity", "--show");
    }

    public void onPositiveClick(DialogInterface dialog, int which) {

    }

    public void showTwoButtonDialog(String message, String sureText, String negativeText) {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(getActivity());
        }
        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogBuilder.setMessage(message);
        dialogBuilder.setTitle(null);
        dialogBuilder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveClick(dialog, which);
            }
        });
        // Unlike showDialog, the negative button here also calls a hook, onNegativeClick.
        dialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onNegativeClick(dialog, which);
            }
        });
        dialogBuilder.show();
        logMessage("BaseActivity", "--show");
    }

    public void onNegativeClick(DialogInterface dialog, int which) {

    }

    public String getTextById(int stringId) {
        return CommonUtils.getTextById(getActivity(), stringId);
    }

    public void showProgressRes(int stringId) {
        showProgress(getString(stringId));
    }

    public void onReady() {
    }

    protected String getViewText(TextView textView) {
        return CommonUtils.getViewText(textView);
    }

    public void showDialogWithTitle(String message, String title) {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(getActivity());
        }
        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogBuilder.setMessage(message);
        // This title stays on the shared builder until showDialog or showTwoButtonDialog sets it
        // back to null.
        dialogBuilder.setTitle(title);
        dialogBuilder.setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveClick(dialog, which);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
        dialogBuilder.show();
        logMessage("BaseActivity", "--show");
    }


    protected void uploadFile(String filePath, String finalPath, String desc, final UpCompletionHandler uploadCallback, UpProgressHandler progressListener) {
        // The progress listener may be null, as the four-argument overload passes.
        FileUtils.uploadFile(filePath, finalPath, desc, uploadCallback, progressListener);
    }

    protected void uploadFile(String filePath, String finalPath, String desc, UpCompletionHandler uploadCallback) {
        uploadFile(filePath, finalPath, desc, uploadCallback, null);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void sendMessage(int witch, Object object) {
        // Builds the message with what and obj and queues it on the handler, so it is delivered to
        // onMessage on the handler's thread.
        CommonUtils.sendMessage(handler, witch, object);
    }

    public void onTouchDown(MotionEvent event) {

    }

    public void onTouchUp(MotionEvent event) {

    }

    public void postMessage(Message message) {
        handler.sendMessage(message);
    }

    public void sendMessageWithArgs(int what, Object object, int arg1, int arg2) {
        CommonUtils.sendMessageWithArgs(handler, what, object, arg1, arg2);
    }

    public void sendMessageInt(int what, int delayMillis) {
        // Queues an empty message with only what set, delivered after delayMillis.
        CommonUtils.sendMessageInt(handler, what, delayMillis);
    }

    // 子类使用的名称

    public void sendMessage(int what, Object object, int arg1, int arg2) {
        sendMessageWithArgs(what, object, arg1, arg2);
    }

    protected void log(String tag, String msg) {
        logMessage(tag, msg);
    }

    protected boolean isEmpty(String text) {
        return isEmptyText(text);
    }

    protected void showErrorMessage(String error) {
        showError(error);
    }

    protected void showMessage(String error) {
        showError(error);
    }

    protected String getInputText(TextView textView) {
        return CommonUtils.getViewText(textView);
    }

    public void sendMessage(Message message) {
        postMessage(message);
    }

    public void handleResult(int what, String result) {
        sendMessage(what, result);
    }

    public void sendHandlerMessage(int what, String obj) {
        sendMessage(what, obj);
    }

    /**
     * The upload of BaseActivity.showCustomDialog: behind a progress dialog that closes before handler runs.
     */
    public void showConfirmDialog(String key, String filePath, String token, final UpCompletionHandler handler) {
        // The progress dialog is shown before the upload and hidden in its completion callback
        // before the caller's handler runs. The parameter named handler hides the field, so inside
        // the callback it is the UpCompletionHandler, not the message handler.
        showProgress(getString(R.string.uploading));
        FileUtils.uploadFile(key, filePath, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, com.qiniu.android.http.ResponseInfo info, org.json.JSONObject response) {
                hideProgress();
                handler.complete(k, info, response);
            }
        }, null);
    }

    @Override
    public int getLayoutId() {
        // A subclass that overrides getLayoutId itself bypasses getLayoutID.
        return getLayoutID();
    }

    /**
     * Some subclasses give their layout here instead of getLayoutId.
     */
    public int getLayoutID() {
        return 0;
    }

    /**
     * Some subclasses handle messages here instead of onMessage.
     */
    @Override
    public void onMessage(Message msg, int what, Object obj) {
        // A subclass overriding onMessage without calling super never reaches handleMessage.
        handleMessage(msg, what, obj);
    }

    public void handleMessage(Message msg, int what, Object obj) {
    }

    protected void startLogin() {
        CommonUtils.toLogin(getActivity());
    }

    public void showConfirmDialog(String message) {
        showDialog(message);
    }

    /**
     * The host activity forwards each touch here twice: dispatchTouch then handleTouch.
     */
    public void dispatchTouch(MotionEvent event) {
        // dispatchTouch is routed to onTouchUp, and handleTouch to onTouchDown.
        onTouchUp(event);
    }

    public void handleTouch(MotionEvent event) {
        onTouchDown(event);
    }

    public void sendMessageInt(int what, Object obj) {
        // Unlike the int overload, this sends the object at once with no delay.
        sendMessage(what, obj);
    }

    /**
     * A view of this fragment's layout.
     */
    public <T extends View> T findViewById(int id) {
        // Same lookup as findView but done directly on contentView, typed to a View subclass.
        return contentView.findViewById(id);
    }
}
