/*
 * Turns two labels of a row into links and shows no data. initView finds the labels only when the
 * root view id is 0, and initListener registers this holder as click listener on whichever labels
 * were found. onSubClick then opens one of two record screens, chosen by the id of the tapped
 * label.
 */
package com.dornelin.spacetime.holder.match;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.match.ChampionRecord2Activity;
import com.dornelin.spacetime.activity.match.ChampionRecordActivity;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.UIControls;

public class GuessChampionHolder extends BaseHolder<String> {

    private TextView tv_fruit;
    private TextView tv_guess;
    private TextView tv_money;

    public GuessChampionHolder(View itemView, Context context, int rootViewId) {
        super(itemView, context, rootViewId);
    }

    @Override
    protected void onSubClick(View v, int viewId) {
        // tv_fruit opens ChampionRecordActivity and tv_guess opens ChampionRecord2Activity; any
        // other id does nothing.
        switch (viewId) {
            case R.id.tv_fruit: {
                UIControls.goOtherActivity(mContext, ChampionRecordActivity.class);
                break;
            }
            case R.id.tv_guess: {
                UIControls.goOtherActivity(mContext, ChampionRecord2Activity.class);
                break;
            }
        }
    }

    @Override
    protected void initListener() {
        // The labels stay null when initView returned early for a non-zero root id, and in that
        // case no listener is set.
        if (tv_fruit != null) {
            tv_fruit.setOnClickListener(this);
        }
        if (tv_guess != null) {
            tv_guess.setOnClickListener(this);
        }
    }

    @Override
    protected void initView(int rootViewId) {
        // Only root id 0 looks up the labels; any other value leaves both fields null.
        if (rootViewId != 0) {
            return;
        }
        tv_fruit = findView(R.id.tv_fruit);
        tv_guess = findView(R.id.tv_guess);
    }

    @Override
    public <T> void initSubData(int data, int position) {
    }
}
