/*
 * Shows the recharge amounts from Recharge.AmountList, one item_recharge row per amount. The
 * rechargeType given at construction never changes and is passed to each RechargeHolder, so all
 * rows are built for the same type.
 */
package com.dornelin.spacetime.adapter;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.Recharge;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.RechargeHolder;

import java.util.List;

/**
 * 充值界面的充值金额
 */
public class RechargeAdapter extends BaseAdapter<Recharge.AmountList> {

    private int rechargeType;

    public RechargeAdapter(Context context, List items, int rechargeType) {
        super(context, items);
        this.rechargeType = rechargeType;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_recharge;
    }

    @Override
    protected BaseHolder createHolder(View itemView, Context context, int viewType) {
        return new RechargeHolder(itemView, context, viewType, rechargeType);
    }

}
