/*
 * Drives the contest tab against the replacement server and compares what its views show with the
 * store's records. setUp builds a running contest: two users, each with two works, enter one fresh
 * knockout slot, and then the first of them is signed in. Each test opens tab 0 through the shared
 * support and waits on the main looper for the answers. The first test checks the state label, the
 * team title, the team list and the fragment's own team fields. The second seeds a comment, reads
 * it back, posts one through the input and the send button, and checks both the store and the
 * list.
 */
package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.fragment.MainFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * From the contest tab (MainFragment, tab 0 of MainActivity's bottom bar): the
 * contest's state, the user's team and the teams (MainMatchFragment, findNewAllTeamIndexPage2),
 * the "speak" comments (findAllUserRoleComment) and posting one (releaseCommentForTwoDay).
 */
@RunWith(RobolectricTestRunner.class)
public class ContestHomeTest {

    /**
     * Static, so it keeps counting across the tests of the run. Each setUp takes the next minute,
     * which keeps this test's entrants out of the slots of earlier tests.
     */
    private static int slots;
    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        // The first setUp gives ++slots = 1, which formats as "21:01". The next gives "21:02".
        String slot = String.format("21:%02d", ++slots);
        // One slot, written as its start followed by the numbers that come after it.
        ContestRoutes.setMatchTimes(server.store(), slot + ",20,15");
        // The entries are made while the stage is ENROLL_TIME.
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        for (int i = 0; i < 2; i++) {
            Store.User u = newUser(server, "home" + i);
            // Each entrant gets two works, enough for the knockout work and the final work an
            // entry needs.
            ContestRoutes.addWork(server.store(), u.userId, "H" + u.userId + "a", "VXIU", "a", "");
            ContestRoutes.addWork(server.store(), u.userId, "H" + u.userId + "b", "VXIU", "b", "");
            ContestRoutes.enter(server.store(), u.userId, slot);
            // The first user created becomes the one the tests sign in as.
            if (i == 0)
                me = u;
        }
        // The stage moves on only after both users have entered, so the tab opens on a running
        // contest.
        ContestRoutes.setStage(server.store(), "MATCH_TIME");
        // This writes the session and the user into the preferences before the tab is opened.
        signIn(server, me);
    }

    private static MainFragment open() {
        return ContestTestSupport.openContestTab();
    }

    @After
    public void tearDown() {
        ContestTestSupport.leaveMain();
    }

    @Test
    public void showsTheContestStateAndMyTeam() {
        MainFragment tab = open();
        TextView stage = tab.getView().findViewById(R.id.tv_match_stage);
        // The label changes only once the server's answer reaches the main looper, so this polls
        // for it instead of reading it at once.
        waitFor("the contest state", () -> "比赛中".equals(stage.getText().toString()));

        String teamId = ContestRoutes.teamOf(server.store(), me.userId);
        // The expected title and the team count are read from the store, so the test holds
        // whatever name and count the store produced.
        assertEquals(ContestRoutes.teamName(server.store(), teamId),
                ((TextView) tab.getView().findViewById(R.id.tv_match_title)).getText().toString());
        RecyclerView teams = tab.getView().findViewById(R.id.rv_match_teams);
        assertEquals(ContestRoutes.teamCount(server.store()), teams.getAdapter().getItemCount());
        assertEquals(teamId, tab.getMatchTeam().getMyTeam().getTeamId());
        assertEquals(true, tab.isMatchJoined());
    }

    @Test
    public void showsAndPostsSpeakComments() {
        Store.User fan = newUser(server, "fan");
        // nanoTime makes the text unique, so a match at row 0 cannot come from another run's
        // comment.
        String cheer = "加油 " + System.nanoTime();
        ContestRoutes.speak(server.store(), fan.userId, cheer, "PUBLIC");

        MainFragment tab = open();
        tab.hideHeaderAndLoad(0);   // the tab's speak panel opens and loads the comments
        // LoadRecyclerView wraps the list, and its inner RecyclerView holds the rows.
        RecyclerView list = ((LoadRecyclerView) tab.getView().findViewById(R.id.index_tab_comment)).getRecyclerView();
        waitFor("the comments", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The fan's row is read through tv_rel_info_context. The user's own comment below is read
        // through tv_abs_info_context.
        assertEquals(cheer, ((TextView) row(list, 0).findViewById(R.id.tv_rel_info_context)).getText().toString());

        String said = "我来了 " + System.nanoTime();
        ((EditText) tab.getView().findViewById(R.id.search_input)).setText(said);
        Seen.tappable(tab.getView().findViewById(R.id.send_text));
        tab.getView().findViewById(R.id.send_text).performClick();
        int before = list.getAdapter().getItemCount();
        // This waits until three things hold: the store's first PUBLIC comment is the new text,
        // the list has more than one row, and row 0 shows the new text.
        waitFor("my comment", () -> said.equals(ContestRoutes.comments(server.store(), "PUBLIC").get(0))
                && list.getAdapter().getItemCount() > 1
                && said.equals(((TextView) row(list, 0).findViewById(R.id.tv_abs_info_context)).getText().toString()));
        // After a successful send, the input is left empty.
        assertEquals("", ((EditText) tab.getView().findViewById(R.id.search_input)).getText().toString());
    }
}
