/*
 * Shows a selectable list of either teams or user roles, switched by showTeams, and reports each
 * click to an OnItemSelectedListener. Selection is kept in two forms. selectedPosition drives the
 * label highlight and the unchecking of the previous row, while selectedTeam or selectedUserRole
 * decides which row's checkbox is checked on bind. In team mode the caller can pass a shared
 * selectedTeams array and a slotIndex; a click writes the chosen team into that slot, and
 * updateData hides teams held by other slots. The RecyclerView reference used to find the previous
 * row is held only between attach and detach.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bun.miitmdid.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GuessingAdapter extends RecyclerView.Adapter<GuessingAdapter.GuessingViewHolder> {

    private Context context;
    private List<GuessIndexPage.DataBean.TeamsBean> teams;
    private List<GuessIndexPage.DataBean.UserRoleVosBean> userRoles;
    private boolean showTeams = true;
    private RecyclerView recyclerView;
    /**
     * -1 means no row is selected. It holds a row index into whichever list is showing, not an id,
     * so it points at a different item once updateData changes the list.
     */
    private int selectedPosition = -1;
    private GradientDrawable selectedDrawable;
    private GradientDrawable unselectedDrawable;

    private GuessIndexPage.DataBean.TeamsBean selectedTeam;
    /**
     * Shared with the caller, not copied: the click handler's writes land in the caller's array,
     * one entry per slot.
     */
    private GuessIndexPage.DataBean.TeamsBean[] selectedTeams;
    private GuessIndexPage.DataBean.UserRoleVosBean selectedUserRole;
    /**
     * The click handler uses this index into selectedTeams. It must be a valid index whenever
     * selectedTeams is non-null, since the default -1 would throw ArrayIndexOutOfBoundsException.
     */
    private int slotIndex = -1;
    private OnItemSelectedListener itemSelectedListener;

    public GuessingAdapter(Context context, boolean showTeams,
                           List<GuessIndexPage.DataBean.TeamsBean> teams,
                           List<GuessIndexPage.DataBean.UserRoleVosBean> userRoles) {
        this.context = context;
        this.showTeams = showTeams;
        this.teams = teams;
        this.userRoles = userRoles;

        selectedDrawable = new GradientDrawable();
        // Solid fill with 5 px rounded corners for the highlighted team label. The unselected
        // drawable below is transparent with a 1 px grey outline and the same radius, so both keep
        // one shape.
        selectedDrawable.setColor(Color.parseColor("#FF616D"));
        selectedDrawable.setCornerRadius(5f);

        unselectedDrawable = new GradientDrawable();
        unselectedDrawable.setColor(Color.TRANSPARENT);
        unselectedDrawable.setStroke(1, Color.parseColor("#999999"));
        unselectedDrawable.setCornerRadius(5f);
    }

    @Override
    public GuessingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                com.dornelin.spacetime.R.layout.item_guessing, parent, false);
        return new GuessingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuessingViewHolder holder, int position) {
        if (showTeams) {
            holder.numberText.setVisibility(View.VISIBLE);
            holder.userLayout.setVisibility(View.GONE);

            // The checkbox follows the team id rather than the position, so it stays on the right
            // team when updateData filters rows out.
            if (selectedTeam != null && teams.get(position).getId() == selectedTeam.getId()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            CommonUtils.log("GuessingAdapter", "------------itemLayout---" + selectedPosition);
            holder.numberText.setBackgroundDrawable(
                    selectedPosition == position ? selectedDrawable : unselectedDrawable);
            // Label colour also follows selectedPosition: white on the solid fill for the selected
            // row, dark grey on the outline for the others.
            holder.numberText.setTextColor(selectedPosition == position ? Color.WHITE : Color.parseColor("#333333"));
            holder.avatar.setVisibility(View.GONE);
            ImageLoader.load(context, holder.avatar, "", 2131689770);
            // Both text views get the same label built around getTeamNum().
            holder.nameText.setText("第" + teams.get(position).getTeamNum() + "队");
            holder.numberText.setText("第" + teams.get(position).getTeamNum() + "队");
        } else {
            holder.numberText.setVisibility(View.GONE);
            holder.userLayout.setVisibility(View.VISIBLE);

            // User roles are matched by userId with equals, so while a role is selected each row's
            // getUserId must be non-null to avoid a NullPointerException.
            if (selectedUserRole != null
                    && userRoles.get(position).getUserId().equals(selectedUserRole.getUserId())) {
                holder.checkBox.setChecked(true);

                // Binding the matching row also records its position, so a later click can find
                // and uncheck this row even though selectedPosition was never set directly.
                selectedPosition = position;
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.avatar.setVisibility(View.VISIBLE);
            ImageLoader.load(context, holder.avatar, userRoles.get(position).getHeadUrl(), 2131689770);
            holder.nameText.setText(userRoles.get(position).getNickName());
        }

        // The listener captures this bind's position. With no listener set, a click does nothing
        // at all, not even a visual change.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedListener != null) {
                    CommonUtils.log("GuessingAdapter", "------------itemLayout---");
                    // If the previous row is laid out, it is unchecked directly. If it is off
                    // screen the holder is null, so the row is marked changed and rebuilt from
                    // state on its next bind.
                    GuessingViewHolder lastHolder = (GuessingViewHolder) recyclerView
                            .findViewHolderForLayoutPosition(selectedPosition);
                    if (lastHolder != null) {
                        lastHolder.checkBox.setChecked(false);
                    } else {
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                    holder.checkBox.setChecked(true);

                    if (showTeams) {
                        // Team mode rebinds every row so highlights and checkboxes refresh. The
                        // rebind runs on the next layout pass, after this handler has stored the
                        // new selectedTeam.
                        GuessingAdapter.this.notifyDataSetChanged();
                        if (selectedTeams != null) {
                            selectedTeam = teams.get(position);
                            // Writes the chosen team into the caller's shared array at slotIndex,
                            // which is the array updateData reads to hide the team from other
                            // slots.
                            selectedTeams[slotIndex] = teams.get(position);
                            Log.e("GuessingAdapter", slotIndex + "========" + selectedTeams[slotIndex].getTeamNum());
                        }
                        // In team mode the listener gets the team with a null role, and otherwise
                        // a null team with the role, so callers tell the modes apart by which
                        // argument is non-null.
                        itemSelectedListener.onItemSelected(teams.get(position), null);
                    } else
                        itemSelectedListener.onItemSelected(null, userRoles.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (showTeams) {
            return teams != null ? teams.size() : 0;
        } else {
            return userRoles != null ? userRoles.size() : 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the click handler can find the holder of the previously selected row.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView != null) {
            this.recyclerView = null;
        }
    }

    public void updateData(boolean showTeams, List<GuessIndexPage.DataBean.TeamsBean> teams,
                           List<GuessIndexPage.DataBean.UserRoleVosBean> userRoles) {
        // Works on a copy, so removals never touch the caller's list; a null teams becomes an
        // empty list.
        List<GuessIndexPage.DataBean.TeamsBean> temps = new ArrayList<>();
        if (teams != null) {
            temps.addAll(teams);
        }
        // Hide teams already chosen in other slots, except the currently selected one
        if (showTeams && selectedTeams != null) {
            for (int i = 0; i < selectedTeams.length; i++) {
                // Example: with selectedTeams = [A, B, null] and selectedTeam = A, only B is
                // removed, so this slot can still show and re-pick A while B, held by another
                // slot, is hidden. remove drops only the first element equal to the entry.
                if (selectedTeams[i] != null
                        && (selectedTeam == null || selectedTeam.getId() != selectedTeams[i].getId())) {
                    temps.remove(selectedTeams[i]);
                }
            }
        }

        // The flag and both lists are replaced together before the full refresh, so getItemCount
        // and onBindViewHolder read a matching pair.
        this.showTeams = showTeams;
        this.teams = temps;
        this.userRoles = userRoles;
        notifyDataSetChanged();
    }

    /**
     * Like the other setters below, this only stores state; the change shows on the next rebind,
     * such as the one updateData triggers.
     */
    public void setSelectedUserRole(GuessIndexPage.DataBean.UserRoleVosBean selectedUserRole) {
        this.selectedUserRole = selectedUserRole;
    }

    public void setSelectedTeam(GuessIndexPage.DataBean.TeamsBean selectedTeam) {
        this.selectedTeam = selectedTeam;
    }

    public void setSelectedTeams(GuessIndexPage.DataBean.TeamsBean[] teams) {
        this.selectedTeams = teams;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    static class GuessingViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        ImageView avatar;
        TextView numberText;
        TextView nameText;
        FrameLayout rootLayout;
        FrameLayout userLayout;

        GuessingViewHolder(View view) {
            super(view);
            // Views are looked up by id without checks; a row layout lacking one of these ids
            // leaves that field null, and binding then fails.
            rootLayout = (FrameLayout) view.findViewById(com.dornelin.spacetime.R.id.item_layout);
            userLayout = (FrameLayout) view.findViewById(com.dornelin.spacetime.R.id.fl_guess);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            avatar = (ImageView) view.findViewById(butterknife.R.id.icon);
            numberText = (TextView) view.findViewById(com.dornelin.spacetime.R.id.tv_team);
            nameText = (TextView) view.findViewById(com.dornelin.spacetime.R.id.name);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(GuessIndexPage.DataBean.TeamsBean team, GuessIndexPage.DataBean.UserRoleVosBean userRole);
    }

}
