/*
 * Tests the share picker, ChatObjectActivity opened with "isShare" and a work as JSON in "share".
 * The first test follows a share from the friend row to the started ChatActivity intent, the card
 * stored on the IM server and the card received by the friend's IM client. The second selects the
 * group tab and searches every fragment's list for the group. Friends and groups are seeded in the
 * server store directly.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.context;
import static com.dornelin.spacetime.chat.ChatTestSupport.imMessages;
import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.google.android.material.tabs.TabLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ChatRoutes;

/**
 * Pick a chat target to share to: the share picker (ChatObjectActivity) lists the user's
 * friends; picking one opens the chat with them, which sends the shared work as a share card.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatTest {

    @Test
    public void aWorkSharedToAFriendArrivesAsACard() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        ChatRoutes.makeFriends(server.store(), alice.userId, bob.userId);
        signIn(server, alice);
        int before = imMessages(server);
        // The received card must carry this work's title in its msg_type attribute.
        String work = new JSONObject().put("type", "1").put("id", "77").put("title", "Moon river")
                .put("userId", alice.userId).put("url_image", "").put("nickName", "请点赞支持！").toString();

        ActivityController<ChatObjectActivity> picker = Robolectric.buildActivity(ChatObjectActivity.class,
                new Intent(context(), ChatObjectActivity.class).putExtra("isShare", true).putExtra("share", work)).setup();
        View root = picker.get().getWindow().getDecorView();
        View[] row = new View[1];
        waitFor("Bob among the friends", () -> {
            RecyclerView list = root.findViewById(R.id.recyclerView);
            if (list == null || list.getAdapter() == null)
                return false;
            // A layout pass creates the rows; exactly one, Bob's, is required.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            row[0] = list.getChildCount() == 1 ? list.getChildAt(0) : null;
            return row[0] != null;
        });
        assertEquals("Bob", ((TextView) row[0].findViewById(R.id.tv_name)).getText().toString());
        com.dornelin.spacetime.Seen.tappable(row[0]);
        // Picking a friend starts the chat and finishes the picker, both checked below.
        row[0].performClick();

        Intent chat = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the friend's user name in "TAG", not by user id.
        assertEquals(bob.userName, chat.getStringExtra("TAG"));
        assertTrue(picker.get().isFinishing());
        // Built from the very intent the picker started, so the shared work reaches the chat only
        // through the extras the picker put in it; the wait then needs the card stored.
        ActivityController<ChatActivity> conversation = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        waitFor("the card stored by the IM server", () -> imMessages(server) == before + 1);
        // Closed before the same client signs in as Bob.
        conversation.pause().stop().destroy();

        signIn(server, bob);
        waitFor("the card at Bob", () -> {
            // Bob's side of the chat is keyed by Alice's user name; the wait ends once its last
            // message has arrived.
            EMConversation c = EMClient.getInstance().chatManager().getConversation(alice.userName);
            return c != null && c.getLastMessage() != null;
        });
        EMMessage card = EMClient.getInstance().chatManager().getConversation(alice.userName).getLastMessage();
        // The title read back matches the "title" put into the work JSON.
        assertEquals("Moon river", card.getJSONObjectAttribute("msg_type").getString("title"));
    }

    /** The picker's group tab lists the user's groups (selectFriendGroupByUserId). */
    @Test
    public void theGroupTabListsMyGroups() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        // Alice leads "Dawn runners" with Bob as a member.
        ChatRoutes.newGroup(server.store(), alice.userId, "Dawn runners", bob.userId);
        signIn(server, alice);

        // "{}" is an empty share, enough to open the picker in share mode; tab index 1 is the
        // second tab, where the groups are listed.
        ChatObjectActivity picker = Robolectric.buildActivity(ChatObjectActivity.class,
                new Intent(context(), ChatObjectActivity.class).putExtra("isShare", true).putExtra("share", "{}")).setup().get();
        ((TabLayout) picker.findViewById(R.id.tab_top)).getTabAt(1).select();
        View[] row = new View[1];
        waitFor("the group", () -> {
            View pager = picker.findViewById(R.id.view_pager);
            // The pager is given a full 1080 by 1920 layout so its fragments' lists create their
            // rows.
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1920);
            // The pager may hold several fragments, so each one's recyclerView is searched for a
            // row naming the group.
            for (androidx.fragment.app.Fragment f : picker.getSupportFragmentManager().getFragments()) {
                RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
                    if (name != null && "Dawn runners".equals(name.getText().toString()))
                        row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
    }
}
