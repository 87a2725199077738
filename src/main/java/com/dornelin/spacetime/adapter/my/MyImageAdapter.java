/*
 * Shows PhotoVoList entries in item_my_image rows bound by MyImageHolder, with no placeholder row,
 * no paging method and no state of its own beyond BaseAdapter.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.MyImage;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.MyImageHolder;

import java.util.List;

public class MyImageAdapter extends BaseAdapter<MyImage.PhotoVoList> {

    public MyImageAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new MyImageHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_my_image;
    }
    
}
