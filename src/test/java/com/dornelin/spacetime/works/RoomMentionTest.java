/*
 * Tests the mention picker for a work's chat room, using the IM SDK against the stub server.
 * imLoginAndJoin gives a user an IM account in the store, signs them into the app, replaces any
 * current IM session, logs in and joins the room, and asserts that both callbacks reported
 * success. The first test joins two users and opens ChatRoomAiteActivity as the last of them. The
 * second opens the picker from VideoActivity's chat bar and feeds back a picked name.
 */
package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.ChatRoomAiteActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/**
 * Live comments beside a work: the chat bar's "@" opens ChatRoomAiteActivity with the work's chat
 * room (findRoom's roomNo); it lists the other people in the room by nickname (IM room members, then
 * findNickNameByUserName), never oneself.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMentionTest {

    private static void imLoginAndJoin(ReplacementServer server, Store.User user, String room) {
        // The IM password is "im-" plus the user name, and the login below must use the same
        // value.
        server.store().setImAccount(user.userName, "im-" + user.userName);
        signIn(server, user);
        // Logging out any current IM user first lets the helper run for several users in turn;
        // each call leaves the last user signed in.
        if (EMClient.getInstance().getCurrentUser() != null)
            EMClient.getInstance().logout(true);
        // Results pass through AtomicReferences, where null means no answer yet. An error is kept
        // as text with its code, so the assertEquals message shows it.
        AtomicReference<String> login = new AtomicReference<>();
        EMClient.getInstance().login(user.userName, "im-" + user.userName, new EMCallBack() {
            @Override
            public void onSuccess() {
                login.set("ok");
            }

            @Override
            public void onError(int code, String message) {
                login.set("error " + code);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        waitFor("IM login", () -> login.get() != null);
        assertEquals("ok", login.get());
        AtomicReference<String> joined = new AtomicReference<>();
        EMClient.getInstance().chatroomManager().joinChatRoom(room, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                joined.set("ok");
            }

            @Override
            public void onError(int code, String message) {
                joined.set("error " + code);
            }
        });
        waitFor("joining the room", () -> joined.get() != null);
        assertEquals("ok", joined.get());
    }

    @Test
    public void theMentionListShowsTheOthersInTheWorksRoom() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "主播");
        Store.User other = newUser(server, "小王");
        Store.User me = newUser(server, "我");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "直播", "").id;
        String room = WorksRoutes.roomNo(id);
        imLoginAndJoin(server, other, room);
        // The order matters: me joins last and stays signed in, and the owner never joins, so the
        // only other person in the room is other and the expected count is 1.
        imLoginAndJoin(server, me, room);

        Intent intent = new Intent(WorksTestSupport.context(), ChatRoomAiteActivity.class).putExtra("TAG", room);
        ChatRoomAiteActivity activity = Robolectric.buildActivity(ChatRoomAiteActivity.class, intent).setup().get();
        waitFor("the room's people", () -> {
            RecyclerView list = activity.findViewById(R.id.chat_recyclerView);
            return list.getAdapter() != null;
        });
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.chat_recyclerView)).getAdapter();
        assertEquals(1, adapter.getItemCount());
        // Type 0 would be the placeholder row of an empty room, so the single item must be a real
        // member row.
        assertNotEquals("the placeholder row of an empty room", 0, adapter.getItemViewType(0));
    }

    /** "@" in the video screen's chat bar opens the list; the picked name ends the text, so delete takes its last letter. */
    @Test
    public void thePickedNameEndsTheChatBarText() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "主播");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "直播", "").id;
        imLoginAndJoin(server, newUser(server, "我"), WorksRoutes.roomNo(id));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent(WorksTestSupport.context(), VideoActivity.class).putExtra("TAG", id)).setup().get();
        View bar = video.findViewById(R.id.room_view);
        waitFor("the chat bar", () -> {
            // The v_cr tap is repeated on every poll until the bar shows, so a tap that comes
            // before the screen is ready does not fail the test.
            video.findViewById(R.id.v_cr).performClick();
            return bar.getVisibility() == View.VISIBLE;
        });
        EditText input = bar.findViewById(R.id.et_content);
        // Typing "@" alone is what makes the bar start ChatRoomAiteActivity for a result.
        input.setText("@");
        Intent picker = org.robolectric.Shadows.shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(ChatRoomAiteActivity.class.getName(), picker.getComponent().getClassName());
        // Delivers the nickname 小王 as if the picker had returned it for this request; the bar then
        // adds the name to its text.
        org.robolectric.Shadows.shadowOf(video).receiveResult(picker, 2633, new Intent().putExtra("nickName", "小王"));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // One delete removes only 王, which shows the name was put after the typed @ with the
        // cursor at the end.
        assertEquals("@小", input.getText().toString());
    }
}
