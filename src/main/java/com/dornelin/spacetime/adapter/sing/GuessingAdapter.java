/*
 * Shows one row per entry in rankings and lets the user pick a team for each row from a popup. The
 * constructor and updateData number the teams from 1, split the user's submitted guess and the
 * result totals into comma-separated per-row arrays, and store the stage and guess status.
 * onBindViewHolder then chooses one of three looks per row from the stage and from whether a guess
 * or champion record exists. A click on an editable row opens one shared GuessingPopupWindow, and
 * PopupSelectListener writes the pick into the row views, the selectedTeams array and the
 * remaining teams list, then reports it to TeamSelectListener.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bun.miitmdid.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.popupwindow.GuessingPopupWindow;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.Collections;
import java.util.List;

public class GuessingAdapter extends RecyclerView.Adapter<GuessingAdapter.GuessingViewHolder> {

    Context context;
    GuessingPopupWindow popupWindow;
    List<String> rankings;
    List<GuessIndexPage.DataBean.TeamsBean> teams;
    String guessStatus;
    ItemActionListener itemActionListener;
    /**
     * One slot per row for the team picked in the popup, indexed by row position; with three slots
     * only rows 0 to 2 can hold a pick, and a non-null slot means that team has been taken out of
     * the teams list.
     */
    GuessIndexPage.DataBean.TeamsBean[] selectedTeams = new GuessIndexPage.DataBean.TeamsBean[3];
    //  用户已提交的竞猜记录
    private GuessIndexPage.DataBean.GuessRecordBean guessRecord;
    private GuessIndexPage.DataBean.GuessChampionVoBean guessChampion;
    /**
     * The submitted guess split on commas and read by row position in onBindViewHolder, so
     * whenever guessRecord is set it needs an entry for every row.
     */
    private String[] guessContents;
    /**
     * Result team numbers split on commas, compared position by position with guessContents while
     * results are shown.
     */
    private String[] teamNums;
    private String stage;
    private RecyclerView recyclerView;

    public GuessingAdapter(Context context, List<String> rankings, List<GuessIndexPage.DataBean.TeamsBean> teams,
                           GuessIndexPage.DataBean.GuessRecordBean guessRecord,
                           GuessIndexPage.DataBean.GuessChampionVoBean guessChampion,
                           GuessIndexPage.DataBean.GuessTotalsBean guessTotals,
                           String stage, String guessStatus) {
        this.context = context;
        this.rankings = rankings;
        this.teams = teams;
        // Numbers teams from 1 in list order; the same list object is kept, so this changes the
        // beans in the caller's list, and this number is what a picked row displays.
        if (teams != null && teams.size() != 0) {
            for (int i = 0; i < this.teams.size(); i++) {
                teams.get(i).setTeamNum(i + 1);
            }
        }
        this.guessRecord = guessRecord;
        this.guessChampion = guessChampion;
        // Without a record guessContents stays unset; onBindViewHolder only reads it when
        // guessRecord is non-null.
        if (guessRecord != null) {
            this.guessContents = guessRecord.getGuessContent().split(",");
            String[] teamNames = guessRecord.getTeamName().split(",");
        }
        if (guessTotals != null) {
            this.teamNums = guessTotals.getTeamNum().split(",");
            String[] teamNames = guessTotals.getTeamName().split(",");
        }
        this.stage = stage;
        this.guessStatus = guessStatus;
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
    public GuessingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.dornelin.spacetime.R.layout.item_lottery_guessing, parent, false);
        return new GuessingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuessingViewHolder holder, final int position) {
        // An empty ranking leaves the prompt blank; otherwise a ranking of "2" yields "点+号，猜第2名".
        if (!"".equals(rankings.get(position))) {
            holder.guessingRanking.setText("点+号，猜第" + rankings.get(position) + "名");
        } else {
            holder.guessingRanking.setText("");
        }
        // Rows are editable only while the stage is ENROLL_TIME and the user has neither a
        // submitted guess nor a champion record; any other combination, a null stage included,
        // takes the read-only branch. The click listener captures this bind-time position and
        // holder, which the popup later writes into.
        if (stage != null && stage.equals("ENROLL_TIME") && guessRecord == null && guessChampion == null) {
            // 未竞猜 显示添加按钮 可点击添加
            holder.frameLayout.setOnClickListener(new ItemClickListener(this, position, holder));
            holder.add.setVisibility(View.VISIBLE);
            // The team name, its background and the indicator are reset on every bind because
            // holders are recycled and PopupSelectListener restyles them directly; without this a
            // pick shown in one row could reappear in another.
            holder.teamName.setVisibility(View.GONE);
            holder.teamName.setTextColor(context.getResources().getColor(com.dornelin.spacetime.R.color.spacetime_ffaeaeae));
            holder.teamName.setText("未猜选");
            holder.teamName.setBackground(null);
            holder.frameLayout.setBackgroundResource(2131231175);
            holder.indicator.setVisibility(View.GONE);
        } else {
            // 不可点击
            holder.frameLayout.setOnClickListener(null);
            // The listener was cleared first so a recycled holder from an editable bind stops
            // opening the popup; here the add icon hides and the team text shows instead.
            holder.add.setVisibility(View.GONE);
            holder.teamName.setVisibility(View.VISIBLE);
            holder.teamName.setBackground(null);
            holder.frameLayout.setBackgroundResource(2131231175);
            // With a record the row shows the submitted entry for its position, otherwise the grey
            // placeholder text.
            if (guessRecord != null) {
                holder.teamName.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.teamName.setText(String.valueOf(guessContents[position]));
            } else {
                holder.teamName.setTextColor(context.getResources().getColor(com.dornelin.spacetime.R.color.spacetime_ffaeaeae));
                holder.teamName.setText("未猜选");
            }
            // Each row gets one drawable when the result and the guess agree at its position and
            // another when they differ or either side is missing; for example totals "3,1,2"
            // against a guess "3,2,1" marks row 0 as matching and rows 1 and 2 as not.
            if (stage != null && stage.equals("RESULT_SHOW_TIME")) {
                holder.indicator.setVisibility(View.VISIBLE);
                if (guessRecord != null && teamNums != null) {
                    if (teamNums[position].equals(guessContents[position])) {
                        holder.indicator.setBackgroundResource(2131231174);
                    } else {
                        holder.indicator.setBackgroundResource(2131231178);
                    }
                } else {
                    holder.indicator.setBackgroundResource(2131231178);
                }
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
            // SPACE_SHOW_TIME overrides the read-only look set above, whatever record exists: the
            // add icon returns, the team text hides, and a tap only shows a toast about when
            // guessing opens.
            if (stage != null && stage.equals("SPACE_SHOW_TIME")) {
                holder.frameLayout.setOnClickListener(view -> Toast.makeText(context, "十点后才能开始猜选", Toast.LENGTH_LONG).show());
                holder.add.setVisibility(View.VISIBLE);
                holder.teamName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows rankings alone, so the split arrays must have an entry for each row
        // wherever they are read.
        return rankings != null ? rankings.size() : 0;
    }

    /**
     * 刷新竞猜数据
     */
    public void updateData(List<String> rankings, List<GuessIndexPage.DataBean.TeamsBean> teams,
                           GuessIndexPage.DataBean.GuessRecordBean guessRecord,
                           GuessIndexPage.DataBean.GuessChampionVoBean guessChampion,
                           GuessIndexPage.DataBean.GuessTotalsBean guessTotals,
                           String stage, String guessStatus) {
        this.rankings = rankings;
        this.teams = teams;
        // Same numbering as in the constructor, applied to the new list.
        if (teams != null && teams.size() != 0) {
            for (int i = 0; i < this.teams.size(); i++) {
                teams.get(i).setTeamNum(i + 1);
            }
        }
        this.guessRecord = guessRecord;
        this.guessChampion = guessChampion;
        if (guessRecord != null) {
            this.guessContents = guessRecord.getGuessContent().split(",");
            String[] teamNames = guessRecord.getTeamName().split(",");
        } else {
            // Unlike the constructor, this clears guessContents and teamNums when their source is
            // absent, so splits left from earlier data cannot be read.
            guessContents = null;
        }
        if (guessTotals != null) {
            this.teamNums = guessTotals.getTeamNum().split(",");
            String[] teamNames = guessTotals.getTeamName().split(",");
        } else {
            teamNums = null;
        }
        this.stage = stage;
        this.guessStatus = guessStatus;
        this.selectedTeams = null;
        // Earlier picks are dropped with a fresh three-slot array, and the teams list passed in is
        // used as given.
        selectedTeams = new GuessIndexPage.DataBean.TeamsBean[3];
        // Rebinds every row so each takes up the new stage and records.
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views, filled by ButterKnife.bind in the constructor through the matching
     * _ViewBinding class.
     */
    static class GuessingViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.dornelin.spacetime.R.id.framelayout)
        FrameLayout frameLayout;
        @BindView(com.dornelin.spacetime.R.id.team_name)
        TextView teamName;
        @BindView(com.dornelin.spacetime.R.id.indicator)
        ImageView indicator;
        @BindView(R.id.add)
        ImageView add;
        @BindView(com.dornelin.spacetime.R.id.guessing_ranking)
        TextView guessingRanking;

        GuessingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Set only on editable rows; keeps the row's bind-time position and holder so the popup's
     * result can be written back into that row.
     */
    class ItemClickListener implements View.OnClickListener {
        private final GuessingAdapter adapter;
        private final int position;
        private final GuessingViewHolder holder;

        ItemClickListener(GuessingAdapter guessingAdapter, int position, GuessingViewHolder viewHolder) {
            adapter = guessingAdapter;
            this.position = position;
            this.holder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            // A null, empty or "N" guess status blocks the popup and shows a toast that the
            // feature is limited to one kind of login.
            if (guessStatus == null || "".equals(guessStatus) || "N".equals(guessStatus)) {
                Toast.makeText(context, "该功能仅限微信登陆用户", Toast.LENGTH_LONG).show();
                return;
            }
            // The popup is created lazily and then reused; later clicks refresh it with the
            // current teams list, which by then lacks teams already picked in other rows.
            if (popupWindow == null) {
                popupWindow = new GuessingPopupWindow(context, teams);
            } else {
                popupWindow.updateTeams(teams);
            }
            // A fresh listener per click ties the next selection to this row rather than to the
            // row clicked before.
            popupWindow.setOnTeamSelectedListener(new PopupSelectListener(ItemClickListener.this));
            popupWindow.setTitle("我猜第" + rankings.get(position) + "名");
            // Example: a frame at x=100 with width 200 and a popup 300 wide gives x = 100 - (300 -
            // 200) / 2 = 50, so both centres sit at 200; with the frame top at y=800 and popup
            // height 400 the popup top lands at 400 plus 37 dp in pixels, so its lower 37 dp
            // overlaps the frame.
            int[] location = new int[2];
            holder.frameLayout.getLocationInWindow(location);
            // 弹窗水平居中显示在条目上方
            popupWindow.showAtLocation(holder.frameLayout, Gravity.NO_GRAVITY,
                    location[0] - (popupWindow.getWidth() - holder.frameLayout.getWidth()) / 2,
                    location[1] - popupWindow.getHeight() + CommonUtils.dpToPx(context, 37.0F));
        }
    }

    /**
     * Receives the team chosen in the popup and applies it to the row captured by its
     * ItemClickListener.
     */
    class PopupSelectListener implements GuessingPopupWindow.OnTeamSelectedListener {

        final ItemClickListener itemClickListener;

        PopupSelectListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onTeamSelected(GuessIndexPage.DataBean.TeamsBean teamSelected) {
            // The external listener is told first, with the row's ranking label and index; a null
            // listener just skips the report.
            if (itemClickListener.adapter.teamSelectListener != null) {
                itemClickListener.adapter.teamSelectListener.onTeamSelected(teamSelected,
                        itemClickListener.adapter.rankings.get(itemClickListener.position), itemClickListener.position);
            }
            // The views are restyled directly rather than through a rebind, showing the team's
            // number and the selected backgrounds; a later bind of this row resets them.
            itemClickListener.holder.add.setVisibility(View.GONE);
            itemClickListener.holder.teamName.setVisibility(View.VISIBLE);
            itemClickListener.holder.teamName.setTextColor(itemClickListener.adapter.context.getResources().getColor(android.R.color.black));
            itemClickListener.holder.teamName.setText(String.valueOf(teamSelected.getTeamNum()));
            itemClickListener.holder.teamName.setBackgroundResource(2131231181);
            itemClickListener.holder.frameLayout.setBackgroundResource(2131231180);
            // Swapping moves teams between the list and the slot: a team the row held before goes
            // back into teams, the new one is stored and taken out, and the list is sorted by
            // TeamsBean's ordering. Example: teams 1,2,3,4 and row 0 picks 2 leaves 1,3,4; picking
            // 4 next returns 2 and removes 4, giving 1,3,2 before the sort.
            if (itemClickListener.adapter.selectedTeams[itemClickListener.position] != null) {
                itemClickListener.adapter.teams.add(itemClickListener.adapter.selectedTeams[itemClickListener.position]);
            }
            itemClickListener.adapter.selectedTeams[itemClickListener.position] = teamSelected;
            itemClickListener.adapter.teams.remove(teamSelected);
            Collections.sort(itemClickListener.adapter.teams);
        }
    }

    public interface ItemActionListener {

    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns the report off.
     */
    public void setTeamSelectListener(TeamSelectListener teamSelectListener) {
        this.teamSelectListener = teamSelectListener;
    }

    TeamSelectListener teamSelectListener;

    /**
     * Called once per popup pick with the chosen team, the row's rankings entry and its index,
     * before the row's views change.
     */
    public interface TeamSelectListener {
        void onTeamSelected(GuessIndexPage.DataBean.TeamsBean team, String ranking, int index);
    }
}
