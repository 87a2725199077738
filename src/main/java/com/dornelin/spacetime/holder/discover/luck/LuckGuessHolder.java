/*
 * Binds one tile in a grid of ranked entries, three to a row, for a guessing screen. The tile size
 * comes from the screen width, and the avatar is requested at a capped size. Clicks go to
 * LuckGuessActivity.selectRank with this holder, its item and the type given at construction. The
 * activity's isRankSelected decides each tile's selected look, which setSelectTag applies by
 * swapping the number background.
 */
package com.dornelin.spacetime.holder.discover.luck;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.lucky.LuckGuessActivity;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

public class LuckGuessHolder extends BaseHolder<Rank> {

    private TextView tv_name, tv_num;
    private ImageView iv_user;
    /**
     * Set once in the constructor and passed unchanged to selectRank on every click.
     */
    private int mType;

    public LuckGuessHolder(View view, Context context, int viewType, int type) {
        super(view, context, viewType);
        mType = type;
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);
    }

    @Override
    public void initSubData(int position, int viewType) {
        int pos = position + 1;
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) iv_user.getLayoutParams();
        int pxWidth = CommonUtils.getScreenWidth(mContext);

        // Screen width minus two side margins and six gaps, split across three columns. For
        // example, 1080 px with 20 px margins and 10 px gaps gives (1080-40-60)/3 = 326.
        int maxWidth = (pxWidth - mContext.getResources().getDimensionPixelOffset(2131165364) * 2
                - mContext.getResources().getDimensionPixelOffset(2131165425) * 6) / 3;
        mParams.width = maxWidth;
        // Integer division comes first, so 326/10 = 32 and the height is 32*14 = 448.
        mParams.height = maxWidth / 10 * 14;
        iv_user.setLayoutParams(mParams);
        // Only the requested image size is capped at 300 px; the view keeps its full width. The
        // query asks for a width of 300 and a height of 300*4/3 = 400.
        maxWidth = maxWidth > 300 ? 300 : maxWidth;
        ImageLoader.loadImage(mContext, iv_user, mData.getHeadUrl() + "?imageView2/1/w/" + maxWidth
                + "/h/" + (maxWidth * 4/ 3), 2131689571);
        tv_name.setText(mData.getOpusTitle());
        tv_num.setText(pos + 1 > 3 ? ((pos / 3) + 3) + "" : (pos + 1) + "");
        tv_num.setText(mData.getIndex() + "");
        // Stores the position plus two, so the first tile gets a guess number of 2.
        mData.setGuessNum(pos + 2);


        // Recycled holders are rebound to other items, so the selected state is read again from
        // the activity on every bind.
        setSelectTag(((LuckGuessActivity) mContext).isRankSelected(mData));
    }


    @Override
    protected void initView(int viewType) {
        iv_user = findView(R.id.iv_user);
        tv_num = findView(R.id.tv_num);
        tv_name = findView(R.id.tv_name);
    }

    @Override
    protected void onSubClick(View view, int resId) {
        ((LuckGuessActivity) mContext).selectRank(this, mData, mType);
        logI("LuckGuess", "-------------------onSubClick");
    }

    public void setSelectTag(boolean b) {
        tv_num.setBackgroundDrawable(mContext.getResources().getDrawable(b ?
                2131232213 : 2131232212));
    }
}
