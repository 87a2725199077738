/*
 * Drives the chat tab of MainActivity end to end against the replacement server: users are created
 * and signed in, messages are sent either from ChatActivity or straight to the IM server as
 * another phone, and the conversation list is read back. Because RecyclerView only builds rows
 * during layout, the list is measured and laid out by hand, at 1080 wide and up to 4000 tall,
 * before rows are read. Background answers are awaited with waitFor, and the main looper is idled
 * so posted UI work runs before assertions. The terms flag in ConfigHelper is set before each
 * MainActivity opens and reset after every test.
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

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.fragment.chat.ChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * The chat tab (ChatFragment in MainActivity) lists the conversations; a message Bob sends
 * from his chat screen shows up in Alice's list with Bob's name, the unread count and the text.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTabTest {

    /** ConfigHelper keeps one preferences object for the whole JVM: leave the terms unanswered for the next class. */
    @org.junit.After
    public void tearDown() {
        // Runs after every test in this class, not once per class, so each test starts with the
        // flag cleared again.
        com.dornelin.spacetime.utils.ConfigHelper.store.putBoolean("privacy_agreed", false);
    }

    /** MainActivity as the splash opens it (the privacy terms accepted earlier). */
    private static ActivityController<MainActivity> openMain() {
        // Must be set before setup(), because setup() already runs the activity's creation and
        // resume.
        com.dornelin.spacetime.utils.ConfigHelper.store.putBoolean("privacy_agreed", true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The top bar's chat button shows tab 2, ChatFragment. */
    private static ChatFragment chatTab(MainActivity main) {
        main.findViewById(R.id.tv_chat).performClick();
        // The tab switch runs on the main looper; idling it lets the switch finish before the
        // fragments are searched.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Hidden or detached ChatFragment instances are skipped; the first one that is both added
        // and visible is the tab on screen.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ChatFragment && f.isAdded() && !f.isHidden())
                return (ChatFragment) f;
        throw new AssertionError("the chat tab is not showing");
    }

    @Test
    public void aNewMessageShowsInTheConversationList() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, bob);
        // Baseline count of messages held by the IM server, so the wait below can check for
        // exactly one new message.
        int before = imMessages(server);
        // The extras name the chat partner: TAG carries Alice's IM user name, together with her
        // nickname and user id.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(context(), ChatActivity.class).putExtra("TAG", alice.userName)
                        .putExtra("nickName", alice.nickName).putExtra("userId", alice.userId)).setup();
        View chatRoot = chat.get().getWindow().getDecorView();
        type(chatRoot, R.id.et_content, "see you at eight");
        click(chatRoot, R.id.btn_send);
        // The send completes off the main thread, so the test polls until the server holds exactly
        // one more message.
        waitFor("the message stored by the IM server", () -> imMessages(server) == before + 1);
        // Bob's chat screen is torn down before the device is signed in as Alice.
        chat.pause().stop().destroy();

        signIn(server, alice);
        ActivityController<MainActivity> main = openMain();
        ChatFragment tab = chatTab(main.get());
        RecyclerView list = tab.getView().findViewById(R.id.rv_list);
        waitFor("Bob's conversation in the list", () -> {
            // Each poll reloads the list and lays it out again, because Bob's conversation may
            // arrive after the first try.
            tab.setupChatList();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            // Waits for exactly one row whose name view exists, so the rows read below are fully
            // bound.
            return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_name) != null;
        });
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The expected line joins an unread-count prefix, the sender's name and the message text.
        assertEquals("[1条]Bob:see you at eight", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    /** With the main screen open: Bob's text arrives (the phone sounds its notification) and is listed. */
    @Test
    public void aMessageArrivesWhileTheMainScreenIsOpen() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        ActivityController<MainActivity> main = openMain();
        // The id is made unique with nanoTime; attrs carry Bob's nickname, user id and user name
        // alongside the text.
        ChatTestSupport.sendFromAnotherPhone(server, bob, new org.json.JSONObject().put("id", "bob-" + System.nanoTime())
                .put("to", alice.userName).put("chatType", "Chat").put("type", "TXT").put("time", System.currentTimeMillis())
                .put("body", new org.json.JSONObject().put("text", "are you home"))
                .put("attrs", new org.json.JSONObject().put("nickName", "Bob").put("userId", bob.userId).put("userName", bob.userName)));
        // Succeeds once the device's IM client has a conversation with Bob that holds a last
        // message.
        waitFor("Bob's message on the device", () -> {
            com.hyphenate.chat.EMConversation c = com.hyphenate.chat.EMClient.getInstance().chatManager().getConversation(bob.userName);
            return c != null && c.getLastMessage() != null;
        });
        // Lets the UI work posted on receipt run before the tab is opened.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        ChatFragment tab = chatTab(main.get());
        RecyclerView list = tab.getView().findViewById(R.id.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        // No polling here: the row must already be listed once the message has arrived and the
        // looper was idled.
        assertEquals(1, list.getChildCount());
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    /** After the main screen was left and resumed twice: Bob's text is still handled once. */
    @Test
    public void aMessageIsHandledOnceAfterTheMainScreenResumes() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        ActivityController<MainActivity> main = openMain();
        // Each cycle runs onPause and onResume once; the count below checks that repeated cycles
        // do not multiply the handling.
        main.pause().resume();
        main.pause().resume();
        ChatTestSupport.sendFromAnotherPhone(server, bob, new org.json.JSONObject().put("id", "bob-" + System.nanoTime())
                .put("to", alice.userName).put("chatType", "Chat").put("type", "TXT").put("time", System.currentTimeMillis())
                .put("body", new org.json.JSONObject().put("text", "still there"))
                .put("attrs", new org.json.JSONObject().put("nickName", "Bob").put("userId", bob.userId).put("userName", bob.userName)));
        waitFor("Bob's message on the device", () -> {
            com.hyphenate.chat.EMConversation c = com.hyphenate.chat.EMClient.getInstance().chatManager().getConversation(bob.userName);
            return c != null && c.getLastMessage() != null;
        });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        int handled = 0;
        // Counts broadcasts recorded by Robolectric with the new-message action and Bob's user
        // name; one message must give exactly one.
        for (Intent sent : org.robolectric.Shadows.shadowOf((android.app.Application) context()).getBroadcastIntents())
            if ("new.msg.chat.now".equals(sent.getAction()) && bob.userName.equals(sent.getStringExtra("chat.username")))
                handled++;
        assertEquals(1, handled);
    }

    /** Conversation rows of the chat tab, laid out as on a phone. */
    private static RecyclerView rows(ChatFragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Long-press a conversation and tap "pin" in its menu. */
    private static void pin(ChatFragment tab, String name) throws InterruptedException {
        RecyclerView list = rows(tab);
        // Long-presses every row whose name matches the one asked for.
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString()))
                list.getChildAt(i).performLongClick();
        // Idling lets the long-press show its menu dialog before the latest dialog is taken.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.dornelin.spacetime.Seen.tappable(menu.findViewById(R.id.tv_top));
        menu.findViewById(R.id.tv_top).performClick();
        // Separates successive pins in time.
        Thread.sleep(5);
    }

    /** Pinned conversations stay on top in the order they were pinned, whatever the clock's low bits. */
    @Test
    public void pinnedConversationsKeepTheOrderTheyWerePinnedIn() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        Store.User carol = newUser(server, "Carol");
        signIn(server, alice);
        ActivityController<MainActivity> main = openMain();
        for (Store.User from : new Store.User[]{bob, carol}) {
            ChatTestSupport.sendFromAnotherPhone(server, from, new org.json.JSONObject().put("id", "m-" + System.nanoTime())
                    .put("to", alice.userName).put("chatType", "Chat").put("type", "TXT").put("time", System.currentTimeMillis())
                    .put("body", new org.json.JSONObject().put("text", "hi"))
                    .put("attrs", new org.json.JSONObject().put("nickName", from.nickName).put("userId", from.userId).put("userName", from.userName)));
            waitFor("the message on the device", () -> com.hyphenate.chat.EMClient.getInstance().chatManager().getConversation(from.userName) != null);
            // Pausing between senders makes Carol's message time strictly later than Bob's, so the
            // unpinned order checked below is fixed.
            Thread.sleep(5);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ChatFragment tab = chatTab(main.get());
        // Before any pin, the newest conversation, Carol's, is listed first.
        assertEquals("Carol", ((TextView) rows(tab).getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        pin(tab, "Bob");
        pin(tab, "Carol");
        RecyclerView list = rows(tab);
        // Bob was pinned first, so he leads even though Carol's message is newer: pinned rows
        // follow pin order, not recency.
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Carol", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theNoticeEntriesOpenTheirScreens() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        signIn(server, alice);
        // A waiting friend request (the IM listener writes this key): its entry shows a badge.
        com.dornelin.spacetime.utils.PreferenceUtils.putString(context(), alice.userId + "chatInvite", "1");

        ActivityController<MainActivity> main = openMain();
        ChatFragment tab = chatTab(main.get());
        android.view.ViewGroup entries = tab.getView().findViewById(R.id.ll_notice_container);
        // The notice area holds four entries; only the fourth, the friend-request entry, shows a
        // badge for the waiting request.
        assertEquals(4, entries.getChildCount());
        assertEquals(View.GONE, entries.getChildAt(0).findViewById(R.id.tv_num).getVisibility());
        assertEquals(View.VISIBLE, entries.getChildAt(3).findViewById(R.id.tv_num).getVisibility());

        // Expected screen for each entry by position; the first two open the same activity and
        // differ only by the TAG extra.
        String[] screens = {"activity.chat.SystemNoticeActivity", "activity.chat.SystemNoticeActivity",
                "activity.chat.NoticeActivity", "activity.chat.AgreeFriendActivity"};
        com.dornelin.spacetime.Seen.tappable(entries.getChildAt(0), entries.getChildAt(1), entries.getChildAt(2), entries.getChildAt(3));
        for (int i = 0; i < 4; i++) {
            entries.getChildAt(i).performClick();
            // Each call takes the next recorded start, so every loop round reads the intent from
            // its own click.
            Intent opened = org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity();
            assertEquals("com.dornelin.spacetime." + screens[i], opened.getComponent().getClassName());
            // TAG carries the entry's position as a string, from "0" to "3".
            assertEquals(String.valueOf(i), opened.getStringExtra("TAG"));
        }
    }
}
