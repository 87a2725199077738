/*
 * Lists Float values as rows in the shared item_video_selector layout, each bound by a
 * VideoLayoutHolder, and keeps no state beyond what BaseAdapter holds.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.media_edit.VideoLayoutHolder;

import java.util.List;

public class VideoLayoutAdapter extends BaseAdapter<Float> {

    public VideoLayoutAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new VideoLayoutHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_video_selector;
    }
}
