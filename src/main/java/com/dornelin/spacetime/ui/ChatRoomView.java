/*
 * Chat input bar that switches between a text field, a hold-to-record voice button and an emoji
 * panel. init inflates the layout, binds its child views, wires listeners and adds the layout as a
 * child. Mode changes hide views at once and show them later through the handler's delayed
 * messages: 0 shows the voice button, 2 the emoji panel, 4 the soft keyboard, and 6 hides the
 * emoji panel. Sent text and every edit go to the registered listeners.
 */
package com.dornelin.spacetime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.ui.voice.AudioRecordButton;
import com.dornelin.spacetime.utils.AppUtil;

/**
 * @action 聊天室编辑 view
 */

public class ChatRoomView extends RelativeLayout implements
        TextWatcher, View.OnClickListener , View.OnTouchListener{

    private TextView sendView;
    private EditText et_content;
    private ImageView emojiButton;
    private ImageView tuYaButton;
    private ImageView iv_voice;
    private AudioRecordButton voiceButton;
    private EmojiView emojiView;
    private OnSendListener sendListener;
    private OnEditListener editListener;
    private OnShowEmojiListener showEmojiListener;

    private InputMethodManager inputMethodManager;
    private String cameraPath;//当前相机拍摄的路径
    /**
     * Request codes for opening the gallery and the camera, with defaults that callers can replace
     * through the setters below.
     */
    private int openPictureCode = 233;
    private int openCameraCode = 666;

    public ChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflated with attachToRoot false and added after binding, so listeners are in place
        // before the layout joins this view.
        View inflater = LayoutInflater.from(context).inflate(R.layout.layout_chat_room_view, this, false);
        bindViews(inflater);
        initListener();
        addView(inflater);
    }

    public void setTuYaListener(View.OnClickListener pClickListener){
        tuYaButton.setOnClickListener(pClickListener);
    }

    private void initListener() {
        iv_voice.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        voiceButton.setOnTouchListener(this);
        et_content.setOnTouchListener(this);
        et_content.addTextChangedListener(this);
        sendView.setOnClickListener(this);
        // A "del" emoji becomes a delete key down and up on the field, so deletion follows the
        // field's normal backspace handling. Any other emoji is inserted at the caret by
        // appendText.
        emojiView.setOnEmojiClickListener(new EmojiView.EmojiClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                if (emoji.equals("del")) {
                    KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL);
                    KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_DEL);
                    et_content.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                    et_content.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);

                } else {
                    appendText(emoji);
                }
            }
        });
    }

    private void bindViews(View pInflater) {
        iv_voice = findView(pInflater, R.id.iv_voice);
        voiceButton = findView(pInflater, R.id.voice_btn);
        et_content = findView(pInflater, R.id.et_content);
        emojiButton = findView(pInflater, R.id.iv_emoji);
        tuYaButton = findView(pInflater, R.id.iv_tu_ya);
        sendView = findView(pInflater, R.id.tv_send);
        emojiView = findView(pInflater, R.id.emoji);
    }


    /**
     * @action 封装 findViewById
     * @param view 父 view
     * @param pResId id
     * @return v
     */
    @SuppressWarnings("unchecked")
    private <T> T findView(View view, int pResId) {
        return (T) view.findViewById(pResId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_voice:
                // The icon shows the other mode. Entering voice mode sets the edit icon. Leaving
                // it restores the voice icon and focuses the field, which opens the keyboard 200
                // ms later.
                if (voiceButton.isShown()){
                    hideVoiceButton();
                    iv_voice.setImageResource(R.mipmap.btn_yuyin_n);
                    focusEdit();
                } else {
                    showVoicePanel();
                    iv_voice.setImageResource(R.mipmap.btn_edit);
                }
                break;
            case R.id.tv_send:
                send();
                break;
            case R.id.iv_emoji:
                if (emojiView.isShown()) {
                    hideEmojiPanel();
                } else {
                    showEmojiPanel();
                }
                break;
        }
    }

    /**
     * @action 发送
     */
    private void send() {
        // Only non-empty content, as judged by AppUtil, is sent. The field is then cleared even
        // when no listener is set, and clearing it reports an empty string through onTextChanged.
        String content = AppUtil.getText(et_content);
        if(!AppUtil.isEmpty(content)){
            if (sendListener != null) {
                sendListener.onSend(content);
            }
            et_content.setText("");
        }
    }

    public void setAudioFinishRecorderListener(AudioRecordButton.OnRecordFinishListener recordFinishListener) {
        if (voiceButton != null) {
            voiceButton.setAudioFinishRecorderListener(recordFinishListener);
        }
    }

    public String getCameraPath() {
        return cameraPath;
    }

    private String getCurrentCameraPath() {
        // Builds a .jpg path in the DCIM/Camera folder of external storage, named with the current
        // time in milliseconds.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        return path;
    }

    //************************** pictureCode **************************//

    public void setOPEN_PICTURE(int OPEN_PICTURE) {
        this.openPictureCode = OPEN_PICTURE;
    }

    /**
     * 获取打开图库 Code
     */
    public int getOPEN_PICTURE() {
        return openPictureCode;
    }

    //************************** cameraCode **************************//

    public void setOPEN_CAMERA(int OPEN_CAMERA) {
        this.openCameraCode = OPEN_CAMERA;
    }

    /**
     * 获取打开相机 Code
     */
    public int getOPEN_CAMERA() {
        return openCameraCode;
    }

    private void showEmojiPanel() {
        hideKeyboard();
        hideVoiceButton();
        // The panel is shown 180 ms after the keyboard is asked to hide and the voice button is
        // hidden.
        mHandler.sendEmptyMessageDelayed(2, 180);
    }

    private void showVoicePanel() {
        // The voice button appears 10 ms later, after the field, the emoji panel and the keyboard
        // have been hidden.
        mHandler.sendEmptyMessageDelayed(0, 10);
        hideEdit();
        hideEmojiPanel();
        hideKeyboard();
    }

    private void hideEdit() {
        et_content.setVisibility(GONE);
    }

    private void hideVoiceButton() {
        voiceButton.setVisibility(GONE);
        iv_voice.setImageResource(R.mipmap.btn_yuyin_n);
        showEdit();
    }

    private void showEdit() {
        et_content.setVisibility(VISIBLE);
    }

    public void focusEdit() {
        et_content.requestFocus();
        // Message 4 shows the keyboard 200 ms after focus is requested.
        mHandler.sendEmptyMessageDelayed(4, 200);
    }

    public void hideKeyboard(){
        // Uses the field's window token, so it works while the field is GONE in voice mode.
        inputMethodManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    private void hideEmojiPanel() {
        // isShown also needs every parent to be visible. Because showing is delayed, a hide issued
        // within 180 ms of a show finds the panel not yet shown and does nothing.
        if (!emojiView.isShown()) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(6, 180);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A release on the field or the voice button closes the emoji panel. On the voice button,
        // press broadcasts a pause action and release broadcasts a continue action. Returning
        // false lets each view keep its own touch handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideEmojiPanel();
            if (v.getId() == R.id.voice_btn) {
                getContext().sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            }
        } else if (v.getId() == R.id.voice_btn && event.getAction() == MotionEvent.ACTION_DOWN) {
            getContext().sendBroadcast(new Intent("com.dornelin.spacetime.chatpauseaudio"));
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change sends the trimmed text, so typing only spaces reports an empty string.
        String text = (s + "").trim();
        if (editListener != null) {
            editListener.onTextEdit(text);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 隐藏
     */
    public void hide(){
        hideKeyboard();
        hideEmojiPanel();
    }

    /**
     * 折叠
     */
    public void collapse(){
        // Returns to text mode as reset does, then makes the whole bar invisible.
        hideKeyboard();
        hideEmojiPanel();
        hideVoiceButton();
        setVisibility(INVISIBLE);
    }

    /**
     * 重置
     */
    public void reset(){
        hideKeyboard();
        hideEmojiPanel();
        hideVoiceButton();
    }

    /**
     * 表情show
     * @return show boolean
     */
    public boolean isShow(){
        return emojiView.isShown();
    }

    public void appendText(String s) {
        if (et_content != null) {
            Editable text = et_content.getText();
            int start = et_content.getSelectionStart();
            int end = et_content.getSelectionEnd();
            if (start < 0 || end < 0) {
                // With no selection the text is appended at the end. Otherwise the selection is
                // replaced, so "hello" with 1 to 3 selected and "x" inserted becomes "hxlo".
                start = end = text.length();
            }
            text.replace(Math.min(start, end), Math.max(start, end), s);
        }
    }

    public void setOnSendListener(OnSendListener pListener) {
        sendListener = pListener;
    }

    public void setOnEditListener(OnEditListener pListener) {
        editListener = pListener;
    }

    public void setOnShowEmojiListener(OnShowEmojiListener pListener) {
        showEmojiListener = pListener;
    }

    public interface OnSendListener {
        void onSend(String pContent);
    }

    public interface OnEditListener {
        void onTextEdit(String pContent);
    }

    public interface OnShowEmojiListener {

    }

    /**
     * Declared last but initialized with the other fields before the constructor body runs, so it
     * exists when init and the click handlers post to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://voice
                    voiceButton.setVisibility(VISIBLE);
                    break;
                case 2:
                    emojiView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    inputMethodManager.showSoftInput(et_content, 0);
                    break;
                case 6:
                    emojiView.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
