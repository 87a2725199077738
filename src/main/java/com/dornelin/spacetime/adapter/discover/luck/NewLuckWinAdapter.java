/*
 * Shows NewLuckWin entries with NewLuckWinHolder, choosing the empty layout for view type 0 and
 * adapter_new_luck_win otherwise. It does not override getItemCount, so the row count comes from
 * BaseAdapter, while the view type still follows isNoData().
 */
package com.dornelin.spacetime.adapter.discover.luck;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.NewLuckWin;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.discover.luck.NewLuckWinHolder;

import java.util.List;

public class NewLuckWinAdapter extends BaseAdapter<NewLuckWin>{

    public NewLuckWinAdapter(Context context, List<NewLuckWin> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Type 0, returned only while isNoData() holds, inflates the empty placeholder.
        return viewType == 0?R.layout.layout_empty:R.layout.adapter_new_luck_win;
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int viewType) {
        return new NewLuckWinHolder(view, context, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder type depends on isNoData(), not on position.
        return isNoData()?0:1;
    }

    /**
     * Appends in place, or adopts the passed list when items is null, then redraws every row; the
     * redraw calls getItemViewType again, so the placeholder choice follows the new contents.
     */
    public void addData(List<NewLuckWin> data){
        if(items!=null){
            items.addAll(data);
        }else{
            items = data;
        }
        notifyDataSetChanged();
    }
}
