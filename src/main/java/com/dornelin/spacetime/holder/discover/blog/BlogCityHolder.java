/*
 * Shows one city choice in SendBlogActivity's city list. It marks the row as selected when the
 * activity's current value equals this city's code, and sends the code back to the activity when
 * tapped. The holder must live inside a SendBlogActivity, because both binding and clicking cast
 * mContext to it.
 */
package com.dornelin.spacetime.holder.discover.blog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.SendBlogActivity;
import com.dornelin.spacetime.bean.BlogCity;
import com.dornelin.spacetime.holder.BaseHolder;

public class BlogCityHolder extends BaseHolder<BlogCity> {

    private TextView tv_city;

    public BlogCityHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    @Override
    protected void initView(int type) {
        tv_city = (TextView) findView(R.id.tv_city);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int p, int t) {
        tv_city.setText(mData.getCity());
        // The isEmpty check comes first, so equals is never called on an empty or missing value;
        // the selected state is recomputed on each bind so recycled rows drop an old highlight.
        tv_city.setSelected(!isEmpty(((SendBlogActivity) mContext).getLoadingAnimation())
                && ((SendBlogActivity) mContext).getLoadingAnimation().equals(mData.getCode()));
    }

    /**
     * The click only passes the code to the activity; the highlight changes when the list is bound
     * again.
     */
    @Override
    protected void onSubClick(View v, int r_type) {
        ((SendBlogActivity) mContext).buildRequestBody(mData.getCode());
    }
}
