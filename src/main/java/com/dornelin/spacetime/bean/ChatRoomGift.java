package com.dornelin.spacetime.bean;

/**
 * A gift shown over a player, read from a chat-room gift message: its text, the gift picture and the count.
 */
public class ChatRoomGift {

    private String content;
    private String giftUrl;
    private int count;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
