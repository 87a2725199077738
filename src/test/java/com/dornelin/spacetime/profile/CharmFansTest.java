/*
 * Checks the charm fans ranking against the stub server. Each test records gifts to the signed-in
 * user through ProfileRoutes, then opens CharmFansActivity for that user and waits for the
 * fragment tagged "my". It then clicks the rank tab, lays out the "fans" fragment's list and reads
 * the name in row 0. The second test recreates the activity while holding the lock on the store's
 * route state, and then expects the giver's row to still be there.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.CharmFansActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/**
 * The charm fans ranking lists who gave me gifts, the biggest
 * giver first (searchUserFans).
 */
@RunWith(RobolectricTestRunner.class)
public class CharmFansTest {

    /**
     * A fresh stub server for each test, so no gifts carry over from one test to the next.
     */
    private ReplacementServer server;
    /**
     * The receiver of every recorded gift; its id goes into the "TAG" extra, so the ranking shown
     * is of gifts this user received.
     */
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "魅力主播"));
    }

    @Test
    public void giversAreRankedByAmount() {
        Store.User small = newUser(server, "小粉丝");
        Store.User big = newUser(server, "大粉丝");
        // The smaller gift (10) is recorded before the bigger one (30), so a list in insertion
        // order would show 小粉丝 first and only ordering by amount puts 大粉丝 at position 0.
        ProfileRoutes.recordGift(server.store(), small.userId, me.userId, 10);
        ProfileRoutes.recordGift(server.store(), big.userId, me.userId, 30);

        CharmFansActivity activity = Robolectric.buildActivity(CharmFansActivity.class,
                new Intent(context(), CharmFansActivity.class).putExtra("TAG", me.userId)).setup().get();
        // The rank tab is only clicked once the fragment tagged "my" has been attached, so the
        // click lands on a page whose fragments are in place.
        waitFor("the lists", () -> activity.getSupportFragmentManager().findFragmentByTag("my") != null);

        activity.findViewById(R.id.activity_charm_fans_text_rank).performClick();
        // Idling the main looper runs the pending fragment work, so the lookup of "fans" below
        // finds the ranking fragment instead of null.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment fans = activity.getSupportFragmentManager().findFragmentByTag("fans");
        RecyclerView list = fans.getView().findViewById(R.id.charm_recycler_view);
        // A non-null adapter may still be empty, so the wait is on both givers having arrived.
        waitFor("the ranking", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // RecyclerView creates view holders only during measure and layout; without this 1080x1920
        // pass, findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("大粉丝", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    /** After a rotation the ranking that was on screen still lists its givers. */
    @Test
    public void rankingSurvivesRecreation() {
        // A single giver is enough here, because this test checks that the row survives
        // recreation, not the order of rows.
        ProfileRoutes.recordGift(server.store(), newUser(server, "粉丝").userId, me.userId, 10);
        ActivityController<CharmFansActivity> page = Robolectric.buildActivity(CharmFansActivity.class,
                new Intent(context(), CharmFansActivity.class).putExtra("TAG", me.userId)).setup();
        waitFor("the lists", () -> page.get().getSupportFragmentManager().findFragmentByTag("my") != null);
        page.get().findViewById(R.id.activity_charm_fans_text_rank).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list;
        synchronized (ProfileRoutes.state(server.store())) { // the reload's answer waits, as on a slow network
            // recreate destroys and rebuilds the activity, so the "fans" fragment and its list are
            // looked up again on the new instance rather than kept from before.
            page.recreate();
            list = page.get().getSupportFragmentManager().findFragmentByTag("fans").getView().findViewById(R.id.charm_recycler_view);
        }
        // The new list is laid out outside the lock; the single giver's name is expected at
        // position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("粉丝", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
    }
}
