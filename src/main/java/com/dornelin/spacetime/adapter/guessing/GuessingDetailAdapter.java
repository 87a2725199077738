/*
 * Shows one of two string lists as plain text rows, picked by showFirst. updateData swaps the flag
 * and both lists at once and redraws every row. getItemCount and onBindViewHolder read the same
 * flag, so the row count comes from the list being bound.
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

import java.util.List;

public class GuessingDetailAdapter extends RecyclerView.Adapter<GuessingDetailAdapter.GuessingDetailViewHolder> {

    private Context context;
    /**
     * true shows firstItems and false shows secondItems; the other list is kept but unused until
     * the flag flips.
     */
    private boolean showFirst = true;
    private List<String> firstItems;
    private List<String> secondItems;

    public GuessingDetailAdapter(Context context, boolean showFirst, List<String> firstItems, List<String> secondItems) {
        this.context = context;
        this.showFirst = showFirst;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
    }

    @Override
    public GuessingDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GuessingDetailViewHolder holder = new GuessingDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_guessing_detail_new, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(GuessingDetailViewHolder holder, int position) {
        if (showFirst) {
            // position stays below the size of this same list, as counted by getItemCount, so the
            // get stays in bounds.
            holder.name.setText(firstItems.get(position));
        } else {
            holder.name.setText(secondItems.get(position));
        }

    }

    @Override
    public int getItemCount() {
        if (showFirst) {
            return firstItems != null ? firstItems.size() : 0;
        } else {
            return secondItems != null ? secondItems.size() : 0;
        }
    }

    /**
     * Stores the lists by reference, not as copies, so later edits by the caller show only after
     * another notify; a null list gives zero rows.
     */
    public void updateData(boolean showFirst, List<String> firstItems, List<String> secondItems) {
        this.showFirst = showFirst;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
        notifyDataSetChanged();
    }

    static class GuessingDetailViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;

        GuessingDetailViewHolder(View view) {
            super(view);
            // Sets the name field from the row view; it stays null before this call.
            ButterKnife.bind(this, view);
        }
    }

}
