/*
 * Shows lottery results in a RecyclerView, with one row per three consecutive entries of
 * winnerList. Each bind reads those three entries and uses the first entry's comma-separated
 * remark to decide whether the draw has happened. It then fills the row's draw-number, winner and
 * bonus labels. Tapping the draw number or a winner name opens one of two popups, each created on
 * first use and then shared by every row. The detail popup also looks up the matching guess record
 * in the current or history list, chosen by useHistory.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.popupwindow.GuessingDetailPopupWindow;
import com.dornelin.spacetime.popupwindow.GuessingWinnerPopupWindow;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.List;

public class LuckyLotteryAdapter extends RecyclerView.Adapter<LuckyLotteryAdapter.LuckyViewHolder> {

    /**
     * Flat list read in groups of three: indexes 3p, 3p+1 and 3p+2 supply row p.
     */
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> winnerList;
    private List<GuessIndexPage.DataBean.GuessRecordBean> currentRecords;
    private List<GuessIndexPage.DataBean.GuessRecordBean> historyRecords;
    private String[] guessTitles;
    private Context context;
    /**
     * When true, the detail popup looks up guesses in historyRecords; when false, in
     * currentRecords.
     */
    private boolean useHistory;
    /**
     * Both popups are built from context on the first tap and reused afterwards, so each tap
     * replaces whatever the previous tap put into them.
     */
    private GuessingDetailPopupWindow detailPopup;
    private GuessingWinnerPopupWindow winnerPopup;

    @Override
    public int getItemCount() {
        // Integer division drops a trailing partial group. With 7 winners there are 2 rows and the
        // seventh entry is never shown. A null list gives no rows.
        return winnerList != null ? winnerList.size() / 3 : 0;
    }

    @Override
    public void onBindViewHolder(final LuckyViewHolder holder, int position) {

        // For any position below getItemCount, 3 * position + 2 falls within the list as counted.
        final GuessIndexPage.DataBean.GuessWinnerVosBean oneOfTheTwo = winnerList.get(3 * position);
        final GuessIndexPage.DataBean.GuessWinnerVosBean twoOfTheThree = winnerList.get(3 * position + 1);
        final GuessIndexPage.DataBean.GuessWinnerVosBean theForDomino = winnerList.get(3 * position + 2);

        // Only the first entry's remark decides the open state for the whole row, and a null
        // remark throws here.
        String remark = oneOfTheTwo.getRemark();
        final String[] guesses = remark.split(",");

        // 判断是否已开奖
        boolean hasOpen = true;
        // Any guess equal to "0" marks the draw as not yet opened. For example, "3,0,5" gives
        // hasOpen false, while "3,1,5" leaves it true.
        for (String guess : guesses) {
            if (guess.equals("0")) {
                hasOpen = false;
                break;
            }
        }

        // Dashes are stripped from the match info before the period suffix is added, so "12-34" is
        // shown as "1234期".
        holder.luckyNumOne.setText(oneOfTheTwo.getMatchInfo().replaceAll("-", "") + "期");
        // The listener captures this row's guesses and first entry, so a recycled holder gets a
        // new listener on every bind.
        holder.luckyNumOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailPopup == null) {
                    detailPopup = new GuessingDetailPopupWindow(context);
                }
                // The looked-up guess content is null when no record matches, and it is passed to
                // the popup as is.
                detailPopup.setGuessData(guessTitles, guesses, findGuessContent(oneOfTheTwo.getMatchInfo(), useHistory
                        ? historyRecords : currentRecords));
                // Measuring with a zero (unspecified) spec gives the popup's natural height before
                // it is shown, which the y offset below needs.
                detailPopup.getContentView().measure(0, 0);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Places the popup so its bottom overlaps the tapped view by 15dp. For example,
                // with the view at y 800, a popup 200px tall and 15dp equal to 45px, the popup is
                // shown at y 645.
                detailPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                        location[1] - detailPopup.getContentView().getMeasuredHeight() + CommonUtils.dpToPx(context, 15f));
            }
        });

        final String nickName = oneOfTheTwo.getNickName();

        // A null or empty nickname means the draw opened with no first-prize winner. The listener
        // is cleared so a recycled holder does not keep one from an earlier row.
        if (hasOpen) {
            if (nickName == null || "".equals(nickName)) {
                holder.luckyNameOne.setText("本期无人中头奖");
                holder.luckyNameOne.setOnClickListener(null);
            } else {
                holder.luckyNameOne.setText(nickName);
                holder.luckyNameOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (winnerPopup == null) {
                            winnerPopup = new GuessingWinnerPopupWindow(context);
                        }
                        winnerPopup.setWinnerNames(nickName);
                        winnerPopup.getContentView().measure(0, 0);
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        winnerPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                                location[1] - winnerPopup.getContentView().getMeasuredHeight() + CommonUtils.dpToPx(context, 15f));
                    }
                });
            }
        } else {
            holder.luckyNameOne.setText("本期未开奖");
            holder.luckyNameOne.setOnClickListener(null);
        }

        // Bonus is divided by 100 before display. As a double it prints with at least one decimal,
        // so 12345 shows as 123.45 and 500 as 5.0.
        holder.luckyAmountOne.setText("头奖：" + oneOfTheTwo.getBonus() / 100.0 + "元");

        holder.luckyNumTwo.setText(twoOfTheThree.getMatchInfo().replaceAll("-", "") + "期");
        double two = twoOfTheThree.getBonus() / 100.0;

        // Before the draw the name is made INVISIBLE rather than GONE, so it keeps its layout
        // space, and only the single-share amount is shown.
        if (hasOpen) {
            holder.luckyNameTwo.setVisibility(View.VISIBLE);
            final String nickName2 = twoOfTheThree.getNickName();

            if (nickName2 == null || "".equals(nickName2)) {
                holder.luckyNameTwo.setText("本期无人中二等奖");
                holder.luckyNameTwo.setOnClickListener(null);
                holder.luckyAmountTwo.setText("二等奖：" + two + "元");
            } else {

                holder.luckyNameTwo.setText(nickName2);

                // The amount is the per-winner bonus times the number of comma-separated names.
                // For example, bonus 1000 with "a,b" gives 10.0 * 2 = 20.0.
                String[] twoNames = nickName2.split(",");
                holder.luckyAmountTwo.setText("二等奖：" + two * twoNames.length + "元");

                holder.luckyNameTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (winnerPopup == null) {
                            winnerPopup = new GuessingWinnerPopupWindow(context);
                        }
                        winnerPopup.setWinnerNames(nickName2);
                        winnerPopup.getContentView().measure(0, 0);
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        winnerPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                                location[1] - winnerPopup.getContentView().getMeasuredHeight() + CommonUtils.dpToPx(context, 15f));
                    }
                });
            }

        } else {
            holder.luckyNameTwo.setVisibility(View.INVISIBLE);
            holder.luckyAmountTwo.setText("二等奖：" + two + "元");
        }

        holder.luckyNumThree.setText(theForDomino.getMatchInfo().replaceAll("-", "") + "期");
        double three = theForDomino.getBonus() / 100.0;

        // Same pattern as the second-prize group, driven by the third entry.
        if (hasOpen) {
            holder.luckyNameThree.setVisibility(View.VISIBLE);
            final String nickName3 = theForDomino.getNickName();

            if (nickName3 == null || "".equals(nickName3)) {
                holder.luckyNameThree.setText("本期无人中三等奖");
                holder.luckyNameThree.setOnClickListener(null);
                holder.luckyAmountThree.setText("三等奖：" + three + "元");
            } else {

                holder.luckyNameThree.setText(nickName3);

                String[] threeNames = nickName3.split(",");
                holder.luckyAmountThree.setText("三等奖：" + three * threeNames.length + "元");

                holder.luckyNameThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (winnerPopup == null) {
                            winnerPopup = new GuessingWinnerPopupWindow(context);
                        }
                        winnerPopup.setWinnerNames(nickName3);
                        winnerPopup.getContentView().measure(0, 0);
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        winnerPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                                location[1] - winnerPopup.getContentView().getMeasuredHeight() + CommonUtils.dpToPx(context, 15f));
                    }
                });
            }

        } else {
            holder.luckyNameThree.setVisibility(View.INVISIBLE);
            holder.luckyAmountThree.setText("三等奖：" + three + "元");
        }

        holder.luckyNumBaile.setText(theForDomino.getMatchInfo().replaceAll("-", "") + "期");
        double baile = theForDomino.getBonus() / 100.0;

        if (hasOpen) {
            holder.luckyNameBaile.setVisibility(View.VISIBLE);
            final String nickNameB = theForDomino.getNickName();

            if (nickNameB == null || "".equals(nickNameB)) {
                holder.luckyNameBaile.setText("本期无人中百乐奖");
                holder.luckyNameBaile.setOnClickListener(null);
                holder.luckyAmountBaile.setText("百乐奖：" + baile + "元");
            } else {

                holder.luckyNameBaile.setText(nickNameB);

                String[] baileNames = nickNameB.split(",");
                holder.luckyAmountBaile.setText("百乐奖：" + baile * baileNames.length + "元");

                holder.luckyNameBaile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (winnerPopup == null) {
                            winnerPopup = new GuessingWinnerPopupWindow(context);
                        }
                        winnerPopup.setWinnerNames(nickNameB);
                        winnerPopup.getContentView().measure(0, 0);
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        winnerPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                                location[1] - winnerPopup.getContentView().getMeasuredHeight() + CommonUtils.dpToPx(context, 15f));
                    }
                });
            }

        } else {
            holder.luckyNameBaile.setVisibility(View.INVISIBLE);
            holder.luckyAmountBaile.setText("百乐奖：" + baile + "元");
        }
    }

    @Override
    public LuckyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself. Parent is
        // still passed so the layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lottery_lucky, parent, false);
        return new LuckyViewHolder(view);
    }

    /**
     * Holds the row's twelve labels, which ButterKnife assigns from the ids in the annotations.
     */
    static class LuckyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lucky_num_one)
        TextView luckyNumOne;
        @BindView(R.id.lucky_name_one)
        TextView luckyNameOne;
        @BindView(R.id.lucky_amount_one)
        TextView luckyAmountOne;
        @BindView(R.id.lucky_num_two)
        TextView luckyNumTwo;
        @BindView(R.id.lucky_name_two)
        TextView luckyNameTwo;
        @BindView(R.id.lucky_amount_two)
        TextView luckyAmountTwo;
        @BindView(R.id.lucky_num_three)
        TextView luckyNumThree;
        @BindView(R.id.lucky_name_three)
        TextView luckyNameThree;
        @BindView(R.id.lucky_amount_three)
        TextView luckyAmountThree;
        @BindView(R.id.lucky_num_baile)
        TextView luckyNumBaile;
        @BindView(R.id.lucky_name_baile)
        TextView luckyNameBaile;
        @BindView(R.id.lucky_amount_baile)
        TextView luckyAmountBaile;

        LuckyViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView immediately, so they are usable from the
            // first onBindViewHolder call.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns the guess content of the first record whose match info equals currentMatchInfo,
     * split on commas. Returns null when records is null or nothing matches.
     */
    private String[] findGuessContent(String currentMatchInfo, List<GuessIndexPage.DataBean.GuessRecordBean> records) {
        if (records != null) {
            for (GuessIndexPage.DataBean.GuessRecordBean record : records) {
                String matchInfo = record.getMatchInfo();
                // currentMatchInfo is the receiver here, so a null argument throws, while a record
                // with null match info simply does not match.
                if (currentMatchInfo.equals(matchInfo)) {
                    String guessContent = record.getGuessContent();
                    return guessContent.split(",");
                }
            }
        }
        return null;
    }
}
