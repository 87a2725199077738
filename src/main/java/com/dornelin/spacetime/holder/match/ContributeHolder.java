/*
 * A holder for String items that looks up no views, binds nothing and handles no clicks, so its
 * rows show their layout exactly as inflated.
 */
package com.dornelin.spacetime.holder.match;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.holder.BaseHolder;

public class ContributeHolder extends BaseHolder<String> {
    public ContributeHolder(View itemView, Context context, int tag) {
        super(itemView, context, tag);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public <T> void initSubData(int position, int tag) {
        
    }

    @Override
    protected void initView(int tag) {

    }

    @Override
    protected void onSubClick(View view, int position) {

    }
}
