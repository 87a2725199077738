/*
 * Binds a LocalMusic to a row showing the song and the singer. The row is marked selected when its
 * path equals the path that the hosting EditAccompanyActivity reports. A tap passes the path to
 * that activity's canDownload. Both steps cast the context, so the holder works only inside that
 * activity.
 */
package com.dornelin.spacetime.holder.media_edit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.media_edit.EditAccompanyActivity;
import com.dornelin.spacetime.bean.media_edit.LocalMusic;
import com.dornelin.spacetime.holder.BaseHolder;

/** A song file on the phone in EditAccompanyActivity's list; a tap selects and previews it, the selected one is marked. */
public class EditAccompanyHolder extends BaseHolder<LocalMusic> {

    private TextView tv_name;
    private TextView tv_author;

    public EditAccompanyHolder(View view, Context context, int position) {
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
        tv_name.setText(mData.getSong());
        tv_author.setText(mData.getSinger());
        // A null path never matches, so a song without a path is never marked. The mark is worked
        // out only on a bind, so a new selection shows only after the rows are bound again.
        itemView.setSelected(mData.getPath() != null && mData.getPath().equals(((EditAccompanyActivity) mContext).getMusicPath()));
    }

    @Override
    protected void onSubClick(View view, int id) {
        ((EditAccompanyActivity) mContext).canDownload(mData.getPath());
    }
}
