/*
 * A chat input bar that inflates its layout into this RelativeLayout and switches between a text
 * field, a hold-to-record voice button and an emoji panel. This class is the click, touch and
 * text-change listener for its child views. The show and hide methods change visibility either at
 * once or through mHandler messages posted after short delays, so a change such as SHOW_EMOJI
 * takes effect 180 ms after the keyboard is asked to hide. Text reaches OnSendListener through
 * send(), and each edit's trimmed text reaches OnEditListener. The constructor must have found the
 * views first, because most methods use them without null checks.
 */
package com.dornelin.spacetime.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.annotation.IdRes;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.widget.voice.AudioRecordButton;

import me.iwf.photopicker.PhotoPicker;

public class ChatRoomView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, TextWatcher {

    /**
     * Request code that openPicture passes to the photo picker, so the host Activity can match the
     * result in onActivityResult. It can be replaced through setOPEN_PICTURE.
     */
    private int OPEN_PICTURE = 233;
    /**
     * Request code for the camera, exposed through its getter and setter.
     */
    private int OPEN_CAMERA = 666;
    private String cameraPath;
    private ImageView iv_voice;
    private ImageView iv_emoji;
    private EditText et_content;
    private TextView tv_send;
    private EmojiView emoji;
    private String editContent;
    private int contentLength;
    private ImageView iv_tu_ya;
    private AudioRecordButton voice_btn;

    private InputMethodManager mInputManager;
    /**
     * Values for mHandler's Message.what. The handler acts on HIDE_EMOJI, SHOW_EMOJI,
     * SHOW_SORT_INPUT and SHOW_VOICE, and any other value falls to its default branch.
     */
    private static final int SHOW_VOICE = 0;
    private static final int SHOW_HUABAN = 1;
    private static final int SHOW_EMOJI = 2;
    private static final int SHOW_MORE = 3;
    private static final int SHOW_SORT_INPUT = 4;
    private static final int HIDE_MORE = 5;
    private static final int HIDE_EMOJI = 6;

    private OnSendListener mOnSendListener;

    /**
     * Called by send() with the field's text, only when that text is not blank.
     */
    public interface OnSendListener {
        void onSendText(String str);

    }

    public void setOnSendListener(
            OnSendListener mOnSendListener) {
        this.mOnSendListener = mOnSendListener;
    }

    private OnEditListener mOnEditListener;

    /**
     * Called on every text change with the trimmed text, so "  hi " arrives as "hi".
     */
    public interface OnEditListener {
        void onEdit(String content);
    }

    /**
     * Forwards the recorder callback to the voice button, and does nothing if the layout had no
     * voice_btn.
     */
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
     * The no-argument Handler binds to the Looper of the thread that builds the view. Each case
     * only changes a view's visibility or the keyboard, after the delay its sender chose.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_EMOJI:
                    emoji.setVisibility(GONE);
                    break;
                case SHOW_EMOJI:
                    emoji.setVisibility(VISIBLE);
                    break;
                case SHOW_SORT_INPUT:
                    mInputManager.showSoftInput(et_content, 0);
                    break;
                case SHOW_VOICE:
                    voice_btn.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    public ChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The unchecked cast lets callers assign the result to any view type. If the id and the field
     * type don't match, a ClassCastException is thrown at the assignment.
     */
    private <T> T findView(View view, @IdRes int res) {
        return (T) view.findViewById(res);
    }

    /**
     * The layout is inflated with this view as parent but not attached, so it gets RelativeLayout
     * params. The views are then found and wired before addView puts the tree on screen.
     */
    private void init(Context context, AttributeSet attrs) {
        mInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_room, this, false);
        initView(view);
        initListener();
        addView(view);
    }

    private void initListener() {
        iv_voice.setOnClickListener(this);
        iv_emoji.setOnClickListener(this);
        voice_btn.setOnTouchListener(this);
        et_content.setOnTouchListener(this);
        et_content.addTextChangedListener(this);
        tv_send.setOnClickListener(this);
        // The emoji panel reports "del" for its delete key, and any other value is text to append
        // at the end.
        emoji.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void emojiClickListener(String content) {
                if (content.equals("del")) {
                    KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);//发送删除键（回退）
                    KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);//发送删除键（回退）
                    // A down then an up event for KEYCODE_DEL makes the field delete one character
                    // before the cursor, like a hardware backspace.
                    et_content.onKeyDown(KeyEvent.KEYCODE_DEL, down);
                    et_content.onKeyUp(KeyEvent.KEYCODE_DEL, up);
                } else {
                    appendText(content);
                }
            }
        });
    }

    /**
     * Builds external storage root + "/DCIM/Camera/" + current millis + ".jpg", giving a new file
     * name for each millisecond.
     */
    private String getCurrentCameraPath() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
    }

    private void initView(View view) {
        iv_voice = findView(view, R.id.iv_voice);
        voice_btn = findView(view, R.id.voice_btn);
        et_content = findView(view, R.id.et_content);
        iv_emoji = findView(view, R.id.iv_emoji);
        iv_tu_ya = findView(view, R.id.iv_tu_ya);
        tv_send = findView(view, R.id.tv_send);
        emoji = findView(view, R.id.ll_emoji);
    }

    /**
     * Replaces the whole text with old text plus str, then moves the cursor to the end. For
     * example, "ab" + "c" gives "abc" with the cursor at 3. Does nothing if the field was not
     * found.
     */
    public void appendText(String str) {
        if (et_content != null) {
            et_content.setText((et_content.getText().toString() + str));
            et_content.setSelection(et_content.getText().length());
        }
    }

    /**
     * Focus is taken now, and the keyboard is requested 200 ms later through SHOW_SORT_INPUT.
     */
    public void showSoftInput() {
        et_content.requestFocus();
        mHandler.sendEmptyMessageDelayed(SHOW_SORT_INPUT, 200);
    }

    /**
     * Reports only the emoji panel. isShown is false whenever the panel or any ancestor is not
     * visible.
     */
    public boolean isShow() {
        return emoji.isShown();
    }

    /**
     * Closes the keyboard and the emoji panel, and leaves voice mode as it is.
     */
    public void hide() {
        hideSoftInput();
        hideEmoji();
    }

    /**
     * Also returns voice mode to text mode and makes the whole bar INVISIBLE, so it keeps its
     * space in the layout.
     */
    public void hideAll() {
        hideSoftInput();
        hideEmoji();
        hideVoice();
        setVisibility(INVISIBLE);
    }
    /**
     * Same as hideAll but leaves this view's own visibility unchanged.
     */
    public void hideAllOnINVIS() {
        hideSoftInput();
        hideEmoji();
        hideVoice();
    }

    /**
     * iv_voice toggles between voice and text mode, and its icon shows the current mode. Going
     * back to text also opens the keyboard.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_voice:
                if (voice_btn.isShown()) {
                    hideVoice();
                    iv_voice.setImageResource(R.mipmap.ic_chat_audio_normal);
                    showSoftInput();
                } else {
                    showVoice();
                    iv_voice.setImageResource(R.mipmap.ic_chat_voice);
                }
                break;
            case R.id.iv_emoji:
                if (emoji.isShown()) {
                    hideEmoji();
                } else {
                    showEmoji();
                }
                break;
            case R.id.tv_send:
                send();
                break;
            default:
                break;
        }
    }

    /**
     * Also resets the voice icon and brings the text field back, so any caller of hideVoice ends
     * in text mode.
     */
    private void hideVoice() {
        voice_btn.setVisibility(GONE);
        iv_voice.setImageResource(R.mipmap.ic_chat_audio_normal);
        showEdit();
    }

    private void hideEdit() {
        et_content.setVisibility(GONE);
    }

    /**
     * The text field is hidden at once, while the voice button appears only when SHOW_VOICE runs
     * 10 ms later.
     */
    private void showVoice() {
        mHandler.sendEmptyMessageDelayed(SHOW_VOICE, 10);
        hideEdit();
        hideEmoji();
        hideSoftInput();
    }

    /**
     * The field is cleared only for non-blank text. It is cleared even when no listener is set, so
     * that text is dropped.
     */
    private void send() {
        String content = CommonUtils.getInputText(et_content);
        if (!CommonUtils.isBlank(content)) {
            if (mOnSendListener != null) {
                mOnSendListener.onSendText(content);
            }
            et_content.setText("");
        }
    }

    /**
     * hideVoice restores the text field before the panel appears 180 ms later.
     */
    private void showEmoji() {
        hideSoftInput();
        hideVoice();
        mHandler.sendEmptyMessageDelayed(SHOW_EMOJI, 180);
    }

    /**
     * Posts HIDE_EMOJI only if the panel is showing. Until it runs 180 ms later, isShow still
     * returns true.
     */
    private void hideEmoji() {
        if (emoji.isShown()) {
            mHandler.sendEmptyMessageDelayed(HIDE_EMOJI, 180);
        }
    }

    /**
     * Hides the emoji panel, the keyboard and voice mode, then posts SHOW_MORE after 180 ms.
     */
    private void showMore() {
        hideEmoji();
        hideSoftInput();
        hideVoice();
        mHandler.sendEmptyMessageDelayed(SHOW_MORE, 180);
    }

    private void showEdit() {
        et_content.setVisibility(VISIBLE);
    }

    /**
     * Uses the text field's window token, so it closes the keyboard for the window that holds this
     * bar.
     */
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

    /**
     * Opens the picker for up to 9 photos, with a camera tile and GIFs and no preview. The result
     * goes to the host Activity's onActivityResult under OPEN_PICTURE. The context must be an
     * Activity, or the cast throws.
     */
    private void openPicture() {
        PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder();
        builder.setPhotoCount(9);
        builder.setShowCamera(true);
        builder.setShowGif(true);
        builder.setPreviewEnabled(false);
        builder.start((Activity) getContext(), OPEN_PICTURE);
    }

    public String getCameraPath() {
        return cameraPath;
    }

    /**
     * Gives the host the click handling for iv_tu_ya, which this class does not wire itself.
     */
    public void setTuYaListener(OnClickListener listener) {
        this.iv_tu_ya.setOnClickListener(listener);
    }

    public void destory() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * ACTION_DOWN on the voice button broadcasts a pause intent, and ACTION_UP on it broadcasts a
     * continue intent. ACTION_UP on either view also hides the emoji panel. Returning false lets
     * each view still do its own touch handling, such as recording or placing the cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            if (v.getId() == R.id.voice_btn && event.getAction() == MotionEvent.ACTION_DOWN) {
                getContext().sendBroadcast(new Intent("com.dornelin.spacetime.chatpauseaudio"));
            }
        } else {
            hideEmoji();
            if (v.getId() == R.id.voice_btn) {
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
     * The CharSequence is turned into a String and trimmed before the listener sees it.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s + "";
        content = content.trim();
        if (mOnEditListener != null) {
            mOnEditListener.onEdit(content);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
