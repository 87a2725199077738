package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.SystemNoticeActivity;
import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.dao.SystemNoticeStore;
import com.dornelin.spacetime.dao.TeamInvitationStore;
import com.dornelin.spacetime.dialog.TeamInvitationDialog;
import com.dornelin.spacetime.utils.CommonUtils;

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
 * Accept a team invitation. The invitation a team member sends reaches the
 * invitee as a system notice; tapped in the notices screen, TeamInvitationDialog shows the team and
 * its knockout time, and "join" sends addTeamMember.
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

    /**
     * The invitation as the push leaves it on the device (the invitation kept by team, its notice in
     * the system notices), then the notices screen, and a tap on the notice.
     */
    private TeamInvitationDialog openFromNotices(String team, Store.User from) {
        String invitation = ContestRoutes.invitation(server.store(), team, from.userId);
        TeamInvitationStore.getInstance(ContestTestSupport.context()).saveInvitation(team, invitation);
        Notice notice = new Notice();
        notice.setUserCode(me.userId);
        notice.setArticleId(team);
        notice.setArticleTitle("战队邀请");
        notice.setDate(CommonUtils.formatDate(System.currentTimeMillis()));
        notice.setImgUrl("teamInvitation");
        notice.setContent(from.nickName + "邀请你加入战队");
        SystemNoticeStore.getInstance(ContestTestSupport.context()).insertSystemNotice(notice);

        SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class,
                new Intent(ContestTestSupport.context(), SystemNoticeActivity.class).putExtra("TAG", "0")).setup().get();
        RecyclerView list = notices.findViewById(R.id.notice_recycler_view);
        waitFor("the notice", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TeamInvitationDialog && dialog.isShowing());
        return (TeamInvitationDialog) dialog;
    }

    @Test
    public void joinsTheTeam() {
        TeamInvitationDialog dialog = openFromNotices(teamId, inviter);
        assertTrue(((TextView) dialog.findViewById(R.id.team_invitation_message)).getText().toString().contains("战队"));

        dialog.findViewById(R.id.join_text_button).performClick();
        waitFor("the join", () -> teamId.equals(ContestRoutes.teamOf(server.store(), me.userId)));
        assertEquals(3, ContestRoutes.members(server.store(), teamId).size());
    }

    /** Rule: a user already in a team cannot join another; the screen shows the server's message. */
    @Test
    public void refusedWhenAlreadyInATeam() {
        openFromNotices(teamId, inviter).findViewById(R.id.join_text_button).performClick();
        waitFor("the first join", () -> teamId.equals(ContestRoutes.teamOf(server.store(), me.userId)));

        // a second team of the same slot invites me too
        String slot = ContestRoutes.slotOf(server.store(), teamId);
        Store.User a = newUser(server, "other0");
        Store.User b = newUser(server, "other1");
        ContestRoutes.newTeam(server.store(), slot, a.userId, b.userId);
        String other = ContestRoutes.teamOf(server.store(), a.userId);
        TeamInvitationDialog second = openFromNotices(other, a);
        second.findViewById(R.id.join_text_button).performClick();
        waitFor("the refusal", () -> "您已经加入了其他战队".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(teamId, ContestRoutes.teamOf(server.store(), me.userId));
    }
}
