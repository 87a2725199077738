// Stand-in for the Easemob IM SDK's EMChatManager: sends messages through the stand-in IM server and
// keeps this user's conversations. Messages that arrive (from the server, see ImLink) are added to
// their conversation (command messages are not kept) and announced to the message listeners on the
// main thread; a message counts as unread until its conversation is marked read.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }


    /**
     * Stores the message on the server for its addressee. The message's status callback hears the
     * outcome on the main thread; image and voice files are uploaded first.
     */
    public void sendMessage(final EMMessage message) {
        final EMClient client = EMClient.getInstance();
        final String me = client.getCurrentUser();
        if (message.getTo() == null || message.getTo().isEmpty()) {
            fail(message, EMError.MESSAGE_INVALID, "message has no addressee");
            return;
        }
        if (me == null) {
            fail(message, EMError.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        message.setFrom(me);
        message.status = EMMessage.Status.INPROGRESS;
        if (message.getType() != EMMessage.Type.CMD) {
            conversationFor(message, true).add(message);
        }
        client.link().runInBackground(() -> {
            try {
                if (message.getBody() instanceof EMFileMessageBody) {
                    EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                    body.setRemoteUrl(client.link().upload(body.getLocalUrl()));
                }
                JSONObject data = client.link().call("send", "user", me, "token", client.token(),
                        "message", message.toJson().toString());
                message.sent(data.optLong("seq"), data.optLong("time", message.getMsgTime()));
                message.status = EMMessage.Status.SUCCESS;
                final EMCallBack callback = message.messageStatusCallback;
                if (callback != null) {
                    client.link().runOnMain(callback::onSuccess);
                }
            } catch (HyphenateException e) {
                fail(message, e.getErrorCode(), e.getMessage());
            } catch (JSONException e) {
                fail(message, EMError.MESSAGE_INVALID, e.getMessage());
            }
        });
    }

    private void fail(EMMessage message, int code, String error) {
        message.status = EMMessage.Status.FAIL;
        final EMCallBack callback = message.messageStatusCallback;
        if (callback != null) {
            EMClient.getInstance().link().runOnMain(() -> callback.onError(code, error));
        }
    }

    public EMConversation getConversation(String id) {
        synchronized (conversations) {
            return id == null ? null : conversations.get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation conversation = getConversation(id);
            if (conversation == null && createIfNotExists && id != null) {
                conversation = new EMConversation(id, type);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (conversations) {
            return new LinkedHashMap<>(conversations);
        }
    }

    /** Conversations are loaded from the server at login and kept in memory; nothing more to load. */
    public void loadAllConversations() {
    }


    public EMMessage getMessage(String messageId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.find(messageId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Drops the conversation; with deleteMessages its messages also leave this user's history on the server. */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation removed;
        synchronized (conversations) {
            removed = conversations.remove(id);
        }
        if (removed == null) {
            return false;
        }
        // With deleteMessages, this stub hides each message on the server, whereas the SDK's
        // deleteConversation removes only the local history.
        if (deleteMessages) {
            for (EMMessage message : removed.getAllMessages()) {
                EMClient.getInstance().link().hideMessage(message.getMsgId());
            }
        }
        return true;
    }

    private EMConversation conversationFor(EMMessage message, boolean create) {
        return getConversation(message.conversationId(), EMConversation.typeOf(message.getChatType()), create);
    }

    void clear() {
        synchronized (conversations) {
            conversations.clear();
        }
    }

    /** Messages from the server (see ImLink.sync): kept in their conversations, the fresh ones announced. */
    void receive(JSONArray array, String me) {
        if (array == null || array.length() == 0) {
            return;
        }
        final List<EMMessage> received = new ArrayList<>();
        final List<EMMessage> commands = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            EMMessage message;
            try {
                message = EMMessage.fromJson(json, me);
            } catch (JSONException | IllegalArgumentException e) {
                continue;
            }
            boolean fresh = json.optBoolean("fresh");
            boolean mine = me != null && me.equals(message.getFrom());
            if (message.getType() == EMMessage.Type.CMD) {
                if (fresh && !mine) {
                    commands.add(message);
                }
                continue;
            }
            message.setUnread(!mine && !json.optBoolean("read"));
            if (message.getBody() instanceof EMFileMessageBody && !mine) {
                EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                String local = EMClient.getInstance().link().download(body.getRemoteUrl(), message.getMsgId());
                body.setLocalUrl(local == null ? "" : local);
            }
            if (conversationFor(message, true).add(message) && fresh && !mine) {
                received.add(message);
            }
        }
        if (!received.isEmpty() || !commands.isEmpty()) {
            // Listeners run on the main thread here, whereas the Easemob SDK calls its message
            // listeners on a background thread.
            EMClient.getInstance().link().runOnMain(() -> {
                for (EMMessageListener listener : listeners) {
                    if (!received.isEmpty()) {
                        listener.onMessageReceived(received);
                    }
                    if (!commands.isEmpty()) {
                        listener.onCmdMessageReceived(commands);
                    }
                }
            });
        }
    }
}
