/*
 * Exercises the post editor against the replacement server. setUp signs in a user and grants
 * storage and camera permissions. picture() writes a real JPEG to the app's files directory, and
 * pick() feeds that file to the editor as the picker's result. The success test sends text and a
 * picture and checks the stored dynamic and the uploaded file. The refusal tests send with the
 * text or the picture missing and check the toast and an empty store. The failure test makes the
 * upload answer 403, then restores the upload routes and sends again.
 */
package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.context;
import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.EditDynamicActivity;
import com.dornelin.spacetime.activity.discover.SelectPictureAndVideoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;
import stubserver.routes.UploadRoutes;

/**
 * Post a dynamic. The feed's "+" opens EditDynamicActivity; the add tile
 * opens the picture picker (SelectPictureAndVideoActivity); the picked picture is compressed,
 * uploaded by the Qiniu upload SDK (its form upload) to the replacement server, and addDynamic
 * publishes the text with the picture's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDynamicTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        me = newUser(server, "poster");
        signIn(server, me);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Builds a 64 by 48 bitmap of one solid colour and writes it as JPEG at quality 90. The file
     * name includes System.nanoTime, so repeated calls in one run get distinct files, each with
     * non-empty content.
     */
    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        File file = new File(context().getFilesDir(), "gallery_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Measures at 1080 by up to 1920 and lays out so RecyclerView has a holder for the requested
     * position; a position that was not laid out fails the test.
     */
    private static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("cell " + position, holder);
        return holder.itemView;
    }

    /** Picks the picture through the editor's add tile and the picker's answer (result 233, "pathList"). */
    private static void pick(EditDynamicActivity editor, File file) {
        RecyclerView list = editor.findViewById(R.id.my_dynamic_rv);
        // The add tile is taken as the adapter's last cell, which comes after any pictures already
        // picked.
        cell(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.iv_add).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureAndVideoActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // Answers the picker with result code 233 and the file's absolute path under pathList. It
        // then idles the main looper so the editor's result handling has run before the caller
        // checks the list.
        shadowOf(editor).receiveResult(picker, 233, new Intent().putStringArrayListExtra("pathList", paths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text and a picture are published; the feed's list call returns it, with the uploaded picture. */
    @Test
    public void postsDynamicWithPicture() throws Exception {
        EditDynamicActivity editor = Robolectric.buildActivity(EditDynamicActivity.class).setup().get();
        pick(editor, picture());
        RecyclerView list = editor.findViewById(R.id.my_dynamic_rv);
        assertEquals("the picture and the add tile", 2, list.getAdapter().getItemCount());

        ((EditText) editor.findViewById(R.id.edit_text)).setText("sunny afternoon by the river");
        com.dornelin.spacetime.Seen.tappable(editor.findViewById(R.id.send_page), editor.findViewById(R.id.edit_dynamic_picture));
        editor.findViewById(R.id.send_page).performClick();
        // The editor finishing is taken as the sign that sending completed; the result code it set
        // is checked next.
        waitFor("the post to be published", editor::isFinishing);

        assertEquals(1052, shadowOf(editor).getResultCode());
        List<String> ids = FeedRoutes.dynamicIdsOf(server.store(), me.userId);
        assertEquals(1, ids.size());
        JsonObject dynamic = FeedRoutes.dynamicJson(server.store(), ids.get(0), me.userId);
        assertEquals("sunny afternoon by the river", dynamic.get("dynamicContent").getAsString());
        JsonObject media = dynamic.getAsJsonArray("dynamicMediaVos").get(0).getAsJsonObject();
        String url = media.get("mediaUrl").getAsString();
        // The stored file key is the URL's last path segment. For a URL ending in files/abc.jpg,
        // lastIndexOf('/') + 1 leaves abc.jpg, which must name a non-empty file in the store.
        String key = url.substring(url.lastIndexOf('/') + 1);
        assertNotNull("the uploaded picture is stored under " + key, server.store().file(key));
        assertTrue(server.store().file(key).bytes.length > 0);
        assertEquals("IMAGE", media.get("mediaType").getAsString());
    }

    /** Rule: text and at least one picture or video are required; nothing is uploaded or published otherwise. */
    @Test
    public void refusesPostWithoutPicture() {
        EditDynamicActivity editor = Robolectric.buildActivity(EditDynamicActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("only words");
        editor.findViewById(R.id.send_page).performClick();
        // Runs queued main-thread work so any toast from the send click has been shown before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请填写内容和添加图片/视频", ShadowToast.getTextOfLatestToast());
        // A refused send leaves the editor open and creates no dynamic for the user.
        assertFalse(editor.isFinishing());
        assertTrue(FeedRoutes.dynamicIdsOf(server.store(), me.userId).isEmpty());
    }

    /** Rule: a picture without text is refused the same way. */
    @Test
    public void refusesPostWithoutText() throws Exception {
        EditDynamicActivity editor = Robolectric.buildActivity(EditDynamicActivity.class).setup().get();
        pick(editor, picture());
        editor.findViewById(R.id.send_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请填写内容和添加图片/视频", ShadowToast.getTextOfLatestToast());
        assertTrue(FeedRoutes.dynamicIdsOf(server.store(), me.userId).isEmpty());
    }

    /** Rule: a failed upload closes the progress and says so; the next send publishes the post once. */
    @Test
    public void failedUploadCanBeSentAgain() throws Exception {
        // Registers a POST handler on the empty path that answers with 403 and a JSON error body,
        // so the picture upload fails.
        server.post("", ctx -> ReplacementServer.Reply.raw(403, "application/json;charset=UTF-8",
                "{\"error\":\"no space left\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        EditDynamicActivity editor = Robolectric.buildActivity(EditDynamicActivity.class).setup().get();
        pick(editor, picture());
        ((EditText) editor.findViewById(R.id.edit_text)).setText("second try");
        editor.findViewById(R.id.send_page).performClick();
        // Polls until the latest toast ends in :403, the status the upload failed with.
        // String.valueOf turns a missing toast into the text null instead of throwing.
        waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(":403"));
        // After the failure, the progress dialog, which is the latest dialog shown, must no longer
        // be showing.
        assertFalse("the progress is closed", ShadowDialog.getLatestDialog().isShowing());

        new UploadRoutes().register(server);   // the storage answers again
        // The same editor is sent again without picking again, so the text and picture from the
        // failed attempt are reused.
        editor.findViewById(R.id.send_page).performClick();
        waitFor("the post to be published", editor::isFinishing);
        List<String> ids = FeedRoutes.dynamicIdsOf(server.store(), me.userId);
        // Exactly one dynamic with one media item shows that the failed attempt published nothing
        // and the retry published once.
        assertEquals(1, ids.size());
        assertEquals(1, FeedRoutes.dynamicJson(server.store(), ids.get(0), me.userId).getAsJsonArray("dynamicMediaVos").size());
    }
}
