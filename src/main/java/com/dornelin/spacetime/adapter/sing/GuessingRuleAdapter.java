/*
 * Displays a list of rule strings as RecyclerView rows, one text per row, with extra spacing above
 * the first row and below the last. Each holder records its layout's inflated margins when
 * created. onBindViewHolder resets to those margins before adding the edge spacing, so recycled
 * rows don't keep margins from an earlier position. The adapter also keeps a reference to its
 * RecyclerView while attached.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.List;

public class GuessingRuleAdapter extends RecyclerView.Adapter<GuessingRuleAdapter.GuessingRuleViewHolder> {

    private Context context;
    /**
     * May be null, in which case getItemCount reports zero rows and nothing is bound.
     */
    private List<String> rules;
    private RecyclerView recyclerView;

    public GuessingRuleAdapter(Context context, List<String> rules) {
        this.context = context;
        this.rules = rules;
    }

    @NonNull
    @Override
    public GuessingRuleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while still
        // giving the row layout params from the parent.
        View items = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_guessing_rule, viewGroup, false);
        return new GuessingRuleViewHolder(items);
    }

    @Override
    public void onBindViewHolder(@NonNull GuessingRuleViewHolder holder, int i) {
        // The cast holds only when itemLayout's params are RecyclerView.LayoutParams, as for the
        // row's root view.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemLayout.getLayoutParams();
        // Restoring the defaults first is needed because a holder last bound at position 0 or at
        // the last position may be reused for a middle row.
        layoutParams.topMargin = holder.defaultTopMargin;
        layoutParams.bottomMargin = holder.defaultBottomMargin;
        // With a single rule, i is both 0 and size-1, but only this branch runs, so that row gets
        // the 10dp top margin and keeps its default bottom margin.
        if (i == 0) {
            layoutParams.topMargin = CommonUtils.dp2px(context, 10.0F);
        } else if (i == rules.size() - 1) {
            layoutParams.bottomMargin = CommonUtils.dp2px(context, 20.0F);
        }
        holder.itemLayout.setLayoutParams(layoutParams);
        holder.ruleContent.setText(rules.get(i));
    }

    @Override
    public int getItemCount() {
        return rules != null ? rules.size() : 0;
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

    static class GuessingRuleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_layout)
        LinearLayout itemLayout;
        @BindView(R.id.rule_content)
        TextView ruleContent;
        final int defaultTopMargin;
        final int defaultBottomMargin;

        GuessingRuleViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Read once here, before any bind changes them, so these fields keep the layout's own
            // margins for every later reset.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();
            defaultTopMargin = params.topMargin;
            defaultBottomMargin = params.bottomMargin;
        }
    }
}
