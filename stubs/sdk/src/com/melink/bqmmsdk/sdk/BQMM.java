// Stand-in for the BQMM emoji SDK (BQMM): wires an edit view, a send button and an emoji keyboard.
// The emoji store is a cloud service that cannot be reached, so the keyboard offers no emoji. Given a
// send button, it becomes that button's click listener (until the app sets another) and sends the
// edit view's text to the BQMM listener.
package com.melink.bqmmsdk.sdk;

import android.content.Context;
import android.view.View;

import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;

import java.util.ArrayList;
import java.util.List;

public class BQMM {
    private static BQMM instance;
    private Context context;
    private BQMMEditView editView;
    private BQMMSendButton sendButton;
    private BQMMKeyboard keyboard;
    private IBqmmSendMessageListener listener;

    public static synchronized BQMM getInstance() {
        if (instance == null) {
            instance = new BQMM();
        }
        return instance;
    }

    public void initConfig(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
    }

    public void setEditView(BQMMEditView editView) {
        this.editView = editView;
    }

    public void setSendButton(BQMMSendButton sendButton) {
        this.sendButton = sendButton;
        if (sendButton != null) {
            sendButton.setOnClickListener(v -> send());
        }
    }

    public void setKeyboard(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        this.listener = listener;
    }

    /** The keyboard would load the user's emoji packages here; there are none to load. */
    public void load() {
    }

    /** Would pop up emoji matching the typed text; no emoji are known, so nothing pops up. */
    public void startShortcutPopupWindowByoffset(String text, View anchor, int xOffset, int yOffset) {
    }

    public void destroy() {
        editView = null;
        sendButton = null;
        keyboard = null;
        listener = null;
    }

    private void send() {
        if (editView == null || listener == null || editView.getText() == null) {
            return;
        }
        String text = editView.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        List<Object> message = new ArrayList<>();
        message.add(text);
        listener.onSendMixedMessage(message, false);
    }
}
