/*
 * Binds one Stars item to a grid card and passes taps on to the fragment that owns it. The adapter
 * calls initSubData on each bind; it stores the position and fills in the texts and the portrait.
 * The click listener on the whole item view later hands that stored position to openMedia, so the
 * fragment passed in must be a StarsFragment or the cast fails.
 */
package com.dornelin.spacetime.holder.match;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Stars;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.match.StarsFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * One card of StarsFragment's stars grid: the author's portrait, the work's title, its place and
 * its move since the last chart. A tap opens the works from this card on.
 */
public class StarsHolder extends BaseHolder<Stars> {

    private ImageView iv_user;
    private TextView tv_name, tv_pm, tv_rank;

    private BaseFragment mFragment;
    /**
     * Position of the last bind; taps use this value instead of asking the adapter.
     */
    private int mPosition;

    public StarsHolder(BaseFragment fragment, View itemView, Context context, int type) {
        super(itemView, context, type);
        this.mFragment = fragment;
    }

    @Override
    protected void initView(int type) {
        iv_user = findView(R.id.iv_user);
        tv_name = findView(R.id.tv_name);
        tv_pm = findView(R.id.tv_pm);
        tv_rank = findView(R.id.tv_rank);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int type) {
        mPosition = position;
        tv_pm.setText(getString(R.string.stars_place, mData.getIndex()));
        // The sign of upIndex picks the string. +3 formats stars_up with 3. -2 formats stars_down
        // with 2, because it is negated so the count is positive. 0 uses stars_same.
        int up = mData.getUpIndex();
        tv_rank.setText(up > 0 ? getString(R.string.stars_up, up)
                : up < 0 ? getString(R.string.stars_down, -up) : getString(R.string.stars_same));
        tv_name.setText(mData.getOpusTitle());
        ImageLoader.loadImageWithPlaceholder(mContext, iv_user, mData.getHeadUrl(), R.drawable.ic_user_null);
    }

    /**
     * Formats a string resource with one int argument through the context's resources.
     */
    private String getString(int id, int value) {
        return mContext.getResources().getString(id, value);
    }

    @Override
    protected void onSubClick(View v, int id) {
        ((StarsFragment) mFragment).openMedia(mPosition);
    }
}
