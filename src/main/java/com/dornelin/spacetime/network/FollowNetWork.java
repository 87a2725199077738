package com.dornelin.spacetime.network;

import android.content.Context;

/**
 * Follows a work's author (MusicActivity: three quick taps on the player): the same insertAttention request
 * as {@link InsertCareNetWork}; {@code init(userId)}.
 */
public class FollowNetWork extends InsertCareNetWork {

    public FollowNetWork(Context context) {
        super(context);
    }
}
