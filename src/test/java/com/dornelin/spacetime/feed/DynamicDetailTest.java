/*
 * Opens DynamicTextActivity with a dynamic's id in TAG and checks what it shows and sends, against
 * dynamics seeded in the server's store. The comment count text in tv_discuss_num signals that
 * each load or send has come back. After that the store is read through dynamicJson to check what
 * was saved. Other tests cover an empty comment refused with a toast, a stranger's dynamic refused
 * by the server, and sharing a text-only dynamic, whose share JSON goes to ChatObjectActivity.
 */
package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.context;
import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.ChatObjectActivity;
import com.dornelin.spacetime.activity.discover.DynamicTextActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;

/**
 * Opening a dynamic (DynamicTextActivity, TAG = the dynamic's id, as the feed row opens it) and commenting
 * on it (addDynamicComment through DynamicCommentNetWork).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {

    private ReplacementServer server;
    private Store.User me;
    private Store.User friend;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        me = newUser(server, "visitor");
        friend = newUser(server, "host");
        FeedRoutes.befriend(server.store(), me.userId, friend.userId);
        signIn(server, me);
    }

    /**
     * Builds the detail as the feed row opens it, with only the id; setup takes the activity
     * through create, start and resume.
     */
    private DynamicTextActivity open(String dynamicId) {
        return Robolectric.buildActivity(DynamicTextActivity.class,
                new Intent(context(), DynamicTextActivity.class).putExtra("TAG", dynamicId)).setup().get();
    }

    /** The detail shows the text and the comment count; a new comment is stored and counted. */
    @Test
    public void opensDynamicAndComments() {
        String id = FeedRoutes.addDynamic(server.store(), friend.userId, "sunset over the bay");
        // One comment is already stored, so the tab must count 1 before the new comment and 2
        // after it.
        FeedRoutes.addComment(server.store(), "DYNAMIC", id, friend.userId, friend.userId, "first!");
        DynamicTextActivity detail = open(id);
        TextView tab = detail.findViewById(R.id.tv_discuss_num);
        waitFor("the detail", () -> tab.getText().toString().equals("评论 (1)"));
        assertEquals("sunset over the bay", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        // The discuss area is tapped, then the main looper is idled, so what the tap posted runs
        // before et_discuss and tv_send are used.
        detail.findViewById(R.id.fl_discuss).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        com.dornelin.spacetime.Seen.tappable(detail.findViewById(R.id.fl_discuss), detail.findViewById(R.id.tv_send));
        ((EditText) detail.findViewById(R.id.et_discuss)).setText("beautiful");
        detail.findViewById(R.id.tv_send).performClick();
        waitFor("the comment", () -> tab.getText().toString().equals("评论 (2)"));
        // The new comment comes second in commentVoList, after the seeded one, with me as
        // commentGiveUserId.
        JsonArray comments = FeedRoutes.dynamicJson(server.store(), id, me.userId).getAsJsonArray("commentVoList");
        assertEquals(2, comments.size());
        assertEquals("beautiful", comments.get(1).getAsJsonObject().get("commentText").getAsString());
        assertEquals(me.userId, comments.get(1).getAsJsonObject().get("commentGiveUserId").getAsString());
    }

    /** Rule: an empty comment is not sent. */
    @Test
    public void refusesEmptyComment() {
        String id = FeedRoutes.addDynamic(server.store(), friend.userId, "quiet morning");
        DynamicTextActivity detail = open(id);
        TextView tab = detail.findViewById(R.id.tv_discuss_num);
        waitFor("the detail", () -> tab.getText().toString().equals("评论 (0)"));
        // Send is tapped with et_discuss untouched. The toast is read at once without waiting, and
        // the store must still hold no comment.
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FeedRoutes.dynamicJson(server.store(), id, me.userId).getAsJsonArray("commentVoList").size());
    }

    /** Rule: a stranger's dynamic cannot be opened (only friends see it); the server's refusal is shown. */
    @Test
    public void strangersDynamicIsRefused() {
        Store.User stranger = newUser(server, "stranger");
        // The stranger is not befriended with me; the wait polls the latest toast until it is the
        // server's refusal.
        String id = FeedRoutes.addDynamic(server.store(), stranger.userId, "private thoughts");
        open(id);
        waitFor("the refusal", () -> "只有好友才能查看该动态".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A dynamic of text only (no picture) is shared to a friend: the chat picker opens with the share. */
    @Test
    public void sharesATextOnlyDynamic() throws Exception {
        // addDynamic is called without a picture argument, which gives the text-only case.
        String id = FeedRoutes.addDynamic(server.store(), friend.userId, "just words");
        DynamicTextActivity detail = open(id);
        TextView tab = detail.findViewById(R.id.tv_discuss_num);
        waitFor("the detail", () -> tab.getText().toString().equals("评论 (0)"));
        com.dornelin.spacetime.Seen.tappable(detail.findViewById(R.id.fl_share));
        detail.findViewById(R.id.fl_share).performClick();
        // The share starts ChatObjectActivity; its share extra is JSON whose id is the dynamic's
        // id and whose title is the dynamic's text.
        Intent next = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatObjectActivity.class.getName(), next.getComponent().getClassName());
        org.json.JSONObject share = new org.json.JSONObject(next.getStringExtra("share"));
        assertEquals(id, share.getString("id"));
        assertEquals("just words", share.getString("title"));
    }
}
