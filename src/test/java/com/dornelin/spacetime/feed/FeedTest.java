/*
 * Runs MainActivity under Robolectric, switches to the discover tab and checks DynamicFragment's
 * list against dynamics seeded in the replacement server's store. Every test starts with a
 * signed-in reader who has one friend and knows one stranger. privacy_agreed is set before the
 * activity starts and cleared in tearDown. The helpers openFeed, row and scrollToEnd act for the
 * user's tap, for a laid-out screen and for a swipe. Waits use FeedTestSupport.waitFor because
 * answers arrive off the main thread.
 */
package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.discover.DynamicTextActivity;
import com.dornelin.spacetime.utils.ConfigHelper;
import com.dornelin.spacetime.fragment.discover.DynamicFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;

/**
 * Browse friends' dynamics in tab 3 (DynamicFragment): own and friends' posts,
 * newest first, not strangers'; a like goes to the server and shows in the row.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private ReplacementServer server;
    private Store.User me;
    private Store.User friend;
    private Store.User stranger;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        me = newUser(server, "reader");
        friend = newUser(server, "friend");
        stranger = newUser(server, "stranger");
        FeedRoutes.befriend(server.store(), me.userId, friend.userId);
        signIn(server, me);
        ConfigHelper.store.putBoolean("privacy_agreed", true);   // the terms were accepted on an earlier start
    }

    /** ConfigHelper keeps one preferences object for the whole JVM: leave the terms unanswered for the next class. */
    @org.junit.After
    public void tearDown() {
        ConfigHelper.store.putBoolean("privacy_agreed", false);
    }

    /**
     * The tab tap is followed by idling the main looper so the fragment transaction runs. The
     * fragment is then found by type among the support fragments, and an AssertionError is thrown
     * if none is there.
     */
    private static DynamicFragment openFeed(MainActivity main) {
        main.findViewById(R.id.tv_discover).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof DynamicFragment)
                return (DynamicFragment) f;
        throw new AssertionError("no DynamicFragment");
    }

    /**
     * Rows only get view holders after a layout pass. The list is measured 1080 wide with a 20000
     * upper bound on height and laid out to its measured height; a position with no holder fails
     * the assertion.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The friend's newest post first, then mine; the stranger's is not there; a like is counted. */
    @Test
    public void showsFriendsDynamicsAndLikes() {
        // Seeded oldest to newest with the friend's last. Newest-first order puts the friend at
        // row 0 and me at row 1, and the stranger's post must be left out, giving 2 items.
        FeedRoutes.addDynamic(server.store(), stranger.userId, "not for you", server.baseUrl() + "files/s.jpg");
        FeedRoutes.addDynamic(server.store(), me.userId, "my morning", server.baseUrl() + "files/m.jpg");
        String friends = FeedRoutes.addDynamic(server.store(), friend.userId, "friend's evening", server.baseUrl() + "files/f.jpg");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DynamicFragment feed = openFeed(main);
        LoadRecyclerView feedList = feed.getView().findViewById(R.id.rvDynamics);
        // The wrapped RecyclerView and its adapter may both be null right after the tab opens,
        // hence this first wait.
        waitFor("the feed's list", () -> feedList.getRecyclerView() != null && feedList.getAdapter() != null);
        RecyclerView list = feedList.getRecyclerView();
        waitFor("the feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("friend", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("reader", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());

        com.dornelin.spacetime.Seen.tappable(row(list, 0).findViewById(R.id.tv_zan), row(list, 0).findViewById(R.id.fl_content));
        // The like is checked first in the store's admirers of the friend's dynamic, then as the
        // count on tv_zan. row() is called anew inside the wait, so each check lays the list out
        // again.
        row(list, 0).findViewById(R.id.tv_zan).performClick();
        waitFor("the like", () -> FeedRoutes.admirersOf(server.store(), friends).contains(me.userId));
        waitFor("the like count", () -> "1".equals(((TextView) row(list, 0).findViewById(R.id.tv_zan)).getText().toString()));
    }

    /** Rule: coming back to the tab after a second page starts the feed again at page 1 (no post twice), and it pages on. */
    @Test
    public void comingBackStartsAgainAtTheFirstPage() {
        // 20 posts with pages of 15: the first load shows 15 and the swipe adds the last 5.
        for (int i = 0; i < 20; i++)
            FeedRoutes.addDynamic(server.store(), friend.userId, "post " + i);
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        DynamicFragment feed = openFeed(main.get());
        LoadRecyclerView feedList = feed.getView().findViewById(R.id.rvDynamics);
        waitFor("the first page", () -> feedList.getAdapter() != null && feedList.getAdapter().getItemCount() == 15);
        scrollToEnd(feedList.getRecyclerView());
        waitFor("the second page", () -> feedList.getAdapter().getItemCount() == 20);

        // The list must fall back to 15 items, showing the feed restarted at page 1 instead of
        // keeping 20.
        main.pause().stop().restart().start().resume();   // leave the screen and come back
        waitFor("the first page again", () -> feedList.getAdapter().getItemCount() == 15);
        scrollToEnd(feedList.getRecyclerView());
        waitFor("the second page again", () -> feedList.getAdapter().getItemCount() == 20);
        // After paging again, 20 distinct dynamic ids among the adapter's data show no post was
        // listed twice across the restart.
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (com.dornelin.spacetime.bean.Dynamic.DynamicVosBean d : ((com.dornelin.spacetime.adapter.discover.DynamicAdapter) feedList.getAdapter()).getData())
            ids.add(d.getDynamicId());
        assertEquals(20, ids.size());
    }

    /** Lays the list out on a phone-sized screen and drags it to its end, as a user's swipe does. */
    private static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 1_000_000);
    }

    /** Rule: with no dynamics of one's own or of friends, the list shows the single empty row (a stranger's post is not shown). */
    @Test
    public void emptyFeedShowsTipRow() {
        // Only a stranger's post exists, so the list must hold one row of view type 0.
        FeedRoutes.addDynamic(server.store(), stranger.userId, "still not for you");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DynamicFragment feed = openFeed(main);
        LoadRecyclerView feedList = feed.getView().findViewById(R.id.rvDynamics);
        waitFor("the empty feed", () -> feedList.getAdapter() != null && feedList.getAdapter().getItemCount() == 1
                && feedList.getAdapter().getItemViewType(0) == 0);
    }

    /** Rule: a signed-in user whose connection drops can still open a post already listed. */
    @Test
    public void listedPostOpensAfterTheConnectionDrops() {
        String id = FeedRoutes.addDynamic(server.store(), friend.userId, "friend's noon", server.baseUrl() + "files/n.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoadRecyclerView feedList = openFeed(main).getView().findViewById(R.id.rvDynamics);
        waitFor("the feed", () -> feedList.getAdapter() != null && feedList.getAdapter().getItemCount() == 1);
        View post = row(feedList.getRecyclerView(), 0);

        // Clearing the active network info makes ConnectivityManager report no connection before
        // the tap.
        Shadows.shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        post.performClick();
        // getNextStartedActivity pops one recorded intent per call; the loop drains them and keeps
        // the last. That intent must be the detail screen with the post's id in TAG.
        Intent next, opened = null;
        while ((next = Shadows.shadowOf(main).getNextStartedActivity()) != null)
            opened = next;
        assertNotNull("the post opened", opened);
        assertEquals(DynamicTextActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("TAG"));
    }
}
