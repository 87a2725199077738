/*
 * Bottom-anchored chat room panel. Its ChatRoomView reports typed text and finished voice
 * recordings to this dialog. The dialog forwards each to the host only when the context's class is
 * exactly CircleBlogActivity; with any other host, both events are dropped.
 */
package com.dornelin.spacetime.dialog;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.CircleBlogActivity;
import com.dornelin.spacetime.widget.ChatRoomView;
import com.dornelin.spacetime.widget.voice.AudioRecordButton;

/**
 * 聊天室
 */

public class ChatRoomDialog extends BaseDialog implements ChatRoomView.OnSendListener,
        AudioRecordButton.AudioFinishRecorderListener {

    private ChatRoomView cr_view;

    public ChatRoomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initWindow(Window window, WindowManager.LayoutParams p) {
        showByBottom(window, p, 0.1f);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_chat_room;
    }

    @Override
    public void initView() {
        cr_view = findView(R.id.cr_view);
    }

    @Override
    public void initListener() {
        // Must run after initView has found cr_view, otherwise the listeners would be set on null.
        cr_view.setOnSendListener(this);
        cr_view.setAudioFinishRecorderListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSubClick(View v, int id) {

    }

    @Override
    public void onSendText(String text) {
        // Compares classes exactly, so a subclass of CircleBlogActivity does not match, unlike an
        // instanceof test.
        if(mContext.getClass() == CircleBlogActivity.class){
            ((CircleBlogActivity)mContext).onSendText(text);
        }
    }

    @Override
    public void onFinished(float seconds, final String filePath) {
        // Passes the recording length in seconds and the file path to the host unchanged.
        if(mContext.getClass() == CircleBlogActivity.class){
            ((CircleBlogActivity)mContext).onFinished(seconds, filePath);
        }
    }
}
