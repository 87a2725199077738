// Stand-in for the Easemob IM SDK's EMConversation: the messages exchanged with one user, group or
// chat room, oldest first, with the count of received messages not yet read. The history comes from
// the stand-in IM server at login and grows as messages are sent and received.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversationType.ChatRoom;
            default:
                return EMConversationType.Chat;
        }
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }


    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
        EMMessage message = find(messageId);
        if (message != null && markAsRead && message.isUnread()) {
            message.setUnread(false);
        }
        return message;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    /** Marks every message read here and on the server, so the count stays 0 at the next login. */
    public void markAllMessagesAsRead() {
        long lastSeq = 0;
        synchronized (this) {
            for (EMMessage message : messages) {
                message.setUnread(false);
                lastSeq = Math.max(lastSeq, message.seq());
            }
        }
        EMClient.getInstance().link().markRead(conversationId, lastSeq);
    }

    /** Up to pageSize messages older than startMsgId (all the oldest when it is not found), oldest first. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(startMsgId)) {
                end = i;
                break;
            }
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    /** Removes the message from this conversation, here and in the history the server gives this user. */
    public void removeMessage(String messageId) {
        EMMessage removed;
        synchronized (this) {
            removed = find(messageId);
            if (removed == null) {
                return;
            }
            messages.remove(removed);
        }
        EMClient.getInstance().link().hideMessage(messageId);
    }


    synchronized boolean add(EMMessage message) {
        if (find(message.getMsgId()) != null) {
            return false;
        }
        int at = messages.size();
        while (at > 0 && messages.get(at - 1).getMsgTime() > message.getMsgTime()) {
            at--;
        }
        messages.add(at, message);
        return true;
    }

    synchronized EMMessage find(String messageId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }
}
