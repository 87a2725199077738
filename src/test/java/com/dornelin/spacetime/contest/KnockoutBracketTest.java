/*
 * Checks the knockout bracket screen against a stub server whose store holds two users entered
 * into one contest slot. setUp fills the store through ContestRoutes and signs in the first user.
 * The first test reaches KnockoutActivity through the contest tab's create menu and reads the team
 * rows. The second replaces one server route with a failing one and puts the regular routes back
 * afterwards.
 */
package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.new_.KnockoutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiError;
import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * The knockout bracket. The contest tab's create menu, "淘汰赛", opens KnockoutActivity,
 * which loads the teams and their members (findNewAllTeamIndexPage2) into one card a team; a
 * member's head opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class KnockoutBracketTest {

    private ReplacementServer server;
    /**
     * Users created in setUp, in order: index 0 is the one signed in, and index 1 is the teammate
     * whose head is tapped.
     */
    private final List<Store.User> players = new ArrayList<>();

    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        ContestRoutes.setMatchTimes(server.store(), "22:10,20,15");
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        // Both users enter the same slot "22:10" while the stage is ENROLL_TIME, and the stage
        // moves to MATCH_TIME only after both have entered; the test then expects them to share
        // one team.
        for (int i = 0; i < 2; i++) {
            Store.User u = newUser(server, "knock" + i);
            ContestRoutes.addWork(server.store(), u.userId, "K" + u.userId + "a", "VXIU", "a", "");
            ContestRoutes.addWork(server.store(), u.userId, "K" + u.userId + "b", "VXIU", "b", "");
            ContestRoutes.enter(server.store(), u.userId, "22:10");
            players.add(u);
        }
        ContestRoutes.setStage(server.store(), "MATCH_TIME");
        signIn(server, players.get(0));
    }

    @After
    public void tearDown() {
        ContestTestSupport.leaveMain();
    }

    @Test
    public void showsTheTeamsWithTheirMembers() {
        String teamId = ContestRoutes.teamOf(server.store(), players.get(0).userId);
        // The team count comes from the store, so the wait below holds until the adapter shows
        // every team, not just a first batch.
        int teams = ContestRoutes.teamCount(server.store());
        // The contest tab's create menu, "淘汰赛" (share), opens the bracket.
        Intent intent = ContestTestSupport.fromCreateMenu(ContestTestSupport.openContestTab(), R.id.share);
        assertEquals(KnockoutActivity.class.getName(), intent.getComponent().getClassName());
        KnockoutActivity screen = Robolectric.buildActivity(KnockoutActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.knock_recycler_view);
        waitFor("the bracket", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == teams);

        // The row index comes from the store's own ordering of teams, so the test does not assume
        // the signed-in user's team is row 0.
        int mine = ContestRoutes.teamIndex(server.store(), teamId);
        TextView nick1 = row(list, mine).findViewById(R.id.tv_nickname1);
        TextView nick2 = row(list, mine).findViewById(R.id.tv_nickname2);
        // knock0 entered first in setUp and is expected in the first nickname slot, knock1 in the
        // second.
        assertEquals("knock0", nick1.getText().toString());
        assertEquals("knock1", nick2.getText().toString());

        Seen.tappable(row(list, mine).findViewById(R.id.tv_avatar2));
        row(list, mine).findViewById(R.id.tv_avatar2).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), opened.getComponent().getClassName());
        // The extras are checked as one string, so the test passes whatever key carries the user
        // id, as long as it is the second player's.
        assertTrue(opened.getExtras().toString().contains(players.get(1).userId));
    }

    /** Rule: a bracket that fails to load stops its spinner and shows the server's reason. */
    @Test
    public void aFailedLoadStopsTheSpinnerWithTheReason() {
        Intent intent = ContestTestSupport.fromCreateMenu(ContestTestSupport.openContestTab(), R.id.share);
        // The override is registered after the create menu has already been used, so opening the
        // contest tab still meets the regular routes and only the bracket's own load fails.
        server.post("api/user/userRest/userInfoService/findAllNoStartMatchTeamAndTeamMemberVo", ctx -> {
            throw new ApiError("服务器繁忙");
        });
        try {
            KnockoutActivity screen = Robolectric.buildActivity(KnockoutActivity.class, intent).setup().get();
            // Waits for a toast carrying exactly the message the route threw, so the server's text
            // must reach the user unchanged.
            waitFor("the failure", () -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout)).isRefreshing());
        } finally {
            // Runs in finally, so a failed assertion still leaves the regular contest routes in
            // place for later tests.
            new ContestRoutes().register(server);   // the server answers again
        }
    }
}
