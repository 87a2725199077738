/*
 * Builds a chat input bar from layout_chat_view and switches it between typed text with the system
 * soft keyboard, a voice recording button, the BQMM emoji keyboard and a panel with picture and
 * camera entries. Clicks and touches call show and hide helpers. These either change visibility at
 * once or post delayed messages to mHandler, so one panel closes before the next appears. Once the
 * host calls initBqmm, the shared BQMM instance is bound to this view's widgets, and emoji and
 * mixed-text sends come back through its callbacks and go on to the host via SendListener.
 * EditListener reports typing and ShowEmojiListener reports the emoji keyboard opening. The picker
 * and camera are started on the host Activity with request codes OPEN_PICTURE and OPEN_CAMERA, and
 * the camera's target file path stays readable through getCameraPath.
 */
package com.dornelin.spacetime.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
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

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.application.SpaceTimeApp;
import com.dornelin.spacetime.ui.voice.AudioRecordButton;
import com.dornelin.spacetime.utils.AppUtil;
import com.melink.baseframe.utils.DensityUtils;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;

import java.util.List;

public class ChatView extends RelativeLayout implements TextWatcher,View.OnClickListener,View.OnTouchListener, IBqmmSendMessageListener{
    private BQMM bqmm;

    private InputMethodManager inputMethodManager;

    /**
     * Request codes for the picture picker and camera launches, 233 and 666 by default. The
     * setters only affect launches made after they are called.
     */
    private int OPEN_PICTURE = 233,OPEN_CAMERA = 666;

    private BQMMEditView editView;

    private BQMMSendButton sendButton;

    private ImageView emojiButton,switchButton,iv_more,iv_voice;

    private AudioRecordButton audioRecordButton;

    private TextView pictureText,cameraText;

    private LinearLayout moreLayout;

    private BQMMKeyboard keyboard;

    /**
     * Last string built by onSendMixedMessage; it is kept after sending.
     */
    private String mixedMessage;

    /**
     * Target file path of the most recent camera launch; it stays until the next launch replaces
     * it.
     */
    private String cameraPath;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflated with attachToRoot false and added by addView only after views and listeners are
        // wired, so every widget field is set before any public method can run.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_view,this,false);
        initViews(view);
        initListener();
        addView(view);
    }

    private ImageView tuYaButton;

    /**
     * Can be called any time after construction, because initViews in the constructor has already
     * found the button.
     */
    public void setTuYaListener(OnClickListener listener){
        tuYaButton.setOnClickListener(listener);
    }

    /**
     * The host must call this before sends can arrive. It binds the instance from BQMM.getInstance
     * to this view's edit field, send button and keyboard, then registers this view for the send
     * callbacks.
     */
    public void initBqmm() {
        bqmm = BQMM.getInstance();
        bqmm.setEditView(editView);
        bqmm.setSendButton(sendButton);
        bqmm.setKeyboard(keyboard);
        bqmm.load();

        bqmm.setBqmmSendMsgListener(this);
    }

    /**
     * No click listener is set on the send button here; sends reach this view only through the
     * callbacks registered in initBqmm. The record button and the edit field share onTouch.
     */
    private void initListener() {
        iv_voice.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        pictureText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        audioRecordButton.setOnTouchListener(this);
        editView.setOnTouchListener(this);
        editView.addTextChangedListener(this);
    }

    private void initViews(View view){
        iv_voice = findView(view,R.id.iv_voice);
        tuYaButton = findView(view,R.id.iv_tu_ya);
        emojiButton = findView(view,R.id.iv_emoji);
        switchButton = findView(view,R.id.iv_huanban);
        iv_more = findView(view,R.id.iv_more);
        pictureText = findView(view,R.id.tv_picture);
        cameraText = findView(view,R.id.tv_camera);
        sendButton = findView(view,R.id.btn_send);
        editView = findView(view,R.id.et_content);
        moreLayout = findView(view,R.id.ll_more);
        keyboard = findView(view, R.id.emoji);
        audioRecordButton = findView(view,R.id.voice_btn);
        // The send button starts hidden; onTextChanged shows it once the field holds non-blank
        // text.
        sendButton.setVisibility(GONE);
    }

    /**
     * Unchecked generic cast to whatever type the assignment expects; a view of the wrong type
     * fails with ClassCastException there.
     */
    private <T> T findView(View view,int id){
        return (T)view.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_voice:
                if(getContext() == null){
                    return;
                }
                // Without both recording and storage permission, it requests them with request
                // code 233 and drops this click, so the user taps again after granting. getContext
                // must be an Activity for the cast.
                if(!AppUtil.hasPermissions(
                        getContext(),
                        Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ActivityCompat.requestPermissions((Activity) getContext(),
                            new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            233);
                    return;
                }
                // When the record button is showing, this returns to text entry, swaps the icon
                // and raises the soft keyboard. Otherwise it switches to voice mode and shows the
                // edit icon.
                if(audioRecordButton.isShown()){
                    hideVoiceButton();
                    iv_voice.setImageResource(R.mipmap.btn_yuyin_n);
                    showSoftInput();
                }else {
                    showVoice();
                    iv_voice.setImageResource(R.mipmap.btn_edit);
                }
                break;
            case R.id.iv_emoji:
                if(keyboard.isShown()){
                    hideEmoji();
                }else {
                    showEmoji();
                }
                break;
            case R.id.iv_more:
                // The more panel needs read and write storage plus camera permission, with the
                // same request-then-return pattern as the voice case.
                if(!AppUtil.hasPermissions(
                        getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)){
                    ActivityCompat.requestPermissions((Activity) getContext(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            233);
                    return;
                }
                if(moreLayout.isShown()){
                    hideMore();
                }else {
                    showMore();
                }
                break;
            case R.id.tv_camera:
                // Both launches are refused with a toast when AppUtil reports no network.
                if (AppUtil.isNetworkAvailable(getContext())) {
                    openCameraCapture();
                }else {
                    AppUtil.showToast(getContext(), "请联网后重试");
                }

                break;

            case R.id.tv_picture:
                if (AppUtil.isNetworkAvailable(getContext())) {
                    openPicturePicker();
                }else {
                    AppUtil.showToast(getContext(),"请联网后重试");
                }
                break;
        }
    }

    public void setAudioFinishRecorderListener(AudioRecordButton.OnRecordFinishListener audioFinishRecorderListener) {
        if(audioRecordButton != null){
            audioRecordButton.setAudioFinishRecorderListener(audioFinishRecorderListener);
        }
    }


    /**
     * The path is stored before launching so the host can read it through getCameraPath when the
     * result comes back.
     */
    private  void openCameraCapture() {
        cameraPath = getCurrentCameraPath();
        AppUtil.openCamera((Activity)getContext(), OPEN_CAMERA, cameraPath);
    }

    public String getCameraPath(){
        return cameraPath;
    }

    /**
     * Builds a path under DCIM/Camera on external storage, named by the current time in
     * milliseconds. For example, a clock reading of 123456 gives <external
     * dir>/DCIM/Camera/123456.jpg.
     */
    private String getCurrentCameraPath() {
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/DCIM/Camera/");
        builder.append(System.currentTimeMillis())
                .append(".jpg");
        return builder.toString();
    }


    private  void openPicturePicker() {
        // Chains setup calls and passes the host Activity and OPEN_PICTURE to the last one;
        // getContext must be an Activity.
        me.iwf.photopicker.a_2.Jd()
                .fx(9)
                .aO(true)
                .aN(true)
                .aP(false)
                .e((Activity)getContext(), OPEN_PICTURE);
    }



    public void setOPEN_PICTURE(int openPicture){
        this.OPEN_PICTURE = openPicture;
    }

    public int getOPEN_PICTURE(){
        return OPEN_PICTURE;
    }

    public void setOPEN_CAMERA(int OPEN_CAMERA){
        this.OPEN_CAMERA = OPEN_CAMERA;
    }

    public int getOPEN_CAMERA(){
        return OPEN_CAMERA;
    }

    /**
     * Handles delayed UI changes keyed by msg.what. 0 shows the record button, 2 shows the emoji
     * keyboard and notifies showEmojiListener, 3 and 5 show and hide the more panel, 4 raises the
     * soft keyboard and 6 hides the emoji keyboard. Because it is created without a Looper, it
     * runs on the thread that constructed the view.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    audioRecordButton.setVisibility(VISIBLE);
                    break;
                case 2:
                    Log.i("Team","------------------shoEmoji");
                    keyboard.setVisibility(VISIBLE);
                    keyboard.showKeyboard();
                    if(showEmojiListener != null){
                        showEmojiListener.onShowEmoji();
                    }
                    break;
                case 4:
                    inputMethodManager.showSoftInput(editView,0);
                    break;
                case 6:
                    keyboard.hideKeyboard();
                    break;
                case 3:
                    moreLayout.setVisibility(VISIBLE);
                    break;
                case 5:
                    moreLayout.setVisibility(GONE);
                    break;
            }
        }
    };

    /**
     * The hides are issued first. The hide messages and the show message share the 180 ms delay,
     * so they run in posting order and the old panel goes before the new one appears.
     */
    private void showMore() {
        hideEmoji();
        hideSoftInput();
        hideVoiceButton();
        mHandler.sendEmptyMessageDelayed(3, 180);
    }

    /**
     * Same ordering as showMore, ending with message 2 for the emoji keyboard.
     */
    private void showEmoji(){
        hideSoftInput();
        hideMore();
        hideVoiceButton();
        mHandler.sendEmptyMessageDelayed(2, 180);
    }

    /**
     * The record button appears 10 ms later while the edit field is hidden at once. Unlike the
     * other show methods, this one does not call hideVoiceButton, which would bring the edit field
     * back.
     */
    private void showVoice(){
        mHandler.sendEmptyMessageDelayed(0, 10);
        hideEditView();
        hideEmoji();
        hideSoftInput();
        hideMore();
    }

    private void hideEditView() {
        editView.setVisibility(GONE);
    }

    /**
     * Posts only when the panel is on screen. isShown also needs every ancestor visible, so
     * nothing is queued while the whole bar is hidden.
     */
    private void hideMore() {
        if(moreLayout.isShown()){
            mHandler.sendEmptyMessageDelayed(5,180);
        }
    }

    /**
     * Leaving voice mode always makes the edit field visible again.
     */
    private void hideVoiceButton() {
        audioRecordButton.setVisibility(GONE);
        showEdit();
    }

    private void showEdit() {
        editView.setVisibility(VISIBLE);
    }

    /**
     * Focus is requested now, and the keyboard is raised 200 ms later through message 4.
     */
    public void showSoftInput(){
        editView.requestFocus();
        mHandler.sendEmptyMessageDelayed(4, 200);
    }

    public void hideSoftInput(){
        inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(),0);
    }

    private void hideEmoji(){
        if(keyboard.isShown()){
            mHandler.sendEmptyMessageDelayed(6,180);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Lifting a finger on the edit field or the record button closes the emoji keyboard and
        // the more panel. For the record button it also broadcasts the continue action when
        // shouldResumeAudio holds, pairing with the pause broadcast sent on ACTION_DOWN.
        if(event.getAction() == MotionEvent.ACTION_UP){
            hideEmoji();
            hideMore();
            if(shouldResumeAudio() && v.getId() == R.id.voice_btn){
                getContext().sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            }
        }else {
            if(v.getId() == R.id.voice_btn && event.getAction() == MotionEvent.ACTION_DOWN){
                if(shouldResumeAudio()){
                    getContext().sendBroadcast(new Intent("com.dornelin.spacetime.chatpauseaudio"));
                }
            }

        }

        // Returning false leaves the event unconsumed, so the touched view still handles it
        // itself.
        return false;
    }

    private boolean shouldResumeAudio(){
        // True only when the SpaceTimeApp application is not sticky, has a current play item and
        // reports playing. It needs an Activity context.
        return !((SpaceTimeApp)((Activity)getContext()).getApplication()).isSticky() && ((SpaceTimeApp)((Activity)getContext()).getApplication()).getCurrentPlay()!= null && ((SpaceTimeApp)((Activity)getContext()).getApplication()).isPlaying();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The trimmed text decides send button visibility: "  " gives GONE, while " hi " gives
        // VISIBLE.
        String dealText = (s + "").trim();
        sendButton.setVisibility(TextUtils.isEmpty(dealText) ? View.GONE : View.VISIBLE);
        // The trimmed text is reported and the BQMM shortcut popup is started only when an
        // EditListener is set. The popup gets the untrimmed text and is anchored on the send
        // button with a 4 dp offset converted to pixels.
        if(editListener != null){
            editListener.onTextEdit(dealText);
            BQMM.getInstance().startShortcutPopupWindowByoffset(s.toString(),sendButton,0, DensityUtils.dip2px(4));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    private SendListener sendListener;
    private EditListener editListener;
    private ShowEmojiListener showEmojiListener;

    @Override
    public void onSendMixedMessage(List<Object> mixedMessageList, boolean isMixedMessage) {
        Log.i("ChatText","-----------------onSendMixedMessage");
        // Mixed lists (text with inline emoji) are forwarded too, each emoji as its [text]. An
        // empty result string is not sent, and the field then keeps its text.
        mixedMessage = BQMMMessageHelper.getMixedMessageString(mixedMessageList);
        if(sendListener != null && !TextUtils.isEmpty(mixedMessage)){
            sendListener.onSendText(mixedMessage);
            editView.setText("");
        }
    }

    @Override
    public void onSendFace(Emoji emoji) {
        AppUtil.logI("Chat","-----------------onSendFace");
        // Forwards the emoji with the flag true; the edit field is left unchanged.
        if(sendListener != null){
            sendListener.onSendFace2(emoji,true);
        }
    }

    /**
     * Unlike hideMore, the more panel is hidden immediately, not through a delayed message. The
     * emoji keyboard still closes after 180 ms.
     */
    public void hide(){
        hideSoftInput();
        hideEmoji();
        moreLayout.setVisibility(GONE);
    }

    public boolean isShow(){
        // Checks the panel's own visibility flag rather than isShown, so a panel inside a hidden
        // parent still counts as shown.
        return moreLayout.getVisibility() == VISIBLE || keyboard.isKeyboardVisible();
    }

    public void appendText(String text){
        editView.append(text);
    }

    public boolean isVoiceShown(){
        return audioRecordButton.getVisibility() == VISIBLE;
    }

    /**
     * The corner radius of 10 is in pixels, not dp.
     */
    public void setSendBackground(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(10);
        sendButton.setBackgroundDrawable(bg);
    }

    public void setHint(String hint) {
        if(editView != null){
            editView.setHint(hint);
        }

    }

    public interface SendListener {
        void onSendText(String sendText);
        void onSendFace2(Emoji face,boolean faceLabel);
    }

    public interface EditListener{
        void onTextEdit(String editText);
    }
    public interface ShowEmojiListener{
        void onShowEmoji();
    }

    public void setOnSendListener(SendListener sendListener){
        this.sendListener = sendListener;
    }

    public void setOnEditListener(EditListener editListener){
        this.editListener = editListener;
    }

    public void setOnShowEmojiListener(ShowEmojiListener showEmojiListener){
        this.showEmojiListener = showEmojiListener;
    }

}
