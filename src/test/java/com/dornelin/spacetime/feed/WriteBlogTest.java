/*
 * Drives SendBlogActivity under Robolectric against a stub server and checks both what the screen
 * shows and what the server stored. Before each test, setUp builds a fresh server and signs in a
 * new user on it. The write helper fills the title and first paragraph, picks an area only when
 * asked, and taps confirm. Tests then work the visibility dialog, taken from
 * ShadowDialog.getLatestDialog, and read the stored articles back through FeedRoutes.articlesOf by
 * this user's id.
 */
package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.discover.SendBlogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;

/**
 * Write a blog post (微文) in SendBlogActivity: title, a paragraph, the
 * publishing area, then who may see it (BlogVisibilityDialog); releaseArticle publishes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteBlogTest {

    /**
     * Stub server for the current test; its store is where each test looks for published articles.
     */
    private ReplacementServer server;
    /**
     * User created and signed in by setUp; articles are read back by this user's userId.
     */
    private Store.User me;

    @Before
    public void setUp() {
        // The order matters: the server must exist before the user can be created on it, and that
        // user must exist before signIn.
        server = FeedTestSupport.server();
        me = newUser(server, "writer");
        signIn(server, me);
    }

    /**
     * Fetches the view of the item at a given adapter position. A RecyclerView binds no holders
     * until it is measured and laid out, so it is forced through a pass at an exact 4000 by 200
     * size first.
     */
    private static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        // This is null for a position the layout pass did not reach, and the assertion then fails
        // with the position in its message.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("cell " + position, holder);
        return holder.itemView;
    }

    /**
     * Returns the editor after confirm has been tapped, leaving any dialog it opened for the
     * caller. With pickCity false, no area is chosen, which needsArea relies on.
     */
    private static SendBlogActivity write(String title, String text, boolean pickCity) {
        SendBlogActivity editor = Robolectric.buildActivity(SendBlogActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.blog_type_title)).setText(title);
        ((EditText) editor.findViewById(R.id.send_blog_type_content_text)).setText(text);
        if (pickCity)
            cell(editor.findViewById(R.id.send_blog_cities), 1).performClick(); // 上海 310000
        com.dornelin.spacetime.Seen.tappable(editor.findViewById(R.id.common_confirm));
        editor.findViewById(R.id.common_confirm).performClick();
        // Runs the tasks posted to the main looper, so the toast or the visibility dialog is in
        // place before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** A text blog for friends in Shanghai is published and the screen closes. */
    @Test
    public void publishesBlogForFriends() {
        // Title, text and area are all filled, so after confirm only the visibility choice is
        // still missing.
        SendBlogActivity editor = write("River walk", "The water was calm today.", true);
        Dialog range = ShadowDialog.getLatestDialog();
        assertNotNull("the visibility dialog", range);
        range.findViewById(R.id.friend_row).performClick();
        range.findViewById(R.id.confirmButton).performClick();
        // Publishing finishes the editor, so isFinishing turning true shows that the server
        // answered.
        waitFor("the blog to be published", editor::isFinishing);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The check reads the server's store directly, not the screen, so it proves the article
        // really arrived.
        List<FeedRoutes.Article> mine = FeedRoutes.articlesOf(server.store(), me.userId);
        assertEquals(1, mine.size());
        FeedRoutes.Article blog = mine.get(0);
        assertEquals("River walk", blog.title);
        assertEquals("MICROBLOG", blog.articleType);
        assertEquals("FRIEND", blog.releaseType);
        assertEquals("310000", blog.city);
        assertTrue(blog.content, blog.content.contains("The water was calm today."));
        // The title is stored in its own field; this check makes sure it is not also written at
        // the start of the body.
        assertFalse("the title is not repeated in the body", blog.content.startsWith("River walk"));
    }

    /** A paragraph's photo placeholder opens the album; the photo picked there joins the paragraph. */
    @Test
    public void albumPhotoJoinsTheParagraph() throws Exception {
        SendBlogActivity editor = Robolectric.buildActivity(SendBlogActivity.class).setup().get();
        android.widget.LinearLayout strip = editor.findViewById(R.id.send_blog_photo_row_layout);
        // The first child of a paragraph's photo strip is the placeholder that opens the photo
        // sheet.
        strip.getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Idles the looper so the sheet has finished showing before its buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Seen.tappable(sheet.findViewById(R.id.picture_select_album));
        sheet.findViewById(R.id.picture_select_album).performClick();
        // Captures the request the album button started, so the picker's result can be sent back
        // to the editor as the answer to that same request.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(me.iwf.photopicker.PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The picker is built from the editor's own intent, so it gets the same extras the editor
        // sent.
        me.iwf.photopicker.PhotoPickerActivity picker = Robolectric.buildActivity(me.iwf.photopicker.PhotoPickerActivity.class, pick.intent).setup().get();
        // A real 64 by 64 JPEG is written to the cache directory, so a readable file exists at the
        // Uri handed back.
        java.io.File photo = new java.io.File(editor.getCacheDir(), "river.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker started an activity of its own; that activity answers with the file's Uri,
        // which the picker turns into its own result.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        // The picker's result code and data go back to the editor under the original request
        // intent, linking the two steps together.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two children are expected in the strip once the picked photo has joined it.
        assertEquals(2, strip.getChildCount());
    }

    /** By camera: the camera is handed a place it may write to, and the photo it writes there joins the paragraph. */
    @Test
    public void cameraPhotoJoinsTheParagraph() throws Exception {
        com.dornelin.spacetime.PhoneMedia.forgetFileRoots();
        SendBlogActivity editor = Robolectric.buildActivity(SendBlogActivity.class).setup().get();
        android.widget.LinearLayout strip = editor.findViewById(R.id.send_blog_photo_row_layout);
        strip.getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.picture_camera_record).performClick();
        android.content.Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to EXTRA_OUTPUT. The test writes a JPEG there through the
        // ContentResolver, and that write would throw if the Uri could not be opened for writing.
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null because a camera given EXTRA_OUTPUT puts the photo at that Uri
        // and returns no data, so the editor has to read the file it asked for.
        shadowOf(editor).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // The photo is added later, not during receiveResult, so the test polls until the strip
        // holds two children.
        waitFor("the photo in the paragraph", () -> strip.getChildCount() == 2);
    }

    /** A second paragraph whose photo choice was cancelled is still published with the first. */
    @Test
    public void publishesTwoParagraphsAfterACancelledPhoto() {
        SendBlogActivity editor = Robolectric.buildActivity(SendBlogActivity.class).setup().get();
        // Adds a paragraph; the new one is the last child of the container.
        editor.findViewById(R.id.send_blog_add_row).performClick();
        android.widget.LinearLayout rows = editor.findViewById(R.id.send_blog_container_layout);
        View second = rows.getChildAt(rows.getChildCount() - 1);
        ((android.widget.LinearLayout) second.findViewById(R.id.send_blog_photo_row_layout)).getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Closes the sheet without picking a photo, leaving the second paragraph with no image.
        sheet.findViewById(R.id.picture_cancel).performClick();
        ((EditText) editor.findViewById(R.id.blog_type_title)).setText("Two walks");
        ((EditText) editor.findViewById(R.id.send_blog_type_content_text)).setText("Along the river.");
        ((EditText) second.findViewById(R.id.send_blog_type_content_text)).setText("Up the hill.");
        cell(editor.findViewById(R.id.send_blog_cities), 1).performClick();
        editor.findViewById(R.id.common_confirm).performClick();
        // Idles the looper so the visibility dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.friend_row).performClick();
        range.findViewById(R.id.confirmButton).performClick();
        waitFor("the blog to be published", editor::isFinishing);

        List<FeedRoutes.Article> mine = FeedRoutes.articlesOf(server.store(), me.userId);
        assertEquals(1, mine.size());
        // Both paragraphs' texts must be in the single stored article.
        assertTrue(mine.get(0).content, mine.get(0).content.contains("Along the river."));
        assertTrue(mine.get(0).content, mine.get(0).content.contains("Up the hill."));
    }

    /** Rule: the publishing area must be chosen; nothing is sent otherwise. */
    @Test
    public void needsArea() {
        // pickCity is false, so the area is the only thing missing.
        SendBlogActivity editor = write("No place", "Somewhere.", false);
        assertEquals("请选择发布区域", ShadowToast.getTextOfLatestToast());
        // The editor stays open and the server holds nothing, which shows the check ran before any
        // request was sent.
        assertFalse(editor.isFinishing());
        assertTrue(FeedRoutes.articlesOf(server.store(), me.userId).isEmpty());
    }

    /** Rule: the title is required. */
    @Test
    public void needsTitle() {
        // An empty title with an area chosen isolates the title rule.
        write("", "Text without a title.", true);
        assertEquals("请输入文章标题", ShadowToast.getTextOfLatestToast());
        assertTrue(FeedRoutes.articlesOf(server.store(), me.userId).isEmpty());
    }

    /** Rule: full-width punctuation typed into the empty title is no emoji and stays. */
    @Test
    public void titleKeepsFullWidthPunctuation() {
        SendBlogActivity editor = Robolectric.buildActivity(SendBlogActivity.class).setup().get();
        EditText title = editor.findViewById(R.id.blog_type_title);
        // Inserts at the cursor through the Editable, which passes the text through the field's
        // input filters just as typing would.
        title.getText().insert(title.getSelectionStart(), "去哪儿？");
        assertEquals("去哪儿？", title.getText().toString());
    }

    /** Rule: the dialog keeps asking until someone may see the blog. */
    @Test
    public void needsVisibility() {
        SendBlogActivity editor = write("Hidden", "Nobody may read this.", true);
        Dialog range = ShadowDialog.getLatestDialog();
        // Confirms without choosing any row in the dialog.
        range.findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择可见范围", ShadowToast.getTextOfLatestToast());
        // The dialog is still showing after the refusal, so the user can choose again.
        assertTrue(range.isShowing());
        assertFalse(editor.isFinishing());
        assertTrue(FeedRoutes.articlesOf(server.store(), me.userId).isEmpty());
    }
}
