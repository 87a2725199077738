// Stand-in for the BQMM emoji SDK's Emoji: one emoji of the emoji store, by code and text.
package com.melink.bqmmsdk.bean;

public class Emoji {
    private final String id;
    private final String emoCode;
    private final String emoText;

    public Emoji(String id, String emoCode, String emoText) {
        this.id = id;
        this.emoCode = emoCode;
        this.emoText = emoText;
    }

    public String getId() {
        return id;
    }

    public String getEmoCode() {
        return emoCode;
    }

    public String getEmoText() {
        return emoText;
    }
}
