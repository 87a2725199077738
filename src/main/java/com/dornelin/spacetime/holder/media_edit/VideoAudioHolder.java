/*
 * Binds a MusicDrafts item to a background-music row that is shared by several editor activities,
 * and routes both the marking and the taps to whichever activity hosts it. The selected index is
 * read from EditVideoTwoActivity, EditSeVideoActivity or EditPictureActivity. Taps also reach
 * VideoRecordActivity. In any other context, nothing is marked and a tap does nothing.
 */
package com.dornelin.spacetime.holder.media_edit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditPictureActivity;
import com.dornelin.spacetime.activity.media_edit.EditSeVideoActivity;
import com.dornelin.spacetime.activity.media_edit.EditVideoTwoActivity;
import com.dornelin.spacetime.activity.media_edit.VideoRecordActivity;
import com.dornelin.spacetime.bean.media_edit.MusicDrafts;
import com.dornelin.spacetime.holder.BaseHolder;

/** A background music of the editors' music row: name and singer; a tap downloads it and puts it under the work. */
public class VideoAudioHolder extends BaseHolder<MusicDrafts> {

    private TextView tv_name;
    private TextView tv_author;

    public VideoAudioHolder(View view, Context context, int position) {
        super(view, context, position);
    }

    @Override
    protected void initView(int viewType) {
        tv_name = findView(R.id.tv_name);
        tv_author = findView(R.id.tv_author);
    }

    @Override
    protected void initListener() {
        itemView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        tv_name.setText(mData.getMusicName());
        tv_author.setText(mData.getUserName());
        // Checks the host in a fixed order and falls back to -1, which matches no bound position.
        // The fallback also applies inside VideoRecordActivity, so rows shown there are not marked
        // by this code.
        int selected = mContext instanceof EditVideoTwoActivity ? ((EditVideoTwoActivity) mContext).getSelectedIndex()
                : mContext instanceof EditSeVideoActivity ? ((EditSeVideoActivity) mContext).getSelectedMusicIndex()
                : mContext instanceof EditPictureActivity ? ((EditPictureActivity) mContext).getSelectedIndex() : -1;
        // Uses the bound position, while taps pass getAdapterPosition. For example, if the host
        // reports index 2, only the row bound at position 2 shows as selected.
        itemView.setSelected(selected == position);
    }

    @Override
    protected void onSubClick(View view, int id) {
        // Each host gets the item and this row's adapter position under its own method name.
        // EditVideoTwoActivity is asked to select; the other three hosts are asked to download.
        if (mContext instanceof EditVideoTwoActivity) {
            ((EditVideoTwoActivity) mContext).selectMusic(mData, getAdapterPosition());
        } else if (mContext instanceof EditSeVideoActivity) {
            ((EditSeVideoActivity) mContext).downloadMusic(mData, getAdapterPosition());
        } else if (mContext instanceof EditPictureActivity) {
            ((EditPictureActivity) mContext).downloadAudio(mData, getAdapterPosition());
        } else if (mContext instanceof VideoRecordActivity) {
            ((VideoRecordActivity) mContext).downloadMusic(mData, getAdapterPosition());
        }
    }
}
