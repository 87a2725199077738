/*
 * Shows a list of achievements, and shows a single placeholder row when there is no data. The item
 * count, the view type and the layout id all switch together on isNoData, so an empty list still
 * renders one item_empty row.
 */
package com.dornelin.spacetime.adapter.my;

import android.content.Context;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.Achievements;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.holder.my.AchievementsHolder;

import java.util.List;

/**
 * Function:个人成就配适器
 */
public class AchievementsAdapter extends BaseAdapter<Achievements.AchievementListBean> {

    public AchievementsAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseHolder createHolder(View view, Context context, int position) {
        return new AchievementsHolder(view, context, position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.item_empty : R.layout.item_achievement;
    }

    @Override
    public int getItemCount() {
        // Returns 1 when there is no data, so the placeholder row exists. For example, an empty
        // list gives 1 row of type 0, and five items give 5 rows of type 1.
        return isNoData() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isNoData() ? 0 : 1;
    }

    /**
     * Refills the existing list in place. If no list exists yet, the call changes nothing and
     * sends no notify.
     */
    public void setItems(List<Achievements.AchievementListBean> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
