// Stand-in for the BQMM emoji SDK: what the send button of a BQMM input sends.
package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IBqmmSendMessageListener {
    /** The edit view's content: text pieces (and emoji), isMixedMessage when emoji are among them. */
    void onSendMixedMessage(List<Object> mixedMessage, boolean isMixedMessage);

    /** A big emoji picked from the keyboard. */
    void onSendFace(Emoji emoji);
}
