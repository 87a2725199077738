// Stand-in for the Easemob IM SDK's EMChatRoomManager: joining and leaving chat rooms on the stand-in
// IM server. A member receives the room's messages sent after joining.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMChatRoomManager {

    /** Joins on a background thread; the callback hears the room or the error on the main thread. */
    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        final EMClient client = EMClient.getInstance();
        client.link().runInBackground(() -> {
            try {
                EMChatRoom room = new EMChatRoom(client.call("room/join", "room", roomId));
                if (callback != null) {
                    client.link().runOnMain(() -> callback.onSuccess(room));
                }
            } catch (HyphenateException e) {
                if (callback != null) {
                    client.link().runOnMain(() -> callback.onError(e.getErrorCode(), e.getMessage()));
                }
            }
        });
    }

    /** Leaves the room and drops its conversation. */
    public void leaveChatRoom(final String roomId) {
        final EMClient client = EMClient.getInstance();
        client.chatManager().deleteConversation(roomId, false);
        client.link().runInBackground(() -> {
            try {
                client.call("room/leave", "room", roomId);
            } catch (HyphenateException ignored) {
                // not a member, or nobody logged in: nothing to leave
            }
        });
    }

    /** The room with its members as the server has it now; blocking. */
    public EMChatRoom fetchChatRoomFromServer(String roomId) throws HyphenateException {
        return new EMChatRoom(EMClient.getInstance().call("room", "room", roomId));
    }
}
