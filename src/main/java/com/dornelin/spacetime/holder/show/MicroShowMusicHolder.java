/*
 * Binds the background-music list. Root view id 0 builds a row with only a text label; any other
 * id builds a track row showing cover, title, author, creation time and a play icon. Tapping a
 * track sends a pause-audio broadcast, plays the track's URL through the MrcioShowBGMUtil
 * singleton, and asks MicroShowMusicActivity to refresh. On each bind a row compares its URL with
 * the singleton's current path, and a match shows red time text and a different icon.
 */
package com.dornelin.spacetime.holder.show;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.show.MicroShowMusicActivity;
import com.dornelin.spacetime.bean.MicroShowMusic;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.MrcioShowBGMUtil;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;

public class MicroShowMusicHolder extends BaseHolder<MicroShowMusic.BackgroundFileList> {

    private ImageView iv_music;
    private TextView tv_title;
    private TextView tv_nickname;
    private TextView tv_time;
    private TextView tv_no_data;
    private ImageView iv_tag;

    public MicroShowMusicHolder(View itemView, Context context, int rootViewId) {
        super(itemView, context, rootViewId);
    }

    @Override
    protected void onSubClick(View v, int viewId) {
        // With no track bound, the tap does nothing. The refresh comes after play, so rebound rows
        // compare against the new current path.
        if (mData != null) {
            mContext.sendBroadcast(new Intent("com.dornelin.spacetime.pauseaudio"));
            MrcioShowBGMUtil.getInstance().play(mData.getBackgroundUrl(), mContext);
            ((MicroShowMusicActivity) mContext).refreshList();
        }
    }

    @Override
    protected void initListener() {
        // The whole row is clickable, including the label row, whose click is ignored because it
        // has no data.
        mView.setOnClickListener(this);
    }

    @Override
    protected void initView(int rootViewId) {
        // Root id 0 finds only the label; any other value finds the track views.
        if (rootViewId == 0) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {
            iv_music = findView(R.id.iv_music);
            iv_tag = findView(R.id.iv_tag);
            tv_title = findView(R.id.tv_title);
            tv_nickname = findView(R.id.tv_nickname);
            tv_time = findView(R.id.tv_time);
        }
    }

    @Override
    public <T> void initSubData(int data, int position) {
        // The branch is chosen by position, so position 0 expects a holder built with root id 0.
        if (position == 0) {
            tv_no_data.setShadowLayer(0, 0, 0, R.color.black);
        } else {
            GlideUtils.loadImage(mContext, iv_music, mData.getBackgroundCover());
            tv_title.setText(mData.getBackgroundTitle());
            tv_time.setText(Utils.timedate(mData.getCreateTime()));
            tv_nickname.setText(mData.getAuthor());
            // A row counts as playing only if its URL equals the current path exactly;
            // getCurrentPath() must return non-null here, since equals is called on its result.
            boolean isPlay = (MrcioShowBGMUtil.getInstance().getCurrentPath().equals(mData.getBackgroundUrl()));
            // Both the colour and the icon are set in either case, so a recycled row never keeps
            // another track's playing look.
            tv_time.setTextColor(mContext.getResources().getColor(isPlay ? R.color.new_style_red : R.color.black));
            iv_tag.setImageResource(isPlay ? R.mipmap.abc_wxzanting : R.mipmap.abc_bofang);
        }
    }
}
