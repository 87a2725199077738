package com.dornelin.spacetime.network.dynamic;

import android.content.Context;

import com.dornelin.spacetime.network5.RemoveDynamicRedNetWork;

/**
 * Marks the comments on one's dynamic as read (editDynamicCommentIsRead): DynamicTextActivity's name for network5.RemoveDynamicRedNetWork.
 */
public class DynamicReadNetWork extends RemoveDynamicRedNetWork {

    public DynamicReadNetWork(Context context, String dynamicId) {
        super(context, dynamicId);
    }
}
