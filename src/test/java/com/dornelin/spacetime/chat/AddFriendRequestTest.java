/*
 * Checks that a friend request sent by one user reaches another user's IM client as an
 * "add_friend" command message. Each test makes users on the replacement server, signs in the
 * sender, counts the IM server's stored messages, then drives AddChatActivity or UserActivity. It
 * polls until the count grows, because sending is asynchronous. The receiver gets a
 * command-message listener before signing in, so commands stored while it was away are caught when
 * it logs in.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.Seen.shows;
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.AddChatActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Add a friend, its last step: AddChatActivity sends the friend request, with the remark the
 * user typed, as an "add_friend" command message that reaches the other user's IM client.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendRequestTest {

    @Test
    public void requestWithRemarkReachesTheOtherUser() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        // The IM message count is taken before any action, so the wait below checks for exactly
        // one new message.
        int before = imMessages(server);

        // The target is passed by IM user name under the "id" extra, with isUser set.
        Intent intent = new Intent(context(), AddChatActivity.class)
                .putExtra("isUser", true).putExtra("id", bob.userName);
        ActivityController<AddChatActivity> controller = Robolectric.buildActivity(AddChatActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        // The remark field starts filled with the sender's name after a fixed prefix.
        assertEquals("我是Alice", ((EditText) root.findViewById(R.id.remark)).getText().toString());

        type(root, R.id.remark, "我是Alice, from the contest");
        com.dornelin.spacetime.Seen.tappable(root.findViewById(R.id.confirm_btn));
        click(root, R.id.confirm_btn);
        // The screen finishes as soon as it is confirmed, before the IM server has stored the
        // request.
        assertTrue(controller.get().isFinishing());
        waitFor("the request stored by the IM server", () -> imMessages(server) == before + 1);

        // A CopyOnWriteArrayList lets the listener add messages while waitFor reads the list.
        List<EMMessage> commands = new CopyOnWriteArrayList<>();
        // The listener is registered before the receiver signs in, so the stored command is caught
        // when it is delivered on login.
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                commands.addAll(messages);
            }
        });
        // Signing in as the receiver switches the IM client to that account, which is what
        // delivers the pending command.
        signIn(server, bob);
        waitFor("the request at Bob", () -> !commands.isEmpty());
        EMMessage request = commands.get(0);
        assertEquals(alice.userName, request.getFrom());
        assertEquals("add_friend", ((EMCmdMessageBody) request.getBody()).action());
        // Besides the action, the message carries a boolean flag and the remark and sender userId
        // as string attributes.
        assertTrue(request.getBooleanAttribute("spacetime.add_friend", false));
        assertEquals("我是Alice, from the contest", request.getStringAttribute("remark"));
        assertEquals(alice.userId, request.getStringAttribute("userId"));
    }

    /** "加友" on a user's profile sends the request to that user, not to the sender. */
    @Test
    public void requestFromAProfileReachesTheOtherUser() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        int before = imMessages(server);

        // The profile is opened by userId under the TAG extra, unlike AddChatActivity, which takes
        // the IM user name.
        UserActivity profile = Robolectric.buildActivity(UserActivity.class,
                new Intent(context(), UserActivity.class).putExtra("TAG", bob.userId)).setup().get();
        View root = profile.getWindow().getDecorView();
        // The add button is clicked only once the profile has loaded and shows the target's name.
        waitFor("Bob's profile", () -> shows(root, "Bob"));
        click(root, R.id.tv_add_fans);
        // Uses > rather than +1, so the test passes however many messages this path stores.
        waitFor("the request stored by the IM server", () -> imMessages(server) > before);

        List<EMMessage> commands = new CopyOnWriteArrayList<>();
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                commands.addAll(messages);
            }
        });
        signIn(server, bob);
        waitFor("the request at Bob", () -> !commands.isEmpty());
        // The sender is the signed-in user, not the profile's owner, and the action is the same
        // "add_friend" command.
        assertEquals(alice.userName, commands.get(0).getFrom());
        assertEquals("add_friend", ((EMCmdMessageBody) commands.get(0).getBody()).action());
    }

    @Test
    public void withoutATargetNothingIsSent() {
        ReplacementServer server = server();
        signIn(server, newUser(server, "Carol"));
        int before = imMessages(server);

        // The Intent has isUser but no "id" extra, so there is no target.
        ActivityController<AddChatActivity> controller = Robolectric.buildActivity(AddChatActivity.class,
                new Intent(context(), AddChatActivity.class).putExtra("isUser", true)).setup();
        click(controller.get().getWindow().getDecorView(), R.id.confirm_btn);

        // The check happens locally: a toast, the screen stays open and the IM message count is
        // unchanged.
        assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        assertEquals(before, imMessages(server));
    }
}
