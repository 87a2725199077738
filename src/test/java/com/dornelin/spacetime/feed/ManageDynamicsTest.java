/*
 * Drives the screen that lists the signed-in user's own dynamics against the replacement server.
 * setUp creates and signs in one user. Each test seeds two dynamics straight into the store, then
 * open() starts the activity and waits until both rows are bound. option() taps a row's cancel
 * icon, then a button in the dialog that appears. Results are checked both in the server store and
 * in the list.
 */
package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.context;
import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.SearchDynamicActivity;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * Manage own dynamics in SearchDynamicActivity (TAG = own user id): a row's
 * option (SearchOptionDialog) pins it (editDynamicIsTop) or deletes it (delDynamic).
 */
@RunWith(RobolectricTestRunner.class)
public class ManageDynamicsTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        me = newUser(server, "owner");
        signIn(server, me);
    }

    /**
     * Lays the list out 1080 pixels wide and up to 20000 tall before asking for the holder,
     * because RecyclerView only has holders for laid-out positions. The tall limit lets every
     * seeded row be laid out, and a missing holder fails the test with the row's position.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private SearchDynamicActivity open() {
        SearchDynamicActivity mine = Robolectric.buildActivity(SearchDynamicActivity.class,
                new Intent(context(), SearchDynamicActivity.class).putExtra("TAG", me.userId)).setup().get();
        LoadRecyclerView list = mine.findViewById(R.id.dynamic_list);
        // Both tests seed exactly two dynamics before opening, so a count of two means the
        // server's answer has been bound to the list.
        waitFor("my dynamics", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return mine;
    }

    private static void option(SearchDynamicActivity mine, int row, int button) {
        RecyclerView list = ((LoadRecyclerView) mine.findViewById(R.id.dynamic_list)).getRecyclerView();
        com.dornelin.spacetime.Seen.tappable(row(list, row).findViewById(R.id.iv_cancel));
        row(list, row).findViewById(R.id.iv_cancel).performClick();
        // Runs the click's queued main-thread work so the option dialog is showing before it is
        // looked up as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(button).performClick();
        // Runs whatever the button's click queued on the main thread before the test goes on to
        // poll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pinning the older dynamic puts it first. */
    @Test
    public void pinsDynamic() {
        // The older dynamic is seeded first and sits at row 1 beneath the newer one, so row 1 is
        // tapped and row 0 is checked after the pin.
        String older = FeedRoutes.addDynamic(server.store(), me.userId, "older news");
        FeedRoutes.addDynamic(server.store(), me.userId, "newer news");
        SearchDynamicActivity mine = open();
        option(mine, 1, R.id.option_btn);
        // Polls the store until the older dynamic's isTop flag reads Y, then waits separately for
        // the list to redraw with it on top.
        waitFor("the pin", () -> "Y".equals(FeedRoutes.dynamicJson(server.store(), older, me.userId).get("isTop").getAsString()));
        RecyclerView list = ((LoadRecyclerView) mine.findViewById(R.id.dynamic_list)).getRecyclerView();
        waitFor("the pinned one first", () -> ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString().contains("older news"));
    }

    /** Deleting removes the dynamic on the server and from the list. */
    @Test
    public void deletesDynamic() {
        FeedRoutes.addDynamic(server.store(), me.userId, "keep me");
        String gone = FeedRoutes.addDynamic(server.store(), me.userId, "delete me");
        SearchDynamicActivity mine = open();
        // The last-seeded dynamic, gone, is at row 0, so tapping row 0 deletes it and keeps the
        // other.
        option(mine, 0, R.id.cancel_option_btn);
        waitFor("the delete", () -> !FeedRoutes.dynamicIdsOf(server.store(), me.userId).contains(gone));
        List<String> left = FeedRoutes.dynamicIdsOf(server.store(), me.userId);
        // One dynamic must remain on the server and one row in the adapter, which shows that only
        // the tapped dynamic was removed.
        assertEquals(1, left.size());
        LoadRecyclerView list = mine.findViewById(R.id.dynamic_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
