/*
 * Binds friends (Friends.FriendVoList) to item_select_group_num rows with SelectGroupNumHolder,
 * directly on RecyclerView.Adapter. Callers swap the list contents with setFriends.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Friends;
import com.dornelin.spacetime.holder.chat.SelectGroupNumHolder;

import java.util.List;

public class SelectGroupNumAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<Friends.FriendVoList> friends;

    /**
     * Stores the caller's list itself. setFriends later clears and refills that same object, so it
     * must be non-null and mutable by then.
     */
    public SelectGroupNumAdapter(Context context,List<Friends.FriendVoList> friends){
        this.context = context;
        this.friends = friends;
    }


    /**
     * A null argument leaves the list empty rather than unchanged.
     */
    public void setFriends(List<Friends.FriendVoList> friends){
        this.friends.clear();
        if(friends!=null)
            this.friends.addAll(friends);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return friends == null? 0:friends.size();
    }


    /**
     * The view type is RecyclerView.Adapter's default of 0, since getItemViewType is not
     * overridden here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SelectGroupNumHolder) holder).initData(position,friends.get(position),getItemViewType(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = R.layout.item_select_group_num;
        View view = LayoutInflater.from(context).inflate(resId, parent, false);
        return new SelectGroupNumHolder(view, context, viewType);
    }
}
