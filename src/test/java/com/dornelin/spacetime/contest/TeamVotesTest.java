package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.new_.MainMatchIngActivity;
import com.dornelin.spacetime.activity.new_.MatchDeductionAndInvitationActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * The war room's tally: from the team war room the user opens
 * MatchDeductionAndInvitationActivity ("送票" gives a player of another team 10, "差评" takes 3);
 * findAsAdmireUser lists the players, addCalcAdmire records the pick. The job test goes there from
 * MainActivity; the rule test starts the screen with the extras MainMatchIngActivity gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamVotesTest {

    private static int slots;
    private ReplacementServer server;
    private Store.User me;
    private ArrayList<String> myTeam;
    private List<String> rivals;

    /** Two full teams in a slot of their own: me and three mates, and four rivals. */
    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        String slot = String.format("0%d:%02d", 1 + slots / 60, ++slots % 60);
        ContestRoutes.setMatchTimes(server.store(), slot + ",20,15");
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 2 * ContestRoutes.TEAM_SIZE; i++) {
            Store.User u = newUser(server, "player" + i);
            ContestRoutes.addWork(server.store(), u.userId, "P" + u.userId + "a", "VXIU", "a", "");
            ContestRoutes.addWork(server.store(), u.userId, "P" + u.userId + "b", "VXIU", "b", "");
            ContestRoutes.enter(server.store(), u.userId, slot.split(",")[0]);
            all.add(u.userId);
            if (i == 0)
                me = u;
        }
        ContestRoutes.setStage(server.store(), "MATCH_TIME");
        myTeam = new ArrayList<>(ContestRoutes.members(server.store(), ContestRoutes.teamOf(server.store(), me.userId)));
        rivals = new ArrayList<>(all);
        rivals.removeAll(myTeam);
        signIn(server, me);
    }

    private MatchDeductionAndInvitationActivity open(int tag) {
        Intent intent = new Intent(ContestTestSupport.context(), MatchDeductionAndInvitationActivity.class)
                .putStringArrayListExtra("teamMemberList", myTeam).putExtra("tag", tag);
        return Robolectric.buildActivity(MatchDeductionAndInvitationActivity.class, intent).setup().get();
    }

    /** Count of rows the list shows once the players have arrived; only rivals not yet voted for. */
    private static int rows(MatchDeductionAndInvitationActivity screen, int expected) {
        RecyclerView list = screen.findViewById(R.id.rv_items);
        waitFor("the players", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected);
        return list.getAdapter().getItemCount();
    }

    @After
    public void tearDown() {
        ContestTestSupport.leaveMain();
    }

    /** The job from the app's start: contest tab, "战队" (my war room), "送票" (btnJoinConcert). */
    @Test
    public void votesForAPlayerOfAnotherTeam() {
        MainMatchIngActivity room = ContestTestSupport.openWarRoom(ContestTestSupport.openContestTab());
        room.findViewById(R.id.btnJoinConcert).performClick();
        MatchDeductionAndInvitationActivity screen = ContestTestSupport.next(room, MatchDeductionAndInvitationActivity.class);
        assertEquals("送票", ((TextView) screen.findViewById(R.id.tv_tag)).getText().toString());
        rows(screen, rivals.size());   // my own team is left out
        RecyclerView list = screen.findViewById(R.id.rv_items);
        String picked = ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString();
        row(list, 0).findViewById(R.id.iv_select).performClick();
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor("the vote to be recorded", screen::isFinishing);

        int voted = 0;
        for (String rival : rivals)
            voted += ContestRoutes.received(server.store(), rival);
        assertEquals(10, voted);
        assertTrue(picked.startsWith("player"));

        // Reopened, the player already voted for is no longer offered.
        rows(open(0), rivals.size() - 1);
    }

    /** Rule: a bad mark takes 3, once per player (the marked player is no longer offered). */
    @Test
    public void badMarkTakesThreeOnce() {
        MatchDeductionAndInvitationActivity screen = open(1);
        assertEquals("差评", ((TextView) screen.findViewById(R.id.tv_tag)).getText().toString());
        // tag 1 lists every player in the match but me, my mates too
        rows(screen, 2 * ContestRoutes.TEAM_SIZE - 1);
        RecyclerView list = screen.findViewById(R.id.rv_items);
        row(list, 0).findViewById(R.id.iv_select).performClick();
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor("the mark to be recorded", screen::isFinishing);

        int total = 0;
        for (String id : ContestRoutes.members(server.store(), ContestRoutes.teamOf(server.store(), rivals.get(0))))
            total += ContestRoutes.received(server.store(), id);
        for (String id : myTeam)
            total += ContestRoutes.received(server.store(), id);
        assertEquals(-3, total);
        // Reopened, the marked player is no longer offered.
        rows(open(1), 2 * ContestRoutes.TEAM_SIZE - 2);
    }
}
