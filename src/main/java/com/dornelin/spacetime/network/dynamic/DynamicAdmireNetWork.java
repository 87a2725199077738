package com.dornelin.spacetime.network.dynamic;

import android.content.Context;

import com.dornelin.spacetime.network5.ZanDynamicNetWork;

/**
 * Like a dynamic or a comment (addDynamicAdmire / addCommentAdmire): DynamicTextActivity's name for network5.ZanDynamicNetWork; answers 2436.
 */
public class DynamicAdmireNetWork extends ZanDynamicNetWork {

    public DynamicAdmireNetWork(Context context) {
        super(context);
    }
}
