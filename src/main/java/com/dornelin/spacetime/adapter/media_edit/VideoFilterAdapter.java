/*
 * Presents FilterModel options in rows of item_video_selector_loop, a different layout from the
 * beauty adapter even though both take FilterModel items, with each row bound by a
 * VideoFilterHolder.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.media_edit.FilterModel;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.media_edit.VideoFilterHolder;

import java.util.List;

public class VideoFilterAdapter extends BaseAdapter<FilterModel> {

    public VideoFilterAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new VideoFilterHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_video_selector_loop;
    }
}
