/*
 * Shows teams as RecyclerView rows labelled with each team's number and reports taps back along
 * with the tapped team. The adapter itself is the click listener for every row. onClick maps the
 * tapped view to its adapter position through the RecyclerView stored on attach, so clicks reach
 * the listener only while attached and after setOnItemClickListener has been called. setTeams
 * replaces the list and redraws all rows.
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

import java.util.List;

public class GuessingTeamAdapter extends RecyclerView.Adapter<GuessingTeamAdapter.GuessingTeamViewHolder> implements View.OnClickListener {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * May be null, giving zero rows; onClick indexes it with the position RecyclerView reports.
     */
    private List<GuessIndexPage.DataBean.TeamsBean> teams;
    private RecyclerView recyclerView;

    public GuessingTeamAdapter(Context context, List<GuessIndexPage.DataBean.TeamsBean> teams) {
        this.context = context;
        this.teams = teams;
    }

    @NonNull
    @Override
    public GuessingTeamViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View items = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_guessing_team, viewGroup, false);
        GuessingTeamViewHolder holder = new GuessingTeamViewHolder(items);
        // One shared listener serves all rows, and the position is looked up at click time rather
        // than stored, so it stays correct after rows are recycled.
        items.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GuessingTeamViewHolder holder, int i) {
        // String.valueOf turns whatever getTeamNum returns into text, e.g. a team number of 7
        // shows "7".
        holder.teamName.setText(String.valueOf(teams.get(i).getTeamNum()));
    }

    @Override
    public int getItemCount() {
        return teams != null ? teams.size() : 0;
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

    @Override
    public void onClick(View v) {
        // Clicks before attach, after detach, or with no listener set are dropped.
        if (recyclerView != null && itemClickListener != null) {
            int position = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION comes back when the row is being removed or the data changed and is not
            // yet laid out; such taps are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onItemClick(recyclerView, v, teams.get(position));
        }
    }

    public void setTeams(List<GuessIndexPage.DataBean.TeamsBean> teams) {
        this.teams = teams;
        // notifyDataSetChanged rebinds every row because no per-item change is reported.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    static class GuessingTeamViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.team_name)
        TextView teamName;

        GuessingTeamViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the parent RecyclerView, the tapped row view and the team at that row's position.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View viewItem, GuessIndexPage.DataBean.TeamsBean teams);
    }
}
