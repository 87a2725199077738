/*
 * Tests text sending in ChatActivity against the stub server: 1:1 and group text, a mention, an
 * inline emoji, sending while logged out, and pulling older messages in an empty chat. Most tests
 * open the chat with the partner's user name or the group number as TAG, type into et_content,
 * send, and wait for the IM server's message count to rise by one. Delivery is checked by
 * destroying Alice's chat and signing in as the receiver. The test then reads the last message of
 * the conversation keyed by Alice's user name, or by the group number for a group.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.click;
import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.type;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * A 1:1 text message typed in the real ChatActivity by user A reaches user B's conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @Test
    public void textFromAArrivesInBsConversation() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        // Server message count before sending; a send that reaches the server raises it by one.
        int before = ChatTestSupport.imMessages(server);

        // TAG names the peer by user name; nickName and userId travel with it.
        Intent intent = new Intent(ChatTestSupport.context(), ChatActivity.class)
                .putExtra("TAG", bob.userName).putExtra("nickName", bob.nickName).putExtra("userId", bob.userId);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();

        type(root, R.id.et_content, "hello bob");
        // The input, send button and list are passed to Seen.tappable before the click.
        com.dornelin.spacetime.Seen.tappable(root.findViewById(R.id.et_content), root.findViewById(R.id.btn_send), root.findViewById(R.id.aci_rv_list));
        click(root, R.id.btn_send);

        RecyclerView list = root.findViewById(R.id.aci_rv_list);
        // The list must show exactly one item, the sent message, before the server count is
        // checked.
        waitFor("the sent message in Alice's chat", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        waitFor("the message stored by the IM server", () -> ChatTestSupport.imMessages(server) == before + 1);
        // Alice's chat is torn down before the same IM client signs in as Bob.
        controller.pause().stop().destroy();

        signIn(server, bob);
        // Bob's copy sits in the conversation keyed by Alice's user name and is read only once it
        // has a last message.
        waitFor("Alice's message at Bob", () -> {
            EMConversation c = EMClient.getInstance().chatManager().getConversation(alice.userName);
            return c != null && c.getLastMessage() != null;
        });
        EMMessage received = EMClient.getInstance().chatManager().getConversation(alice.userName).getLastMessage();
        assertEquals(alice.userName, received.getFrom());
        assertEquals("hello bob", ((EMTextMessageBody) received.getBody()).getMessage());
    }

    @Test
    public void offlineNothingIsSent() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        // Logged out of IM right after sign-in, so the chat opens with no connection.
        EMClient.getInstance().logout(true);
        int before = ChatTestSupport.imMessages(server);

        // Only TAG is passed here.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(ChatTestSupport.context(), ChatActivity.class).putExtra("TAG", bob.userName)).setup();
        View root = controller.get().getWindow().getDecorView();
        type(root, R.id.et_content, "anyone there?");
        click(root, R.id.btn_send);

        // Checked right after the click: the connecting toast shows, nothing enters the list, and
        // the server count is unchanged.
        assertEquals("正在连接...", ShadowToast.getTextOfLatestToast());
        RecyclerView list = root.findViewById(R.id.aci_rv_list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(before, ChatTestSupport.imMessages(server));
    }

    @Test
    public void groupTextReachesTheOtherMembers() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        // Group created in the store with Alice as creator and Bob as member; its group number is
        // the conversation id on both sides.
        String groupNo = stubserver.routes.ChatRoutes.newGroup(server.store(), alice.userId, "Night runners", bob.userId);
        signIn(server, alice);
        int before = ChatTestSupport.imMessages(server);

        // isGroup puts the chat in group mode, with the group number as TAG.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(ChatTestSupport.context(), ChatActivity.class).putExtra("TAG", groupNo)
                        .putExtra("isGroup", true).putExtra("nickName", "Night runners")).setup();
        View root = controller.get().getWindow().getDecorView();
        type(root, R.id.et_content, "run at eight");
        click(root, R.id.btn_send);
        waitFor("the message stored by the IM server", () -> ChatTestSupport.imMessages(server) == before + 1);
        controller.pause().stop().destroy();

        signIn(server, bob);
        waitFor("the group message at Bob", () -> {
            EMConversation c = EMClient.getInstance().chatManager().getConversation(groupNo);
            return c != null && c.getLastMessage() != null;
        });
        EMMessage received = EMClient.getInstance().chatManager().getConversation(groupNo).getLastMessage();
        // Bob gets it as a GroupChat message from Alice's user name with the text unchanged.
        assertEquals(alice.userName, received.getFrom());
        assertEquals(EMMessage.ChatType.GroupChat, received.getChatType());
        assertEquals("run at eight", ((EMTextMessageBody) received.getBody()).getMessage());
    }

    @Test
    public void aMentionedMemberIsInTheAtList() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        String groupNo = stubserver.routes.ChatRoutes.newGroup(server.store(), alice.userId, "Night runners", bob.userId);
        signIn(server, alice);
        int before = ChatTestSupport.imMessages(server);

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(ChatTestSupport.context(), ChatActivity.class).putExtra("TAG", groupNo)
                        .putExtra("isGroup", true).putExtra("nickName", "Night runners")).setup();
        View root = controller.get().getWindow().getDecorView();
        // what a long press on Bob's avatar does: "@Bob " goes into the input, Bob's user name into the mentions
        controller.get().insertMention("@" + bob.nickName, bob.userName);
        // The current input, which already holds the mention, is read back and the sentence
        // appended, so the text sent is "@Bob " + "run at eight?" = "@Bob run at eight?".
        type(root, R.id.et_content, ((android.widget.EditText) root.findViewById(R.id.et_content)).getText() + "run at eight?");
        click(root, R.id.btn_send);
        waitFor("the message stored by the IM server", () -> ChatTestSupport.imMessages(server) == before + 1);

        // Read from Alice's own conversation: the sent message must list Bob's user name first in
        // its msg_at_list attribute.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(groupNo).getLastMessage();
        assertEquals("@Bob run at eight?", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals(bob.userName, sent.getJSONArrayAttribute("msg_at_list").getString(0));
    }

    @Test
    public void pullingAnEmptyChatForOlderMessages() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        // a chat with Bob whose history is empty
        EMClient.getInstance().chatManager().getConversation(bob.userName, EMConversation.EMConversationType.Chat, true);

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(ChatTestSupport.context(), ChatActivity.class).putExtra("TAG", bob.userName)
                        .putExtra("nickName", bob.nickName).putExtra("userId", bob.userId)).setup();
        View root = controller.get().getWindow().getDecorView();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = root.findViewById(R.id.aci_srl_refresh);
        // The spinner is switched on by hand and onRefresh is called directly, as a pull gesture
        // would do. With no older messages it must stop the spinner at once and leave the list
        // empty.
        refresh.setRefreshing(true);
        controller.get().onRefresh();

        org.junit.Assert.assertFalse(refresh.isRefreshing());
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.aci_rv_list)).getAdapter().getItemCount());
    }

    /** Text with an inline emoji, which the emoji SDK reports as a mixed message, is sent with the emoji as [text]. */
    @Test
    public void textWithAnInlineEmojiIsSent() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        int before = ChatTestSupport.imMessages(server);

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(ChatTestSupport.context(), ChatActivity.class).putExtra("TAG", bob.userName)
                        .putExtra("nickName", bob.nickName).putExtra("userId", bob.userId)).setup();
        View root = controller.get().getWindow().getDecorView();
        // Plain text goes into the input first; the mixed list passed below repeats it, followed
        // by the emoji.
        type(root, R.id.et_content, "hello ");
        // what the emoji SDK reports on send when the input holds an emoji
        ((com.dornelin.spacetime.widget.ChatView) root.findViewById(R.id.aci_chat_view)).onSendMixedMessage(
                java.util.Arrays.asList("hello ", new com.melink.bqmmsdk.bean.Emoji("e1", "smile", "微笑")), true);
        // The emoji is sent as its third field in brackets: "hello " + "[微笑]" gives "hello [微笑]".
        // The input must be empty after sending.
        waitFor("the message stored by the IM server", () -> ChatTestSupport.imMessages(server) == before + 1);

        EMMessage sent = EMClient.getInstance().chatManager().getConversation(bob.userName).getLastMessage();
        assertEquals("hello [微笑]", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals("", ((android.widget.EditText) root.findViewById(R.id.et_content)).getText().toString());
    }
}
