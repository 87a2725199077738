/*
 * Binds one row of a lucky-winner list, or an empty-state row for tag 0, showing the chart date,
 * the winner's nickname, the level and the coins. Unlike the awards row, the level is appended as
 * a plain number, as in 幸运神3, and this holder registers no click handling of its own.
 */
package com.dornelin.spacetime.holder.discover.luck;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.NewLuckWin;
import com.dornelin.spacetime.holder.BaseHolder;

public class NewLuckWinHolder extends BaseHolder<NewLuckWin> {


    public NewLuckWinHolder(View itemView, Context context, int tag) {
        super(itemView, context, tag);
    }

    private TextView tv_no_data;
    private TextView tv_no;
    private TextView tv_prize;
    private TextView tv_award;
    private TextView tv_whale;

    @Override
    public void initSubData(int position, int tag) {

        // Only tv_no_data is looked up for tag 0 rows, so the data views stay null there.
        if (tag == 0) {
            tv_no_data.setTextColor(Color.parseColor("#000000"));

        } else {
            tv_no.setText(mData.getChartsDate());
            tv_prize.setText(mData.getNickName());
            tv_award.setText("幸运神"+mData.getWinnerLevel());

            tv_whale.setText(mData.getWinnerCoin());
        }

    }


    @Override
    protected void initView(int tag) {
        if (tag == 0) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {

            tv_no = findView(R.id.tv_no);
            tv_prize = findView(R.id.tv_prize);
            tv_award = findView(R.id.tv_award);
            tv_whale = findView(R.id.tv_whale);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onSubClick(View view, int position) {
    }


}
