// Stand-in for the BQMM emoji SDK's BQMMMessageText: shows a message sent with a BQMM input. Its
// content is a JSON array of parts, each a text or a [code, type] pair; emoji (type other than "0")
// show as [code], since their pictures live in the unreachable emoji store.
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONArray;

public class BQMMMessageText extends TextView {
    private int bigEmojiSize;
    private int smallEmojiSize;

    public BQMMMessageText(Context context) {
        super(context);
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBigEmojiShowSize(int size) {
        bigEmojiSize = size;
    }

    public void setSmallEmojiShowSize(int size) {
        smallEmojiSize = size;
    }

    public void showMessage(String text, String msgType, JSONArray content) {
        StringBuilder shown = new StringBuilder(text == null ? "" : text);
        for (int i = 0; content != null && i < content.length(); i++) {
            JSONArray pair = content.optJSONArray(i);
            if (pair == null) {
                shown.append(content.optString(i));
            } else if ("0".equals(pair.optString(1, "0"))) {
                shown.append(pair.optString(0));
            } else {
                shown.append('[').append(pair.optString(0)).append(']');
            }
        }
        setText(shown);
    }
}
