package com.dornelin.spacetime.network.dynamic;

import android.content.Context;

import com.dornelin.spacetime.network5.RemoveDynamicZanNetWork;

/**
 * Take back a dynamic's like (delDynamicAdmire): DynamicTextActivity's name for network5.RemoveDynamicZanNetWork; answers 33879.
 */
public class CancelAdmireNetWork extends RemoveDynamicZanNetWork {

    public CancelAdmireNetWork(Context context) {
        super(context);
    }
}
