/*
 * Rows are LocalVideo items drawn by SelectHolder. Each holder casts its context to
 * SelectVideoActivity, asks it whether the row is chosen and hands it every tap, so this adapter
 * only works inside that activity. When the second scan delivers a video with its thumbnail,
 * updateVideo swaps it into the row with the same file path and redraws just that row.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.SelectVideoActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;
import com.dornelin.spacetime.holder.BaseHolder;

import java.util.List;

/**
 * The phone's videos in SelectVideoActivity's strip: thumbnail (once the second scan made it),
 * length and a mark on the chosen ones; a tap chooses or drops the video.
 */
public class SelectAdapter extends BaseAdapter<LocalVideo> {

    public SelectAdapter(Context context, List<LocalVideo> items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new SelectHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_select_video;
    }

    public void setVideoList(List<LocalVideo> videoList) {
        // Replaces the backing list without notifying, so the strip changes only after the caller
        // notifies the adapter.
        this.items = videoList;
    }

    /** Puts the scanned copy (with its thumbnail) in place of the row of the same file. */
    public void updateVideo(LocalVideo video) {
        // Matches by file path and stops at the first match; if no row matches, or there is no
        // list, nothing changes.
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i).getFilePath().equals(video.getFilePath())) {
                items.set(i, video);
                // Only that one row is rebound.
                notifyItemChanged(i);
                return;
            }
        }
    }

    static class SelectHolder extends BaseHolder<LocalVideo> {

        private ImageView iv_cover;
        private TextView tv_time;
        private ImageView iv_select;

        SelectHolder(View view, Context context, int position) {
            super(view, context, position);
        }

        @Override
        protected void initView(int viewType) {
            iv_cover = findView(R.id.iv_cover);
            tv_time = findView(R.id.tv_time);
            iv_select = findView(R.id.iv_select);
        }

        @Override
        protected void initListener() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void initSubData(int position, int viewType) {
            // Until a thumbnail exists, the cover is left as it is.
            if (mData.getThumbnail() != null) {
                iv_cover.setImageBitmap(mData.getThumbnail());
            }
            tv_time.setText(mData.getTime());
            // indexOfVideo returns -1 for a video that is not chosen, so the mark shows only for
            // chosen videos.
            iv_select.setVisibility(((SelectVideoActivity) mContext).indexOfVideo(mData) != -1 ? View.VISIBLE : View.GONE);
        }

        /**
         * The whole row is the click target, so the id is not looked at.
         */
        @Override
        protected void onSubClick(View view, int id) {
            ((SelectVideoActivity) mContext).onVideoSelected(mData);
        }
    }
}
