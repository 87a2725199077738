/*
 * Binds one region entry for EffectRegionActivity. Rows of view type 0 have no name view. Other
 * rows show the city name and are marked selected when the activity's buildRequestBody returns
 * true for the region code. Tapping any row that has data passes its code to the activity's
 * canDownload.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.EffectRegionActivity;
import com.dornelin.spacetime.bean.BlogCity;
import com.dornelin.spacetime.holder.BaseHolder;

public class EffectRegionHolder extends BaseHolder<BlogCity> {

    private TextView tv_name;

    public EffectRegionHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initView(int type) {
        // tv_name stays null for type 0, and initSubData touches it only when permission is
        // nonzero.
        if (type != 0) {
            tv_name = findView(R.id.tv_name_personal);
        }
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int pos, int permission) {
        if (permission != 0) {
            tv_name.setText(mData.getCity());
            tv_name.setSelected(((EffectRegionActivity) mContext).buildRequestBody(mData.getCode()));
        }
    }

    @Override
    protected void onSubClick(View v, int type) {
        if (mData != null) {
            ((EffectRegionActivity) mContext).canDownload(mData.getCode());
        }
    }
}
