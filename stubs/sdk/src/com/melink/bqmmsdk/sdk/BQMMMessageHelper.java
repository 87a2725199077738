// Stand-in for the BQMM emoji SDK's BQMMMessageHelper: the plain text of a mixed message (emoji as
// [text]).
package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.bean.Emoji;

import java.util.List;

public class BQMMMessageHelper {
    public static String getMixedMessageString(List<Object> mixedMessage) {
        StringBuilder text = new StringBuilder();
        if (mixedMessage != null) {
            for (Object part : mixedMessage) {
                if (part instanceof Emoji) {
                    text.append('[').append(((Emoji) part).getEmoText()).append(']');
                } else if (part != null) {
                    text.append(part);
                }
            }
        }
        return text.toString();
    }
}
