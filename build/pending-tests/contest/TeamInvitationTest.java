package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.dialog.TeamInvitationDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * Job 18 (notes/jobs.md): accept a team invitation. The invitation a team member sends reaches the
 * invitee as a notice; TeamInvitationDialog shows the team and its knockout time, and "join" sends
 * addTeamMember. Hosted by a plain screen until the notice screens are in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamInvitationTest {

    private static int slots;
    private ReplacementServer server;
    private Store.User inviter;
    private Store.User me;
    private String teamId;

    /** A team of two in a slot of its own (room for two more), and me outside any team. */
    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        String slot = String.format("23:%02d", ++slots);
        ContestRoutes.setMatchTimes(server.store(), slot + ",20,15");
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        for (int i = 0; i < 2; i++) {
            Store.User u = newUser(server, "captain" + i);
            ContestRoutes.addWork(server.store(), u.userId, "I" + u.userId + "a", "VXIU", "a", "");
            ContestRoutes.addWork(server.store(), u.userId, "I" + u.userId + "b", "VXIU", "b", "");
            ContestRoutes.enter(server.store(), u.userId, slot);
            if (i == 0)
                inviter = u;
        }
        teamId = ContestRoutes.teamOf(server.store(), inviter.userId);
        me = newUser(server, "invitee");
        signIn(server, me);
    }

    private TeamInvitationDialog show(ContestTestSupport.Host host) {
        TeamInvitationDialog dialog = new TeamInvitationDialog(host, ContestRoutes.invitation(server.store(), teamId, inviter.userId));
        dialog.show();
        return dialog;
    }

    @Test
    public void joinsTheTeam() {
        ContestTestSupport.Host host = Robolectric.buildActivity(ContestTestSupport.Host.class).setup().get();
        TeamInvitationDialog dialog = show(host);
        assertTrue(((TextView) dialog.findViewById(R.id.team_invitation_message)).getText().toString().contains("战队"));

        dialog.findViewById(R.id.join_text_button).performClick();
        waitFor("the join's answer", () -> host.answer(22678) != null || host.answer(1) != null);

        assertEquals(null, host.answer(1));
        assertEquals(teamId, ContestRoutes.teamOf(server.store(), me.userId));
        assertEquals(3, ContestRoutes.members(server.store(), teamId).size());
    }

    /** Rule: a user already in a team cannot join another; the screen gets the server's message. */
    @Test
    public void refusedWhenAlreadyInATeam() {
        ContestTestSupport.Host host = Robolectric.buildActivity(ContestTestSupport.Host.class).setup().get();
        show(host).findViewById(R.id.join_text_button).performClick();
        waitFor("the first join", () -> host.answer(22678) != null);

        // a second team of the same slot invites me too
        String slot = ContestRoutes.slotOf(server.store(), teamId);
        Store.User a = newUser(server, "other0");
        Store.User b = newUser(server, "other1");
        ContestRoutes.newTeam(server.store(), slot, a.userId, b.userId);
        String other = ContestRoutes.teamOf(server.store(), a.userId);
        TeamInvitationDialog second = new TeamInvitationDialog(host, ContestRoutes.invitation(server.store(), other, a.userId));
        second.show();
        second.findViewById(R.id.join_text_button).performClick();
        waitFor("the refusal", () -> host.answer(1) != null);

        assertEquals("您已经加入了其他战队", host.answer(1));
        assertEquals(teamId, ContestRoutes.teamOf(server.store(), me.userId));
    }
}
