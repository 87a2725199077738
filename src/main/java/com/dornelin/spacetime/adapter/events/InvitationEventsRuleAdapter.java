/*
 * Shows an array of rule strings as a RecyclerView list, one TextView row per element. The
 * constructor or setRules supplies the array, and getItemCount sizes the list from it.
 * onBindViewHolder copies element i into row i, and the holder's rule field is filled when the
 * holder is built, before any bind.
 */
package com.dornelin.spacetime.adapter.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;

public class InvitationEventsRuleAdapter extends RecyclerView.Adapter<InvitationEventsRuleAdapter.InvitationEventsRuleViewHolder>{

    private Context context;
    private RecyclerView recyclerView;
    /**
     * May be null, and the list then shows no rows. Only the array reference is stored, so edits
     * to the caller's array show up only after a rebind.
     */
    private String [] ruleTexts;

    public InvitationEventsRuleAdapter(Context context, String [] texts) {
        this.context = context;
        this.ruleTexts = texts;
    }

    @Override
    public InvitationEventsRuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvitationEventsRuleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invitation_events_rule, parent, false));
    }

    @Override
    public void onBindViewHolder(InvitationEventsRuleAdapter.InvitationEventsRuleViewHolder holder, int position) {

        // position stays below ruleTexts.length because getItemCount reports that same length.
        holder.rule.setText(ruleTexts[position]);

    }

    @Override
    public int getItemCount() {
        return ruleTexts != null ? ruleTexts.length : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if(this.recyclerView != null) this.recyclerView = null;
    }

    /**
     * Swaps in the whole array and redraws every row; passing null empties the list.
     */
    public void setRules(String [] texts) {
        this.ruleTexts = texts;
        notifyDataSetChanged();
    }

    static class InvitationEventsRuleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rule)
        TextView rule;

        InvitationEventsRuleViewHolder(View itemView) {
            super(itemView);
            // Looks up the matching binding for this holder and fills rule, so a layout lacking
            // R.id.rule fails here when the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }
}
