/*
 * Binds one rating entry: name, formatted creation time, avatar, and a row of star images whose
 * count equals the score. No click listeners are registered, so onSubClick is never called.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.GradeItem;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * describe: 打分item的holder
 */
public class GradeHolder extends BaseHolder<GradeItem> {

    private  TextView tv_name;
    private  TextView tv_time;
    private  ImageView iv_user;
    private LinearLayout ll_grade;

    public GradeHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
    }

    @Override
    protected void initView(int viewType) {
        tv_name = findView(R.id.tv_name);
        tv_time = findView(R.id.tv_time);
        ll_grade = findView(R.id.ll_grade);
        iv_user = findView(R.id.iv_user);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void initSubData(int position, int viewType) {
        tv_name.setText(mData.getNickName());
        tv_time.setText(CommonUtils.formatTime(mData.getCreateTime()));
        ImageLoader.load(mContext, iv_user, mData.getHeadUrl(), 2131689571);
        // 复用的holder中先清除旧的星星
        ll_grade.removeAllViews();
        // One image is added per point of score: a score of 3 adds three ImageViews, and a score
        // of 0 or below adds none and leaves the row empty.
        for (int i = 0; i < mData.getScore(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(2131689943);
            ll_grade.addView(imageView);
        }
    }

    @Override
    protected void onSubClick(View view, int id) {

    }
}
