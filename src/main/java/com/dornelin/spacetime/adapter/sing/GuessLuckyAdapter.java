/*
 * Shows one RecyclerView row for every three consecutive winner entries in a flat list, holding
 * the first, second and third prize in that order. getItemCount divides the list size by three,
 * and onBindViewHolder reads indexes position*3 to position*3+2. A row counts as drawn unless the
 * first entry's comma-separated remark contains "0"; an undrawn row hides the second and third
 * names. Tapping a period label opens a detail popup filled from pickedNumbers and from whichever
 * record list usePrimaryRecords picks, and tapping a winner name opens a winner popup. Both popups
 * are created on first use and reused by every row.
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
import com.dornelin.spacetime.popupwindow.GuessingDetailPopupWindow;
import com.dornelin.spacetime.popupwindow.GuessingWinnerPopupWindow;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.List;

public class GuessLuckyAdapter extends RecyclerView.Adapter<GuessLuckyAdapter.LuckyViewHolder> {

    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> winnerList;
    private List<GuessIndexPage.DataBean.GuessRecordBean> primaryRecords;
    private List<GuessIndexPage.DataBean.GuessRecordBean> fallbackRecords;
    private String[] pickedNumbers;
    private Context context;
    private GuessingDetailPopupWindow detailPopup;
    private GuessingWinnerPopupWindow winnerPopup;

    /**
     * Chooses primaryRecords (true) or fallbackRecords (false) as the source for the detail popup;
     * updateWinners sets it from its isHistory argument.
     */
    private boolean usePrimaryRecords = true;

    public GuessLuckyAdapter(Context context, List<GuessIndexPage.DataBean.GuessWinnerVosBean> beans) {
        this.context = context;
        this.winnerList = beans;
    }

    @Override
    public int getItemCount() {
        // Integer division drops any leftover entries: a list of 7 gives 2 rows, and the seventh
        // entry is never shown.
        return winnerList == null ? 0 : winnerList.size() / 3;
    }

    @NonNull
    @Override
    public LuckyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LuckyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sing_lucky, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LuckyViewHolder holder, int position) {
        GuessIndexPage.DataBean.GuessWinnerVosBean beanOne = winnerList.get(position * 3);
        GuessIndexPage.DataBean.GuessWinnerVosBean beanTwo = winnerList.get(position * 3 + 1);
        GuessIndexPage.DataBean.GuessWinnerVosBean beanThree = winnerList.get(position * 3 + 2);
        // Only the first entry's remark decides whether the whole row is drawn: "1,0,1" contains
        // "0", so isOpen becomes false.
        final String[] remarks = beanOne.getRemark().split(",");
        boolean isOpen = true;
        for (String win : remarks) {
            if (win.equals("0")) {
                isOpen = false;
                break;
            }
        }
        // Hyphens are stripped only for display, e.g. "12-34" shows as "1234期". The lookup in
        // findGuessContent still uses the raw value.
        holder.luckyNumOne.setText(beanOne.getMatchInfo().replaceAll("-","") + "期");
        holder.luckyNumOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (detailPopup == null) detailPopup = new GuessingDetailPopupWindow(context);
                // pickedNumbers and the record lists are read when the label is tapped, not when
                // the row is bound, so later setGuessRecords or updateWinners calls take effect
                // without a rebind. findGuessContent returns null when no record matches.
                detailPopup.setGuessData(pickedNumbers, remarks, findGuessContent(beanOne.getMatchInfo(), usePrimaryRecords ? primaryRecords : fallbackRecords));
                // measure(0, 0) uses UNSPECIFIED specs, which gives the popup's natural height
                // before it is shown. That height places the popup above the view: y = view top −
                // popup height + 15dp. For example, a top of 800, a height of 300 and 15dp = 45px
                // give y = 545, so the popup overlaps the label by 15dp.
                detailPopup.getContentView().measure(0, 0);
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                detailPopup.showAtLocation(view, Gravity.NO_GRAVITY, loc[0], loc[1] - detailPopup.getContentView().getMeasuredHeight() + CommonUtils.dp2px(context, 15.0F));
            }
        });
        String nickName = beanOne.getNickName();
        if (isOpen) {
            // Clearing the listener matters because a recycled holder may still carry a winner
            // listener from a row it showed earlier.
            if (nickName == null || "".equals(nickName)) {
                holder.luckyNameOne.setText("本期无人中头奖");
                holder.luckyNameOne.setOnClickListener(null);
            } else {
                holder.luckyNameOne.setText(nickName);
                holder.luckyNameOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (winnerPopup == null) winnerPopup = new GuessingWinnerPopupWindow(context);
                        winnerPopup.setWinnerNames(nickName);
                        winnerPopup.getContentView().measure(0, 0);
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);
                        winnerPopup.showAtLocation(view, Gravity.NO_GRAVITY, loc[0], loc[1] - winnerPopup.getContentView().getMeasuredHeight() + CommonUtils.dp2px(context, 15.0F));
                    }
                });
            }
        } else {
            holder.luckyNameOne.setText("本期未开奖");
            holder.luckyNameOne.setOnClickListener(null);
        }
        // The bonus is divided by 100.0, so the text always has a decimal part: a bonus of 500
        // shows as "头奖：5.0元".
        holder.luckyAmountOne.setText("头奖：" + beanOne.getBonus() / 100.0 + "元");
        holder.luckyNumTwo.setText(beanTwo.getMatchInfo().replaceAll("-","") + "期");
        double amountTwo = beanTwo.getBonus() / 100.0;
        if (isOpen) {
            // Visibility is reset here because a recycled holder may have been made INVISIBLE by
            // an undrawn row.
            holder.luckyNameTwo.setVisibility(View.VISIBLE);
            String nickNameTwo = beanTwo.getNickName();
            if (nickNameTwo == null || "".equals(nickNameTwo)) {
                holder.luckyNameTwo.setText("本期无人中二等奖");
                holder.luckyNameTwo.setOnClickListener(null);
                // When there is no winner, the per-winner amount is shown without being
                // multiplied.
                holder.luckyAmountTwo.setText("二等奖：" + amountTwo + "元");
            } else {
                holder.luckyNameTwo.setText(nickNameTwo);
                String[] nickTwoArray = nickNameTwo.split(",");
                // The displayed total is the per-winner amount times getWinnerCount, e.g. 50.0 × 3
                // shows "150.0元".
                holder.luckyAmountTwo.setText("二等奖：" + amountTwo * beanTwo.getWinnerCount() + "元");
                holder.luckyNameTwo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (winnerPopup == null) winnerPopup = new GuessingWinnerPopupWindow(context);
                        winnerPopup.setWinnerNames(nickNameTwo);
                        winnerPopup.getContentView().measure(0, 0);
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);
                        winnerPopup.showAtLocation(view, Gravity.NO_GRAVITY, loc[0], loc[1] - winnerPopup.getContentView().getMeasuredHeight() + CommonUtils.dp2px(context, 15.0F));
                    }
                });
            }
        } else {
            // INVISIBLE keeps the name's layout space, so the row does not shift; only the amount
            // stays visible.
            holder.luckyNameTwo.setVisibility(View.INVISIBLE);
            holder.luckyAmountTwo.setText("二等奖：" + amountTwo + "元");
        }
        holder.luckyNumThree.setText(beanThree.getMatchInfo().replaceAll("-","") + "期");
        double amountThree = beanThree.getBonus() / 100.0;
        if (isOpen) {
            holder.luckyNameThree.setVisibility(View.VISIBLE);
            String nickNameThree = beanThree.getNickName();
            if (nickNameThree == null || "".equals(nickNameThree)) {
                holder.luckyNameThree.setText("本期无人中三等奖");
                holder.luckyNameThree.setOnClickListener(null);
                holder.luckyAmountThree.setText("三等奖：" + amountThree + "元");
            } else {
                holder.luckyNameThree.setText(nickNameThree);
                String[] nickThreeArray = nickNameThree.split(",");
                // Same total as the second prize: per-winner amount times winner count.
                holder.luckyAmountThree.setText("三等奖：" + amountThree * beanThree.getWinnerCount() + "元");
                holder.luckyNameThree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (winnerPopup == null) winnerPopup = new GuessingWinnerPopupWindow(context);
                        winnerPopup.setWinnerNames(nickNameThree);
                        winnerPopup.getContentView().measure(0, 0);
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);
                        winnerPopup.showAtLocation(view, Gravity.NO_GRAVITY, loc[0], loc[1] - winnerPopup.getContentView().getMeasuredHeight() + CommonUtils.dp2px(context, 15.0F));
                    }
                });
            }
        } else {
            // An undrawn row hides the third-prize name in the same way as the second, keeping its
            // layout space.
            holder.luckyNameThree.setVisibility(View.INVISIBLE);
            holder.luckyAmountThree.setText("三等奖：" + amountThree + "元");
        }
    }

    /**
     * isHistory true makes later detail popups read primaryRecords. The list is replaced rather
     * than copied, and every row is rebound.
     */
    public void updateWinners(boolean isHistory, List<GuessIndexPage.DataBean.GuessWinnerVosBean> winners) {
        this.usePrimaryRecords = isHistory;
        this.winnerList = winners;
        notifyDataSetChanged();
    }

    /**
     * The argument order is fallback before primary, the reverse of the field order. Until this is
     * called, detail popups receive null numbers and find no record.
     */
    public void setGuessRecords(String[] pickedNumbers, List<GuessIndexPage.DataBean.GuessRecordBean> fallbackRecords, List<GuessIndexPage.DataBean.GuessRecordBean> primaryRecords) {
        this.pickedNumbers = pickedNumbers;
        this.fallbackRecords = fallbackRecords;
        this.primaryRecords = primaryRecords;
    }

    /**
     * Linear search in which the first record whose matchInfo equals the argument wins, and its
     * guess content is split on commas. A record "12-34" with content "3,7,9" gives ["3","7","9"].
     * A null list or no match gives null.
     */
    private String[] findGuessContent(String matchInfo, List<GuessIndexPage.DataBean.GuessRecordBean> guessRecordVos) {
        if (guessRecordVos != null) {
            for (GuessIndexPage.DataBean.GuessRecordBean record : guessRecordVos) {
                if (matchInfo.equals(record.getMatchInfo())) {
                    return record.getGuessContent().split(",");
                }
            }
        }
        return null;
    }

    /**
     * Holds the nine text views for one row: period, name and amount for each of three prizes.
     */
    static class LuckyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_lucky_num_one)
        TextView luckyNumOne;
        @BindView(R.id.tv_lucky_name_one)
        TextView luckyNameOne;
        @BindView(R.id.tv_lucky_amount_one)
        TextView luckyAmountOne;
        @BindView(R.id.tv_lucky_num_two)
        TextView luckyNumTwo;
        @BindView(R.id.tv_lucky_name_two)
        TextView luckyNameTwo;
        @BindView(R.id.tv_lucky_amount_two)
        TextView luckyAmountTwo;
        @BindView(R.id.tv_lucky_num_three)
        TextView luckyNumThree;
        @BindView(R.id.tv_lucky_name_three)
        TextView luckyNameThree;
        @BindView(R.id.tv_lucky_amount_three)
        TextView luckyAmountThree;

        LuckyViewHolder(View itemView) {
            super(itemView);
            // Must fill the fields before onBindViewHolder touches them; otherwise setText would
            // be called on null views.
            ButterKnife.bind(this, itemView);
        }

    }

}
