/*
 * Lists today's lottery rankings in a RecyclerView, with one row per entry of rankList plus a
 * final champion row. Each row shows its rank label and a team label. Once status is
 * "RESULT_SHOW_TIME" and team data is present, the team label holds the team number or name at
 * that index, or the champion's nickname in the last row. Otherwise it shows a question mark.
 * updateData replaces all inputs and redraws every row.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;

import java.util.List;

public class TodayLotteryAdapter extends RecyclerView.Adapter<TodayLotteryAdapter.TodayViewHolder> {
    private Context context;
    private RecyclerView recyclerView;
    private List<String> rankList;
    private String status;
    /**
     * Parallel arrays split from comma-separated strings. Index i belongs to the row for rankList
     * entry i, so each array needs at least as many items as rankList.
     */
    private String[] teamNums;
    private String[] teamNames;
    private GuessIndexPage.DataBean.GuessChampionTotalVosBean champion;

    /**
     * Gradient colours for the team-name text, read from resources once in the constructor.
     */
    private int startColor, endColor;

    public TodayLotteryAdapter(Context context, List<String> rankList,
                               GuessIndexPage.DataBean.GuessTotalsBean guessTotalsBean,
                               String status,
                               GuessIndexPage.DataBean.GuessChampionTotalVosBean championTotalVosBean) {
        Resources resources = context.getResources();
        startColor = resources.getColor(R.color.spacetime_ff8c53);
        endColor = resources.getColor(R.color.spacetime_ff3b90);

        this.context = context;
        this.rankList = rankList;
        // With a null totals bean both arrays stay null, which makes every row show the
        // placeholder.
        if (guessTotalsBean != null) {
            teamNums = guessTotalsBean.getTeamNum().split(",");
            teamNames = guessTotalsBean.getTeamName().split(",");
        }
        this.status = status;
        this.champion = championTotalVosBean;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the champion. For example, 3 ranks give 4 rows with the champion at
        // position 3. An empty or null list gives no rows at all, champion included.
        return rankList != null && rankList.size() != 0 ? rankList.size() + 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops the reference so the adapter does not hold on to a list it is no longer attached
        // to.
        if (this.recyclerView != null) this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(TodayViewHolder holder, int position) {

        // A position equal to rankList.size() is the extra champion row.
        if (position == rankList.size()) {
            holder.ranking.setText("冠    军");
        } else {
            holder.ranking.setText("第" + rankList.get(position) + "名");
        }

        // The gradient spans the label's width at bind time and repeats beyond it.
        LinearGradient linearGradient = new LinearGradient(0f, 0f,
                holder.teamName.getWidth(), 0f,
                startColor, endColor, Shader.TileMode.REPEAT);
        holder.teamName.getPaint().setShader(linearGradient);

        if (status != null && status.equals("RESULT_SHOW_TIME") && teamNames != null
                && teamNums != null) {

            if (position == rankList.size()) {
                // 显示冠军信息
                if (champion == null || "无".equals(champion.getChampionUserId())) {
                    holder.teamName.setText("无");
                } else {
                    holder.teamName.setText(champion.getChampionNickName());
                }
            } else {
                // A team number of "0" shows the team name instead of the number.
                if ("0".equals(teamNums[position])) {
                    holder.teamName.setText(teamNames[position]);
                } else {
                    holder.teamName.setText(String.valueOf(teamNums[position]));
                }
            }
        } else {
            holder.teamName.setText("？");
        }
    }

    @Override
    public TodayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lottery_today, parent, false);
        return new TodayViewHolder(view);
    }

    public void updateData(List<String> rankList, GuessIndexPage.DataBean.GuessTotalsBean guessTotalsBean,
                           String championStatus,
                           GuessIndexPage.DataBean.GuessChampionTotalVosBean championTotalVosBean) {
        this.rankList = rankList;
        if (guessTotalsBean != null) {
            teamNums = guessTotalsBean.getTeamNum().split(",");
            teamNames = guessTotalsBean.getTeamName().split(",");
        } else {
            // Cleared here so team data from an earlier update is not shown once the totals are
            // gone.
            teamNames = teamNums = null;
        }

        status = championStatus;
        champion = championTotalVosBean;

        // Redraws every row, since the row count and all labels may have changed.
        notifyDataSetChanged();
    }

    static class TodayViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ranking)
        TextView ranking;
        @BindView(R.id.team_name)
        TextView teamName;

        TodayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
