/*
 * Shows pending friend invites (Invite) with one row layout and AgreeFriendHolder. Callers can
 * append freshly loaded invites or drop one once it is handled.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.AgreeFriendHolder;

import java.util.List;

/**
 * 作用: 同意好友请求
 */

public class AgreeFriendAdapter extends BaseAdapter<Invite> {

    public AgreeFriendAdapter(Context context, List<Invite> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_agree_friend;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new AgreeFriendHolder(itemView, context, viewType);
    }

    /**
     * Appends to the existing list, or adopts the caller's list itself when there is none, so
     * later edits to that list show up here. All rows are redrawn.
     */
    public void addInvites(List<Invite> refreshInvites) {
        if (this.items != null) {
            this.items.addAll(refreshInvites);
        } else {
            this.items = refreshInvites;
        }
        notifyDataSetChanged();
    }
    public void removeInvite(Invite invite) {
        int index = items.indexOf(invite);
        // An invite with showType set hands the flag to the item after it before being removed.
        // For example, removing A from [A(shown), B, C] leaves [B(shown), C].
        if(index>=0&&invite.isShowType()&&index+1<items.size()){
            items.get(index+1).setShowType(true);
        }

        if (invite != null&&items!=null)
            this.items.remove(invite);
        notifyDataSetChanged();
    }
}
