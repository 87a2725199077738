/*
 * Shows one followed user with avatar, name, date and either a gift amount with an icon or the
 * user's signature, and opens that user's profile on tap. The icon drawable is loaded once per
 * holder and reused on every bind.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.BlackList;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class CareHolder extends BaseHolder<BlackList.UserInfoVoListData> {

    private ImageView iv_user;
    private TextView tv_name, tv_money, tv_num;
    private final Drawable drawable;

    public CareHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
        drawable = mContext.getResources().getDrawable(2131689556);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are fixed here
        // to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public <T> void initSubData(int position, int size) {
        ImageLoader.loadImage(mContext, iv_user, mData.getHeadUrl(), 2131689571);
        tv_name.setText(mData.getNickName());
        tv_num.setText(CommonUtils.formatDate(mData.getCreateTime()));
        // A non-empty gift amount shows with the icon at the start. Otherwise the icon is cleared
        // so a reused row drops it, and the signature shows instead; through concatenation a null
        // signature reads "null".
        if (!isEmpty(mData.getGiftGold())) {
            tv_money.setCompoundDrawables(drawable, null, null, null);
            tv_money.setText(mData.getGiftGold());
        } else {
            tv_money.setCompoundDrawables(null, null, null, null);
            tv_money.setText("" + mData.getAloneSign());
        }
    }

    @Override
    protected void onSubClick(View v, int position) {
        // A tap anywhere on the row opens UserActivity with the user id.
        IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
    }

    @Override
    protected void initView(int type) {
        iv_user = (ImageView) findView(R.id.iv_user);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_money = (TextView) findView(R.id.tv_money);
        tv_num = (TextView) findView(R.id.tv_num);
    }
}
