/*
 * Binds one row of the user's group list. A tap opens that group's chat, but only while the chat
 * client reports a connection, and then sends a "new.msg.chat.list" broadcast.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.bean.Groups;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;
import com.hyphenate.chat.EMClient;

public class MyGroupHolder extends BaseHolder<Groups.FriendGroupList> {


    private ImageView iv_user;
    private TextView tv_name;

    public MyGroupHolder(View itemView, Context context, int position) {
        super(itemView, context, position);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int parentPosition) {
        ImageLoader.loadImage(mContext, iv_user, mData.getGroupHead(),
                2131689571);
        tv_name.setText(mData.getGroupName());
    }

    @Override
    protected void initView(int position) {
        iv_user = (ImageView) findView(R.id.iv_user);
        tv_name = (TextView) findView(R.id.tv_name);
        ((CheckBox) findView(R.id.cb_select)).setVisibility(View.GONE);
    }

    @Override
    protected void onSubClick(View v, int action) {
        // While disconnected, a tap does nothing and gives no feedback.
        if (EMClient.getInstance().isConnected()) {
            String chatId = mData.getGroupNo();
            logI("MyGroupHolder", "-----------chatId = " + chatId);
            Intent intent = new Intent(mContext, ChatActivity.class);
            // The group number serves as the chat id, the same key ChatObjHolder sends for groups.
            intent.putExtra("TAG", chatId);
            intent.putExtra("isGroup", true);
            intent.putExtra("nickName", mData.getGroupName());
            intent.putExtra("groupImage", mData.getGroupHead());
            mContext.startActivity(intent);
            // Sent after every chat this row opens, with no extras.
            mContext.sendBroadcast(new Intent("new.msg.chat.list"));
        }
    }
}
