package com.dornelin.spacetime.network.dynamic;

import android.content.Context;

import com.dornelin.spacetime.network5.SendDynamicDiscussNetWork;

/**
 * The dynamic detail's comment request (addDynamicComment): DynamicTextActivity's name for network5.SendDynamicDiscussNetWork; answers 38996 with the new comment.
 */
public class DynamicCommentNetWork extends SendDynamicDiscussNetWork {

    public DynamicCommentNetWork(Context context) {
        super(context);
    }
}
