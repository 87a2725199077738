/*
 * Lists activity rule strings, one per row. The first row gets a 10dp top margin and the last row
 * a 20dp bottom margin, while other rows keep the margins from the item layout. Each holder
 * records its layout's original margins when created, and every bind restores them first, so a
 * recycled row that was once first or last does not keep the enlarged margin. The attached
 * RecyclerView is stored while attached and cleared on detach.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.List;

/**
 * 活动规则列表
 */

public class GuessingRuleAdapter extends RecyclerView.Adapter<GuessingRuleAdapter.GuessingRuleViewHolder> {
    private Context context;
    private List<String> rules;
    private RecyclerView recyclerView;

    public GuessingRuleAdapter(Context context, List<String> rules) {
        this.context = context;
        this.rules = rules;
    }

    @Override
    public GuessingRuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuessingRuleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guessing_rule, parent, false));
    }

    @Override
    public void onBindViewHolder(GuessingRuleViewHolder holder, int position) {
        // The cast requires itemLayout to be the row's root view, whose layout parameters come
        // from the RecyclerView.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemLayout.getLayoutParams();
        // Both margins are reset before the special cases, so recycled rows start from the
        // layout's defaults.
        params.topMargin = holder.defaultTopMargin;
        params.bottomMargin = holder.defaultBottomMargin;
        // Because of the else-if, a single-rule list gets only the 10dp top margin and keeps its
        // default bottom margin.
        if (position == 0)
            params.topMargin = CommonUtils.dpToPx(context, 10);
        else if (position == rules.size() - 1) {
            params.bottomMargin = CommonUtils.dpToPx(context, 20);
        }
        holder.itemLayout.setLayoutParams(params);
        holder.ruleContent.setText(rules.get(position));
    }

    @Override
    public int getItemCount() {
        return rules != null ? rules.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView != null) this.recyclerView = null;
    }

    static class GuessingRuleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_layout)
        LinearLayout itemLayout;
        @BindView(R.id.rule_content)
        TextView ruleContent;
        /**
         * Margins read from the inflated layout before any bind changes them.
         */
        int defaultTopMargin;
        int defaultBottomMargin;

        GuessingRuleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();
            defaultTopMargin = lp.topMargin;
            defaultBottomMargin = lp.bottomMargin;
        }
    }
}
