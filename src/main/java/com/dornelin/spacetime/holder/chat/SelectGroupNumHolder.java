/*
 * Binds one friend to a selectable row in SelectGroupNumActivity. The check box mirrors the
 * activity's selection state, and every change to it is reported back to the activity with the
 * friend's user id, user name and nickname. Tapping anywhere on the row toggles the box, which
 * fires the same listener.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.SelectGroupNumActivity;
import com.dornelin.spacetime.bean.Friends;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class SelectGroupNumHolder extends BaseHolder<Friends.FriendVoList> implements CompoundButton.OnCheckedChangeListener {

    private ImageView iv_user;
    private CheckBox cb_select;
    private TextView tv_name;

    public SelectGroupNumHolder(View itemView, Context activity, int position) {
        super(itemView, activity, position);
    }

    @Override
    protected void initView(int position) {
        cb_select = findView(R.id.cb_select);
        tv_name = findView(R.id.tv_name);
        iv_user = findView(R.id.iv_user);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }


    @Override
    protected void onSubClick(View v, int id) {
        // Toggling in code fires onCheckedChanged, so row taps and direct box taps report through
        // the same path.
        cb_select.setChecked(!cb_select.isChecked());
        logI("SelectGroupNumHolder", "----------id = " + id);
        logI("SelectGroupNumHolder", "----------go = "+R.id.btn_complete);
    }

    @Override
    public void initSubData(int position, int viewType) {
        // The listener is attached before the state is restored. If a recycled box changes state
        // here, the activity is told the value it already holds for this friend.
        cb_select.setOnCheckedChangeListener(this);
        tv_name.setText(mData.getNickName());
        ImageLoader.loadAvatar(mContext, iv_user, mData.getHeadUrl(), R.mipmap.default_portrait);
        // The holder's context must be a SelectGroupNumActivity, or both casts throw.
        cb_select.setChecked(((SelectGroupNumActivity) mContext).canDownload(mData.getUserId()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((SelectGroupNumActivity) mContext).updateSelection(mData.getUserId(), mData.getUserName(), mData.getNickName(), isChecked);
    }
}
