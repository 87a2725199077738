/*
 * Builds the content column of one blog card by filling ll_blog with five children that alternate
 * between images and text. mData is not read; every bind rebuilds the same views.
 */
package com.dornelin.spacetime.holder.discover.blog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.holder.BaseHolder;

public class CircleBlogHolder extends BaseHolder<String> {

    private LinearLayout ll_blog;

    public CircleBlogHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    @Override
    protected void initView(int type) {
        ll_blog = (LinearLayout) findView(R.id.ll_blog);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public <String> void initSubData(int p, int content) {
        // Clearing first stops a recycled holder from piling up another five children on each
        // bind.
        ll_blog.removeAllViews();
        for (int i = 0; i < 5; i++) {
            // Even indexes 0, 2 and 4 get an ImageView and odd indexes 1 and 3 get a TextView:
            // three images and two text blocks.
            if (i % 2 == 0) {
                ImageView iv = new ImageView(mContext);
                ll_blog.addView(iv);
                // The layout params exist only after addView attaches the view, so they are
                // changed after adding it rather than before.
                iv.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                iv.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                TextView tv = new TextView(mContext);
                tv.setTextSize(15f);
                tv.setTextColor(mContext.getResources().getColor(R.color.c_333));
                tv.setText("00000000000000000000");
                ll_blog.addView(tv);
            }
        }
    }

    @Override
    protected void onSubClick(View v, int r_type) {

    }
}
