// Stand-in for the Easemob IM SDK's EMGroupReadAck: a read receipt of a group message (the stand-in
// server sends none; the type is named by the app's listener).
package com.hyphenate.chat;

public class EMGroupReadAck {
    private final String msgId;

    EMGroupReadAck(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
