/*
 * Shows one work cover whose image URL is the bound String itself; no click listener is set, and
 * clicks are ignored.
 */
package com.dornelin.spacetime.holder.sing;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.R;

import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class AccompanyWorksHolder extends BaseHolder<String> {

    private ImageView icon;

    public AccompanyWorksHolder(View view, Context context, int type) {
        super(view, context, type);
    }

    @Override
    protected void onSubClick(View v, int position) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void initSubData(int position, int type) {
        // mData is the URL, and the same default image serves as both the placeholder and the
        // fallback.
        ImageLoader.loadImageWithPlaceholders(mContext, icon, mData, com.dornelin.spacetime.R.mipmap.ic_default, com.dornelin.spacetime.R.mipmap.ic_default);
    }

    @Override
    protected void initView(int type) {
        icon = (ImageView)findView(R.id.icon);
    }
}
