/*
 * Binds one gift summary cell: ImageLoader loads the gift type's icon, and the cell shows the type
 * name and the gift count. It registers no click handling, so initListener and onSubClick stay
 * empty.
 */
package com.dornelin.spacetime.holder.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Gifts;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class GiftsHolder extends BaseHolder<Gifts.GiftVoListData> {

    private ImageView iv_gift;
    private TextView tv_gifts, tv_money;

    public GiftsHolder(View convertView, Context context, int type) {
        super(convertView, context, type);
    }

    @Override
    protected void initView(int type) {
        iv_gift = findView(R.id.iv_gift);
        tv_gifts = findView(R.id.tv_gifts);
        tv_money = findView(R.id.tv_money);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void initSubData(int pos, int permission) {
        ImageLoader.loadImage(mContext, iv_gift, mData.getTypeIcon());
        tv_gifts.setText(mData.getTypeName());
        // Concatenating with "" always selects the CharSequence overload of setText, so an int
        // count is never looked up as a resource id.
        tv_money.setText("" + mData.getGiftCount());
    }

    @Override
    protected void onSubClick(View v, int type) {
    }
}
