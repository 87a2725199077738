/*
 * Lists members from a detailed-action response, one row per entry showing avatar, nickname,
 * creation time and reward. getItemCount sizes the list from members. onBindViewHolder reads the
 * entry at each position into the holder's four views, which are bound when the holder is created.
 */
package com.dornelin.spacetime.adapter.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.events.NewActionDetailed;
import com.dornelin.spacetime.utils.DateFormatUtils2;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.List;

public class InvitationMemberAdapter extends RecyclerView.Adapter<InvitationMemberAdapter.InvitationMemberViewHolder> {

    private Context context;
    private RecyclerView recyclerView;
    /**
     * May be null, which gives zero rows. The caller's list is stored as-is and there is no
     * setter, so whoever changes it must notify the adapter for rows to refresh.
     */
    private List<NewActionDetailed.DataBean.MasterDetailsVoBean> members;


    public InvitationMemberAdapter(Context context, List<NewActionDetailed.DataBean.MasterDetailsVoBean> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public InvitationMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvitationMemberViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_invitation_member, parent, false));
    }

    @Override
    public void onBindViewHolder(InvitationMemberAdapter.InvitationMemberViewHolder holder, final int position) {

        // Safe to index because getItemCount returns members.size(), which keeps position inside
        // the list.
        NewActionDetailed.DataBean.MasterDetailsVoBean bean = members.get(position);
        // Loads the head image URL into the icon through the project's ImageLoader, which also
        // receives the context and a fixed resource id.
        ImageLoader.loadImage(context, holder.memberIcon, bean.getHeadUrl(), 2131231898);
        holder.memberName.setText(bean.getNickName());
        // Shows the creation time as year-month-day plus 24-hour hour and minute.
        holder.memberTime.setText(DateFormatUtils2.formatDate("yyyy-MM-dd HH:mm", bean.getCreateTime()));
        // String concatenation adds a plus sign in front, so a reward of 5 is shown as "+5".
        holder.reward.setText("+"+ bean.getReward());
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored on attach and cleared on detach, so the field tracks the RecyclerView that is
        // currently showing this adapter.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if(this.recyclerView != null) this.recyclerView = null;
    }

    public void setOnMemberClickListener(MemberClickListener listener) {
    }

    public interface MemberClickListener {
    }

    static class InvitationMemberViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.member_icon)
        ImageView memberIcon;
        @BindView(R.id.member_name)
        TextView memberName;
        @BindView(R.id.member_time)
        TextView memberTime;
        @BindView(R.id.reward)
        TextView reward;

        InvitationMemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
