/*
 * Binds the drafts list. Root view id 0 builds a row with only a text label; any other id builds a
 * draft row that shows a video file's frame and a selection tick. Tapping the tick toggles the
 * file in DraftsActivity's delete selection, and tapping the row opens DecorateActivity for the
 * file unless delete mode is on. The holder reads delete mode and the selected state from the host
 * on each bind and each click, so the context must be a DraftsActivity.
 */
package com.dornelin.spacetime.holder.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.show.DraftsActivity;
import com.dornelin.spacetime.holder.BaseHolder;

import java.io.File;

import lombok.SneakyThrows;

public class DraftsHolder extends BaseHolder<File> {

    private ImageView iv_video;
    private ImageView iv_select;
    private TextView tv_no_data;

    public DraftsHolder(View itemView, Context context, int rootViewId) {
        super(itemView, context, rootViewId);
    }

    @Override
    protected void onSubClick(View v, int viewId) {
        // Clicks are ignored while no file is bound.
        if (mData != null) {
            switch (viewId) {
                case R.id.iv_select: {
                    // The tick is toggled first, so the state reported next is the new one: true
                    // adds the file to the host's selection, false removes it.
                    iv_select.setSelected(!iv_select.isSelected());
                    ((DraftsActivity) mContext).addOrDeleteFile(iv_select.isSelected(), mData);
                    break;
                }
                default: {
                    // The default branch acts only on taps on the root view; any other unmatched
                    // view id is ignored.
                    if (v == mView) {
                        // In delete mode a row tap does nothing, so the tick is the only way to
                        // change the selection.
                        if (!((DraftsActivity) mContext).isSelectDelete()) {
                            startDecorateActivity(mData.getAbsolutePath(), 0);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void startDecorateActivity(String path, int type) {
        // The target activity is named by a string rather than a class literal; the file path goes
        // under two extra keys, and the caller passes 0 as the type.
        Intent intent = new Intent().setClassName(mContext, "com.dornelin.spacetime.activity.show.DecorateActivity");
        intent.putExtra("saved_media_file", path);
        intent.putExtra("saved_media_type", type);
        intent.putExtra("TAG", path);
        mContext.startActivity(intent);
    }

    @Override
    protected void initListener() {
        // Listeners are set only on draft rows: for root id 0 iv_select is null, so neither the
        // tick nor the row gets a listener.
        if (iv_select != null) {
            iv_select.setOnClickListener(this);
            mView.setOnClickListener(this);
        }
    }

    @Override
    protected void initView(int rootViewId) {
        // The root id decides which views exist: 0 finds only the label, and any other value finds
        // only the thumbnail and the tick.
        if (rootViewId == 0) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {
            iv_video = findView(R.id.iv_video);
            iv_select = findView(R.id.iv_select);
        }
    }

    @Override
    public <T> void initSubData(int data, int position) {
        // The branch is chosen by position, not root id, so position 0 expects a holder built with
        // root id 0, where tv_no_data was looked up.
        if (position == 0) {
            tv_no_data.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            // The frame is decoded synchronously on every bind; a null result clears the image.
            iv_video.setImageBitmap(getLocalVideoThumbnail(mData.getAbsolutePath()));
            // The tick is shown only while the host is in delete mode.
            iv_select.setVisibility(((DraftsActivity) mContext).isSelectDelete() ? View.VISIBLE : View.GONE);
            // The tick follows the activity's delete set, so a recycled row shows its own file's state.
            iv_select.setSelected(((DraftsActivity) mContext).isSelectedFile(mData));
        }
    }

    /**
     * 获取本地视频缩略图
     *
     * @param videoPath 视频路径
     * @return Bitmap 缩略图
     */
    @SneakyThrows
    private Bitmap getLocalVideoThumbnail(String videoPath) {
        // Only IllegalArgumentException, e.g. from a path the retriever cannot open, is caught and
        // yields null; @SneakyThrows lets checked exceptions pass without being declared.
        // getFrameAtTime() with no argument returns a representative frame chosen by the
        // retriever.
        Bitmap bitmap = null;
        //MediaMetadataRetriever 是android中定义好的一个类，提供了统一
        //的接口，用于从输入的媒体文件中取得帧和元数据；
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径设置数据源
            retriever.setDataSource(videoPath);
            //获取一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the retriever on both success and failure.
            retriever.release();
        }
        return bitmap;
    }
}
