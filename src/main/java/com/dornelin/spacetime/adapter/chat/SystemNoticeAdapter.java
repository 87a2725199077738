/*
 * Shows system notices, choosing one of two row layouts per notice. Callers can append, replace,
 * or mark notices replied, and every change redraws all rows.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.SystemNoticeHolder;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeAdapter extends BaseAdapter<Notice> {


    public SystemNoticeAdapter(Context context, List<Notice> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 1? R.layout.item_dzfg : R.layout.item_system_notice;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new SystemNoticeHolder(itemView, context, viewType);
    }

    public List<Notice> getNotices() {
        return items;
    }

    /**
     * Gives type 1 (item_dzfg) when discoveredType has text other than the literal string "null",
     * and type 0 (item_system_notice) otherwise. For example, both "null" and "" give 0.
     */
    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).getDiscoveredType();
        return (!TextUtils.isEmpty(type)&&!type.equals("null"))?1:0;
    }

    /**
     * Appends to the current list, or adopts the caller's list itself when there is none.
     */
    public void addNotices(List<Notice> notices) {
        if (this.items != null) {
            this.items.addAll(notices);
        } else
            this.items = notices;
        notifyDataSetChanged();
    }

    /**
     * A null argument clears the notices. An existing list object is refilled rather than
     * replaced.
     */
    public void setNotices(List<Notice> notices) {
        if (notices == null) {
            notices = new ArrayList<>();
        }

        if (this.items != null) {
            this.items.clear();
            this.items.addAll(notices);
        } else
            this.items = notices;

        notifyDataSetChanged();
    }

    /**
     * Sets the reply flag to "Y" on the notice at that index, which must be in range.
     */
    public void markReplied(int position) {
        items.get(position).setIsReply("Y");
        notifyDataSetChanged();
    }
}
