/*
 * Exercises AppointLeaderActivity against groups created directly in the stub server store.
 * appointIntent packs the group detail and the chosen member into the extras the screen reads, and
 * memberOf reads that member's record back from the server to check rank, title and job. One test
 * appoints a manager and checks the result handed back to the caller, the server record and one
 * new group message. The other two check that an empty title, or an appointer who is only a plain
 * member, leaves the rank ORDINARY and the screen open.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.click;
import static com.dornelin.spacetime.chat.ChatTestSupport.context;
import static com.dornelin.spacetime.chat.ChatTestSupport.imMessages;
import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.type;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.AppointLeaderActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ChatRoutes;

/**
 * Manage a group: the group leader appoints a member as a manager with a title and a job on
 * AppointLeaderActivity; the server keeps the new rank and the group hears the announcement.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointLeaderTest {

    /**
     * Fetches the group detail as `leader` sees it and passes the whole object as a JSON string,
     * with groupId read from friendGroupAndMemberVo. The member being appointed goes in as userId,
     * userName and nickName; `leader` only decides whose view of the detail is sent.
     */
    private static Intent appointIntent(ReplacementServer server, String groupNo, Store.User leader, Store.User member) {
        JsonObject detail = ChatRoutes.groupDetail(server.store(), groupNo, leader.userId);
        String groupId = detail.getAsJsonObject("friendGroupAndMemberVo").get("groupId").getAsString();
        return new Intent(context(), AppointLeaderActivity.class)
                .putExtra("group", detail.toString()).putExtra("groupId", groupId).putExtra("groupNo", groupNo)
                .putExtra("userId", member.userId).putExtra("userName", member.userName)
                .putExtra("nickName", member.nickName);
    }

    /**
     * Reads the group detail with a null viewer id and scans friendGroupMemberVoList for the
     * user's id. A user not in the list fails the test with an AssertionError instead of returning
     * null, so later field reads never see null.
     */
    private static JsonObject memberOf(ReplacementServer server, String groupNo, Store.User user) {
        for (JsonElement e : ChatRoutes.groupDetail(server.store(), groupNo, null)
                .getAsJsonObject("friendGroupAndMemberVo").getAsJsonArray("friendGroupMemberVoList")) {
            if (user.userId.equals(e.getAsJsonObject().get("userId").getAsString()))
                return e.getAsJsonObject();
        }
        throw new AssertionError("not a member: " + user.userId);
    }

    @Test
    public void leaderAppointsAManager() {
        ReplacementServer server = server();
        Store.User leader = newUser(server, "Lea");
        Store.User member = newUser(server, "Max");
        // Lea creates the group with Max as its other member; the other tests expect a member's
        // rank to start as ORDINARY.
        String groupNo = ChatRoutes.newGroup(server.store(), leader.userId, "Night runners", member.userId);
        signIn(server, leader);
        // IM message count before the appointment; the announcement must add exactly one message.
        int before = imMessages(server);

        ActivityController<AppointLeaderActivity> controller = Robolectric.buildActivity(AppointLeaderActivity.class,
                appointIntent(server, groupNo, leader, member)).setup();
        View root = controller.get().getWindow().getDecorView();
        // Both a title and a job are typed before confirming; the server must store both.
        type(root, R.id.ev_appoint_leader_title, "Captain");
        type(root, R.id.ev_appoint_leader_job, "plans the routes");
        com.dornelin.spacetime.Seen.tappable(root.findViewById(R.id.tv_appoint_leader_confirm));
        click(root, R.id.tv_appoint_leader_confirm);

        // Finishing is awaited, then the result is checked: code 666 with the typed title as the
        // "title" extra.
        waitFor("the screen to close", () -> controller.get().isFinishing());
        assertEquals(666, shadowOf(controller.get()).getResultCode());
        assertEquals("Captain", shadowOf(controller.get()).getResultIntent().getStringExtra("title"));
        JsonObject max = memberOf(server, groupNo, member);
        // The server record now holds rank MANAGER together with the typed title and job.
        assertEquals("MANAGER", max.get("groupUserType").getAsString());
        assertEquals("Captain", max.get("groupUserTitle").getAsString());
        assertEquals("plans the routes", max.get("groupUserJob").getAsString());
        waitFor("the announcement in the group", () -> imMessages(server) == before + 1);
    }

    @Test
    public void aTitleIsRequired() {
        ReplacementServer server = server();
        Store.User leader = newUser(server, "Lou");
        Store.User member = newUser(server, "Mia");
        String groupNo = ChatRoutes.newGroup(server.store(), leader.userId, "Choir", member.userId);
        signIn(server, leader);

        ActivityController<AppointLeaderActivity> controller = Robolectric.buildActivity(AppointLeaderActivity.class,
                appointIntent(server, groupNo, leader, member)).setup();
        // Confirm with both fields left empty.
        click(controller.get().getWindow().getDecorView(), R.id.tv_appoint_leader_confirm);

        // Asserted right after the click with no wait, so the prompt for a title must appear at
        // once, and the screen stays open with the rank unchanged.
        assertEquals(context().getString(R.string.input_appoint_leader_title), ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        assertEquals("ORDINARY", memberOf(server, groupNo, member).get("groupUserType").getAsString());
    }

    @Test
    public void aPlainMemberCannotAppoint() {
        ReplacementServer server = server();
        Store.User leader = newUser(server, "Lin");
        Store.User member = newUser(server, "Mo");
        Store.User other = newUser(server, "Ola");
        String groupNo = ChatRoutes.newGroup(server.store(), leader.userId, "Chess", member.userId, other.userId);
        // Mo, a plain member, is signed in and also used as the appointer in the intent, trying to
        // make Ola a manager.
        signIn(server, member);

        ActivityController<AppointLeaderActivity> controller = Robolectric.buildActivity(AppointLeaderActivity.class,
                appointIntent(server, groupNo, member, other)).setup();
        View root = controller.get().getWindow().getDecorView();
        type(root, R.id.ev_appoint_leader_title, "Boss");
        click(root, R.id.tv_appoint_leader_confirm);

        // The refusal toast is awaited; afterwards the screen must still be open and Ola's rank
        // still ORDINARY.
        waitFor("the refusal", () -> "没有权限".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(controller.get().isFinishing());
        assertEquals("ORDINARY", memberOf(server, groupNo, other).get("groupUserType").getAsString());
    }
}
