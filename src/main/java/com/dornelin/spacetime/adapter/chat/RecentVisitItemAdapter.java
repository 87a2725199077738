/*
 * Shows recent visitors (RecentVisit.UserPageVosBean) as item_recent_visit rows bound by
 * RecentVisitItemHolder.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.RecentVisit;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.RecentVisitItemHolder;

import java.util.List;

public class RecentVisitItemAdapter extends BaseAdapter<RecentVisit.UserPageVosBean> {

    /**
     * Takes a raw List, so nothing here checks that it holds UserPageVosBean entries.
     */
    public RecentVisitItemAdapter(Context context,List items){
        super(context,items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Uses one layout for every view type.
        return R.layout.item_recent_visit;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new RecentVisitItemHolder(itemView, context, viewType);
    }

}
