/*
 * Binds one row of the user list in ChatRoomAiteActivity. View type 0 is a row with only a no-data
 * text, and any other type shows a member's nickname with the checkbox hidden. Tapping a member
 * row passes that AiteUser back to the activity through selectUser.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.ChatRoomAiteActivity;

public class ChatRoomAiteHolder extends BaseHolder<ChatRoomAiteActivity.AiteUser> {

    private TextView tv_name;
    private CheckBox cb_select;
    private TextView tv_no_data;

    public ChatRoomAiteHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        // initView looked up only the widgets for this view type, and the rest stay null, so each
        // branch touches only its own.
        if (viewType == 0) {
            tv_no_data.setTextColor(Color.BLACK);
        } else {
            cb_select.setVisibility(View.GONE);
            tv_name.setText(mData.getNickName());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
            params.topMargin = mContext.getResources().getDimensionPixelOffset(2131165378);
            params.bottomMargin = mContext.getResources().getDimensionPixelOffset(2131165378);
            tv_name.setLayoutParams(params);
        }

    }

    @Override
    protected void initView(int viewType) {
        logI("ChatRoom", "-------------viewType = " + viewType);
        if (viewType == 0) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {
            cb_select = findView(R.id.cb_select);
            tv_name = findView(R.id.tv_name);
        }
    }

    @Override
    protected void onSubClick(View view, int id) {
        // Type-0 rows never look up tv_name, so this ignores taps on the no-data row even though
        // initListener registered the click.
        if (tv_name == null) {
            return;
        }
        ((ChatRoomAiteActivity) mContext).selectUser(mData);
    }
}
