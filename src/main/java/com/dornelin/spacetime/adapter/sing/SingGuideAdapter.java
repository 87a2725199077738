/*
 * Supplies SingGuideHolder rows, inflated from item_sing_guide, to the shared BaseAdapter, and
 * passes each holder the click listener given at construction.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.sing.SingGuide;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.sing.SingGuideHolder;

import java.util.List;

public class SingGuideAdapter extends BaseAdapter {
    public OnVxiuClickListener listener;

    public SingGuideAdapter(Context context, List data, OnVxiuClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int position) {
        // Each holder gets the listener current at creation, so reassigning the public field
        // affects only holders created afterwards.
        return new SingGuideHolder(itemView, context, position,listener);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_sing_guide;
    }


    /**
     * Callback for a tapped item, receiving that item's data and its position.
     */
    public interface OnVxiuClickListener {
        void onItemClick(SingGuide.DataBean.VxiuVosBean item,int pos);
    }
}
