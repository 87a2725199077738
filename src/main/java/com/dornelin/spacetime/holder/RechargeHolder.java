/*
 * Binds one recharge amount option to a list row. initView finds the amount text and icon, and
 * initSubData fills them from mData. A click anywhere on the row hands the amount to the hosting
 * RechargeActivity only when the holder was built with type 0; any other type shows a
 * not-supported toast instead.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.RechargeActivity;
import com.dornelin.spacetime.bean.Recharge;
import com.dornelin.spacetime.utils.ImageLoader;

public class RechargeHolder extends BaseHolder<Recharge.AmountList> {

    private TextView tv_money;
    private ImageView iv_money;
    /**
     * Set by the caller; only 0 lets a click start a recharge.
     */
    private int mType;

    public RechargeHolder(View itemView, Context context, int position, int type) {
        super(itemView, context, position);
        mType = type;
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int mPosition, int position) {
        tv_money.setText("￥" + mData.getMoney() + "元");
        ImageLoader.load(mContext, iv_money, mData.getAmoutIcon());
    }

    @Override
    protected void initView(int position) {
        tv_money = (TextView) findView(R.id.tv_money);
        iv_money = (ImageView) findView(R.id.iv_money);
    }

    @Override
    protected void onSubClick(View v, int position) {
        // getMoney must hold an integer string: "50" becomes the string "5000", while text such as
        // "9.9" throws NumberFormatException. The context must be a RechargeActivity.
        if (mType == 0) {
            // amount is passed in cents
            ((RechargeActivity) mContext).canDownload(Integer.parseInt(mData.getMoney()) * 100 + "");
        } else {
            showToast("暂不支持");
        }
    }
}
