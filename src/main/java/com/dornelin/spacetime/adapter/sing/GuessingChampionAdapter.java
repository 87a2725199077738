/*
 * Lists champion candidates by nickname, one row each, and reports which one was tapped. The
 * adapter itself is the click listener of every row view; on a tap it turns the view into an
 * adapter position through the RecyclerView it is attached to and passes the matching bean to
 * ChampionClickListener. setChampions swaps the list and redraws all rows.
 */
package com.dornelin.spacetime.adapter.sing;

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

import java.util.List;

public class GuessingChampionAdapter extends RecyclerView.Adapter<GuessingChampionAdapter.GuessingChampionViewHolder> implements View.OnClickListener {

    private List<GuessIndexPage.DataBean.UserRoleVosBean> champions;
    private Context context;
    /**
     * Set while attached and cleared on detach; without it no position can be resolved, so clicks
     * are ignored.
     */
    private RecyclerView recyclerView;
    private ChampionClickListener clickListener;

    public GuessingChampionAdapter(Context context, List<GuessIndexPage.DataBean.UserRoleVosBean> champions) {
        this.context = context;
        this.champions = champions;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView != null) {
            this.recyclerView = null;
        }
    }

    @Override
    public GuessingChampionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lottery_guessing_team, parent, false);
        GuessingChampionViewHolder viewHolder = new GuessingChampionViewHolder(view);
        // Installed once per created view rather than on every bind, so recycled rows keep working
        // without a new listener.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GuessingChampionViewHolder holder, int position) {
        holder.teamName.setText(String.valueOf(champions.get(position).getNickName()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return champions != null ? champions.size() : 0;
    }

    public void setChampions(List<GuessIndexPage.DataBean.UserRoleVosBean> champions) {
        this.champions = champions;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int position;
        // Nothing happens before a click listener is set or while the adapter is detached.
        if (recyclerView != null && clickListener != null) {
            position = recyclerView.getChildAdapterPosition(view);
            // NO_POSITION comes back for a view no longer tied to an adapter item, such as one
            // being removed, so champions is never read at -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            clickListener.onItemClick(recyclerView, view, champions.get(position));
        }
    }

    static class GuessingChampionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.team_name)
        TextView teamName;

        GuessingChampionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setClickListener(ChampionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ChampionClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, GuessIndexPage.DataBean.UserRoleVosBean item);
    }
}
