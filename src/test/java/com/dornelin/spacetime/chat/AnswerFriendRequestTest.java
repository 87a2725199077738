/*
 * Drives the friend-request flow through real screens under Robolectric against a stub server. In
 * the first test a request is put both in the server store and in the local invite database;
 * AgreeFriendActivity lists it, and tapping agree must make the server record the friendship and
 * move the local entry's state to "chat". The other two tests send add_friend command messages
 * over the IM path while MainActivity is open, and check that they land in the invite database,
 * including two that arrive together at sign-in. Each test builds its own server and users. The
 * shared privacy flag is set before MainActivity opens and reset in a finally block.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.context;
import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.AgreeFriendActivity;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.dao.InviteMessageDao;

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
 * Answer friend requests: a request Bob sent waits in Alice's requests (AgreeFriendActivity,
 * kept in inviteMessge.db as the IM listener stores it); Alice accepts it and they are friends.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerFriendRequestTest {

    /**
     * Builds the invite row as it sits in the local database for a request from `from` to `me`.
     * The user codes are ids, both name fields hold the sender's user name, the shown name is the
     * nickname, and the state starts as "agree". The reason is "<nick>：我是<nick>", and the list is
     * expected to show only the part after the full-width colon: "Bob：我是Bob" appears as "我是Bob".
     */
    private static Invite requestFrom(Store.User me, Store.User from) {
        Invite invite = new Invite();
        invite.setUserCode(me.userId);
        invite.setFriendUserCode(from.userId);
        invite.setUserName(from.userName);
        invite.setFriendName(from.userName);
        invite.setName(from.nickName);
        invite.setChatType("user");
        invite.setInviteState("agree");
        invite.setReason(from.nickName + "：我是" + from.nickName);
        invite.setTime(String.valueOf(System.currentTimeMillis()));
        invite.setUserImage("");
        return invite;
    }

    /**
     * Forces a measure and layout pass, 1080 wide and at most 4000 tall, because the RecyclerView
     * creates no child rows without one. Returns null while the list is still empty, so waitFor
     * can poll on it until the first row exists.
     */
    private static View firstRow(AgreeFriendActivity screen) {
        RecyclerView list = ChatTestSupport.recyclerIn(screen.findViewById(R.id.lv_agree_friend));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    @Test
    public void acceptingARequestMakesFriends() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        // The server holds the pending request too, so the accept sent from the screen has a
        // request to answer.
        ChatRoutes.requestFriend(server.store(), bob.userId, alice.userId);
        signIn(server, alice);
        // The screen reads its rows from this database, so the request must be stored before the
        // activity is built.
        InviteMessageDao.getInstance(context()).insert(requestFrom(alice, bob));

        ActivityController<AgreeFriendActivity> controller = Robolectric.buildActivity(AgreeFriendActivity.class).setup();
        waitFor("Bob's request in the list", () -> firstRow(controller.get()) != null);
        View row = firstRow(controller.get());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("我是Bob", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Not friends yet, so the friendship checked after the tap can only come from the tap
        // itself.
        assertFalse(ChatRoutes.areFriends(server.store(), alice.userId, bob.userId));

        com.dornelin.spacetime.Seen.tappable(row.findViewById(R.id.tv_agree));
        row.findViewById(R.id.tv_agree).performClick();

        // Both the server friendship and the confirmation toast are awaited rather than asserted
        // at once; the toast text must match exactly.
        waitFor("the friendship", () -> ChatRoutes.areFriends(server.store(), alice.userId, bob.userId));
        waitFor("the answer", () -> "已同意加TA为好友".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Passes if any stored invite from Bob to Alice now has state "chat"; the entry was
        // inserted with "agree".
        boolean chatting = false;
        for (Invite i : InviteMessageDao.getInstance(context()).getInvites())
            chatting |= alice.userId.equals(i.getUserCode()) && bob.userId.equals(i.getFriendUserCode())
                    && "chat".equals(i.getInviteState());
        assertTrue(chatting);
    }

    /** End to end: Bob's request arrives over IM while Alice's main screen is open and waits in her requests. */
    @Test
    public void aRequestArrivingAtTheMainScreenIsListed() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        // Set before MainActivity is built, and put back to false in finally so the flag does not
        // carry into later tests through the shared store.
        com.dornelin.spacetime.utils.ConfigHelper.store.putBoolean("privacy_agreed", true);
        try {
            // MainActivity stays open so the incoming add_friend command is handled while the main
            // screen is up.
            Robolectric.buildActivity(com.dornelin.spacetime.activity.MainActivity.class).setup();
            // Bob's profile screen sends this command when he asks to be friends (NewMyFragment, answer 647).
            ChatTestSupport.sendFromAnotherPhone(server, bob, new org.json.JSONObject().put("id", "bob-ask-" + System.nanoTime())
                    .put("to", alice.userName).put("chatType", "Chat").put("type", "CMD").put("time", System.currentTimeMillis())
                    .put("body", new org.json.JSONObject().put("action", "add_friend"))
                    .put("attrs", new org.json.JSONObject().put("spacetime.add_friend", true).put("nickName", "Bob")
                            .put("userName", bob.userName).put("userId", bob.userId).put("img", "")));
            // Only checks that some invite now exists; the screen opened next must then list it
            // with Bob's name.
            waitFor("Bob's request kept", () -> !InviteMessageDao.getInstance(context()).getInvites().isEmpty());

            ActivityController<AgreeFriendActivity> controller = Robolectric.buildActivity(AgreeFriendActivity.class).setup();
            waitFor("Bob's request in the list", () -> firstRow(controller.get()) != null);
            assertEquals("Bob", ((TextView) firstRow(controller.get()).findViewById(R.id.tv_name)).getText().toString());
        } finally {
            com.dornelin.spacetime.utils.ConfigHelper.store.putBoolean("privacy_agreed", false);
        }
    }

    /** Bob's and Carol's requests reach Alice in one batch (sent while she was offline): both are kept. */
    @Test
    public void requestsArrivingTogetherAreAllKept() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        signIn(server, alice);
        // Counted first, so the final check is relative to whatever the database already held.
        int before = InviteMessageDao.getInstance(context()).getInvites().size();
        com.dornelin.spacetime.utils.ConfigHelper.store.putBoolean("privacy_agreed", true);
        try {
            Robolectric.buildActivity(com.dornelin.spacetime.activity.MainActivity.class).setup();
            // Alice goes offline, so both commands wait on the server until the sign-in below.
            com.hyphenate.chat.EMClient.getInstance().logout(true);
            // Each command gets its own id from System.nanoTime(), so the two messages are
            // distinct, and each carries its own sender's nickname, user name and id.
            for (Store.User from : new Store.User[] {newUser(server, "Bob"), newUser(server, "Carol")})
                ChatTestSupport.sendFromAnotherPhone(server, from, new org.json.JSONObject().put("id", "ask-" + System.nanoTime())
                        .put("to", alice.userName).put("chatType", "Chat").put("type", "CMD").put("time", System.currentTimeMillis())
                        .put("body", new org.json.JSONObject().put("action", "add_friend"))
                        .put("attrs", new org.json.JSONObject().put("spacetime.add_friend", true).put("nickName", from.nickName)
                                .put("userName", from.userName).put("userId", from.userId).put("img", "")));
            signIn(server, alice); // the login's sync hands both over at once
            // Exactly two more rows are needed: a lost request, or one stored twice, leaves the
            // count wrong and the wait never succeeds.
            waitFor("both requests kept", () -> InviteMessageDao.getInstance(context()).getInvites().size() == before + 2);
        } finally {
            com.dornelin.spacetime.utils.ConfigHelper.store.putBoolean("privacy_agreed", false);
        }
    }
}
