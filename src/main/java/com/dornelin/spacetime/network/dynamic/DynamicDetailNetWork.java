package com.dornelin.spacetime.network.dynamic;

import android.content.Context;

import com.dornelin.spacetime.network5.FindDynamicNetWork;

/**
 * One dynamic by id (findDynamicVoByDynamicId): DynamicTextActivity's name for network5.FindDynamicNetWork; answers 1624.
 */
public class DynamicDetailNetWork extends FindDynamicNetWork {

    public DynamicDetailNetWork(Context context) {
        super(context);
    }
}
