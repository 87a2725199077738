/*
 * Binds Notice items to item_notice rows through NoticeHolder and exposes the backing list.
 */
package com.dornelin.spacetime.adapter.chat;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.chat.NoticeHolder;

import java.util.List;

public class NoticeAdapter extends BaseAdapter<Notice> {

    /**
     * Protected, so only a subclass or this package can build one. It starts with a null context
     * and a null list.
     */
    protected NoticeAdapter() {
        super(null, null);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_notice;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new NoticeHolder(itemView, context, viewType);
    }

    /**
     * Returns the backing list itself, so edits to it change what the adapter holds.
     */
    public List<Notice> getNotices() {
        return items;
    }
}
