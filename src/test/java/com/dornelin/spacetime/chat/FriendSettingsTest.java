/*
 * Tests a friend's chat settings screen, ChatUserDetailActivity, against the replacement server.
 * Each test makes Alice and Bob friends on the server, signs Alice in and opens Bob's settings.
 * Deleting and blocking go through a confirmation dialog; the test then polls the server state and
 * waits for the success toast. Picking a background is answered with a generated picture and
 * checked in the local background store.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.click;
import static com.dornelin.spacetime.chat.ChatTestSupport.context;
import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatUserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ChatRoutes;

/**
 * Friend settings in chat: from a friend's chat settings (ChatUserDetailActivity) the user
 * deletes the friend or puts them on the blacklist; the server keeps the result.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendSettingsTest {

    /**
     * TAG and username both carry the friend's IM user name; userId carries the server id.
     */
    private static ActivityController<ChatUserDetailActivity> settingsOf(Store.User friend) {
        return Robolectric.buildActivity(ChatUserDetailActivity.class,
                new Intent(context(), ChatUserDetailActivity.class).putExtra("TAG", friend.userName)
                        .putExtra("userId", friend.userId).putExtra("username", friend.userName)).setup();
    }

    @Test
    public void deletingAFriendEndsTheFriendship() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        // The friendship is made directly on the server before sign-in, so the screen opens on an
        // existing friend.
        ChatRoutes.makeFriends(server.store(), alice.userId, bob.userId);
        signIn(server, alice);

        ActivityController<ChatUserDetailActivity> settings = settingsOf(bob);
        com.dornelin.spacetime.Seen.tappable(settings.get().findViewById(R.id.chat_detail_delete), settings.get().findViewById(R.id.chat_detail_block), settings.get().findViewById(R.id.chat_detail_background));
        click(settings.get().getWindow().getDecorView(), R.id.chat_detail_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The request runs off the main thread, so the server state is polled rather than checked
        // once.
        waitFor("the friendship to end", () -> !ChatRoutes.areFriends(server.store(), alice.userId, bob.userId));
        waitFor("the confirmation", () -> context().getString(R.string.delete_friend_success)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void blockingPutsTheFriendOnTheBlacklist() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        ChatRoutes.makeFriends(server.store(), alice.userId, bob.userId);
        signIn(server, alice);

        ActivityController<ChatUserDetailActivity> settings = settingsOf(bob);
        click(settings.get().getWindow().getDecorView(), R.id.chat_detail_block);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The block sheet has its own confirm button instead of a standard dialog button.
        sheet.findViewById(R.id.confirm_determine).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        waitFor("Bob on Alice's blacklist", () -> ChatRoutes.isBlocked(server.store(), alice.userId, bob.userId));
        waitFor("the confirmation", () -> context().getString(R.string.add_blacklist_success)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Blocking leaves the friendship in place and applies in one direction only, Alice
        // blocking Bob.
        assertTrue(ChatRoutes.areFriends(server.store(), alice.userId, bob.userId));
        assertFalse(ChatRoutes.isBlocked(server.store(), bob.userId, alice.userId));
    }

    @Test
    public void aPickedPictureBecomesTheChatBackground() throws Exception {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        ChatRoutes.makeFriends(server.store(), alice.userId, bob.userId);
        signIn(server, alice);
        // Read access is granted, and a 4×4 PNG is written, so the picker result points at a real
        // readable file.
        Shadows.shadowOf((android.app.Application) context()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        java.io.File picture = new java.io.File(context().getCacheDir(), "beach.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        ActivityController<ChatUserDetailActivity> settings = settingsOf(bob);
        click(settings.get().getWindow().getDecorView(), R.id.chat_detail_background);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick).performClick();
        // The pick button starts an activity for a result; the test answers it with RESULT_OK and
        // the picture's file Uri.
        Intent album = Shadows.shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(settings.get()).receiveResult(album, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));

        // Checked straight after the result with no waiting, so the background must be saved while
        // the result is handled; it is keyed by Alice's user id and Bob's user name and holds the
        // file's absolute path.
        assertTrue(com.dornelin.spacetime.dao.ChatBackgroundDao.getInstance(context()).hasBackground(alice.userId, bob.userName));
        org.junit.Assert.assertEquals(picture.getAbsolutePath(),
                com.dornelin.spacetime.dao.ChatBackgroundDao.getInstance(context()).queryBackground(alice.userId, bob.userName));
    }
}
