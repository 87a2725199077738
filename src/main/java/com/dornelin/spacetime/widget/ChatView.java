/*
 * A chat input bar built around the BQMM emoji library. It switches between a text field, a
 * hold-to-record voice button, a BQMM emoji keyboard and a "more" panel with picture and camera
 * entries. initBQMM hands the edit view, send button and keyboard to BQMM. BQMM then calls
 * onSendMixedMessage or onSendFace, which forward to OnSendListener. Voice and "more" are gated on
 * runtime permissions, and picture and camera also need a network connection. Visibility changes
 * go through mHandler messages posted after short delays, and the send button is shown only while
 * the trimmed text is non-empty.
 */
package com.dornelin.spacetime.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.app.ActivityCompat;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.widget.voice.AudioRecordButton;
import com.melink.baseframe.utils.DensityUtils;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;

import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class ChatView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, TextWatcher, IBqmmSendMessageListener {

    /**
     * Request codes that the photo picker and camera results come back under in the host Activity.
     * Both can be changed through the setters.
     */
    private int OPEN_PICTURE = 233;
    private int OPEN_CAMERA = 666;
    /**
     * Set by openCamera before the camera starts, so getCameraPath names the file the capture was
     * asked to write.
     */
    private String cameraPath;
    private ImageView iv_voice;
    private ImageView iv_emoji;
    private ImageView iv_more;
    private BQMMEditView et_content;
    private BQMMSendButton btn_send;
    private LinearLayout ll_more;
    private BQMMKeyboard emoji;
    private TextView tv_camera;
    /**
     * Stays null until initBQMM runs, which is why destory checks it.
     */
    private BQMM bqmm;
    private String editContent;
    private TextView tv_picture;
    private ImageView iv_huanban;
    private ImageView iv_tu_ya;
    private AudioRecordButton voice_btn;

    private InputMethodManager mInputManager;
    private static final int SHOW_VOICE = 0;
    private static final int SHOW_HUABAN = 1;
    private static final int SHOW_EMOJI = 2;
    private static final int SHOW_MORE = 3;
    private static final int SHOW_SORT_INPUT = 4;
    private static final int HIDE_MORE = 5;
    private static final int HIDE_EMOJI = 6;

    private OnSendListener mOnSendListener;

    /**
     * onSend gets text from BQMM mixed messages, and onSendFace gets a standalone BQMM face. This
     * class always passes sendFlag as true.
     */
    public interface OnSendListener {
        void onSend(String str);

        void onSendFace(Emoji emoji, boolean sendFlag);
    }

    public void setOnSendListener(
            OnSendListener mOnSendListener) {
        this.mOnSendListener = mOnSendListener;
    }

    private OnEditListener mOnEditListener;

    public interface OnEditListener {
        void onEdit(String content);
    }

    public void setAudioFinishRecorderListener(AudioRecordButton.AudioFinishRecorderListener listener){
        if (voice_btn != null) voice_btn.setAudioFinishRecorderListener(listener);
    }

    public void setOnEditListener(
            OnEditListener mOnEditListener) {
        this.mOnEditListener = mOnEditListener;
    }

    private OnShowEmojiListener mOnShowEmojiListener;

    public interface OnShowEmojiListener {
        void onShow();
    }

    public void setOnShowEmojiListener(
            OnShowEmojiListener mOnShowEmojiListener) {
        this.mOnShowEmojiListener = mOnShowEmojiListener;
    }

    /**
     * Binds to the Looper of the constructing thread. SHOW_EMOJI makes the BQMM keyboard visible,
     * opens it and notifies OnShowEmojiListener if one is set.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_MORE:
                    ll_more.setVisibility(GONE);
                    break;
                case HIDE_EMOJI:
                    emoji.hideKeyboard();
                    break;
                case SHOW_VOICE:
                    voice_btn.setVisibility(VISIBLE);
                    break;
                case SHOW_EMOJI:
                    Log.i("Team", "------------------shoEmoji");
                    emoji.setVisibility(VISIBLE);
                    emoji.showKeyboard();
                    if (mOnShowEmojiListener!=null) mOnShowEmojiListener.onShow();
                    break;
                case SHOW_MORE:
                    ll_more.setVisibility(VISIBLE);
                    break;
                case SHOW_SORT_INPUT:
                    mInputManager.showSoftInput(et_content, 0);
                    break;
                default:
                    break;
            }
        }
    };

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private <T> T findView(View view, @IdRes int res) {
        return (T) view.findViewById(res);
    }

    /**
     * Inflates the layout unattached with this view as parent, finds and wires the views, then
     * adds the tree.
     */
    private void init(Context context, AttributeSet attrs) {
        mInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat, this, false);
        initView(view);
        initListener();
        addView(view);
    }

    /**
     * btn_send gets no click listener here because initBQMM hands it to BQMM. iv_tu_ya is wired
     * only through setTuYaListener.
     */
    private void initListener() {
        iv_voice.setOnClickListener(this);
        iv_emoji.setOnClickListener(this);
        iv_huanban.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_picture.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        voice_btn.setOnTouchListener(this);
        et_content.setOnTouchListener(this);
        et_content.addTextChangedListener(this);
    }

    private String getCurrentCameraPath() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
    }

    private void initView(View view) {
        iv_voice = findView(view, R.id.iv_voice);
        iv_tu_ya = findView(view, R.id.iv_tu_ya);
        iv_emoji = findView(view, R.id.iv_emoji);
        iv_huanban = findView(view, R.id.iv_huanban);
        iv_more = findView(view, R.id.iv_more);
        tv_picture = findView(view, R.id.tv_picture);
        tv_camera = findView(view, R.id.tv_camera);
        btn_send = findView(view, R.id.btn_send);
        et_content = findView(view, R.id.et_content);
        ll_more = findView(view, R.id.ll_more);
        emoji = findView(view, R.id.ll_emoji);
        voice_btn = findView(view, R.id.voice_btn);
        // The send button starts hidden, and onTextChanged shows it once there is non-blank text.
        btn_send.setVisibility(GONE);
    }

    /**
     * Call after construction, so the views exist, and before sending is expected. It registers
     * the views with the BQMM singleton, loads it and sets this class as its send listener.
     * destory releases it.
     */
    public void initBQMM() {
        bqmm = BQMM.getInstance();
        bqmm.setEditView(et_content);
        bqmm.setSendButton(btn_send);
        bqmm.setKeyboard(emoji);
        bqmm.load();
        bqmm.setBqmmSendMsgListener(this);
    }

    public void appendText(String str) {
        et_content.append(str);
    }

    public void showSoftInput() {
        et_content.requestFocus();
        mHandler.sendEmptyMessageDelayed(SHOW_SORT_INPUT, 200);
    }

    /**
     * Uses getVisibility for the "more" panel, so an invisible ancestor doesn't count, and asks
     * the BQMM keyboard for its own state.
     */
    public boolean isShow() {
        return ll_more.getVisibility() == VISIBLE || emoji.isKeyboardVisible();
    }

    /**
     * Closes the keyboard and the emoji keyboard. The "more" panel is hidden at once here, not
     * through the delayed HIDE_MORE.
     */
    public void hide() {
        hideSoftInput();
        hideEmoji();
        ll_more.setVisibility(GONE);
    }

    /**
     * Voice mode needs RECORD_AUDIO and WRITE_EXTERNAL_STORAGE. If either is missing, they are
     * requested under code 233 and nothing toggles, so the user must tap again after granting.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_voice:
                if (getContext() != null) {
                    if (CommonUtils.checkPermissions(getContext(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        if (voice_btn.isShown()) {
                            hideVoice();
                            iv_voice.setImageResource(R.mipmap.ic_chat_audio_normal);
                            showSoftInput();
                        } else {
                            showVoice();
                            iv_voice.setImageResource(R.mipmap.ic_chat_voice);
                        }
                    } else {
                        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
                    }
                }
                break;
            case R.id.iv_emoji:
                if (emoji.isShown()) {
                    hideEmoji();
                } else {
                    showEmoji();
                }
                break;
            // The "more" panel needs storage and camera permissions, requested under code 233 when
            // missing.
            case R.id.iv_more:
                String permissoins[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (CommonUtils.checkPermissions(getContext(), permissoins)) {
                    if (ll_more.isShown()) {
                        hideMore();
                    } else {
                        showMore();
                    }
                } else {
                    ActivityCompat.requestPermissions((Activity) getContext(), permissoins, 233);
                }
                break;
            // Picture and camera open only with a network connection, and otherwise a toast is
            // shown.
            case R.id.tv_picture:
                if (CommonUtils.isNetworkConnected(getContext())) {
                    openPicture();
                } else {
                    CommonUtils.showToast(getContext(), "请联网后重试");
                }
                break;
            case R.id.tv_camera:
                if (CommonUtils.isNetworkConnected(getContext())) {
                    openCamera();
                } else {
                    CommonUtils.showToast(getContext(), "请联网后重试");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves iv_voice's icon alone, because onClick sets it.
     */
    private void hideVoice() {
        voice_btn.setVisibility(GONE);
        showEdit();
    }

    private void hideEdit() {
        et_content.setVisibility(GONE);
    }

    /**
     * The text field hides at once, and the voice button appears 10 ms later. The emoji keyboard,
     * the soft keyboard and the "more" panel are all closed.
     */
    private void showVoice() {
        mHandler.sendEmptyMessageDelayed(SHOW_VOICE, 10);
        hideEdit();
        hideEmoji();
        hideSoftInput();
        hideMore();
    }

    /**
     * Closes the other inputs first, then opens the BQMM keyboard 180 ms later through SHOW_EMOJI.
     */
    private void showEmoji() {
        hideSoftInput();
        hideMore();
        hideVoice();
        mHandler.sendEmptyMessageDelayed(SHOW_EMOJI, 180);
    }

    /**
     * Acts only while the keyboard is shown, and hides it 180 ms later through BQMM's
     * hideKeyboard.
     */
    private void hideEmoji() {
        if (emoji.isShown()) {
            mHandler.sendEmptyMessageDelayed(HIDE_EMOJI, 180);
        }
    }

    private void showMore() {
        hideEmoji();
        hideSoftInput();
        hideVoice();
        mHandler.sendEmptyMessageDelayed(SHOW_MORE, 180);
    }

    /**
     * Posts HIDE_MORE only while the panel is shown, so isShow stays true for up to 180 ms.
     */
    private void hideMore() {
        if (ll_more.isShown()) {
            mHandler.sendEmptyMessageDelayed(HIDE_MORE, 180);
        }
    }

    private void showEdit() {
        et_content.setVisibility(VISIBLE);
    }

    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    public void setOPEN_PICTURE(int OPEN_PICTURE) {
        this.OPEN_PICTURE = OPEN_PICTURE;
    }

    public int getOPEN_PICTURE() {
        return OPEN_PICTURE;
    }

    public int getOPEN_CAMERA() {
        return OPEN_CAMERA;
    }

    public void setOPEN_CAMERA(int OPEN_CAMERA) {
        this.OPEN_CAMERA = OPEN_CAMERA;
    }

    private void openPicture() {
        PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder();
        builder.setPhotoCount(9);
        builder.setShowCamera(true);
        builder.setShowGif(true);
        builder.setPreviewEnabled(false);
        builder.start((Activity) getContext(), OPEN_PICTURE);
    }

    /**
     * Stores a new timestamped path and then starts the camera under OPEN_CAMERA. The context must
     * be an Activity.
     */
    private void openCamera() {
        cameraPath = getCurrentCameraPath();
        CommonUtils.startCamera((Activity) getContext(), OPEN_CAMERA, cameraPath);
    }

    public String getCameraPath() {
        return cameraPath;
    }

    public void setTuYaListener(OnClickListener listener) {
        this.iv_tu_ya.setOnClickListener(listener);
    }

    public void setHint(String str) {
        if (et_content != null) {
            et_content.setHint(str);
        }
    }

    public void destory() {
        if (bqmm != null) {
            bqmm.destroy();
        }
    }

    /**
     * Builds a rounded rectangle with a 10-pixel corner radius filled with the given color, and
     * replaces the send button's background with it.
     */
    public void setSendBackground(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(10.0f);
        btn_send.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Checks the button's own visibility only. Just after showVoice it stays false until the 10 ms
     * SHOW_VOICE message runs.
     */
    public boolean isShowVoice() {
        return voice_btn.getVisibility() == VISIBLE;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The pause and continue broadcasts go out only while isMusicPlay is true. ACTION_UP on either
     * view hides the emoji keyboard and the "more" panel. Returning false keeps the views' own
     * touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            if (v.getId() == R.id.voice_btn && event.getAction() == MotionEvent.ACTION_DOWN && isMusicPlay()) {
                getContext().sendBroadcast(new Intent("com.dornelin.spacetime.chatpauseaudio"));
            }
        } else {
            hideEmoji();
            hideMore();
            if (isMusicPlay() && v.getId() == R.id.voice_btn) {
                getContext().sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            }
        }
        return false;
    }

    /**
     * True only when the App is not ready, has a current play item and is exiting. The context
     * must be an Activity whose application is App.
     */
    private boolean isMusicPlay() {
        App app = (App) ((Activity) getContext()).getApplication();
        return !app.isReady() && app.getCurrentPlay() != null && app.isExiting();
    }

    /**
     * The send button follows the trimmed text, so whitespace alone keeps it hidden. The BQMM
     * shortcut popup opens only when an OnEditListener is set, anchored on btn_send with a 4 dp
     * vertical offset converted to pixels.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s + "";
        content = content.trim();
        btn_send.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        if (mOnEditListener != null) {
            mOnEditListener.onEdit(content);
            BQMM.getInstance().startShortcutPopupWindowByoffset(s.toString(), btn_send, 0, DensityUtils.dip2px(4f));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSendMixedMessage(List<Object> list, boolean b) {
        Log.i("ChatText", "-----------------onSendMixedMessage");
        // Mixed messages (b: text with inline emoji) are sent too, each emoji as its [text]. An
        // empty message or a missing listener leaves the field's text in place.
        editContent = BQMMMessageHelper.getMixedMessageString(list);
        if (mOnSendListener != null && !TextUtils.isEmpty(editContent)) {
            mOnSendListener.onSend(editContent);
            et_content.setText("");
        }
    }

    /**
     * A standalone face leaves the text field untouched and is forwarded only if a listener is
     * set.
     */
    @Override
    public void onSendFace(Emoji emoji) {
        CommonUtils.logInfo("Chat", "-----------------onSendFace");
        if (mOnSendListener != null) {
            mOnSendListener.onSendFace(emoji, true);
        }
    }
}
