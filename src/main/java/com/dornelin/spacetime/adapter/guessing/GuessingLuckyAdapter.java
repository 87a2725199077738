/*
 * Shows the winners of a guessing round in a RecyclerView, with each row built from three
 * consecutive entries of the winner list. The first entry gives the round label, the top prize and
 * whether the round has been drawn. The next two entries give the second and third prize. The row
 * count is the list size divided by three, so any entries beyond the last full group of three are
 * not shown. Clicking a winner's name opens a single GuessingDetailDialog, which is created on the
 * first click and refreshed through updateData afterwards. Bonus values are divided by 100 and
 * formatted by setAmountText.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.dialog.guessing.GuessingDetailDialog;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.LogUtils;

import java.util.List;

/**
 * 竞猜中奖列表
 */

public class GuessingLuckyAdapter extends RecyclerView.Adapter<GuessingLuckyAdapter.GuessingLuckyViewHolder> {
    private Context context;
    private List<GuessIndexPage.DataBean.GuessWinnerVosBean> winners;
    /**
     * Shared by the click listeners of every row. It stays null until the first click on a name.
     */
    private GuessingDetailDialog winnerDialog;

    /**
     * The list is kept as passed. Its length is expected to be a multiple of three, since rows
     * read entries in groups of three.
     */
    public GuessingLuckyAdapter(Context context, List<GuessIndexPage.DataBean.GuessWinnerVosBean> winners) {
        this.context = context;
        this.winners = winners;
    }

    @Override
    public GuessingLuckyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new GuessingLuckyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guessing_lucky, parent, false));
    }

    @Override
    public void onBindViewHolder(GuessingLuckyAdapter.GuessingLuckyViewHolder holder, int position) {
        // Row p reads entries 3p, 3p+1 and 3p+2. For example, row 2 uses indices 6, 7 and 8.
        final GuessIndexPage.DataBean.GuessWinnerVosBean topInfo = winners.get(position * 3);
        final GuessIndexPage.DataBean.GuessWinnerVosBean secondAndThirdInfo = winners.get(position * 3 + 1);
        final GuessIndexPage.DataBean.GuessWinnerVosBean more = winners.get(position * 3 + 2);
        boolean isOpen;
        // The round counts as drawn unless the top entry's remark, split on commas, contains the
        // id "0". An empty remark also counts as drawn. For example, "12,0,7" is not drawn and
        // "12,34" is drawn.
        if (CommonUtils.isEmpty(topInfo.getRemark())) {
            isOpen = true;
        } else {
            String[] winnerIds = topInfo.getRemark().split(",");
            isOpen = true;
            for (String winnerId : winnerIds) {
                if (winnerId.equals("0")) {
                    isOpen = false;
                    break;
                }
            }
        }
        // Dashes are removed from the match info to form the round label, so "a-b-c" becomes
        // "abc期".
        holder.luckyNumOne.setText(topInfo.getMatchInfo().replaceAll("-", "") + "期");
        // The top entry's instant flag chooses between the instant-prize labels and the
        // ranked-prize labels for all three prizes in the row.
        holder.tv_rank_one.setText(topInfo.isInstant() ? "鸿运奖:" : "头奖:");
        holder.tv_rank_two.setText(topInfo.isInstant() ? "吉人奖:" : "二等奖:");
        holder.tv_rank_three.setText(topInfo.isInstant() ? "桃花奖:" : "三等奖:");
        holder.luckyNameOne.setSelected(true);
        holder.luckyNameTwo.setSelected(true);
        holder.luckyNameThree.setSelected(true);
        final String nickName = topInfo.getNickName();
        if (isOpen) {
            // A null, empty or "无" nickname means nobody won. The listener is cleared so that a
            // recycled row does not keep a listener from an earlier binding.
            if (nickName == null || "".equals(nickName) || "无".equals(nickName)) {
                holder.luckyNameOne.setText(topInfo.isInstant() ? "本期无人中鸿运奖" : "本期无人中头奖");
                holder.luckyNameOne.setTextColor(context.getResources().getColor(R.color.text_hint));
                holder.luckyNameOne.setOnClickListener(null);
            } else {
                holder.luckyNameOne.setText(nickName);
                holder.luckyNameOne.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.luckyNameOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first click creates the dialog. Later clicks from any row reuse it
                        // and swap its content through updateData.
                        if (winnerDialog == null) {
                            winnerDialog = new GuessingDetailDialog(context, true, topInfo.getMatchInfo().replaceAll("-", "") + "期",
                                    topInfo.isInstant() ? "获鸿运奖人名单" : "获头奖人名单", nickName, null);
                        } else {
                            winnerDialog.updateData(true, topInfo.getMatchInfo().replaceAll("-", "") + "期",
                                    topInfo.isInstant() ? "获鸿运奖人名单" : "获头奖人名单", nickName, null);
                        }
                        winnerDialog.show();
                    }
                });
            }
        } else {
            // For an undrawn round, the top name shows a pending message and is not clickable.
            holder.luckyNameOne.setText("本期未开奖");
            holder.luckyNameOne.setTextColor(context.getResources().getColor(R.color.text_assist));
            holder.luckyNameOne.setOnClickListener(null);
        }
        // An instant prize shows the bonus as is. Otherwise the bonus is multiplied by the winner
        // count, with 0 treated as 1. For example, a bonus of 5000 with 3 winners shows 150元, and
        // with 0 winners it shows 50元.
        if (topInfo.isInstant()) {
            double bounds = topInfo.getBonus() / 100d;
            setAmountText(holder.luckyAmountOne, bounds);
        } else {
            double bounds = topInfo.getBonus() * (topInfo.getWinnerCount() == 0 ? 1 : topInfo.getWinnerCount()) / 100d;
            setAmountText(holder.luckyAmountOne, bounds);
        }
        holder.luckyNumTwo.setText(secondAndThirdInfo.getMatchInfo().replaceAll("-", "") + "期");
        // When nobody won, the second prize shows the bonus divided by 100. When there are
        // winners, that value is multiplied by the winner count unless the entry is instant. Here
        // a count of 0 gives 0, unlike the top prize.
        double bounsTwo = secondAndThirdInfo.getBonus() / 100d;
        if (isOpen) {
            // Visibility is reset here because a recycled row may have been made invisible for an
            // undrawn round.
            holder.luckyNameTwo.setVisibility(View.VISIBLE);
            final String nick = secondAndThirdInfo.getNickName();
            if (nick == null || "".equals(nick) || "无".equals(nick)) {
                holder.luckyNameTwo.setText(topInfo.isInstant() ? "本期无人中吉人奖" : "本期无人中二等奖");
                holder.luckyNameTwo.setTextColor(context.getResources().getColor(R.color.text_hint));
                holder.luckyNameTwo.setOnClickListener(null);
                setAmountText(holder.luckyAmountTwo, bounsTwo);
            } else {
                holder.luckyNameTwo.setText(nick);
                holder.luckyNameTwo.setTextColor(context.getResources().getColor(R.color.colorAccent));
                nick.split(",");
                double bounds = secondAndThirdInfo.isInstant() ? bounsTwo : bounsTwo * secondAndThirdInfo.getWinnerCount();
                setAmountText(holder.luckyAmountTwo, bounds);
                holder.luckyNameTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (winnerDialog == null) {
                            // The dialog title uses the top entry's round label, not the second
                            // entry's.
                            winnerDialog = new GuessingDetailDialog(context, true, topInfo.getMatchInfo().replaceAll("-", "") + "期",
                                    topInfo.isInstant() ? "获吉人奖人名单" : "获二等奖人名单", nick, null);
                        } else {
                            winnerDialog.updateData(true, topInfo.getMatchInfo().replaceAll("-", "") + "期",
                                    topInfo.isInstant() ? "获吉人奖人名单" : "获二等奖人名单", nick, null);
                        }
                        winnerDialog.show();
                    }
                });
            }
        } else {
            // INVISIBLE keeps the name's space in the layout, and the per-winner amount is still
            // shown.
            holder.luckyNameTwo.setVisibility(View.INVISIBLE);
            setAmountText(holder.luckyAmountTwo, bounsTwo);
        }
        holder.luckyNumThree.setText(more.getMatchInfo().replaceAll("-", "") + "期");
        double bounsThree = more.getBonus() / 100d;
        // The third prize follows the same rules as the second, using the third entry.
        if (isOpen) {
            holder.luckyNameThree.setVisibility(View.VISIBLE);

            final String name = more.getNickName();
            if (name == null || "".equals(name) || "无".equals(name)) {
                holder.luckyNameThree.setText(topInfo.isInstant() ? "本期无人中桃花奖" : "本期无人中三等奖");
                holder.luckyNameThree.setTextColor(context.getResources().getColor(R.color.text_hint));
                holder.luckyNameThree.setOnClickListener(null);
                setAmountText(holder.luckyAmountThree, bounsThree);
            } else {
                holder.luckyNameThree.setText(name);
                holder.luckyNameThree.setTextColor(context.getResources().getColor(R.color.colorAccent));
                name.split(",");
                double bounds = more.isInstant() ? bounsThree : bounsThree * more.getWinnerCount();
                setAmountText(holder.luckyAmountThree, bounds);
                holder.luckyNameThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (winnerDialog == null) {
                            winnerDialog = new GuessingDetailDialog(context, true, topInfo.getMatchInfo().replaceAll("-", "") + "期",
                                    topInfo.isInstant() ? "获桃花奖人名单" : "获三等奖人名单", name, null);
                        } else {
                            winnerDialog.updateData(true, topInfo.getMatchInfo().replaceAll("-", "") + "期",
                                    topInfo.isInstant() ? "获桃花奖人名单" : "获三等奖人名单", name, null);
                        }
                        winnerDialog.show();
                    }
                });
            }
        } else {
            holder.luckyNameThree.setVisibility(View.INVISIBLE);
            setAmountText(holder.luckyAmountThree, bounsThree);
        }
    }

    @Override
    public int getItemCount() {
        // Integer division drops the remainder: 7 entries give 2 rows and the last entry is not
        // shown. A null list gives 0 rows.
        return winners != null ? winners.size() / 3 : 0;
    }

    /**
     * Shows only the integer part when the fractional part is below 1e-10, and two decimals
     * otherwise. For example, 150.0 shows "150元" and 12.5 shows "12.50元".
     */
    private void setAmountText(TextView textView, double bounds) {
        if (bounds - Math.floor(bounds) < 0.0000000001)
            textView.setText((int) bounds + "元");
        else
            textView.setText(String.format("%.2f", bounds) + "元");
        LogUtils.logDebug(this, "bounds -> " + bounds + " bounsTwo -> " + 0.0000000001);
    }

    /**
     * Holds the nine round, name and amount views and the three rank labels of one row.
     */
    static class GuessingLuckyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvLuckyNumOne)
        TextView luckyNumOne;
        @BindView(R.id.tvLuckyNameOne)
        TextView luckyNameOne;
        @BindView(R.id.tvLuckyAmountOne)
        TextView luckyAmountOne;
        @BindView(R.id.tvLuckyNumTwo)
        TextView luckyNumTwo;
        @BindView(R.id.tvLuckyNameTwo)
        TextView luckyNameTwo;
        @BindView(R.id.tvLuckyAmountTwo)
        TextView luckyAmountTwo;
        @BindView(R.id.tvLuckyNumThree)
        TextView luckyNumThree;
        @BindView(R.id.tvLuckyNameThree)
        TextView luckyNameThree;
        @BindView(R.id.tvLuckyAmountThree)
        TextView luckyAmountThree;

        @BindView(R.id.tv_rank_one)
        TextView tv_rank_one;
        @BindView(R.id.tv_rank_two)
        TextView tv_rank_two;
        @BindView(R.id.tv_rank_three)
        TextView tv_rank_three;

        GuessingLuckyViewHolder(View itemView) {
            super(itemView);
            // The annotated fields are filled once per holder, so onBindViewHolder only has to set
            // text, colours, visibility and listeners.
            ButterKnife.bind(this, itemView);
        }
    }
}
