/*
 * Builds a reduced chat input bar from layout_discuss_view with a text field, a send button and an
 * emoji keyboard toggle. initBqmm or reloadBqmm binds the shared BQMM instance to these widgets
 * and registers this view for its sends. Those sends, and the field text sent by the send button's
 * own click listener, go to the host through SendListener. The emoji keyboard and the soft
 * keyboard are shown and hidden through delayed messages on mHandler, and destory releases the
 * BQMM instance once it has been bound.
 */
package com.dornelin.spacetime.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.application.SpaceTimeApp;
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

public class DiscussView extends RelativeLayout implements TextWatcher,View.OnClickListener,View.OnTouchListener, IBqmmSendMessageListener{
    private BQMM bqmm;

    private InputMethodManager inputMethodManager;

    private BQMMEditView editView;

    private BQMMSendButton sendButton;

    private ImageView emojiButton;

    private BQMMKeyboard keyboard;

    private String mixedMessage;

    public DiscussView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_discuss_view,this,false);
        initViews(view);
        initListener();
        addView(view);
    }

    /**
     * The host must call this or reloadBqmm before emoji sends reach onSendFace and
     * onSendMixedMessage.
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
     * Does the same binding as initBqmm; calling it again points the shared instance's edit view,
     * send button, keyboard and listener back at this view.
     */
    public void reloadBqmm(){
        bqmm = BQMM.getInstance();
        bqmm.setEditView(editView);
        bqmm.setSendButton(sendButton);
        bqmm.setKeyboard(keyboard);
        bqmm.load();

        bqmm.setBqmmSendMsgListener(this);
    }

    private void initListener() {
        emojiButton.setOnClickListener(this);
        editView.setOnTouchListener(this);
        editView.addTextChangedListener(this);
        // Sends the trimmed field text whatever it contains, then clears the field. With no
        // SendListener set nothing happens and the text stays.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sendListener != null){
                    sendListener.onSendText(editView.getText().toString().trim());
                    editView.setText("");
                }
            }
        });
    }

    private void initViews(View view){
        emojiButton = findView(view,R.id.iv_emoji);
        sendButton = findView(view,R.id.btn_send);
        editView = findView(view,R.id.et_content);
        keyboard = findView(view, R.id.emoji);

        // Fixed rounded backgrounds with a 5 px radius for the send button and the edit field.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF05B305"));
        bg.setCornerRadius(5);
        sendButton.setBackgroundDrawable(bg);

        GradientDrawable bg2 = new GradientDrawable();
        bg2.setColor(Color.parseColor("#FFF2F2F2"));
        bg2.setCornerRadius(5);
        editView.setBackgroundDrawable(bg2);
    }

    private <T> T findView(View view,int id){
        return (T)view.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_emoji:
                // keyboard.isShown picks the direction: hiding posts message 6 and showing posts
                // message 2, both after 180 ms.
                if(keyboard.isShown()){
                    hideEmoji();
                }else {
                    showEmoji();
                }
                break;
        }
    }

    public boolean isEmojiShown(){
        return keyboard.isShown();
    }

    public void hideEmojiButton(){
        if(keyboard != null)
        emojiButton.setVisibility(GONE);
    }

    /**
     * Message 2 shows and 6 hides the emoji keyboard, and 4 raises the soft keyboard. Message 2
     * neither changes the keyboard view's visibility nor notifies any listener.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    keyboard.showKeyboard();
                    break;
                case 4:
                    inputMethodManager.showSoftInput(editView,0);
                    break;
                case 6:
                    keyboard.hideKeyboard();
                    break;
            }
        }
    };

    /**
     * The soft keyboard goes down at once, and the emoji keyboard opens 180 ms later.
     */
    private void showEmoji(){
        hideSoftInput();
        mHandler.sendEmptyMessageDelayed(2, 180);
    }

    public void showSoftInput(){
        editView.requestFocus();
        mHandler.sendEmptyMessageDelayed(4, 200);
    }

    public void hideSoftInput(){
        inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(),0);
    }

    /**
     * Posts only when the keyboard and all its ancestors are visible, so a call while it is closed
     * does nothing.
     */
    public void hideEmoji() {
        if (keyboard.isShown()) {
            mHandler.sendEmptyMessageDelayed(6, 180);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // onTouch is attached only to editView, where ACTION_UP closes the emoji keyboard.
        if(event.getAction() == MotionEvent.ACTION_UP){
            hideEmoji();
            if(shouldResumeAudio() && v.getId() == R.id.voice_btn){
                getContext().sendBroadcast(new Intent("com.dornelin.spacetime.continueaudio"));
            }
        }else {
            if(v.getId() == R.id.voice_btn && event.getAction() == MotionEvent.ACTION_DOWN){
                if(shouldResumeAudio()){
                    getContext().sendBroadcast(new Intent("com.dornelin.spacetime.pauseaudio"));
                }
            }
        }

        return false;
    }

    /**
     * Not sticky plus a current play item is enough here; the playing state is not checked.
     */
    private boolean shouldResumeAudio(){
        return !((SpaceTimeApp)((Activity)getContext()).getApplication()).isSticky() && ((SpaceTimeApp)((Activity)getContext()).getApplication()).getCurrentPlay()!= null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The trimmed text goes to the EditListener. The shortcut popup, anchored on the send
        // button with a 4 dp offset, starts only when a listener is set. Send button visibility is
        // never changed here.
        String dealText = (s + "").trim();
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

    @Override
    public void onSendMixedMessage(List<Object> mixedMessageList, boolean isMixedMessage) {
        // Mixed lists (text with inline emoji) are forwarded too, each emoji as its [text]; empty
        // strings are never sent.
        mixedMessage = BQMMMessageHelper.getMixedMessageString(mixedMessageList);
        if(sendListener != null && !TextUtils.isEmpty(mixedMessage)){
            sendListener.onSendText(mixedMessage);
            editView.setText("");
        }
    }

    @Override
    public void onSendFace(Emoji emoji) {
        AppUtil.logI("DiscussView","-----------------------------onSendFace");
        if(sendListener != null){
            // Forwards the emoji to onSendFace3 with the flag true; the field is untouched.
            sendListener.onSendFace3(emoji,true);
        }
    }

    /**
     * Releases BQMM only if initBqmm or reloadBqmm has set the field.
     */
    public void destory(){
        if(bqmm != null){
            bqmm.destroy();
        }
    }

    /**
     * Closes the soft keyboard now and the emoji keyboard after 180 ms if it is showing.
     */
    public void hide(){
        hideSoftInput();
        hideEmoji();
    }

    public void setHint(String hint) {
        editView.setHint(hint);
    }

    /**
     * 发送消息事件回调
     */
    public interface SendListener {
        void onSendText(String sendText);
        void onSendFace3(Emoji emoji, boolean isEmoji);
    }

    /**
     * 编辑消息事件回调
     */
    public interface EditListener{
        void onTextEdit(String editText);
    }

    /**
     * 发送消息监听
     * @param sendListener
     */
    public void setOnSendListener(SendListener sendListener){
        this.sendListener = sendListener;
    }

    /**
     * 编辑消息监听
     * @param editListener
     */
    public void setOnEditListener(EditListener editListener){
        this.editListener = editListener;
    }

}
