package com.dornelin.spacetime.network;

import android.content.Context;

/**
 * Reply to a comment (insertCommentReply): DynamicTextActivity's name for network.SendDiscussNetWork; answers 0 with the reply.
 */
public class ReplyNetWork extends SendDiscussNetWork {

    public ReplyNetWork(Context context) {
        super(context);
    }
}
