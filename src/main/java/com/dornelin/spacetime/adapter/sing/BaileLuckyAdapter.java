/*
 * Shows one row per period of 百乐奖 winner records: the period number, the winner names or a status
 * line, and the prize amount. Rows come from the winners list. The two champion lists from
 * setChampionLists are read only when a period number is tapped, to find that period's champion
 * record for a detail popup, and the flag from setWinners picks which list is searched. The
 * champion and winner popups are each created on first tap and then shared by every row.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.popupwindow.GuessingChampionDetailPopupWindow;
import com.dornelin.spacetime.popupwindow.GuessingWinnerPopupWindow;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.List;

/**
 * 百乐奖中奖记录Adapter
 */
public class BaileLuckyAdapter extends RecyclerView.Adapter<BaileLuckyAdapter.LuckyViewHolder> {

    private Context context;
    private List<GuessIndexPage.DataBean.GuessChampionWinnerVosBean> winners;

    public BaileLuckyAdapter(Context context, List<GuessIndexPage.DataBean.GuessChampionWinnerVosBean> winners) {
        this.context = context;
        this.winners = winners;
    }

    /**
     * 添加子布局
     */
    @Override
    public BaileLuckyAdapter.LuckyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaileLuckyAdapter.LuckyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fy_lucky_item_bale, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row when no list
        // was given.
        if (winners != null) {
            return winners.size();
        } else {
            return 0;
        }
    }

    private GuessingChampionDetailPopupWindow detailPopup;
    private GuessingWinnerPopupWindow winnerPopup;

    // 为true时使用championList，否则使用championListAlt
    private boolean useChampionList = true;
    private List<GuessIndexPage.DataBean.GuessChampionVoBean> championList;
    private List<GuessIndexPage.DataBean.GuessChampionVoBean> championListAlt;

    /**
     * Replaces the rows and redraws them all; the flag also decides which champion list later taps
     * search.
     */
    public void setWinners(boolean useChampionList, List<GuessIndexPage.DataBean.GuessChampionWinnerVosBean> winners) {
        this.useChampionList = useChampionList;
        this.winners = winners;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, since these lists are only read inside the period-number click
     * handler, not while binding.
     */
    public void setChampionLists(List<GuessIndexPage.DataBean.GuessChampionVoBean> primary,
                                 List<GuessIndexPage.DataBean.GuessChampionVoBean> alternate) {
        championList = primary;
        championListAlt = alternate;
    }

    @Override
    public void onBindViewHolder(@NonNull BaileLuckyAdapter.LuckyViewHolder holder, int position) {
        // Hyphens are stripped from the match info for display, e.g. "12-3" becomes "123期"; the
        // unstripped value is what findChampion matches against.
        GuessIndexPage.DataBean.GuessChampionWinnerVosBean luckyBean = winners.get(position);
        // 设置期号
        holder.luckyNumBaile.setText(luckyBean.getMatchInfo().replaceAll("-", "") + "期");

        // 期号可点击，显示本期竞猜冠军详情
        holder.luckyNumBaile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is chosen at tap time, so a flag or list change made after binding
                // still applies to rows already shown.
                if (detailPopup == null) {
                    detailPopup = new GuessingChampionDetailPopupWindow(context);
                }
                GuessIndexPage.DataBean.GuessChampionVoBean champion = findChampion(luckyBean.getMatchInfo(),
                        useChampionList ? championList : championListAlt);
                detailPopup.updateContent(luckyBean, champion);
                // Measuring with unspecified bounds yields the popup's full height before it is
                // shown, which the y offset below needs.
                detailPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Places the popup above the tapped view: its top is the view's screen top minus
                // the popup height plus 15dp, so it overlaps the view by 15dp.
                detailPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                        location[1] - detailPopup.getContentView().getMeasuredHeight() + CommonUtils.dpToPx(context, 15.0F));
            }
        });

        // 百乐奖
        int everyBonus = luckyBean.getBonus() / 100;
        // 中奖人
        String remark = luckyBean.getRemark();

        // Cases in order: not yet drawn, drawn with no winner (null or empty remark), drawn with
        // winners. The first two clear the click listener because a recycled holder may still
        // carry a winner listener from an earlier row.
        if ("无".equals(luckyBean.getWinnerChampionUserId())) { // "无"代表尚未开奖
            holder.luckyNameBaile.setText("本期未开奖");
            holder.luckyNameBaile.setOnClickListener(null);
            // getBonus() is divided by 100 with integer division, so 250 shows as 2; these two
            // branches show this per-winner figure.
            holder.luckyAmountBaile.setText("百乐奖：" + everyBonus + "元");
        } else if (remark == null || "".equals(remark)) {
            holder.luckyNameBaile.setText("本期无人中百乐奖");
            holder.luckyNameBaile.setOnClickListener(null);
            holder.luckyAmountBaile.setText("百乐奖：" + everyBonus + "元");
        } else {
            holder.luckyNameBaile.setText(remark);
            // 获取中奖人
            String[] succeedNames = remark.split(",");
            // With winners the total shown is the per-winner amount times the winner count, e.g. 2
            // × 3 = 6.
            holder.luckyAmountBaile.setText("百乐奖：" + everyBonus * luckyBean.getWinnerChampionCount() + "元");

            holder.luckyNameBaile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (winnerPopup == null) {
                        winnerPopup = new GuessingWinnerPopupWindow(context);
                    }
                    winnerPopup.setWinnerNames(remark);
                    winnerPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    winnerPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                            location[1] - winnerPopup.getContentView().getMeasuredHeight() + CommonUtils.dpToPx(context, 15.0F));
                }
            });
        }
    }

    // 按期号匹配竞猜冠军数据
    private GuessIndexPage.DataBean.GuessChampionVoBean findChampion(String id,
             List<GuessIndexPage.DataBean.GuessChampionVoBean> championList) {
        // Returns the first entry whose match info equals the raw, unstripped id, or null when the
        // list is null or nothing matches; the detail popup then receives that null.
        if (championList != null) {
            for (GuessIndexPage.DataBean.GuessChampionVoBean championBean : championList) {
                if (id.equals(championBean.getMatchInfo())) {
                    return championBean;
                }
            }
        }
        return null;
    }

    // 子布局的控件
    static class LuckyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lucky_num_baile)
        TextView luckyNumBaile;
        @BindView(R.id.lucky_amount_baile)
        TextView luckyAmountBaile;
        @BindView(R.id.lucky_name_baile)
        TextView luckyNameBaile;


        LuckyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
