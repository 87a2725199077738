/*
 * Binds one selectable member row for creating a group chat, showing a nickname, an avatar and a
 * checkbox whose state comes from CreateBoardroomActivity.isSelected. Tapping anywhere on the row
 * flips the checkbox. Each user-driven change reaches the activity through updateSelection with
 * the member's id and user name, so the activity holds the selection while rows are recycled.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.CreateBoardroomActivity;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * describe: 创建群聊的holder
 */
public class CreateBoardroomHolder extends BaseHolder<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList>
        implements CompoundButton.OnCheckedChangeListener {

    private CheckBox cb_select;
    private TextView tv_name;
    private ImageView iv_user;

    public CreateBoardroomHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
        // initData calls this before initSubData, which briefly detaches this listener while
        // restoring the stored state.
        cb_select.setOnCheckedChangeListener(this);
    }

    /**
     * 填充对应的值
     */
    @Override
    public <T> void initSubData(int position, int viewType) {
        tv_name.setText(mData.getNickName());
        ImageLoader.load(mContext, iv_user, mData.getHeadUrl(), 2131689571);
        // A recycled row shows this member's own selection; the listener is off meanwhile, so
        // restoring it reports no change.
        cb_select.setOnCheckedChangeListener(null);
        cb_select.setChecked(((CreateBoardroomActivity) mContext).isSelected(mData.getUserId()));
        cb_select.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initView(int viewType) {
        cb_select = findView(R.id.cb_select);
        tv_name = findView(R.id.tv_name);
        iv_user = findView(R.id.iv_user);
    }

    @Override
    protected void onSubClick(View view, int id) {
        // Toggling here fires onCheckedChanged, so row taps and direct checkbox taps update the
        // activity the same way.
        cb_select.setChecked(!cb_select.isChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((CreateBoardroomActivity) mContext).updateSelection(
                mData.getUserId(), mData.getUserName(), isChecked);
    }

}
