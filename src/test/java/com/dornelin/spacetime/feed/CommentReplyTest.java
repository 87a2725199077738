/*
 * Drives CommentReplyActivity under Robolectric against the replacement server. Each test seeds a
 * friend's dynamic with one comment in the server's store. It reads that comment back as JSON, the
 * way a dynamic is rendered for the replier, and opens the reply thread with that JSON as the TAG
 * extra. Taps on the reply, input and send views act for the user. The result is checked both in
 * the thread's title and in the store's replyVos list under the comment.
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
import com.dornelin.spacetime.activity.CommentReplyActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;

/**
 * Reply to a comment on a dynamic. The comment's row (DynamicDiscussHolder) opens
 * CommentReplyActivity with the comment as TAG and isDynamic; the reply goes out through insertCommentReply
 * and the thread (selectCommentReplyByCommentId) shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyTest {

    private ReplacementServer server;
    /**
     * The signed-in user who writes the reply; friend posts the dynamic and the comment.
     */
    private Store.User me;
    private Store.User friend;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        me = newUser(server, "replier");
        friend = newUser(server, "poster");
        // The two users are made friends in the store before signing in. signIn writes the session
        // id and the user JSON into preferences, so the activity's requests go out as me.
        FeedRoutes.befriend(server.store(), me.userId, friend.userId);
        signIn(server, me);
    }

    /** The reply is stored under the comment and counted in the thread's title. */
    @Test
    public void repliesToComment() {
        String dynamicId = FeedRoutes.addDynamic(server.store(), friend.userId, "lunch by the lake");
        // The comment is given by friend on friend's own dynamic; its commentId is kept to match
        // the stored reply against.
        FeedRoutes.Comment comment = FeedRoutes.addComment(server.store(), "DYNAMIC", dynamicId, friend.userId,
                friend.userId, "the fish were jumping");
        // Index 0 is the only comment, taken from the dynamic as the server renders it for me.
        JsonObject bean = FeedRoutes.dynamicJson(server.store(), dynamicId, me.userId)
                .getAsJsonArray("commentVoList").get(0).getAsJsonObject();
        Intent open = new Intent(context(), CommentReplyActivity.class)
                .putExtra("TAG", bean.toString()).putExtra("isDynamic", true);
        CommentReplyActivity thread = Robolectric.buildActivity(CommentReplyActivity.class, open).setup().get();
        TextView title = thread.findViewById(R.id.title_text);
        // The title only reaches this text once the thread has loaded with no replies, so the
        // steps below start from a loaded screen.
        waitFor("the empty thread", () -> title.getText().toString().equals("动态评论0条回复"));

        // The reply view is tapped before typing, as a user opens the input first.
        thread.findViewById(R.id.reply).performClick();
        ((EditText) thread.findViewById(R.id.input_edit)).setText("so were we");
        thread.findViewById(R.id.send_text).performClick();
        waitFor("the reply in the thread", () -> title.getText().toString().equals("动态评论1条回复"));

        // The reply sits in replyVos of the first comment and must carry the text, me as
        // giveUserId and the parent comment's id.
        JsonObject stored = FeedRoutes.dynamicJson(server.store(), dynamicId, me.userId)
                .getAsJsonArray("commentVoList").get(0).getAsJsonObject().getAsJsonArray("replyVos").get(0).getAsJsonObject();
        assertEquals("so were we", stored.get("commentText").getAsString());
        assertEquals(me.userId, stored.get("giveUserId").getAsString());
        assertEquals(comment.commentId, stored.get("commentId").getAsString());
    }

    /** Rule: a blank reply is not sent. */
    @Test
    public void ignoresBlankReply() {
        String dynamicId = FeedRoutes.addDynamic(server.store(), friend.userId, "rainy day");
        FeedRoutes.addComment(server.store(), "DYNAMIC", dynamicId, friend.userId, friend.userId, "umbrella?");
        JsonObject bean = FeedRoutes.dynamicJson(server.store(), dynamicId, me.userId)
                .getAsJsonArray("commentVoList").get(0).getAsJsonObject();
        CommentReplyActivity thread = Robolectric.buildActivity(CommentReplyActivity.class,
                new Intent(context(), CommentReplyActivity.class).putExtra("TAG", bean.toString()).putExtra("isDynamic", true)).setup().get();
        TextView title = thread.findViewById(R.id.title_text);
        waitFor("the empty thread", () -> title.getText().toString().equals("动态评论0条回复"));
        thread.findViewById(R.id.reply).performClick();
        ((EditText) thread.findViewById(R.id.input_edit)).setText("   ");
        thread.findViewById(R.id.send_text).performClick();
        // Nothing is awaited because no request should start; idling the main looper runs whatever
        // the tap posted before the checks.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both the store and the title must still show no reply.
        assertEquals(0, FeedRoutes.dynamicJson(server.store(), dynamicId, me.userId)
                .getAsJsonArray("commentVoList").get(0).getAsJsonObject().getAsJsonArray("replyVos").size());
        assertEquals("动态评论0条回复", title.getText().toString());
    }
}
