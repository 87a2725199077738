/*
 * Walks two reader flows against the replacement server. Each test builds its own server and signs
 * in a reader befriended to a writer who has published one article. The first test opens the
 * discover screen on tab 0, taps the single article row, and starts the reader from the captured
 * intent. It waits for the blog fragment to load, checks the web page the server serves for the
 * article, and likes it. The second test starts the reader directly, adds a comment, drives the
 * reader through a leave-and-return lifecycle, and checks the comment marquee by its texts.
 */
package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.context;
import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.discover.DiscoverActivity;
import com.dornelin.spacetime.fragment.CircleBlogFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;
import stubserver.routes.WorksRoutes;

/**
 * A friend's article in the circle feed (DiscoverActivity tab 0) opens the
 * reader (MediaActivity's CircleBlogFragment, findNewArticlePlay); its like button counts a like.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadBlogTest {

    @Test
    public void anArticleFromTheCircleOpensAndTakesALike() {
        // Each test makes its own server and users as locals, since this class has no @Before.
        ReplacementServer server = FeedTestSupport.server();
        Store.User me = newUser(server, "reader");
        Store.User friend = newUser(server, "writer");
        signIn(server, me);
        FeedRoutes.befriend(server.store(), me.userId, friend.userId);
        String id = FeedRoutes.publishArticle(server.store(), friend.userId, "秋日随笔", "落叶满地", "FRIEND");

        DiscoverActivity hub = Robolectric.buildActivity(DiscoverActivity.class,
                new Intent(context(), DiscoverActivity.class).putExtra("TAG", 0)).setup().get();
        RecyclerView list = ((LoadRecyclerView) hub.findViewById(R.id.recycler_view)).getRecyclerView();
        waitFor("the friend's article", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.getAdapter().getItemViewType(0) == 1);   // 0: the empty-list row
        // Lays the list out so a holder exists at position 0; without a layout,
        // findViewHolderForAdapterPosition would return null and the row could not be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Under Robolectric the row's click only records the started intent. The reader is then
        // built from that same intent so it receives the row's extras.
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), open.getComponent().getClassName());

        MediaActivity reader = Robolectric.buildActivity(MediaActivity.class, open).setup().get();
        // A one-element array lets the polling lambda store the fragment it finds, since a lambda
        // cannot assign a local variable.
        CircleBlogFragment[] page = new CircleBlogFragment[1];
        waitFor("the article", () -> {
            for (Fragment f : reader.getSupportFragmentManager().getFragments())
                if (f instanceof CircleBlogFragment)
                    page[0] = (CircleBlogFragment) f;
            // Ready means the fragment exists and its play has a title, that is, the article data
            // has arrived.
            return page[0] != null && page[0].getPlay() != null && page[0].getPlay().getOpusTitle() != null;
        });
        assertEquals("秋日随笔", page[0].getPlay().getOpusTitle());
        assertEquals(id, page[0].getPlay().getOpusId());
        // the reader's web view loads the article's page, which the server makes from its text
        String address = server.baseUrl() + "article/" + id;
        // Compares the web view's last loaded address exactly with baseUrl plus article/ plus the
        // id; the web view is found by searching the fragment's view tree.
        waitFor("the page loaded", () -> address.equals(shadowOf(webView(page[0].getView())).getLastLoadedUrl()));
        // Fetches the same address directly from the server and checks that the body holds the
        // article text wrapped in a p element.
        assertTrue(fetch(address).contains("<p>落叶满地</p>"));

        com.dornelin.spacetime.Seen.tappable(page[0].getView().findViewById(R.id.iv_zans));
        page[0].getView().findViewById(R.id.iv_zans).performClick();
        // Both the server's admire count for the article and the play's vote count must reach 1,
        // so a like counted twice, or only locally, fails.
        waitFor("the like", () -> WorksRoutes.admireCount(server.store(), id) == 1
                && "1".equals(page[0].getPlay().getVoteCount()));   // and the page counts it
    }

    /** Rule: coming back to an article (the reader resumes and reloads it) shows each comment once in the comment marquee. */
    @Test
    public void comingBackShowsEachCommentOnce() {
        ReplacementServer server = FeedTestSupport.server();
        Store.User me = newUser(server, "reader");
        Store.User friend = newUser(server, "writer");
        signIn(server, me);
        FeedRoutes.befriend(server.store(), me.userId, friend.userId);
        String id = FeedRoutes.publishArticle(server.store(), friend.userId, "冬日随笔", "雪落无声", "FRIEND");
        FeedRoutes.addComment(server.store(), "ARTICLE", id, friend.userId, friend.userId, "写得真好");

        // the Intent as the circle list's onItemClick builds it
        Intent open = new Intent(context(), MediaActivity.class)
                .putStringArrayListExtra("idList", new java.util.ArrayList<>(java.util.List.of(id)))
                .putStringArrayListExtra("typeList", new java.util.ArrayList<>(java.util.List.of("ARTICLE")))
                .putExtra("position", 0).putExtra("TAG", "");
        // Keeps the controller, not just the activity, so the reader's lifecycle can be driven
        // later.
        org.robolectric.android.controller.ActivityController<MediaActivity> reader = Robolectric.buildActivity(MediaActivity.class, open).setup();
        CircleBlogFragment[] page = new CircleBlogFragment[1];
        waitFor("the comment in the marquee", () -> {
            for (Fragment f : reader.get().getSupportFragmentManager().getFragments())
                if (f instanceof CircleBlogFragment)
                    page[0] = (CircleBlogFragment) f;
            return page[0] != null && page[0].getView() != null && marqueeTexts(page[0]).contains("写得真好");
        });

        FeedRoutes.addComment(server.store(), "ARTICLE", id, friend.userId, friend.userId, "期待下一篇");
        // The second comment is added before the reader comes back, so the return must fetch it.
        // The marquee must then hold exactly two texts; showing the first comment again would make
        // three.
        reader.pause().stop().restart().start().resume();   // leave the reader and come back
        waitFor("the new comment in the marquee", () -> marqueeTexts(page[0]).contains("期待下一篇"));
        java.util.List<String> shown = marqueeTexts(page[0]);
        assertEquals(shown.toString(), 2, shown.size());
        assertTrue(shown.contains("写得真好"));
    }

    /** The comment texts that the marquee under the article shows, in order. */
    private static java.util.List<String> marqueeTexts(CircleBlogFragment page) {
        // Collects the tv_content text from each direct child of ll_cmd, skipping children without
        // one, so the list follows the marquee's child order.
        ViewGroup marquee = page.getView().findViewById(R.id.ll_cmd);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < marquee.getChildCount(); i++) {
            View comment = marquee.getChildAt(i).findViewById(R.id.tv_content);
            if (comment != null)
                texts.add(((android.widget.TextView) comment).getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none or
     * v is not a ViewGroup.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView)
            return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null)
                return w;
        }
        return null;
    }

    private static String fetch(String address) {
        // Opens the address with java.net.URL and reads the whole body as UTF-8. An IOException
        // becomes an AssertionError, so a failed fetch fails the test with its cause.
        try (java.io.InputStream in = new java.net.URL(address).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
