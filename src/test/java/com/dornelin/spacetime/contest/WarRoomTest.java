package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.new_.MainMatchIngActivity;
import com.dornelin.spacetime.activity.new_.MatchDeductionAndInvitationActivity;
import com.dornelin.spacetime.dialog.GuessShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * Job 19 (notes/jobs.md), the team war room: from the contest tab the team button opens
 * MainMatchIngActivity with the user's team (findNewAllTeamIndexPage2): the team's name and number,
 * its members, the team chat; "送票" opens the tally screen for the team, the share button the
 * WeChat share. (The tally itself: TeamVotesTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class WarRoomTest {

    private static int slots;
    private ReplacementServer server;
    private final List<Store.User> team = new ArrayList<>();

    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        String slot = String.format("14:%02d", ++slots);
        ContestRoutes.setMatchTimes(server.store(), slot + ",20,15");
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        for (int i = 0; i < 2; i++) {
            Store.User u = newUser(server, "room" + i);
            ContestRoutes.addWork(server.store(), u.userId, "R" + u.userId + "a", "VXIU", "a", "");
            ContestRoutes.addWork(server.store(), u.userId, "R" + u.userId + "b", "VXIU", "b", "");
            ContestRoutes.enter(server.store(), u.userId, slot);
            team.add(u);
        }
        ContestRoutes.setStage(server.store(), "MATCH_TIME");
        signIn(server, team.get(0));
    }

    @After
    public void tearDown() {
        ContestTestSupport.leaveMain();
    }

    @Test
    public void opensMyTeamsWarRoomFromTheContestTab() {
        MainMatchIngActivity room = ContestTestSupport.openWarRoom(ContestTestSupport.openContestTab());
        String teamId = ContestRoutes.teamOf(server.store(), team.get(0).userId);
        assertEquals("队友聊天室", ((TextView) room.findViewById(R.id.tvTitle)).getText().toString());
        String name = ((TextView) room.findViewById(R.id.tvTeamName)).getText().toString();
        assertTrue(name, name.startsWith("战队" + ContestRoutes.teamNo(server.store(), teamId) + "(第"));

        // Four places, the two members first.
        RecyclerView members = room.findViewById(R.id.rvTeamMember);
        assertEquals(4, members.getAdapter().getItemCount());
        assertEquals("room0", ((TextView) row(members, 0).findViewById(R.id.tv_nick_name_team_member)).getText().toString());
        assertEquals("room1", ((TextView) row(members, 1).findViewById(R.id.tv_nick_name_team_member)).getText().toString());
        assertTrue(room.getSupportFragmentManager().findFragmentByTag("MatchChat") != null);

        room.findViewById(R.id.btnJoinConcert).performClick();
        Intent tally = shadowOf(room).getNextStartedActivity();
        assertEquals(MatchDeductionAndInvitationActivity.class.getName(), tally.getComponent().getClassName());
        assertEquals(0, tally.getIntExtra("tag", -1));
        assertEquals(ContestRoutes.members(server.store(), teamId), tally.getStringArrayListExtra("teamMemberList"));

        room.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof GuessShareDialog && share.isShowing());
    }
}
