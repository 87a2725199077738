// Stand-in for the Easemob IM SDK's EMGroupManager: the groups the current user belongs to on the
// stand-in IM server, and joining one. Group messages go to every member (see ImRoutes).
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    /** Group id to its members, as the server last reported them. */
    private final Map<String, List<String>> groups = new LinkedHashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    List<EMGroupChangeListener> listeners() {
        return listeners;
    }

    /** Fetches the current user's groups from the server in the background (nothing when nobody is logged in). */
    public void loadAllGroups() {
        EMClient.getInstance().link().runInBackground(() -> {
            try {
                JSONArray array = EMClient.getInstance().call("groups").optJSONArray("groups");
                synchronized (groups) {
                    groups.clear();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        remember(array.getJSONObject(i));
                    }
                }
            } catch (HyphenateException | JSONException e) {
                // keeps the groups known so far
            }
        });
    }

    /** Joins the group on the server (groups here are open to join); blocking, like the SDK's call. */
    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        JSONObject group = EMClient.getInstance().call("group/join", "group", groupId, "reason", reason);
        synchronized (groups) {
            remember(group);
        }
    }

    private void remember(JSONObject group) {
        List<String> members = new ArrayList<>();
        JSONArray array = group.optJSONArray("members");
        for (int i = 0; array != null && i < array.length(); i++) {
            members.add(array.optString(i));
        }
        groups.put(group.optString("id"), members);
    }

    void clear() {
        synchronized (groups) {
            groups.clear();
        }
    }
}
