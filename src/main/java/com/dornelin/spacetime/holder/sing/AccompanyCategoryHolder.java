/*
 * Shows one song recommendation tag as a square tile with a rounded cover and a title. A tap on
 * the tile opens AccompanySelectActivity with the tag's title and content. The isSing flag given
 * at construction decides whether that screen is started plainly or for a result.
 */
package com.dornelin.spacetime.holder.sing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.sing.AccompanySelectActivity;
import com.dornelin.spacetime.bean.sing.AccompanyRecommend;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.DensityUtils2;
import com.dornelin.spacetime.utils.ImageLoader;

public class AccompanyCategoryHolder extends BaseHolder<AccompanyRecommend.DataBean.SongRecommendTagsBean> {

    private TextView categoryName;
    private FrameLayout frameLayout;
    private ImageView categoryIcon;

    /**
     * Set by the creator; true starts the select screen plainly, false starts it for a result, and
     * the value also travels to that screen as the isSing extra.
     */
    private boolean isSing = false;

    public AccompanyCategoryHolder(View view, Context context, int type, boolean isSing) {
        super(view, context, type);
        this.isSing = isSing;
    }

    @Override
    protected void onSubClick(View v, int position) {

        if (v.getId() == R.id.desc){

            Intent intent = new Intent(mContext, AccompanySelectActivity.class);
            intent.putExtra("isSing", isSing);
            intent.putExtra("recommendTitle", mData.getRecommendTitle());
            // The recommend content is sent as its toString text, so it must be non-null.
            intent.putExtra("recommendContent", mData.getRecommendContent().toString());

            // The result path casts mContext to Activity and uses request code 233, so the
            // caller's onActivityResult must check for that code.
            if (isSing){
                mContext.startActivity(intent);
            }else{
                ((Activity) mContext).startActivityForResult(intent, 233);
            }

        }

    }

    @Override
    protected void initListener() {
        frameLayout.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int type) {
        categoryName.setText(mData.getRecommendTitle());
        ImageLoader.loadRoundedImage(mContext, categoryIcon, mData.getRecommendCover(), R.mipmap.ic_category_default, 3);
    }

    @Override
    protected void initView(int type) {
        frameLayout = (FrameLayout)findView(R.id.desc);
        // The tile is a square a quarter of the screen width less 60 dp; at 3x density a 1080 px
        // screen gives 1080 - 180 = 900, so 225 px per side. New FrameLayout params replace those
        // from the layout.
        int size = DensityUtils2.getScreenWidth(mContext) - DensityUtils2.dp2px(mContext, 60);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size/4, size/4);
        frameLayout.setLayoutParams(layoutParams);
        categoryIcon = (ImageView)findView(R.id.category_icon);
        categoryName = (TextView)findView(R.id.category_name);
    }
}
