/*
 * Presents FilterModel options in item_video_selector rows, one VideoBeautyHolder per row; it
 * shares that layout with the layout and sticker adapters but binds rows through its own holder.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.media_edit.FilterModel;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.media_edit.VideoBeautyHolder;

import java.util.List;

public class VideoBeautyAdapter extends BaseAdapter<FilterModel> {

    public VideoBeautyAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new VideoBeautyHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_video_selector;
    }
}
