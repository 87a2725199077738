package com.dornelin.spacetime.holder.discover.luck;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.lucky.LuckWinActivity;
import com.dornelin.spacetime.holder.BaseHolder;

/**
 * Binds a row that shows the bound string followed by a draw-results label. Tapping the row opens
 * LuckWinActivity with isRecord true and that string as the date extra.
 */
public class LuckLotteryRecordHolder extends BaseHolder<String> {

    private TextView tv_num;

    public LuckLotteryRecordHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        tv_num.setText(mData+"开奖结果");
    }


    @Override
    protected void initView(int viewType) {
        tv_num = findView(R.id.tv_num);
    }

    @Override
    protected void onSubClick(View view, int resId) {

        // The bound string is passed unchanged, so LuckWinActivity receives exactly the text this
        // row shows before the label.
        Intent intent = new Intent(mContext, LuckWinActivity.class);
        intent.putExtra("isRecord", true);
        intent.putExtra("date", mData);
        mContext.startActivity(intent);
    }
}
