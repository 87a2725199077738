/*
 * Shows a 5-column grid of teams through a GuessingTeamAdapter built over the constructor's list;
 * the caller supplies the title and the listener. A tap on a team goes to the listener, if one is
 * set, and the popup then closes either way. updateTeams swaps the list without rebuilding the
 * popup.
 */
package com.dornelin.spacetime.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.sing.GuessingTeamAdapter;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.utils.CommonUtils;

import java.util.List;

/**
 * Team picker of the rank guess (GuessingAdapter): a title ("我猜第N名") over the teams still in
 * the pool, by number. A tap reports the team and closes the popup.
 */
public class GuessingPopupWindow extends PopupWindow {

    private final TextView title;
    private final GuessingTeamAdapter adapter;
    /**
     * May stay null, in which case a tap only closes the popup.
     */
    private OnTeamSelectedListener listener;

    public GuessingPopupWindow(Context context, List<GuessIndexPage.DataBean.TeamsBean> teams) {
        // The popup is 237 dp wide with its height wrapping the grid, and it is focusable so the
        // back key closes it.
        super(LayoutInflater.from(context).inflate(R.layout.popup_window_guessing, null, false),
                CommonUtils.dp2px(context, 237.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        setOutsideTouchable(true);
        View contentView = getContentView();
        title = contentView.findViewById(R.id.popup_window_guessing_title);
        RecyclerView recyclerView = contentView.findViewById(R.id.popup_window_guessing_recyclerview);
        // Five teams to a row; for example, 12 teams fill two rows and two cells of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new GuessingTeamAdapter(context, teams);
        adapter.setOnItemClickListener((parent, viewItem, team) -> {
            if (listener != null) {
                listener.onTeamSelected(team);
            }
            dismiss();
        });
        recyclerView.setAdapter(adapter);
    }

    public void updateTeams(List<GuessIndexPage.DataBean.TeamsBean> teams) {
        // Hands the new list to the same adapter, so the grid and its click wiring stay in place.
        adapter.setTeams(teams);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnTeamSelectedListener(OnTeamSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTeamSelectedListener {
        void onTeamSelected(GuessIndexPage.DataBean.TeamsBean teamSelected);
    }
}
