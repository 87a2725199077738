// Stand-in for the Easemob IM SDK's EMContactManager: blacklist and contact removal on the stand-in
// IM server. A blacklisted user's messages to the current user are refused by the server; a user
// who is removed as a contact hears onContactDeleted.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    private final List<EMContactListener> listeners = new CopyOnWriteArrayList<>();

    public void setContactListener(EMContactListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        EMClient.getInstance().call("blacklist/add", "target", username, "both", String.valueOf(both));
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        EMClient.getInstance().call("blacklist/remove", "target", username);
    }


    /** Ends the contact both ways: the other user hears onContactDeleted, and both lose the conversation. */
    public void deleteContact(String username) throws HyphenateException {
        EMClient.getInstance().call("contact/delete", "target", username);
        EMClient.getInstance().chatManager().deleteConversation(username, false);
    }

    /** Events from the server (see ImLink.sync), announced on the main thread. */
    void receive(JSONArray events) {
        if (events == null) {
            return;
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event == null) {
                continue;
            }
            final String type = event.optString("type");
            final String user = event.optString("user");
            final String group = event.optString("group");
            EMClient.getInstance().link().runOnMain(() -> {
                if ("contactDeleted".equals(type)) {
                    for (EMContactListener listener : listeners) {
                        listener.onContactDeleted(user);
                    }
                } else if ("memberJoined".equals(type)) {
                    for (com.hyphenate.EMGroupChangeListener listener : EMClient.getInstance().groupManager().listeners()) {
                        listener.onMemberJoined(group, user);
                    }
                }
            });
        }
    }
}
