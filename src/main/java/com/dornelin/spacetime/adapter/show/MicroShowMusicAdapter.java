/*
 * Shows the background-music list on the micro-show screen. It uses the same placeholder scheme as
 * the drafts list: one row of type 0 when there is no data, otherwise type-1 rows bound by
 * MicroShowMusicHolder. loadMore grows the list in place for paging.
 */
package com.dornelin.spacetime.adapter.show;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.MicroShowMusic;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.show.MicroShowMusicHolder;

import java.util.List;

/**
 * 微秀界面里面的音乐列表的adapter
 */

public class MicroShowMusicAdapter extends BaseAdapter {


    public MicroShowMusicAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    public int getItemViewType(int position) {
        return  !isNoData() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Empty data still yields one row so the no-data layout is drawn.
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    protected int getLayoutID(int viewType) {
        if (viewType == 0){
            return R.layout.item_no_data;
        }
        return R.layout.item_micro_show_music;
    }

    @Override
    protected BaseHolder getHolder(View itemView, Context context, int viewType) {
        return new MicroShowMusicHolder(itemView, context, viewType);
    }



    /**
     * Appends a page to the current list; when items is null the call is ignored and nothing
     * refreshes.
     */
    public void loadMore(List<MicroShowMusic.BackgroundFileList> list) {
        if (items != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }
}
