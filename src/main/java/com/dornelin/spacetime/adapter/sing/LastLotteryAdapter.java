/*
 * Lists one lottery draw's ranked teams, followed by a champion row. The draw's index numbers,
 * team numbers and team names arrive as comma-separated strings and are split into three parallel
 * arrays, where position i of each describes rank row i. One extra row after them shows the
 * champion's nickname or a placeholder. The constructor and updateData both fill these arrays, and
 * updateData also clears them when no draw is given.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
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

public class LastLotteryAdapter extends RecyclerView.Adapter<LastLotteryAdapter.LastViewHolder> {

    private Context context;
    private GuessIndexPage.DataBean.GuessChampionTotalVosBean champion;
    /**
     * Parallel arrays from splitting on commas; binding reads teamNums[i] and teamNames[i] for
     * each index row, so these need at least as many entries as indexNos.
     */
    private String[] indexNos, teamNums, teamNames;
    private RecyclerView recyclerView;

    public LastLotteryAdapter(Context context, GuessIndexPage.DataBean.GuessTotalsBean lottery,
                              GuessIndexPage.DataBean.GuessChampionTotalVosBean champion) {
        this.context = context;
        this.champion = champion;
        // With a null lottery the arrays stay null and getItemCount returns 0, so no row is ever
        // bound.
        if (lottery != null) {
            indexNos = lottery.getIndexNo().split(",");
            teamNums = lottery.getTeamNum().split(",");
            teamNames = lottery.getTeamName().split(",");
        }
    }

    @NonNull
    @Override
    public LastViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View items = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_last_lottery, viewGroup, false);
        return new LastViewHolder(items);
    }

    @Override
    public void onBindViewHolder(@NonNull LastViewHolder holder, int i) {
        // The position one past the last index entry is the champion row; e.g. an index string
        // "1,2,3" gives rows 0 to 2 for ranks and row 3 for the champion.
        if (i == indexNos.length) {
            holder.ranking.setText("冠    军");
            // A null champion and a champion user id equal to the placeholder both show the
            // placeholder instead of a nickname.
            if (champion == null || "无".equals(champion.getChampionUserId())) {
                holder.teamName.setText("无");
            } else {
                holder.teamName.setText(champion.getChampionNickName());
            }
        } else {
            // Builds the rank label around the index entry, e.g. "2" gives 第2名.
            holder.ranking.setText("第" + indexNos[i] + "名");
            // A team number of "0" falls back to the team's name; any other value shows the number
            // itself.
            if ("0".equals(teamNums[i])) {
                holder.teamName.setText(teamNames[i]);
            } else {
                holder.teamName.setText(String.valueOf(teamNums[i]));
            }
        }

    }

    @Override
    public int getItemCount() {
        // The extra row for the champion is added only when at least one index entry exists.
        return indexNos != null && indexNos.length != 0 ?  indexNos.length + 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView != null) {
            this.recyclerView = null;
        }
    }

    public void updateData(GuessIndexPage.DataBean.GuessTotalsBean lottery, GuessIndexPage.DataBean.GuessChampionTotalVosBean champion) {
        this.champion = champion;
        if (lottery != null) {
            indexNos = lottery.getIndexNo().split(",");
            teamNums = lottery.getTeamNum().split(",");
            teamNames = lottery.getTeamName().split(",");
        } else {
            // Clearing indexNos makes getItemCount return 0, so the stale rows disappear after the
            // refresh below.
            indexNos = null;
            teamNums = null;
            teamNames = null;
        }
        // Rebinds every row, since the row count and the champion row's position may both have
        // changed.
        notifyDataSetChanged();
    }

    static class LastViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ranking)
        TextView ranking;
        @BindView(R.id.team_name)
        TextView teamName;

        LastViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
