/*
 * Shows LocalMusic entries as rows laid out with item_edit_accompany, each bound by an
 * EditAccompanyHolder; the list and the row count come from BaseAdapter.
 */
package com.dornelin.spacetime.adapter.media_edit;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.media_edit.LocalMusic;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.media_edit.EditAccompanyHolder;

import java.util.List;

public class EditAccompanyAdapter extends BaseAdapter<LocalMusic> {

    public EditAccompanyAdapter(Context context, List<LocalMusic> items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        // Every position gets the same holder type, built from the row view, the context and the
        // row position.
        return new EditAccompanyHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_edit_accompany;
    }
}
