/*
 * Lists LuckyGodRankVoListBean entries from LuckFriendsList and falls back to a single placeholder
 * row while isNoData() holds. getItemCount and getItemViewType both key off isNoData(), and
 * getLayoutId maps the resulting type 0 or 1 to the empty or row layout, so the three must stay in
 * step. addData grows the list and redraws it.
 */
package com.dornelin.spacetime.adapter.discover.luck;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.LuckFriendsList;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.luck.FriendsListHolder;

import java.util.List;

public class FriendsListAdapter extends BaseAdapter<LuckFriendsList.LuckyGodRankVoListBean>{
    public FriendsListAdapter(Context context, List<LuckFriendsList.LuckyGodRankVoListBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Type 0, which getItemViewType returns only while isNoData() holds, inflates the empty
        // placeholder.
        return  viewType == 0?R.layout.layout_empty:R.layout.adapter_friends_list;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new FriendsListHolder(view, context, viewType);
    }

    @Override
    public int getItemCount() {
        return isNoData() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData()?0:1;
    }

    /**
     * Adds to the existing list in place, or adopts the given list itself when items is null, in
     * which case the adapter and caller share that list; every row is then redrawn.
     */
    public void addData(List<LuckFriendsList.LuckyGodRankVoListBean> data) {
        if(items!=null){
            items.addAll(data);
        }else{
            items = data;
        }
        notifyDataSetChanged();
    }
}
