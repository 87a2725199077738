/*
 * Binds one row of the user's lucky-award list, or an empty-state row when the tag is 0. A data
 * row shows the chart date, the winner level as a circled digit and the coin amount. Tapping a
 * data row opens AchievementsLogicActivity with that award and the current user's nickname as
 * intent extras. initView and initSubData must get the same tag, because each one finds and fills
 * only the views of its own row type.
 */
package com.dornelin.spacetime.holder.discover.luck;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AchievementsLogicActivity;
import com.dornelin.spacetime.bean.MyAwards;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.PreferenceUtils;

public class MyAwardsHolder extends BaseHolder<MyAwards> {


    public MyAwardsHolder(View itemView, Context context, int tag) {
        super(itemView, context, tag);
    }

    private TextView tv_no_data;
    private TextView tv_no;
    private TextView tv_award;
    private TextView tv_whale;


    @Override
    public void initSubData(int position, int tag) {

        // Tag 0 is the empty-state row, and only tv_no_data was looked up for it, so the data
        // views are null in this branch.
        if (tag == 0) {
            tv_no_data.setTextColor(Color.parseColor("#000000"));

        } else {
            tv_no.setText(mData.getChartsDate());

            // For winner level 3 the label reads 幸运神③, and levels outside 1 to 9 leave just 幸运神.
            tv_award.setText("幸运神"+getLevel(mData.getWinnerLevel()));

            tv_whale.setText("" + mData.getWinnerCoin());
        }

    }


    @Override
    protected void initView(int tag) {
        if (tag == 0) {
            tv_no_data = findView(R.id.tv_no_data);
        } else {

            tv_no = findView(R.id.tv_no);
            tv_award = findView(R.id.tv_award);
            tv_whale = findView(R.id.tv_whale);
        }
    }

    @Override
    protected void initListener() {
        // tv_no is only looked up for a non-zero tag, so the empty-state row gets no row click.
        if (tv_no != null) {
            mView.setOnClickListener(this);
        }
    }

    @Override
    protected void onSubClick(View view, int position) {

        if (tv_no != null) {
            enterAch();
        }
    }

    private void enterAch() {

        Intent intent = new Intent(mContext, AchievementsLogicActivity.class);
        intent.putExtra("id", mData.getChartsDate());
        intent.putExtra("userId", mData.getUserId());
        intent.putExtra("index", mData.getWinnerLevel());
        intent.putExtra("tag", "LUCKY");
        intent.putExtra("time", "");
        intent.putExtra("title", PreferenceUtils.getCurrentUser(mContext).getNickName());
        intent.putExtra("shareNickName", PreferenceUtils.getCurrentUser(mContext).getNickName());
        intent.putExtra("content", "");
        intent.putExtra("imgUrl", "");
        intent.putExtra("commonContent", "");
        intent.putExtra("shareContent", "幸运神成就分享");
        // The coin amount is sent as a string under the areaCode key.
        intent.putExtra("areaCode", "" + mData.getWinnerCoin());

        mContext.startActivity(intent);

    }

    /**
     * Maps 1 through 9 to ① through ⑨ with separate checks, and any other value, including 0 or a
     * negative, returns an empty string.
     */
    private String getLevel(int level) {
        String szie = "";
        if (level == 1) {
            szie = "①";
        }
 if (level == 2) {
            szie = "②";
        }
 if (level == 3) {
            szie = "③";
        }
 if (level == 4) {
            szie = "④";
        }
 if (level == 5) {
            szie = "⑤";
        }
 if (level == 6) {
            szie = "⑥";
        }
 if (level == 7) {
            szie = "⑦";
        }
 if (level == 8) {
            szie = "⑧";
        }
    if (level == 9) {
            szie = "⑨";
        }
        return szie;
    }


}
