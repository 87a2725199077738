/*
 * Opens DiscoverActivity with different integer TAG extras and checks what each tab shows against
 * data seeded in the replacement server's store. Tab 5 lists the likers of the work named by
 * commonId and type. Tab 6 sends a suggestion and finishes. Tab 0 lists friends' articles in pages
 * and has a publish button. Each test builds its data first, opens the hub, then waits with
 * FeedTestSupport.waitFor until the adapter's item count reaches the expected number, since
 * answers come back off the main thread.
 */
package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.context;
import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;


import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.DiscoverActivity;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;
import stubserver.routes.WorksRoutes;

/**
 * The Discover hub (DiscoverActivity, one tab per TAG): the likers of a work
 * (tab 5, ZanPeopleFragment: selectAdmireByOpusIdOrArticleId) and "I want to see" (tab 6, WantFragment:
 * insertUserAdviceInfo).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        me = newUser(server, "explorer");
        signIn(server, me);
    }

    /** The likers tab lists who liked the work. */
    @Test
    public void likersTabListsLikers() {
        Store.User a = newUser(server, "fan-a");
        Store.User b = newUser(server, "fan-b");
        WorksRoutes.Work blog = WorksRoutes.addWork(server.store(), me.userId, "ARTICLE", null, "my blog", "");
        // Two users like the blog, so the likers list must hold exactly 2 items.
        FeedRoutes.likeWork(server.store(), blog.id, a.userId);
        FeedRoutes.likeWork(server.store(), blog.id, b.userId);
        // commonId and type pick the work whose likers tab 5 loads; type matches the ARTICLE kind
        // the work was made with.
        Intent open = new Intent(context(), DiscoverActivity.class).putExtra("TAG", 5)
                .putExtra("commonId", blog.id).putExtra("type", "ARTICLE");
        DiscoverActivity hub = Robolectric.buildActivity(DiscoverActivity.class, open).setup().get();
        LoadRecyclerView list = hub.findViewById(R.id.recycler_fans);
        // The adapter is null until the tab sets it, so the null check keeps the wait from failing
        // before the first answer arrives.
        waitFor("the likers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    /** "I want to see" sends the text and closes the screen. */
    @Test
    public void wantTabSendsSuggestion() {
        DiscoverActivity hub = Robolectric.buildActivity(DiscoverActivity.class,
                new Intent(context(), DiscoverActivity.class).putExtra("TAG", 6)).setup().get();
        ((EditText) hub.findViewById(R.id.et_want_content)).setText("more live concerts");
        hub.findViewById(R.id.tv_submit).performClick();
        // The screen finishing marks the end of the send; only then is the first advice stored
        // under me read back.
        waitFor("the suggestion", hub::isFinishing);
        assertEquals("more live concerts", FeedRoutes.adviceOf(server.store(), me.userId).get(0).get("adviceText").getAsString());
    }

    /** Rule: the circle tab pages by 30; a swipe to the end shows the last, shorter page too. */
    @Test
    public void circleTabShowsTheLastPage() {
        Store.User friend = newUser(server, "prolific");
        FeedRoutes.befriend(server.store(), me.userId, friend.userId);
        // 35 articles with pages of 30: the first page holds 30 and the swipe must bring the
        // remaining 5, for 35.
        for (int i = 0; i < 35; i++)
            FeedRoutes.publishArticle(server.store(), friend.userId, "note " + i, "text " + i, "FRIEND");
        DiscoverActivity hub = Robolectric.buildActivity(DiscoverActivity.class,
                new Intent(context(), DiscoverActivity.class).putExtra("TAG", 0)).setup().get();
        LoadRecyclerView list = hub.findViewById(R.id.recycler_view);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        // The inner RecyclerView is measured and laid out at 1080 by 1920 by hand, so it has a
        // real height to scroll in.
        androidx.recyclerview.widget.RecyclerView rows = list.getRecyclerView();
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // One million pixels is far past any end; RecyclerView stops at its last row, and the next
        // page must follow from there.
        rows.scrollBy(0, 1_000_000);   // the user's swipe to the end
        waitFor("the last page", () -> list.getAdapter().getItemCount() == 35);
    }

    /** The circle tab lists friends' articles (not strangers'); its publish button opens the blog writer. */
    @Test
    public void circleTabListsFriendsArticles() {
        Store.User friend = newUser(server, "blogger");
        Store.User stranger = newUser(server, "unknown");
        FeedRoutes.befriend(server.store(), me.userId, friend.userId);
        FeedRoutes.publishArticle(server.store(), friend.userId, "Spring in town", "flowers everywhere", "FRIEND");
        // The friend's article is FRIEND-only and the stranger's is ALL, yet only the friend's may
        // show, so the count of 1 proves the circle lists by friendship.
        FeedRoutes.publishArticle(server.store(), stranger.userId, "Not yours", "hidden", "ALL");
        DiscoverActivity hub = Robolectric.buildActivity(DiscoverActivity.class,
                new Intent(context(), DiscoverActivity.class).putExtra("TAG", 0)).setup().get();
        LoadRecyclerView list = hub.findViewById(R.id.recycler_view);
        waitFor("the friend's article", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        com.dornelin.spacetime.Seen.tappable(hub.findViewById(R.id.btn_publish));
        hub.findViewById(R.id.btn_publish).performClick();
        // The Robolectric shadow records the started intent instead of running it, so the target
        // class can be read from it.
        Intent next = org.robolectric.Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(com.dornelin.spacetime.activity.discover.SendBlogActivity.class.getName(), next.getComponent().getClassName());
    }
}
