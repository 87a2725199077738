/*
 * Each test builds a fresh two-member team against the replacement server, signs in as the first
 * member and opens the war room through ContestTestSupport. It then checks what the room shows or
 * what it writes back to the store. setUp must enter both users while the stage is ENROLL_TIME,
 * and only then switch to MATCH_TIME, before any test opens the contest tab. Results are read from
 * the store through ContestRoutes, and asynchronous ones through waitFor. The shared-card test
 * also logs the device into the IM client, so tearDown logs out any user still current.
 */
package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.row;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.new_.MainMatchIngActivity;
import com.dornelin.spacetime.activity.new_.MatchDeductionAndInvitationActivity;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.fragment.MainFragment;
import com.dornelin.spacetime.fragment.new_.MatchChatFragment;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * The team war room: from the contest tab the team button opens
 * MainMatchIngActivity with the user's team (findNewAllTeamIndexPage2): the team's name and number,
 * its members, the team chat; "送票" opens the tally screen for the team, the share button the
 * WeChat share. (The tally itself: TeamVotesTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class WarRoomTest {

    /**
     * Static, so it keeps counting across the tests of this class in one JVM and each setUp gets a
     * different slot string.
     */
    private static int slots;
    private ReplacementServer server;
    private final List<Store.User> team = new ArrayList<>();

    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        // %02d pads the counter to two digits: the first setUp gives "14:01", the twelfth "14:12".
        // The same string is passed to setMatchTimes and to each user's enter.
        String slot = String.format("14:%02d", ++slots);
        ContestRoutes.setMatchTimes(server.store(), slot + ",20,15");
        // Entering is done under ENROLL_TIME, and the stage is moved on only after both users have
        // entered.
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        for (int i = 0; i < 2; i++) {
            Store.User u = newUser(server, "room" + i);
            // Each user is given two works before entering the slot, with ids built from "R", the
            // user id and the suffix a or b.
            ContestRoutes.addWork(server.store(), u.userId, "R" + u.userId + "a", "VXIU", "a", "");
            ContestRoutes.addWork(server.store(), u.userId, "R" + u.userId + "b", "VXIU", "b", "");
            ContestRoutes.enter(server.store(), u.userId, slot);
            // team keeps entry order, which the member-row assertions and every team.get(0) and
            // team.get(1) below rely on.
            team.add(u);
        }
        ContestRoutes.setStage(server.store(), "MATCH_TIME");
        // The first entrant is the signed-in user, so each team lookup in the tests starts from
        // team.get(0).
        signIn(server, team.get(0));
    }

    @After
    public void tearDown() {
        ContestTestSupport.leaveMain();
        // Only the shared-card test logs the IM client in; the null check skips the logout for the
        // other tests.
        if (EMClient.getInstance().getCurrentUser() != null)
            EMClient.getInstance().logout(true);
    }

    @Test
    public void opensMyTeamsWarRoomFromTheContestTab() {
        MainMatchIngActivity room = ContestTestSupport.openWarRoom(ContestTestSupport.openContestTab());
        // The team id comes from the store rather than the screen, so the intent extras can be
        // compared with the server's member list.
        String teamId = ContestRoutes.teamOf(server.store(), team.get(0).userId);
        assertEquals("队友聊天室", ((TextView) room.findViewById(R.id.tvTitle)).getText().toString());
        String name = ((TextView) room.findViewById(R.id.tvTeamName)).getText().toString();
        // With no name set, the text begins directly with "(第", the part that follows the name
        // once one is given.
        assertTrue("a new team has no name yet: " + name, name.startsWith("(第"));

        // Four places, the two members first.
        RecyclerView members = room.findViewById(R.id.rvTeamMember);
        // Four rows even though only two users entered; rows 0 and 1 must be room0 and room1, in
        // entry order.
        assertEquals(4, members.getAdapter().getItemCount());
        assertEquals("room0", ((TextView) row(members, 0).findViewById(R.id.tv_nick_name_team_member)).getText().toString());
        assertEquals("room1", ((TextView) row(members, 1).findViewById(R.id.tv_nick_name_team_member)).getText().toString());
        assertTrue(room.getSupportFragmentManager().findFragmentByTag("MatchChat") != null);

        // Both buttons are checked with Seen.tappable before either one is clicked.
        Seen.tappable(room.findViewById(R.id.btnJoinConcert), room.findViewById(R.id.btnShare));
        room.findViewById(R.id.btnJoinConcert).performClick();
        // Under Robolectric the click only records the started intent, and getNextStartedActivity
        // reads it back without launching the tally screen.
        Intent tally = shadowOf(room).getNextStartedActivity();
        assertEquals(MatchDeductionAndInvitationActivity.class.getName(), tally.getComponent().getClassName());
        // tag 0 and the store's member list for this team are the extras the tally screen must
        // receive.
        assertEquals(0, tally.getIntExtra("tag", -1));
        assertEquals(ContestRoutes.members(server.store(), teamId), tally.getStringArrayListExtra("teamMemberList"));

        room.findViewById(R.id.btnShare).performClick();
        // Runs the work the click left on the main looper, so the share dialog is up before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof GuessShareDialog && share.isShowing());
    }

    /** The captain names the nameless team once ("添加队伍名称", editTeamName); a second name is refused. */
    @Test
    public void captainNamesTheTeamOnce() {
        MainMatchIngActivity room = ContestTestSupport.openWarRoom(ContestTestSupport.openContestTab());
        // btnAddDeduction opens the name dialog; the name goes into tv_ctx_input and
        // tv_dialog_confirm submits it.
        room.findViewById(R.id.btnAddDeduction).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_ctx_input)).setText("飞鹰");
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        TextView name = room.findViewById(R.id.tvTeamName);
        // The name arrives after a server round trip, so the test waits for "飞鹰(第", the new name
        // followed by the numbering part.
        ContestTestSupport.waitFor("the name", () -> name.getText().toString().startsWith("飞鹰(第"));

        room.findViewById(R.id.btnAddDeduction).performClick();
        assertEquals("战队名称已存在", ShadowToast.getTextOfLatestToast());
        // The refused second attempt must leave the store holding the first name.
        assertEquals("飞鹰", ContestRoutes.teamName(server.store(), ContestRoutes.teamOf(server.store(), team.get(0).userId)));
    }

    /** The name dialog opened after the chat input (closed unsent) names the team, and sends no comment. */
    @Test
    public void captainNamesTheTeamAfterOpeningTheChatInput() {
        MainMatchIngActivity room = ContestTestSupport.openWarRoom(ContestTestSupport.openContestTab());
        // Opening the chat input and closing it with iv_close2, nothing typed, sets up the order
        // this test covers.
        room.findViewById(R.id.btnSend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close2).performClick();

        room.findViewById(R.id.btnAddDeduction).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the title proves the latest dialog is the name dialog, not the chat input
        // opened before it.
        assertEquals("添加队伍名称", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.tv_ctx_input)).setText("雄鹰");
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        TextView name = room.findViewById(R.id.tvTeamName);
        ContestTestSupport.waitFor("the name", () -> name.getText().toString().startsWith("雄鹰(第"));
        // The name must not also have been posted as a PUBLIC comment.
        assertFalse(ContestRoutes.comments(server.store(), "PUBLIC").contains("雄鹰"));
    }

    /** Text sent from the war room ("输入内容", releaseComment) joins the contest's speak comments. */
    @Test
    public void sentTextJoinsTheSpeakComments() {
        MainMatchIngActivity room = ContestTestSupport.openWarRoom(ContestTestSupport.openContestTab());
        room.findViewById(R.id.btnSend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The nanoTime suffix makes the text unique, so a comment kept by an earlier test cannot
        // satisfy the wait.
        String text = "今晚必胜 " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.tv_ctx_input)).setText(text);
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        ContestTestSupport.waitFor("the comment kept", () -> ContestRoutes.comments(server.store(), "PUBLIC").contains(text));
    }

    /** A teammate's share card ("msg_type") in the team room shows in the chat list as its text. */
    @Test
    public void aSharedCardInTheTeamRoomShowsAsText() throws Exception {
        // The team number serves as the IM chat room id for both the device and the teammate.
        String room = ContestRoutes.teamNo(server.store(), ContestRoutes.teamOf(server.store(), team.get(0).userId));
        // Each member gets the IM password "im-" plus their user name, which both logins below
        // use.
        for (Store.User u : team)
            server.store().setImAccount(u.userName, "im-" + u.userName);
        // Ends up holding "ok", "login <code>" or "join <code>", so the assertion shows which step
        // failed; null means the callbacks have not finished.
        AtomicReference<String> done = new AtomicReference<>();
        EMClient.getInstance().login(team.get(0).userName, "im-" + team.get(0).userName, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The room is joined only after the login has succeeded.
                EMClient.getInstance().chatroomManager().joinChatRoom(room, new EMValueCallBack<EMChatRoom>() {
                    @Override
                    public void onSuccess(EMChatRoom value) {
                        done.set("ok");
                    }

                    @Override
                    public void onError(int code, String message) {
                        done.set("join " + code);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                done.set("login " + code);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The IM callbacks run off the test thread, so the test polls until one of them has set
        // done.
        ContestTestSupport.waitFor("IM login and room", () -> done.get() != null);
        assertEquals("ok", done.get());

        // the teammate's phone joins the room and sends the card
        Store.User mate = team.get(1);
        OkHttpClient http = new OkHttpClient();
        // The teammate acts through plain HTTP on the server's IM routes: im/login returns a token
        // under data.token, and the join and send calls both pass that token.
        String token = new JSONObject(http.newCall(new Request.Builder().url(server.baseUrl() + "im/login").post(new FormBody.Builder()
                .add("user", mate.userName).add("password", "im-" + mate.userName).build()).build()).execute().body().string())
                .getJSONObject("data").getString("token");
        http.newCall(new Request.Builder().url(server.baseUrl() + "im/room/join").post(new FormBody.Builder()
                .add("user", mate.userName).add("token", token).add("room", room).build()).build()).execute().close();
        // A TXT room message whose body text "[分享]" is what the list must show; its attrs carry
        // the sender, sp_match_chat_room set to true and the msg_type object.
        JSONObject card = new JSONObject().put("id", "card-" + System.nanoTime()).put("to", room).put("chatType", "ChatRoom")
                .put("type", "TXT").put("time", System.currentTimeMillis()).put("body", new JSONObject().put("text", "[分享]"))
                .put("attrs", new JSONObject().put("nickName", mate.nickName).put("userId", mate.userId).put("userName", mate.userName)
                        .put("sp_match_chat_room", true).put("msg_type", new JSONObject().put("type", "1").put("title", "雨").put("nickName", mate.nickName)));
        http.newCall(new Request.Builder().url(server.baseUrl() + "im/send").post(new FormBody.Builder()
                .add("user", mate.userName).add("token", token).add("message", card.toString()).build()).build()).execute().close();
        // Waits until the device's IM client holds the room's conversation with a last message, so
        // the card has been received before the war room opens.
        ContestTestSupport.waitFor("the card on the device", () -> EMClient.getInstance().chatManager().getConversation(room) != null
                && EMClient.getInstance().chatManager().getConversation(room).getLastMessage() != null);

        MainMatchIngActivity warRoom = ContestTestSupport.openWarRoom(ContestTestSupport.openContestTab());
        RecyclerView list = warRoom.findViewById(R.id.messageList);
        // Exactly one item is expected, because the card is the only message in this fresh team's
        // room.
        ContestTestSupport.waitFor("the chat list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("[分享]", ((TextView) row(list, 0).findViewById(R.id.textView)).getText().toString());
    }

    /** The war room rebuilt by the system (a rotation) keeps its team chat. */
    @Test
    public void theRebuiltWarRoomKeepsItsChat() {
        // The room is built with Robolectric.buildActivity rather than openWarRoom, so the test
        // holds an ActivityController it can call recreate on.
        MainFragment tab = ContestTestSupport.openContestTab();
        // The match button is clicked only after the tab has loaded the user's team.
        ContestTestSupport.waitFor("my team", () -> tab.getMatchTeam() != null && tab.getMatchTeam().getMyTeam() != null);
        tab.getView().findViewById(R.id.tab_main_btn_match).performClick();
        // Building from the intent the tab started gives the room the same extras a real launch
        // would.
        ActivityController<MainMatchIngActivity> room = Robolectric.buildActivity(MainMatchIngActivity.class,
                shadowOf(tab.getActivity()).getNextStartedActivity()).setup();
        // recreate destroys the activity and rebuilds it from its saved state, as a rotation does.
        room.recreate();
        // the fragment the system restored (first in the list)
        MatchChatFragment chat = (MatchChatFragment) room.get().getSupportFragmentManager().getFragments().get(0);
        // The restored chat fragment must still point at the team's room, which is the team
        // number.
        assertEquals(ContestRoutes.teamNo(server.store(), ContestRoutes.teamOf(server.store(), team.get(0).userId)), chat.getChatId2());
    }
}
