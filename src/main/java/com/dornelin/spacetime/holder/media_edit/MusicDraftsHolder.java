/*
 * Binds a MusicDrafts item to a row with two buttons that share this holder as their listener;
 * onSubClick tells them apart by view id. The play button asks MusicDraftsActivity to play the
 * draft's path at this row's adapter position. The play button's selected state follows the
 * position that the activity reports from getLoadingAnimation, so it changes only when rows are
 * bound again. The more button opens a MusicDraftsPopup anchored below itself.
 */
package com.dornelin.spacetime.holder.media_edit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.MusicDraftsActivity;
import com.dornelin.spacetime.bean.media_edit.MusicDrafts;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.popupwindow.MusicDraftsPopup;

/**
 * A dubbed-song draft in MusicDraftsActivity: its name and singer; the play button plays it (the row that plays
 * shows it selected); the more button opens MusicDraftsPopup (publish, edit, delete).
 */
public class MusicDraftsHolder extends BaseHolder<MusicDrafts> {

    private TextView tv_music_name;
    private TextView tv_user_name;
    private ImageView iv_play;
    private View iv_more;

    public MusicDraftsHolder(View view, Context context, int position) {
        super(view, context, position);
    }

    @Override
    protected void initView(int viewType) {
        tv_music_name = findView(R.id.tv_music_name);
        tv_user_name = findView(R.id.tv_user_name);
        iv_play = findView(R.id.iv_play);
        iv_more = findView(R.id.iv_more);
    }

    @Override
    protected void initListener() {
        iv_play.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        tv_music_name.setText(mData.getMusicName());
        tv_user_name.setText(mData.getUserName());
        // Compared with getAdapterPosition rather than the position argument, so the row shows as
        // playing only while its current adapter position equals the one the activity holds.
        iv_play.setSelected(((MusicDraftsActivity) mContext).getLoadingAnimation() == getAdapterPosition());
    }

    @Override
    protected void onSubClick(View view, int id) {
        if (id == R.id.iv_play) {
            ((MusicDraftsActivity) mContext).playMusic(mData.getPath(), getAdapterPosition());
        } else if (id == R.id.iv_more) {
            // The popup gets the draft and this row's current adapter position, and is anchored to
            // the tapped more button.
            new MusicDraftsPopup(mContext, mData, getAdapterPosition()).showAsDropDown(view);
        }
    }
}
