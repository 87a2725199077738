/*
 * Binds one tile of a home-page ranking grid, or an empty-state row when the tag is not 1. Each
 * bind sizes the tile from the screen width read in the constructor. With mTag 0 the tiles get
 * medals, up or down badges and place numbers, and with any other mTag they are uniform. A tap
 * calls openDetail on the owning HomePageAdapterFragment, passing the position saved by the last
 * bind and the same image the tile shows.
 */
package com.dornelin.spacetime.holder.match;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.HomePageMatch;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.match.HomePageAdapterFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.ImageLoader;

public class HomePageAdapterHolder extends BaseHolder<HomePageMatch.RandomPlayerVosBean> {

    /**
     * Screen width in pixels, read once at construction and used for every tile height.
     */
    private int width;
    private BaseFragment mFragment;
    private int mPosition;

    public HomePageAdapterHolder(BaseFragment fragment, View itemView, Context context, int tag, int mTag) {
        super(itemView, context, tag);
        mFragment = fragment;
        this.mTag = mTag;
        width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    private int mTag;

    private TextView tv_name, tv_rank, tv_tag, tv_pm, tv_no_data;
    private ImageView iv_user, iv_rank, iv_index;
    private LinearLayout ll_ud;
    private RelativeLayout rl_all;

    /**
     * OPUS gets #B98B58, ARTICLE gets #29B558 and any other type gets #FC3850, drawn as an oval
     * behind the type letter.
     */
    private void setTagBackground(String tag) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(tag.equals("OPUS") ? "#B98B58" : tag.equals("ARTICLE") ? "#29B558" :
                "#FC3850"));
        drawable.setCornerRadius(100);
        drawable.setShape(GradientDrawable.OVAL);
        tv_tag.setBackgroundDrawable(drawable);
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(this);

    }

    @Override
    public void initSubData(int position, int tag) {
        mPosition = position;
        if (tag == 1) {
            ViewGroup.LayoutParams layoutParams = rl_all.getLayoutParams();
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) iv_user.getLayoutParams();

            // Example with a 1080 px screen and dp_20 at 60 px, with mTag 0: position 0 is (1080 -
            // 120) * 16 / 25 = 614, positions 1 and 2 are (1080 - 180) / 2 * 9 / 7 = 578, and
            // later ones are (1080 - 240) / 3 * 3 / 2 = 420. With any other mTag every tile is 280
            // * 17 / 11 = 432, since integer division truncates at each step.
            int itemHeight;

            if (mTag == 0) {
                // First item spans the row, the next two share a row, the rest are three per row
                itemHeight = position == 0 ? (width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20) * 2) * 16 / 25 :
                        (position == 1 || position == 2) ? (width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20
                        ) * 3) / 2 * 9 / 7 : (width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20) * 4) / 3 * 3 / 2;

                ll_ud.setVisibility(View.VISIBLE);

                // A non-negative index gets the up background and arrow, and a negative one gets
                // the down pair, so 0 counts as up.
                ll_ud.setBackgroundDrawable(mContext.getResources().getDrawable(mData.getIndexNo() >= 0 ?
                        R.drawable.up_bg : R.drawable.down_bg));

                ImageLoader.loadResource(mContext, iv_rank, mData.getIndexNo() >= 0 ? R.drawable.up : R.drawable.down);
                tv_rank.setText("" + 0);
                // Medals mark positions 0 to 2. From position 3 on, tv_pm shows the 1-based place
                // instead, so position 5 shows 6.
                iv_index.setVisibility(position < 3 ? View.VISIBLE : View.GONE);
                if (position == 0) {
                    iv_index.setImageResource(R.drawable.m_one);
                }
                if (position == 1) {
                    iv_index.setImageResource(R.drawable.m_two);
                }
                if (position == 2) {
                    iv_index.setImageResource(R.drawable.m_three);
                }
                if (position > 2) {
                    tv_pm.setVisibility(View.VISIBLE);
                    tv_pm.setText("" + (position + 1));
                } else {
                    tv_pm.setVisibility(View.GONE);
                }
            } else {
                tv_pm.setVisibility(View.GONE);
                itemHeight = (width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20) * 4) / 3 * 17 / 11;
                ll_ud.setVisibility(View.GONE);
                iv_index.setVisibility(View.GONE);
            }

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The container is the image height plus a dp_70 strip for the text under it.
            layoutParams.height = itemHeight + mContext.getResources().getDimensionPixelOffset(R.dimen.dp_70);
            rl_all.setLayoutParams(layoutParams);
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.height = itemHeight;
            iv_user.setLayoutParams(layoutParam);
            setTagBackground(mData.getType());
            // An index of 0 is rewritten to 1 in the data object itself, so later binds of this
            // item see 1.
            if (mData.getIndexNo() == 0) {
                mData.setIndexNo(1);
            }
            // Only the magnitude is shown, and the arrow carries the direction: -7 shows 7, and
            // anything beyond 30 in either direction shows 30+.
            tv_rank.setText(Math.abs(mData.getIndexNo()) > 30 ? "30+" : ("" + Math.abs(mData.getIndexNo())));
            // Uses the cover image and falls back to the head image when the cover is empty, and
            // onSubClick makes the same choice.
            String str = isEmpty(mData.getCommonCover()) ? mData.getHeadUrl() : mData.getCommonCover();

            ImageLoader.loadWithPlaceholders(mContext, iv_user, str, R.drawable.head_s, R.drawable
                    .image_bg);
            tv_name.setText(mData.getCommonTitle());
            tv_tag.setText(mData.getType().equals("OPUS") ? "歌" : mData.getType().equals("ARTICLE") ? "文" : "秀");
        } else {
            tv_no_data.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    protected void initView(int tag) {
        if (tag == 1) {
            rl_all = findView(R.id.rl_all);
            iv_user = findView(R.id.iv_user);
            tv_name = findView(R.id.tv_name);
            ll_ud = findView(R.id.ll_ud);
            iv_rank = findView(R.id.iv_rank);
            tv_rank = findView(R.id.tv_rank);
            tv_tag = findView(R.id.tv_tag);
            iv_index = findView(R.id.iv_index);
            tv_pm = findView(R.id.tv_pm);
        } else {
            tv_no_data = findView(R.id.tv_no_data);
        }
    }

    @Override
    protected void onSubClick(View view, int position) {
        // rl_all is only looked up for tag 1, so clicks on the empty-state row do nothing.
        // mFragment must be a HomePageAdapterFragment.
        if (rl_all != null) {
            ((HomePageAdapterFragment) mFragment).openDetail(mPosition, iv_user, isEmpty(mData.getCommonCover()) ?
                    mData.getHeadUrl() : mData.getCommonCover());
        }
    }
}
