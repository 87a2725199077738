/*
 * Shows one chat line by placing the bound String in tv_content; no listeners are registered, so
 * onSubClick is never reached.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;

/**
 * describe: 聊天页面的holder
 */
public class ChatRoomHolder extends BaseHolder<String> {

    private TextView tv_content;

    public ChatRoomHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
    }

    @Override
    protected void initView(int viewType) {
        // The same widget id is looked up for every view type.
        tv_content = findView(R.id.tv_content);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void initSubData(int position, int viewType) {
        tv_content.setText(mData);
    }

    @Override
    protected void onSubClick(View view, int id) {

    }
}
