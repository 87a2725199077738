/*
 * Lists BlackList.UserInfoVoListData entries in rows that all use the item_master_new layout, each
 * wrapped in a MasterHolder, by overriding the layout and holder methods that BaseAdapter
 * declares.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.MasterHolder;

import java.util.List;

public class MasterAdapter extends BaseAdapter<BlackList.UserInfoVoListData> {


    public MasterAdapter(Context context, List<BlackList.UserInfoVoListData> mList) {
        super(context, mList);

    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_master_new;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new MasterHolder(itemView, context, viewType);
    }

}
