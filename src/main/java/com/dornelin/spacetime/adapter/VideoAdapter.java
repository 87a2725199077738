/*
 * Binds User.OpusVoList entries to item_video rows, each wrapped in a VideoHolder.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.VideoHolder;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter<User.OpusVoList> {

    private ArrayList<String> urls;

    /**
     * Passes null for both context and list, so an instance built this way reports zero items
     * until a list is assigned.
     */
    protected VideoAdapter() {
        super(null, null);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_video;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new VideoHolder(itemView, context, viewType);
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

}
