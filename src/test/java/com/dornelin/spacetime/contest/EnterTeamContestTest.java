package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.dialog.ResultTipDialog;
import com.dornelin.spacetime.dialog.TeamMatchDialog;
import com.dornelin.spacetime.fragment.MainFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * Enter the team contest. TeamMatchDialog loads the knockout time slots
 * (findNewCompetitionAttrByOrderDesc) and the user's own works that may enter
 * (findCheckingOpusAndArticleAndVxiuByStatus); the user picks a knockout work and a final work
 * and confirms; addUserRole records the entry, which waits for a match until a team is full.
 * The job test starts from MainActivity's contest tab; the rule tests host the dialog in a plain screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterTeamContestTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        me = newUser(server, "entrant");
        ContestRoutes.addWork(server.store(), me.userId, "V" + me.userId + "a", "VXIU", "first show", "");
        ContestRoutes.addWork(server.store(), me.userId, "V" + me.userId + "b", "VXIU", "second show", "");
        signIn(server, me);
    }

    /** Each test enters its own knockout slot (the server lives as long as the test run). */
    private void slots(String... slots) {
        ContestRoutes.setMatchTimes(server.store(), slots);
    }

    @After
    public void tearDown() {
        ContestTestSupport.leaveMain();
    }

    private TeamMatchDialog open(ContestTestSupport.Host host) {
        TeamMatchDialog dialog = new TeamMatchDialog(host);
        dialog.show();
        return loaded(dialog);
    }

    /** Waits until the shown dialog has its two time slots and the user's two works. */
    private static TeamMatchDialog loaded(TeamMatchDialog dialog) {
        LinearLayout slots = dialog.findViewById(R.id.ll_holder);
        RecyclerView works = ((LoadRecyclerView) dialog.findViewById(R.id.rv_item_data)).getRecyclerView();
        waitFor("time slots and works", () -> slots.getChildCount() == 2
                && works.getAdapter() != null && works.getAdapter().getItemCount() == 2);
        return dialog;
    }

    /** The job from the app's start: MainActivity's contest tab, its "比赛" button (fl_home_round) opens the dialog. */
    @Test
    public void entersWithTwoWorksAndWaitsForMatch() {
        slots("19:30,20,15", "20:30,20,15");
        MainFragment tab = ContestTestSupport.openContestTab();
        Seen.tappable(tab.getView().findViewById(R.id.fl_home_round));
        tab.getView().findViewById(R.id.fl_home_round).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof TeamMatchDialog && shown.isShowing());
        TeamMatchDialog dialog = loaded((TeamMatchDialog) shown);
        LinearLayout slots = dialog.findViewById(R.id.ll_holder);
        assertEquals("19:30-20:05", ((CheckBox) slots.getChildAt(0)).getText().toString());
        RecyclerView works = ((LoadRecyclerView) dialog.findViewById(R.id.rv_item_data)).getRecyclerView();

        Seen.tappable(dialog.findViewById(R.id.tv_player_one), dialog.findViewById(R.id.tv_player_two), dialog.findViewById(R.id.tv_confirm));
        dialog.findViewById(R.id.tv_player_one).performClick();   // knockout work
        row(works, 0).performClick();
        dialog.findViewById(R.id.tv_player_two).performClick();   // final work
        row(works, 1).performClick();
        assertEquals("first show", ((TextView) dialog.findViewById(R.id.tv_player_one)).getText().toString());
        assertEquals("second show", ((TextView) dialog.findViewById(R.id.tv_player_two)).getText().toString());

        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor("the entry's answer", () -> ShadowDialog.getLatestDialog() instanceof ResultTipDialog);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("恭喜你报名成功",   // MainActivity's answer to "RANDOM"
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_history)).getText().toString());
        assertTrue(ContestRoutes.isEntered(server.store(), me.userId));
        assertNull(ContestRoutes.teamOf(server.store(), me.userId));   // alone in the slot: waiting for a match
    }

    /** Rule: a slot shows its start and its end, the start plus all its rounds, every whole hour carried. */
    @Test
    public void slotEndCarriesEveryHour() {
        slots("15:40,22,17,12,12,12,12,12,12", "16:40,20,15");
        ContestTestSupport.Host host = Robolectric.buildActivity(ContestTestSupport.Host.class).setup().get();
        LinearLayout slots = open(host).findViewById(R.id.ll_holder);
        assertEquals("15:40-17:31", ((CheckBox) slots.getChildAt(0)).getText().toString());
    }

    /** Rule: the final's range, the last slot's end plus its rounds once more, carries every whole hour too. */
    @Test
    public void finalRangeCarriesEveryHour() {
        slots("14:00,20,15", "15:40,22,17,12,12,12,12,12,12");
        ContestTestSupport.Host host = Robolectric.buildActivity(ContestTestSupport.Host.class).setup().get();
        TeamMatchDialog dialog = open(host);
        RecyclerView works = ((LoadRecyclerView) dialog.findViewById(R.id.rv_item_data)).getRecyclerView();
        dialog.findViewById(R.id.tv_player_two).performClick();   // final work
        row(works, 1).performClick();
        assertEquals("总决赛 17:31-19:22", ((TextView) dialog.findViewById(R.id.tv_final)).getText().toString());
    }

    /** Rule: the entry is refused outside the enrolment time; the screen gets the server's message. */
    @Test
    public void refusedOutsideEnrolment() {
        slots("18:00,20,15", "18:30,20,15");
        ContestTestSupport.Host host = Robolectric.buildActivity(ContestTestSupport.Host.class).setup().get();
        TeamMatchDialog dialog = open(host);
        RecyclerView works = ((LoadRecyclerView) dialog.findViewById(R.id.rv_item_data)).getRecyclerView();
        dialog.findViewById(R.id.tv_player_one).performClick();
        row(works, 0).performClick();
        dialog.findViewById(R.id.tv_player_two).performClick();
        row(works, 1).performClick();

        ContestRoutes.setStage(server.store(), "MATCH_TIME");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor("the refusal", () -> host.answer(205174) != null || host.answer(178) != null);

        assertEquals("当前不在报名时间", host.answer(205174));
        assertTrue(!ContestRoutes.isEntered(server.store(), me.userId));
    }

    /** Rule: both works must be picked before anything is sent. */
    @Test
    public void needsBothWorks() {
        slots("17:00,20,15", "17:30,20,15");
        ContestTestSupport.Host host = Robolectric.buildActivity(ContestTestSupport.Host.class).setup().get();
        TeamMatchDialog dialog = open(host);
        RecyclerView works = ((LoadRecyclerView) dialog.findViewById(R.id.rv_item_data)).getRecyclerView();
        dialog.findViewById(R.id.tv_player_one).performClick();
        row(works, 0).performClick();

        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请选择第一个作品", ShadowToast.getTextOfLatestToast());
        assertTrue(!ContestRoutes.isEntered(server.store(), me.userId));
    }

    /** Rule: shown again after paging on, the dialog starts over at page one and can page on again. */
    @Test
    public void reopenedDialogStartsAtPageOne() {
        slots("15:00,20,15", "15:30,20,15");
        for (int i = 0; i < 51; i++)
            ContestRoutes.addWork(server.store(), me.userId, "P" + me.userId + "_" + i, "VXIU", "show " + i, "");
        ContestTestSupport.Host host = Robolectric.buildActivity(ContestTestSupport.Host.class).setup().get();
        TeamMatchDialog dialog = new TeamMatchDialog(host);
        dialog.show();
        RecyclerView works = ((LoadRecyclerView) dialog.findViewById(R.id.rv_item_data)).getRecyclerView();
        waitFor("page one", () -> works.getAdapter() != null && works.getAdapter().getItemCount() == 50);
        row(works, 49);
        waitFor("page two", () -> works.getAdapter().getItemCount() == 53);

        dialog.findViewById(R.id.tv_cancel).performClick();
        dialog.show();
        waitFor("the list again", () -> works.getAdapter().getItemCount() != 53);
        assertEquals(50, works.getAdapter().getItemCount());
        row(works, 0);
        row(works, 49);
        waitFor("page two again", () -> works.getAdapter().getItemCount() == 53);
    }

    /** Rule: entrants of one time slot are matched into a team of up to four. */
    @Test
    public void fourEntrantsOfASlotMakeATeam() {
        slots("16:00,20,15", "16:30,20,15");
        for (int i = 0; i < 3; i++) {
            Store.User other = newUser(server, "rival" + i);
            ContestRoutes.addWork(server.store(), other.userId, "W" + other.userId + "a", "OPUS", "a", "");
            ContestRoutes.addWork(server.store(), other.userId, "W" + other.userId + "b", "OPUS", "b", "");
            ContestRoutes.enter(server.store(), other.userId, "16:00");
        }
        ContestTestSupport.Host host = Robolectric.buildActivity(ContestTestSupport.Host.class).setup().get();
        TeamMatchDialog dialog = open(host);
        RecyclerView works = ((LoadRecyclerView) dialog.findViewById(R.id.rv_item_data)).getRecyclerView();
        dialog.findViewById(R.id.tv_player_one).performClick();
        row(works, 0).performClick();
        dialog.findViewById(R.id.tv_player_two).performClick();
        row(works, 1).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor("the entry's answer", () -> host.answer(178) != null || host.answer(205174) != null);

        String team = ContestRoutes.teamOf(server.store(), me.userId);
        assertTrue(team != null);
        assertEquals(ContestRoutes.TEAM_SIZE, ContestRoutes.members(server.store(), team).size());
    }
}
