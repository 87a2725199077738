/*
 * Pairs a voice message's path and id with the ImageView and unread View that show it, so one
 * object carries both the data and its on-screen views.
 */
package com.dornelin.spacetime.bean;

import android.view.View;
import android.widget.ImageView;

public class ChatVoice {

    private String voicePath;
    /**
     * Holding View references keeps those views reachable for as long as this object is.
     */
    private ImageView voiceImg;
    private View unread;
    private String msgId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public View getUnread() {
        return unread;
    }

    public void setUnread(View unread) {
        this.unread = unread;
    }
    public ImageView getVoiceImg() {
        return voiceImg;
    }

    public void setVoiceImg(ImageView voiceImg) {
        this.voiceImg = voiceImg;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }
}
