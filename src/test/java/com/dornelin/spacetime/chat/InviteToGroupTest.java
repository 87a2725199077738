/*
 * Checks group invitations end to end: the leader's InviteFriendActivity is opened with the
 * group's detail JSON, a friend outside the group is ticked and confirmed, and the IM server must
 * store exactly one more message. The same IM client then signs in as the friend and captures the
 * command message it receives. A second test recreates the screen and checks that the friend list
 * still loads. Friends and groups are seeded in the server store directly, so only the screens and
 * the IM path are exercised.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.click;
import static com.dornelin.spacetime.chat.ChatTestSupport.context;
import static com.dornelin.spacetime.chat.ChatTestSupport.imMessages;
import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.InviteFriendActivity;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ChatRoutes;

/**
 * Invite to a group: the leader picks a friend who is not in the group on
 * InviteFriendActivity; the friend receives the group invitation ("add_group") on their IM client.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteToGroupTest {

    @Test
    public void aPickedFriendIsInvited() throws Exception {
        ReplacementServer server = server();
        Store.User leader = newUser(server, "Lea");
        Store.User bob = newUser(server, "Bob");
        ChatRoutes.makeFriends(server.store(), leader.userId, bob.userId);
        // No members are passed after the name, so Bob is a friend who is not in the group.
        String groupNo = ChatRoutes.newGroup(server.store(), leader.userId, "Night runners");
        signIn(server, leader);
        // The IM server's stored message count before inviting; the wait below needs exactly one
        // more.
        int before = imMessages(server);

        // This screen takes the whole group detail JSON, fetched as the leader sees it, as a
        // string in "TAG".
        ActivityController<InviteFriendActivity> controller = Robolectric.buildActivity(InviteFriendActivity.class,
                new Intent(context(), InviteFriendActivity.class)
                        .putExtra("TAG", ChatRoutes.groupDetail(server.store(), groupNo, leader.userId).toString())).setup();
        View root = controller.get().getWindow().getDecorView();
        // A one-element array lets the lambda, which can only read effectively final locals, hand
        // the found row out.
        View[] row = new View[1];
        waitFor("Bob among the friends to invite", () -> {
            RecyclerView list = root.findViewById(R.id.invite_recycler_view);
            if (list == null || list.getAdapter() == null)
                return false;
            // RecyclerView creates row views only in a layout pass, so measuring 1080 wide and up
            // to 4000 high, then laying out, gives the rows that getChildAt searches for Bob's.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
                if (name != null && "Bob".contentEquals(name.getText()))
                    row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        ((CheckBox) row[0].findViewById(R.id.cb_select)).setChecked(true);
        // Bob's checkbox is ticked directly just above; the head operate view then confirms the
        // pick and sends the invitation.
        com.dornelin.spacetime.Seen.tappable(root.findViewById(R.id.home_head_operate));
        click(root, R.id.home_head_operate);
        waitFor("the invitation stored by the IM server", () -> imMessages(server) == before + 1);
        // The leader's screen is shut down before the same client signs in as Bob.
        controller.pause().stop().destroy();

        // The listener may be called on another thread, so a copy-on-write list lets the wait read
        // it while messages are added.
        List<EMMessage> commands = new CopyOnWriteArrayList<>();
        // Registered before Bob signs in, so a command delivered at sign-in is not missed; plain
        // messages are ignored.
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
        waitFor("the invitation at Bob", () -> !commands.isEmpty());
        EMMessage invitation = commands.get(0);
        // The sender must be the leader's user name, and the command's action must be "add_group".
        assertEquals(leader.userName, invitation.getFrom());
        assertEquals("add_group", ((EMCmdMessageBody) invitation.getBody()).action());
    }

    /** After the screen is recreated (a rotation): the friends to invite still show. */
    @Test
    public void theFriendsStillShowAfterRecreation() {
        ReplacementServer server = server();
        Store.User leader = newUser(server, "Lea");
        Store.User bob = newUser(server, "Bob");
        ChatRoutes.makeFriends(server.store(), leader.userId, bob.userId);
        String groupNo = ChatRoutes.newGroup(server.store(), leader.userId, "Night runners");
        signIn(server, leader);

        ActivityController<InviteFriendActivity> controller = Robolectric.buildActivity(InviteFriendActivity.class,
                new Intent(context(), InviteFriendActivity.class)
                        .putExtra("TAG", ChatRoutes.groupDetail(server.store(), groupNo, leader.userId).toString())).setup();
        // recreate() replaces the activity with a new instance built from saved state, so root is
        // taken from controller.get() afterwards.
        controller.recreate();
        View root = controller.get().getWindow().getDecorView();
        waitFor("Bob among the friends to invite", () -> {
            RecyclerView list = root.findViewById(R.id.invite_recycler_view);
            if (list == null || list.getAdapter() == null)
                return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            // Exactly one row must show, and it must be Bob's.
            return list.getChildCount() == 1
                    && "Bob".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText());
        });
    }
}
