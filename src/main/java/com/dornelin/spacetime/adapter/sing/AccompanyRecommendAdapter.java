/*
 * RecyclerView adapter for a song list that tracks one selected row and whether it is playing. A
 * tap on a row's action button either opens a download screen or returns the song to the calling
 * activity. Tapping a row stores the selection, clears playing, redraws all rows and notifies the
 * item listener. startPlaying and stopPlaying then update the selected row's visible holder
 * directly, with no full redraw. The attached RecyclerView is kept between attach and detach for
 * those lookups, and the context must be an Activity because binding casts it.
 */
package com.dornelin.spacetime.adapter.sing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.sing.AccompanyCollectionActivity;
import com.dornelin.spacetime.activity.sing.AccompanyDownloadActivity;
import com.dornelin.spacetime.activity.sing.AccompanySearchActivity;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.network.song.AddCollectionNetWork;
import com.dornelin.spacetime.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class AccompanyRecommendAdapter extends RecyclerView.Adapter<AccompanyRecommendAdapter.AccompanyRecommendViewHolder> {

    /**
     * Held by reference, not copied. getItemCount treats null as empty.
     */
    private List<SongVosBean> songs;
    private Context context;
    /**
     * Used only in download mode: each download tap calls init with the song id and then post.
     */
    private AddCollectionNetWork player;

    static class AccompanyRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_layout)
        RelativeLayout itemLayout;

        @BindView(R.id.accompany_index)
        TextView accompanyIndex;

        @BindView(R.id.accompany_name)
        TextView accompanyName;

        @BindView(R.id.view)
        View view;

        @BindView(R.id.accompany_author)
        TextView accompanyAuthor;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        @BindView(R.id.sing)
        TextView sing;

        @BindView(R.id.iv_play)
        ImageView iv_play;

        AccompanyRecommendViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Adapter position of the highlighted row. -1 means none, and startPlaying and stopPlaying do
     * nothing while it is -1.
     */
    private int selectedPosition = -1;
    /**
     * Set true by startPlaying and reset to false by stopPlaying and by each row tap. Binding
     * reads it to choose between the progress bar and the play animation.
     */
    private boolean playing = false;
    /**
     * Fixed at construction. When true the action button starts a download; when false it returns
     * the song to the calling activity.
     */
    private boolean downloadMode = false;

    /**
     * Non-null only while attached. Listeners receive this field, so they get null after
     * detachment.
     */
    private RecyclerView recyclerView;

    public AccompanyRecommendAdapter(Context context, List<SongVosBean> songs, boolean downloadMode) {
        this.context = context;
        this.songs = songs;
        this.downloadMode = downloadMode;
        player = new AddCollectionNetWork(context);
    }

    @Override
    public int getItemCount() {
        return songs != null ? songs.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView != null) {
            this.recyclerView = null;
        }
    }

    //停止播放
    public void stopPlaying() {
        // If the selected row is on screen, shows its progress bar and hides its play icon at
        // once. An off-screen row gets the same state on its next bind from playing being false.
        if (recyclerView != null && selectedPosition != -1) {
            playing = false;
            // Returns null when that position is not currently laid out, hence the check below.
            AccompanyRecommendViewHolder viewHolder = (AccompanyRecommendViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (viewHolder != null) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.iv_play.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public AccompanyRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccompanyRecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_accompany_recommend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AccompanyRecommendViewHolder viewHolder, final int position) {

        // Numbering is 1-based: position 0 shows "1".
        viewHolder.accompanyIndex.setText(String.valueOf(position + 1));
        viewHolder.accompanyName.setText(songs.get(position).getSongTitle());
        viewHolder.accompanyAuthor.setText(songs.get(position).getSinger());

        // Selected row: highlight colours, plus a progress bar while playing is false or the
        // looping play animation once it is true. Other rows get neutral colours with both
        // indicators hidden.
        if (selectedPosition == position) {
            viewHolder.accompanyName.setTextColor(Color.parseColor("#FF05B305"));
            viewHolder.view.setBackgroundColor(Color.parseColor("#FF05B305"));
            viewHolder.accompanyAuthor.setTextColor(Color.parseColor("#FF05B305"));
            viewHolder.progressBar.setVisibility(playing ? View.GONE : View.VISIBLE);
            CommonUtils.log("AccompanyRecommendAdapter", "-----------------hasPlaying-" + playing);
            if (playing) {
                startPlayAnimation(viewHolder);
            } else {
                viewHolder.iv_play.setVisibility(View.GONE);
            }
        } else {
            viewHolder.iv_play.setVisibility(View.GONE);
            viewHolder.accompanyName.setTextColor(Color.parseColor("#FF333333"));
            viewHolder.view.setBackgroundColor(Color.parseColor("#FF999999"));
            viewHolder.accompanyAuthor.setTextColor(Color.parseColor("#FF999999"));
            viewHolder.progressBar.setVisibility(View.GONE);
        }

        // Tapping the already selected row does nothing. Otherwise the new selection and
        // playing=false are stored before notifyDataSetChanged, so the redraw moves the highlight
        // and spinner to the new row. With no item listener set, a tap changes nothing, not even
        // the selection.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    if (selectedPosition == position) return;
                    selectedPosition = position;
                    playing = false;
                    notifyDataSetChanged();
                    itemClickListener.onItemClick(recyclerView, view, position);
                }
            }

        });
        // The long-press listener is attached only inside AccompanyCollectionActivity. It returns
        // false, so the long press is not consumed.
        if (((Activity) context) instanceof AccompanyCollectionActivity) {
            viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(recyclerView, view, position);
                    }
                    return false;
                }
            });
        }
        // The label depends only on downloadMode, so every row shows the same action.
        if (downloadMode) {
            viewHolder.sing.setText(R.string.icon_download);
        } else {
            viewHolder.sing.setText("确定并返回");
        }
        viewHolder.sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadMode) {
                    // A download needs a non-null song with a non-empty accompaniment URL or song
                    // URL; otherwise a short toast appears instead of the download screen. The
                    // song goes out as a Serializable extra.
                    if (songs.get(position) != null && (!TextUtils.isEmpty(songs.get(position).getAccompanimentUrl()) || !TextUtils.isEmpty(songs.get(position).getSongUrl()))) {

                        Intent intent = new Intent(context, AccompanyDownloadActivity.class);
                        intent.putExtra("SongVosBean", (Serializable) songs.get(position));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "音频文件缺失", Toast.LENGTH_SHORT).show();
                    }

                    // Runs whether or not the download screen opened. A search activity is closed,
                    // and the song id is posted through player either way.
                    if (context instanceof AccompanySearchActivity) {
                        ((AccompanySearchActivity) context).finish();
                    }
                    player.init(songs.get(position).getSongId());
                    player.post();

                } else {
                    // Returns title, id and a URL as the activity result, then finishes the
                    // activity. bgmUrl prefers the song URL and falls back to the accompaniment
                    // URL when the song URL is null or empty; for example, songUrl "" with
                    // accompanimentUrl "a.mp3" gives "a.mp3".
                    Intent intent = new Intent();
                    intent.putExtra("songTitle", songs.get(position).getSongTitle());
                    intent.putExtra("songId", songs.get(position).getSongId());
                    if (songs.get(position).getSongUrl() != null && !"".equals(songs.get(position).getSongUrl())) {
                        intent.putExtra("bgmUrl", songs.get(position).getSongUrl());
                    } else {
                        intent.putExtra("bgmUrl", songs.get(position).getAccompanimentUrl());
                    }
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            }
        });
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Called after the selection has changed and the rows were told to redraw. It receives the
     * attached RecyclerView and the tapped position.
     */
    public interface OnItemClickListener {

        void onItemClick(RecyclerView parent, View view, final int position);

    }

    private OnItemLongClickListener itemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Fires only in AccompanyCollectionActivity, the only place long-press listeners are attached.
     */
    public interface OnItemLongClickListener {

        void onItemLongClick(RecyclerView parent, View view, final int position);

    }

    //设置播放位置
    public void setSelectedPosition(int position) {
        // Only stores the index; nothing is redrawn, so the highlight appears on the next bind.
        this.selectedPosition = position;
    }

    //开始播放
    public void startPlaying() {
        // Updates the selected row at once when it is visible. When it is off screen only playing
        // changes, and the next bind starts the animation.
        if (recyclerView != null && selectedPosition != -1) {
            playing = true;
            AccompanyRecommendViewHolder viewHolder = (AccompanyRecommendViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (viewHolder != null) {
                viewHolder.progressBar.setVisibility(View.GONE);
                startPlayAnimation(viewHolder);
            }
        }
    }

    private void startPlayAnimation(AccompanyRecommendViewHolder viewHolder) {
        CommonUtils.log("AccompanyRecommendAdapter", "-----------------startPlayAnimation-");
        viewHolder.iv_play.setVisibility(View.VISIBLE);
        // The play icon's background must be an AnimationDrawable or this cast fails.
        // setOneShot(false) makes the frames repeat, and start is called again on every bind of a
        // playing row.
        AnimationDrawable frameAnim = (AnimationDrawable) viewHolder.iv_play.getBackground();
        frameAnim.setOneShot(false);
        frameAnim.start();
    }
}
