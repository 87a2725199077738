/*
 * Tests image messages in ChatActivity end to end against the stub server. A picked picture is fed
 * back as the result of the picker the chat starts. The sent message is awaited on the IM server,
 * and its row in the list is then laid out and either tapped or long-pressed. Another test draws a
 * stroke on the scrawl dialog and sends it. Receiving is checked by closing Alice's chat, signing
 * in as Bob in the same process and reading Alice's conversation from the IM client.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatActivity;
import com.dornelin.spacetime.activity.chat.LookImageActivity;
import com.dornelin.spacetime.popupwindow.ShareMenuPopup;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * A picture picked in the chat is sent as an image message; tapping it opens the picture
 * viewer (LookImageActivity) on it, and the other user receives the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatImageTest {

    /**
     * Writes an 8×8 solid-colour PNG to the cache directory and returns its absolute path. The
     * fixed file name means each call overwrites the same file, and the file's length is later
     * compared with what the receiver downloads.
     */
    private static String picture() throws Exception {
        File file = new File(context().getCacheDir(), "sunset.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(250, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aPickedPictureIsSentShownAndReceived() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        int before = imMessages(server);
        String path = picture();

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(context(), ChatActivity.class).putExtra("TAG", bob.userName)
                        .putExtra("nickName", bob.nickName).putExtra("userId", bob.userId)).setup();
        ChatActivity chat = controller.get();
        View root = chat.getWindow().getDecorView();
        // Tapping the picture button starts a picker for a result. The test answers that request
        // itself with RESULT_OK and a one-item SELECTED_PHOTOS list holding the file path.
        click(root, R.id.tv_picture);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));

        // The server count rising by exactly one shows the image message was sent.
        waitFor("the picture stored by the IM server", () -> imMessages(server) == before + 1);
        RecyclerView list = root.findViewById(R.id.aci_rv_list);
        // Measure and layout run on every poll because rows only appear after a layout pass; the
        // wait ends when there is exactly one row and it has an image view.
        waitFor("the picture row", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.iv_image) != null;
        });
        // Tapping the image must start LookImageActivity with the local file path as TAG.
        list.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(LookImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(path, viewer.getStringExtra("TAG"));
        // The viewer is built from the captured intent to show it starts on that path and has its
        // image view.
        LookImageActivity look = Robolectric.buildActivity(LookImageActivity.class, viewer).setup().get();
        assertNotNull(look.findViewById(R.id.iv_image));
        // Alice's chat is torn down before the same IM client switches to Bob's account.
        controller.pause().stop().destroy();

        signIn(server, bob);
        waitFor("the picture at Bob", () -> {
            // Bob's copy sits in the conversation keyed by Alice's user name.
            EMConversation c = EMClient.getInstance().chatManager().getConversation(alice.userName);
            return c != null && c.getLastMessage() != null;
        });
        EMMessage received = EMClient.getInstance().chatManager().getConversation(alice.userName).getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, received.getType());
        // The attachment's local file can appear after the message, so its path and size are
        // polled until the size equals the original file's.
        waitFor("the picture file at Bob", () -> {
            String l = ((EMImageMessageBody) received.getBody()).getLocalUrl();
            return l != null && new File(l).length() == new File(path).length();
        });
        // The remote URL starts with the stub server's base URL, so the picture went through that
        // server.
        assertTrue(((EMImageMessageBody) received.getBody()).getRemoteUrl().startsWith(server.baseUrl()));
    }

    @Test
    public void aScrawlIsSentAsAPicture() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        int before = imMessages(server);

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(context(), ChatActivity.class).putExtra("TAG", bob.userName)
                        .putExtra("nickName", bob.nickName).putExtra("userId", bob.userId)).setup();
        View root = controller.get().getWindow().getDecorView();
        // The scrawl and more icons are passed to Seen.tappable before the scrawl icon is clicked;
        // the click opens the board in a dialog, read back as the latest dialog.
        com.dornelin.spacetime.Seen.tappable(root.findViewById(R.id.iv_tu_ya), root.findViewById(R.id.iv_more));
        click(root, R.id.iv_tu_ya);
        android.app.Dialog scrawl = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View board = scrawl.findViewById(R.id.scrawl_board);
        // Down at (5,5), a move to (30,40) 50 ms later and up at (60,80) at 100 ms draw one
        // stroke, so the board has content to send.
        long t = android.os.SystemClock.uptimeMillis();
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 30, 40, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 60, 80, 0));
        scrawl.findViewById(R.id.tv_scrawl_confirm).performClick();

        // The scrawl goes out as an image message whose local file is not empty, and confirming
        // closes the dialog.
        waitFor("the scrawl stored by the IM server", () -> imMessages(server) == before + 1);
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(bob.userName).getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        assertTrue(new File(((EMImageMessageBody) sent.getBody()).getLocalUrl()).length() > 0);
        assertTrue(!scrawl.isShowing());
    }

    /** A long press on a picture offers to forward it; the viewer does not open as well. */
    @Test
    public void aLongPressOnAPictureOnlyOffersToForwardIt() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        signIn(server, alice);
        int before = imMessages(server);
        String path = picture();

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(context(), ChatActivity.class).putExtra("TAG", bob.userName)
                        .putExtra("nickName", bob.nickName).putExtra("userId", bob.userId)).setup();
        ChatActivity chat = controller.get();
        View root = chat.getWindow().getDecorView();
        click(root, R.id.tv_picture);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        waitFor("the picture stored by the IM server", () -> imMessages(server) == before + 1);
        RecyclerView list = root.findViewById(R.id.aci_rv_list);
        waitFor("the picture row", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.iv_image) != null;
        });

        // the finger stays down past the long-press time, then lifts
        View image = list.getChildAt(0).findViewById(R.id.iv_image);
        // The main looper idles for the tap timeout plus the long-press timeout plus 200 ms while
        // the finger is down. This lets the long-press callback run before ACTION_UP is sent.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 200));
        image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs anything the up event posted before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // The latest popup must be a ShareMenuPopup that is showing, and either no activity was
        // started or it was not the picture viewer.
        PopupWindow menu = shadowOf((Application) context()).getLatestPopupWindow();
        assertTrue(menu instanceof ShareMenuPopup && menu.isShowing());
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertTrue(started == null || !LookImageActivity.class.getName().equals(started.getComponent().getClassName()));
    }
}
