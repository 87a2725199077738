// Stand-in for the Easemob IM SDK's EMClient: the IM entry point. Login is checked by the stand-in IM
// server against its users; while logged in, messages and events arrive through ImLink.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one shared set of managers over an ImLink; init replaces all of them, along with the link
 * and the listeners. Unlike the real SDK, login callbacks and connection events are posted to the
 * main thread rather than delivered on a worker thread.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private ImLink link = new ImLink(null);
    private EMOptions options = new EMOptions();
    private EMChatManager chatManager = new EMChatManager();
    private EMGroupManager groupManager = new EMGroupManager();
    private EMChatRoomManager chatRoomManager = new EMChatRoomManager();
    private EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private boolean debugMode;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Starts afresh for this application: no user logged in, no conversations, no listeners. */
    public synchronized void init(Context context, EMOptions options) {
        link.stop();
        link = new ImLink(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.options = options != null ? options : new EMOptions();
        chatManager = new EMChatManager();
        groupManager = new EMGroupManager();
        chatRoomManager = new EMChatRoomManager();
        contactManager = new EMContactManager();
        connectionListeners.clear();
    }

    /**
     * The flag is only stored here, whereas the real SDK's setDebugMode turns on its log output.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    ImLink link() {
        return link;
    }

    String token() {
        return link.token();
    }


    /** Logs in on a background thread; the callback hears the outcome on the main thread. */
    public void login(final String username, final String password, final EMCallBack callback) {
        final ImLink current = link;
        current.runInBackground(() -> {
            try {
                if (current.user() == null) {
                    chatManager.clear();
                }
                current.login(username, password);
                current.runOnMain(() -> {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    notifyConnected();
                });
            } catch (HyphenateException e) {
                if (callback != null) {
                    current.runOnMain(() -> callback.onError(e.getErrorCode(), e.getMessage()));
                }
            }
        });
    }

    /**
     * unbindToken is ignored here, whereas the real SDK uses it to unbind the device's push token
     * on logout.
     */
    public int logout(boolean unbindToken) {
        link.logout();
        chatManager.clear();
        groupManager.clear();
        return EMError.EM_NO_ERROR;
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            link.runOnMain(callback::onSuccess);
        }
    }

    public boolean isConnected() {
        return link.connected();
    }


    public String getCurrentUser() {
        return link.user();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }


    void notifyConnected() {
        link.runOnMain(() -> {
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
        });
    }

    void notifyDisconnected(int error) {
        link.runOnMain(() -> {
            for (EMConnectionListener listener : connectionListeners) {
                listener.onDisconnected(error);
            }
        });
    }

    /** Blocking call to the IM server for the current user; refused when nobody is logged in. */
    org.json.JSONObject call(String path, String... fields) throws HyphenateException {
        String user = link.user();
        String token = link.token();
        if (user == null || token == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        }
        String[] all = new String[fields.length + 4];
        all[0] = "user";
        all[1] = user;
        all[2] = "token";
        all[3] = token;
        System.arraycopy(fields, 0, all, 4, fields.length);
        return link.call(path, all);
    }
}
