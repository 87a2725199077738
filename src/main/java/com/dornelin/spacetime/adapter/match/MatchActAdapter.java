/*
 * Feeds a grid of tiles from a list of MainFirst entries. getView inflates item_first_rank only
 * when nothing is recycled, caches its views in a MatchActHolder and sizes the tile. It then
 * either fills the tile and wires a click that opens a video or music screen, or blanks it.
 * getCount and getItem together decide which branch runs.
 */
package com.dornelin.spacetime.adapter.match;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.bean.MainFirst;
import com.dornelin.spacetime.utils.UIControls;
import com.dornelin.spacetime.utils.Utils;
import com.dornelin.spacetime.utils.glide.GlideUtils;

import java.util.List;

/**
 * 赛活动用的adapter
 */

public class MatchActAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private List<MainFirst> matchActs;

    public MatchActAdapter(Context context, List<MainFirst> mList) {
        this.mContext = context;
        this.matchActs = mList;
    }


    /**
     * Always ten tiles: only the first ten entries are ever shown, and a shorter list leaves blank
     * tiles, for which getItem returns null.
     */
    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public MainFirst getItem(int position) {
        return position < matchActs.size() ? matchActs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        MatchActHolder holder;
        // A null oldView means there is nothing to recycle, so the layout is inflated and its
        // holder stored as the tag that later recycled views read back.
        if (oldView == null) {
            oldView = LayoutInflater.from(mContext).inflate(R.layout.item_first_rank, parent, false);
            holder = new MatchActHolder();
            holder.iv_user = (ImageView) oldView.findViewById(R.id.iv_user);
            holder.tv_tag = (TextView) oldView.findViewById(R.id.tv_tag);
            oldView.setTag(holder);
        } else {
            holder = (MatchActHolder) oldView.getTag();
        }
        //每行三列，item的高度按宽高9:16计算
        int width = (int) ((Utils.getScreenWidth(mContext) - mContext.getResources().getDimension(R.dimen.dimen_5dp)*2) / 3);
        ViewGroup.LayoutParams lp = oldView.getLayoutParams();
        // Example: a 1080 px screen with 5dp at 15 px gives (1080 - 30) / 3 = 350, then integer
        // division gives 350 / 9 * 16 = 38 * 16 = 608, a little under 622.
        lp.height = width / 9 * 16;
        oldView.setLayoutParams(lp);
        final MainFirst mainFirst = getItem(position);
        if (getItem(position) != null) {
            GlideUtils.loadImage(mContext, holder.iv_user, mainFirst.getHeadUrl(), R.drawable.media_image_error);
            holder.tv_tag.setVisibility(View.VISIBLE);
            holder.tv_tag.setText(mainFirst.getTypeId());
            oldView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty opus icon does nothing; "MV" opens the video screen only when
                    // logged in and otherwise starts login, while any other value opens the music
                    // screen with no login check.
                    if (!TextUtils.isEmpty(mainFirst.getOpusIcon())) {
                        if (mainFirst.getOpusIcon().equals("MV")) {
                            if (((BaseActivity) mContext).isLogin()){
                                UIControls.goOtherActivityPdata(mContext, VideoActivity.class, mainFirst.getOpusId());
                            }else {
                                ((BaseActivity) mContext).goLogin();
                            }
                        } else {
                            UIControls.goOtherActivityPdata(mContext, MusicActivity.class, mainFirst.getOpusId());
                        }
                    }
                }
            });

        } else {
            // Blank tiles hide the tag and drop the listener, because a recycled view may still
            // carry both from a filled position.
            holder.tv_tag.setVisibility(View.GONE);
            oldView.setOnClickListener(null);
        }
        return oldView;
    }

    static class MatchActHolder {
        public ImageView iv_user;
        public TextView tv_tag;
    }
}
