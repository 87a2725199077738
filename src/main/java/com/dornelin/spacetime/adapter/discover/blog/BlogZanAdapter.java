/*
 * Shows UserInfoVoListBean entries from BlogListZan through the shared BaseAdapter. Every row uses
 * one layout and a ZanHolder, and appendData lets callers add more entries to the end of the list.
 */
package com.dornelin.spacetime.adapter.discover.blog;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.BlogListZan;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.ZanHolder;

import java.util.List;

public class BlogZanAdapter extends BaseAdapter<BlogListZan.UserInfoVoListBean>{


    public BlogZanAdapter(Context context, List<BlogListZan.UserInfoVoListBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_zan_view;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new ZanHolder(view , context , viewType);
    }

    /**
     * Adds to the current items list in place and then redraws every row; a null argument is
     * ignored and triggers no refresh.
     */
    public void appendData(List<BlogListZan.UserInfoVoListBean> data){
        if(data !=null){
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

}
