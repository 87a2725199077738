/*
 * Shows one suggested user with avatar, name, signature and a follow button, and asks
 * AddCareActivity to follow that user. The button's text serves as its state. initSubData sets the
 * text and a matching background, and onSubClick reads the text back to choose between sending a
 * request and showing a toast.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AddCareActivity;
import com.dornelin.spacetime.bean.AddCare;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class AddCareHolder extends BaseHolder<AddCare.UserMessageVoList> {

    private ImageView iv_user;
    private TextView tv_name, tv_sign, tv_care;
    /**
     * When this flag is 0, initSubData replaces the literal "求关注" title with a string resource.
     */
    private int mType;

    public AddCareHolder(View convertView, Context context, int type, int mType) {
        super(convertView, context, type);
        this.mType = mType;
    }

    @Override
    protected void initListener() {
        // Only the follow button is clickable, not the whole row.
        tv_care.setOnClickListener(this);
    }

    @Override
    public <T> void initSubData(int position, int size) {
        ImageLoader.loadAvatar(mContext, iv_user, mData.getCommonContent(), 2131689571);
        tv_care.setText(mData.getTitle());
        tv_name.setText(mData.getCommonTitle());
        tv_sign.setText(mData.getContent());

        // The record carries its row position when it is later passed to startCareRequest.
        mData.setPosition(position);

        if (mType == 0 && mData.getTitle().equals("求关注")) {
            tv_care.setText(2131886167);
        }

        // Either request label gets one background and any other text gets the second, so the
        // style always follows the current text.
        tv_care.setBackgroundDrawable(mContext.getResources().getDrawable(
                (CommonUtils.getText(tv_care).equals(getString(2131886167)) ||
                        CommonUtils.getText(tv_care).equals("求关注")) ?
                        2131232261 : 2131232202));
    }

    @Override
    protected void onSubClick(View v, int position) {
        // Here position carries the clicked view's id.
        if (position == R.id.tv_care) {
            if ((tv_care.getText().equals("求关注") || tv_care.getText().equals(getString(2131886167)))) {
                ((AddCareActivity) mContext).startCareRequest(mData);
            } else {
                showToast("已关注过");
            }
        }
    }

    @Override
    protected void initView(int type) {
        iv_user = (ImageView) findView(R.id.iv_user);
        tv_care = (TextView) findView(R.id.tv_care);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_sign = (TextView) findView(R.id.tv_sign);
    }
}
