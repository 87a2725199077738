/*
 * Binds one group member in a member picker: it shows the nickname and avatar with the checkbox
 * hidden. A click anywhere on the row passes the member to the hosting AiteActivity's
 * onMemberSelected.
 */
package com.dornelin.spacetime.holder.chat;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.AiteActivity;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class AiteHolder extends BaseHolder<GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList> {

    private ImageView iv_user;
    private TextView tv_name;
    private CheckBox cb_select;

    public AiteHolder(View itemView, Context context, int position) {
        super(itemView, context, position);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int mPosition, int position) {
        // The row layout has a selection checkbox, which this picker always hides.
        cb_select.setVisibility(View.GONE);
        tv_name.setText(mData.getNickName());
        ImageLoader.loadWithPlaceholder(mContext, iv_user, mData.getHeadUrl(), R.drawable.ic_heads);
        // On each bind the margins above and below the name are set to the text_base_size
        // dimension. The cast requires the name's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
        params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.text_base_size);
        params.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.text_base_size);
        tv_name.setLayoutParams(params);
    }

    @Override
    protected void initView(int position) {
        cb_select = (CheckBox) findView(R.id.cb_select);
        tv_name = (TextView) findView(R.id.tv_name);
        iv_user = (ImageView) findView(R.id.iv_user);
    }

    @Override
    protected void onSubClick(View v, int position) {
        ((AiteActivity) mContext).onMemberSelected(mData);
    }
}
