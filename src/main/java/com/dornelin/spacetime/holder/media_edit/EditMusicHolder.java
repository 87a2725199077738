/*
 * Binds a LocalMusic to a row with the song, the singer and the length as mm:ss, and on a tap
 * hands the whole item to EditMusicActivity.loadMusicFile. The context is cast, so the holder
 * works only inside that activity.
 */
package com.dornelin.spacetime.holder.media_edit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditMusicActivity;
import com.dornelin.spacetime.bean.media_edit.LocalMusic;
import com.dornelin.spacetime.holder.BaseHolder;

import java.util.Locale;

/** A song file on the phone in EditMusicActivity's list: title, singer, length; a tap loads it for cutting. */
public class EditMusicHolder extends BaseHolder<LocalMusic> {

    private TextView tv_song;
    private TextView tv_singer;
    private TextView tv_duration;

    public EditMusicHolder(View view, Context context, int position) {
        super(view, context, position);
    }

    @Override
    protected void initView(int viewType) {
        tv_song = findView(R.id.tv_song);
        tv_singer = findView(R.id.tv_singer);
        tv_duration = findView(R.id.tv_duration);
    }

    @Override
    protected void initListener() {
        itemView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        tv_song.setText(mData.getSong());
        tv_singer.setText(mData.getSinger());
        // The duration is taken as milliseconds and cut down to whole seconds: 185999 ms gives 185
        // s, shown as 03:05. Minutes are not capped at 59, so 3,600,000 ms reads 60:00.
        // Locale.ROOT keeps the digits ASCII whatever the phone's language.
        int seconds = mData.getDuration() / 1000;
        tv_duration.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onSubClick(View view, int id) {
        ((EditMusicActivity) mContext).loadMusicFile(mData);
    }
}
