/*
 * Shows a list of action entries as rows with a title, creation date, deadline status and a
 * reward/withdrawable figure. onBindViewHolder reads the entry at each position. A click on a
 * row's itemLayout is forwarded to the registered WorkClickListener, together with the
 * RecyclerView recorded in onAttachedToRecyclerView. An entry with no vxiu id gets a
 * newcomer-reward title, and when it is the only entry the newMenber marker is shown as well.
 */
package com.dornelin.spacetime.adapter.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.events.NewAction;
import com.dornelin.spacetime.utils.DateFormatUtils2;

import java.util.List;

public class InvitationWorksAdapter extends RecyclerView.Adapter<InvitationWorksAdapter.InvitationWorksViewHolder> {

    private Context context;
    private RecyclerView recyclerView;
    private List<NewAction.DataBean.NewActionVosBean> works;
    /**
     * Set through setOnWorkClickListener. onClick reads this field when the tap happens, not at
     * bind time, so a listener set after binding still takes effect.
     */
    private WorkClickListener clickListener;


    public InvitationWorksAdapter(Context context, List<NewAction.DataBean.NewActionVosBean> works) {
        this.context = context;
        this.works = works;
    }

    @Override
    public InvitationWorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvitationWorksViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_invitation_works, parent, false));
    }

    @Override
    public void onBindViewHolder(final InvitationWorksViewHolder holder, final int position) {

        // The marker depends on the whole list, not on this row: it is visible only when the list
        // holds exactly one entry and that entry's vxiu id is null or empty. For example, one
        // entry with a null id shows it, while a list of two entries hides it on both rows.
        if(works.size() == 1 && (works.get(0).getVxiuId() == null || "".equals(works.get(0).getVxiuId()))){
            holder.newMenber.setVisibility(View.VISIBLE);
        } else {
            holder.newMenber.setVisibility(View.GONE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound; recyclerView is whatever
                // the adapter holds at the moment of the tap.
                clickListener.onItemClick(recyclerView, view, position);
            }
        });

        NewAction.DataBean.NewActionVosBean bean = works.get(position);

        // Uses the same null-or-empty id test as the marker: entries with an id show their title,
        // and the others get a fixed newcomer-reward label.
        if (bean.getVxiuId() != null && !"".equals(bean.getVxiuId())) {
            holder.workName.setText(bean.getVxiuTitle());
        } else {
            holder.workName.setText("新人奖励");
        }

        // Only the date part of the creation date is shown.
        holder.workTime.setText(DateFormatUtils2.formatDate("yyyy-MM-dd", bean.getCreateDate()));

        // Only the exact string "Y" counts as finished. Any other value, null included, takes the
        // open branch and shows a deadline.
        if ("Y".equals(bean.getIsFinish())) {
            holder.workDeadline.setTextColor(context.getResources().getColor(R.color.spacetime_ff999999));
            holder.workDeadline.setText("结束");
        } else {
            holder.workDeadline.setTextColor(context.getResources().getColor(R.color.spacetime_4dff616d));
            // The pattern ends in a single H, so the hour has no zero padding (hour 9 prints as
            // 9). It is followed by a suffix saying the entry ends at that hour.
            holder.workDeadline.setText(DateFormatUtils2.formatDate("yyyy-MM-dd H", bean.getEndDate()) + "时结束");
        }

        // Java evaluates + left to right, so the first three values are combined before "/" and
        // the withdrawable value are appended. Whether they are summed or joined as text depends
        // on what their getters return.
        holder.canWithdraw.setText(bean.getStartReward() + bean.getFirstAdmire() + bean.getNewBuzz() + "/" + bean.getCanWithdraw());
    }

    @Override
    public int getItemCount() {
        return works != null ? works.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Becomes the parent argument given to the click listener; it is null before attach and
        // after detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if(this.recyclerView != null) this.recyclerView = null;
    }

    public void setOnWorkClickListener(WorkClickListener listener) {
        // Replaces any earlier listener; only one is kept.
        this.clickListener = listener;
    }

    public interface WorkClickListener {
        void onItemClick(RecyclerView parent, View itemView, int position);
    }

    static class InvitationWorksViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.new_menber)
        FrameLayout newMenber;
        @BindView(R.id.item_layout)
        FrameLayout itemLayout;
        @BindView(R.id.work_name)
        TextView workName;
        @BindView(R.id.work_time)
        TextView workTime;
        @BindView(R.id.work_deadline)
        TextView workDeadline;
        @BindView(R.id.can_withdraw)
        TextView canWithdraw;

        InvitationWorksViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
