/*
 * Lays out one row of a gift-gold ranking as up to three user cards, each with avatar, nickname
 * and gold count, in one of two layouts chosen by type. With RANK_TOP the first card fills the row
 * width and the other two sit below it at half width. With any other type the three cards share
 * the row as thirds and each shows a rank number. Card heights are computed from the screen width
 * on every bind, and a null slot in the three-element mData array hides its card. Tapping an
 * avatar opens UserActivity for the user in that slot.
 */
package com.dornelin.spacetime.holder.discover;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.bean.TuhaoRank;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.ImageLoader;

/**
 * mData is expected to hold exactly three entries; indexes 0, 1 and 2 are read directly, so a
 * shorter array throws.
 */
public class TuhaoRankHolder extends BaseHolder<TuhaoRank.GiftGiveOrderVoList[]> {

    /**
     * Type codes that pick which views initView finds and how initSubData sizes the cards.
     */
    private static final int RANK_TOP = 0;
    private static final int RANK = 1;
    private ImageView iv_one, iv_two, iv_three;
    private TextView tv_name_one, tv_name_two, tv_name_three, tv_gold_one,
            tv_gold_two, tv_gold_three, tv_gn_one, tv_gn_two, tv_gn_three;
    private TextView tv_pm_one, tv_pm_two, tv_pm_three;
    private RelativeLayout rl_three, rl_two, rl_top;
    private LinearLayout ll_top, ll_bottom;

    private int mPosition;

    public TuhaoRankHolder(View v, Context context, int type) {
        super(v, context, type);
    }

    @Override
    protected void initView(int type) {
        iv_one = (ImageView) findView(R.id.iv_one);
        iv_two = (ImageView) findView(R.id.iv_two);
        iv_three = (ImageView) findView(R.id.iv_three);
        tv_name_one = (TextView) findView(R.id.tv_name_one);
        tv_name_two = (TextView) findView(R.id.tv_name_two);
        tv_name_three = (TextView) findView(R.id.tv_name_three);
        rl_three = (RelativeLayout) findView(R.id.rl_three);
        tv_gold_one = (TextView) findView(R.id.tv_gold_one);
        tv_gold_two = (TextView) findView(R.id.tv_gold_two);
        tv_gold_three = (TextView) findView(R.id.tv_gold_three);
        rl_three = (RelativeLayout) findView(R.id.rl_three);
        rl_two = (RelativeLayout) findView(R.id.rl_two);
        rl_top = (RelativeLayout) findView(R.id.rl_top);

        // Views found only for one type stay null in the other, which is why later code touches
        // ll_bottom only for RANK_TOP and the tv_pm views only for other types.
        if (type == RANK_TOP) {
            rl_top = (RelativeLayout) findView(R.id.rl_top);
            ll_bottom = (LinearLayout) findView(R.id.ll_bottom);
        } else {
            ll_top = (LinearLayout) findView(R.id.ll_top);
            rl_two = (RelativeLayout) findView(R.id.rl_two);
            tv_pm_one = (TextView) findView(R.id.tv_pm_one);
            tv_pm_two = (TextView) findView(R.id.tv_pm_two);
            tv_pm_three = (TextView) findView(R.id.tv_pm_three);
        }
    }

    @Override
    protected void initListener() {
        iv_one.setOnClickListener(this);
        iv_two.setOnClickListener(this);
        iv_three.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public <T> void initSubData(int index, int type) {
        // mPosition is only stored here; the rank labels below use the index parameter directly.
        mPosition = index;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The raw display width in pixels drives every card size below.
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        LinearLayout.LayoutParams layoutParams;


        // When the first slot is empty, the whole row is made invisible rather than gone, so it
        // keeps its space in the list.
        if (mData[0] != null) {
            mView.setVisibility(View.VISIBLE);
            tv_name_one.setText(mData[0].getNickName());
            tv_gold_one.setText(mData[0].getGiftGold() + "");
            tv_gold_one.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, iv_one, mData[0].getHeadUrl(), R.drawable.circlr_img);
            // For non-top rows the label is index + 3, and the same value is written in each
            // filled slot; for example index 1 shows 4.
            if (type != RANK_TOP) {
                tv_pm_one.setText((type == RANK_TOP ? 1 : (index + 3)) + "");
            }
            // Card width. With a 1080 px screen and dp_10 = 30 px, RANK_TOP gives 1080 - 60 =
            // 1020; other types give (1080 - 120) / 3 = 320.
            int widthCount = type == RANK_TOP ? (width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 2)
                    : (((width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 4)) / 3);
            // Height is two thirds of the width for the wide top card (1020 -> 680) and four
            // thirds for a third-width card (320 -> 426, integer division).
            int h_s = type == RANK_TOP ? (widthCount * 2 / 3) : (widthCount * 4 / 3);
            // rl_top must sit in a LinearLayout and iv_one in a RelativeLayout, or these casts
            // throw ClassCastException.
            layoutParams = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
            layoutParams.height = h_s;
            rl_top.setLayoutParams(layoutParams);

            // The avatar is given the same height as its container so the image fills the card.
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) iv_one.getLayoutParams();
            layout.height = h_s;
            iv_one.setLayoutParams(layout);

        } else {
            // Slots 1 and 2 are still processed after this, so their views are updated even though
            // the row is hidden.
            mView.setVisibility(View.INVISIBLE);
        }
        // Slot 1 controls ll_bottom in RANK_TOP (the pair under the top card) but only rl_two
        // otherwise.
        if (mData[1] != null) {
            tv_name_two.setText(mData[1].getNickName());
            tv_gold_two.setText(mData[1].getGiftGold() + "");
            tv_gold_two.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, iv_two, mData[1].getHeadUrl(), R.drawable.circlr_img);

            // RANK_TOP splits the width into two with three margins: (1080 - 90) / 2 = 495 px,
            // used as a square. Other types reuse the one-third width.
            int widthCount2 = type == RANK_TOP ? (width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 3) / 2
                    : ((width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 4)) / 3;
            // A square card for RANK_TOP, four thirds of the width otherwise.
            int h_s2 = type == RANK_TOP ? widthCount2 : (widthCount2 * 4 / 3);
            layoutParams = (LinearLayout.LayoutParams) rl_two.getLayoutParams();
            layoutParams.height = h_s2;
            rl_two.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) iv_two.getLayoutParams();
            layout.height = h_s2;
            iv_two.setLayoutParams(layout);

            if (type != RANK_TOP) {
                tv_pm_two.setText((type == RANK_TOP ? 2 : (index + 3)) + "");
            }

            // In RANK_TOP the second and third cards share ll_bottom, so showing it depends only
            // on slot 1 being filled.
            if (type == RANK_TOP) {
                ll_bottom.setVisibility(View.VISIBLE);
            } else {
                rl_two.setVisibility(View.VISIBLE);
            }

        } else {
            // INVISIBLE rather than GONE keeps the layout's spacing when the slot is empty.
            if (type == RANK_TOP) {
                ll_bottom.setVisibility(View.INVISIBLE);
            } else {
                rl_two.setVisibility(View.INVISIBLE);
            }
        }
        // Sizing for the third card is the same as for the second: 495 px square for RANK_TOP, or
        // 320 x 426 otherwise with the example numbers.
        if (mData[2] != null) {
            tv_name_three.setText(mData[2].getNickName());
            tv_gold_three.setText(mData[2].getGiftGold() + "");
            tv_gold_three.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, iv_three, mData[2].getHeadUrl(), R.drawable.circlr_img);

            // Same half-width or one-third-width rule as slot 1, so the second and third cards
            // match in size.
            int widthCount3 = type == RANK_TOP ? (width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 3) / 2
                    : (width - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10) * 4) / 3;
            int h_s3 = type == RANK_TOP ? widthCount3 : widthCount3 * 4 / 3;

            layoutParams = (LinearLayout.LayoutParams) rl_three.getLayoutParams();
            layoutParams.height = h_s3;
            rl_three.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) iv_three.getLayoutParams();
            layout.height = h_s3;
            iv_three.setLayoutParams(layout);

            if (type != RANK_TOP) {
                tv_pm_three.setText((type == RANK_TOP ? 3 : (index + 3)) + "");
            }
            // Unlike slot 1, slot 2 toggles rl_three itself in both layouts.
            rl_three.setVisibility(View.VISIBLE);
        } else {
            rl_three.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSubClick(View v, int r_type) {
        // r_type is matched against avatar view ids; each case checks its slot for null because
        // the avatar stays clickable when the slot is empty.
        switch (r_type) {
            case R.id.iv_one:
                if (mData[0] != null) {
                    IntentUtils.startActivityWithString(mContext, UserActivity.class, mData[0].getUserId());
                }
                break;
            case R.id.iv_two:
                if (mData[1] != null) {
                    IntentUtils.startActivityWithString(mContext, UserActivity.class, mData[1].getUserId());
                }
                break;
            case R.id.iv_three:
                if (mData[2] != null) {
                    IntentUtils.startActivityWithString(mContext, UserActivity.class, mData[2].getUserId());
                }
                break;
        }
    }
}
