/*
 * Lists either team names or player nicknames in a ListView and reports the tapped entry. The data
 * lives in isTeam, title, teams and users; reload and its aliases replace them and redraw. The
 * constructor's own reload finds no list yet, so initData draws it once initView has bound
 * lv_search. A tap maps the position back into the current list, records it, dismisses, and then
 * calls the listener's onSelected, which by default forwards to onSelect, so a caller may override
 * either.
 */
package com.dornelin.spacetime.dialog.guessing;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one team (isTeam) or one player for a guess; the pick goes to the OnSelectListener and
 * the dialog closes.
 */
public class GuessSearchDialog extends BaseDialog {

    /** Callers implement one of the two forms; the dialog calls onSelected. */
    public interface OnSelectListener {
        /**
         * Both methods have empty or forwarding defaults, so a listener that overrides neither
         * receives nothing.
         */
        default void onSelect(boolean isTeam, GuessIndexPage.DataBean.TeamsBean team, GuessIndexPage.DataBean.UserRoleVosBean user) {
        }

        default void onSelected(boolean isTeam, GuessIndexPage.DataBean.TeamsBean team, GuessIndexPage.DataBean.UserRoleVosBean user) {
            onSelect(isTeam, team, user);
        }
    }

    private boolean isTeam;
    private String title;
    private List<GuessIndexPage.DataBean.TeamsBean> teams;
    private List<GuessIndexPage.DataBean.UserRoleVosBean> users;
    private GuessIndexPage.DataBean.TeamsBean selectedTeam;
    private GuessIndexPage.DataBean.TeamsBean[] selectedTeams;
    private GuessIndexPage.DataBean.UserRoleVosBean selectedUser;
    private int selectedPosition;
    private OnSelectListener listener;
    private ListView listView;

    public GuessSearchDialog(Context context, boolean isTeam, String title,
                             List<GuessIndexPage.DataBean.TeamsBean> teams,
                             List<GuessIndexPage.DataBean.UserRoleVosBean> users) {
        super(context);
        reload(isTeam, title, teams, users);
    }

    @Override
    protected void configureWindow(Window window, WindowManager.LayoutParams layoutParams) {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guess_search;
    }

    @Override
    public void initView() {
        listView = findViewById(R.id.lv_search);
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions line up because show adds names in the same order from the same field. For
            // example, isTeam with teams [A, B] and a tap on row 1 gives team B and a null user.
            GuessIndexPage.DataBean.TeamsBean team = isTeam && teams != null ? teams.get(position) : null;
            GuessIndexPage.DataBean.UserRoleVosBean user = !isTeam && users != null ? users.get(position) : null;
            selectedPosition = position;
            selectedTeam = team;
            selectedUser = user;
            // dismiss runs before the callback, so a listener that opens another dialog does so
            // after this one has begun closing.
            dismiss();
            if (listener != null) {
                listener.onSelected(isTeam, team, user);
            }
        });
    }

    @Override
    public void initData() {
        show(listView);
    }

    private void show(ListView listView) {
        // Reached from the constructor through reload before initView has run, while listView is
        // still null; drawing then waits for initData.
        if (listView == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        List<String> names = new ArrayList<>();
        // If the list for the current mode is null, the adapter gets an empty list, so the view
        // shows no rows rather than the old ones.
        if (isTeam && teams != null) {
            for (GuessIndexPage.DataBean.TeamsBean team : teams) {
                names.add(team.getTeamName());
            }
        } else if (!isTeam && users != null) {
            for (GuessIndexPage.DataBean.UserRoleVosBean user : users) {
                names.add(user.getNickName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onSubClick(View v, int id) {
    }

    public void reload(boolean isTeam, String title, List<GuessIndexPage.DataBean.TeamsBean> teams,
                       List<GuessIndexPage.DataBean.UserRoleVosBean> users) {
        this.isTeam = isTeam;
        this.title = title;
        this.teams = teams;
        // Swapping the lists and redrawing in one step keeps the rows and the click positions in
        // step.
        this.users = users;
        show(listView);
    }

    public void update(boolean isTeam, String title, List<GuessIndexPage.DataBean.TeamsBean> teams,
                       List<GuessIndexPage.DataBean.UserRoleVosBean> users) {
        reload(isTeam, title, teams, users);
    }

    public void reloadUsers(String title, List<GuessIndexPage.DataBean.UserRoleVosBean> users) {
        // Player mode with teams set to null; refresh makes the same call under another name.
        reload(false, title, null, users);
    }

    public void refresh(String title, List<GuessIndexPage.DataBean.UserRoleVosBean> users) {
        reloadUsers(title, users);
    }

    /**
     * Both setters write the same field, so the later call wins.
     */
    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * These stored selections are overwritten by the next tap in the list.
     */
    public void setSelectedTeam(GuessIndexPage.DataBean.TeamsBean selectedTeam) {
        this.selectedTeam = selectedTeam;
    }

    public void setSelectedTeams(GuessIndexPage.DataBean.TeamsBean[] selectedTeams) {
        this.selectedTeams = selectedTeams;
    }

    public void setSelectedUser(GuessIndexPage.DataBean.UserRoleVosBean selectedUser) {
        this.selectedUser = selectedUser;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedPosition = selectedIndex;
    }
}
