// Stand-in for the Easemob IM SDK's EMChatRoom: a chat room as the stand-in IM server last reported it.
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoom {
    private final String id;
    private final List<String> members = new ArrayList<>();

    EMChatRoom(JSONObject json) {
        id = json.optString("id");
        JSONArray array = json.optJSONArray("members");
        for (int i = 0; array != null && i < array.length(); i++) {
            members.add(array.optString(i));
        }
    }

    public String getId() {
        return id;
    }

    public List<String> getMemberList() {
        return new ArrayList<>(members);
    }
}
