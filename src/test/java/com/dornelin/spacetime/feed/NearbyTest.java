/*
 * Checks the nearby-people tab against the replacement server. setUp signs in a user, grants
 * location permissions, and gives the shadow location manager an enabled GPS provider with a last
 * known fix. The test then places three more users at chosen coordinates and opens the discover
 * screen on tab 3. It reads each laid-out row's name to check that the far user is absent and that
 * the two near users appear in order of distance.
 */
package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.context;
import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/**
 * Nearby people: DiscoverActivity tab 3 (NearbyFragment) asks selectUserInfoByGrid
 * with the device's place and lists the users near it, nearest first; a user far away is not listed.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        signIn(server, newUser(server, "walker"));
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // the device's last fix: Beijing, Tiananmen
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.3975);
        here.setLatitude(39.9087);
        // Stamps the fix with the current time so it carries a real timestamp rather than zero.
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Enabling the provider and setting its last fix together make the fix available to code
        // that reads the last known GPS location.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Measures and lays the list out 1080 wide and up to 20000 tall so RecyclerView creates
     * holders for the rows; a position without a holder fails the test.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Two users nearby, nearest first; one in Shanghai is not listed. */
    @Test
    public void listsPeopleNearby() {
        // Offsets from the device fix: nearer differs by 0.0001 in both longitude and latitude,
        // near by 0.0025 and 0.0013, and far by about 5.07 and 8.68 degrees. The expected order is
        // therefore nearer, then near, with far left out.
        Store.User near = newUser(server, "near-" + System.nanoTime());
        near.longitude = 116.40;
        near.latitude = 39.91;
        Store.User nearer = newUser(server, "nearer-" + System.nanoTime());
        nearer.longitude = 116.3976;
        nearer.latitude = 39.9088;
        Store.User far = newUser(server, "far-" + System.nanoTime());
        far.longitude = 121.47;
        far.latitude = 31.23;

        DiscoverActivity hub = Robolectric.buildActivity(DiscoverActivity.class,
                new Intent(context(), DiscoverActivity.class).putExtra("TAG", 3)).setup().get();
        LoadRecyclerView list = hub.findViewById(R.id.recycler_nearby);
        // Waits for at least two rows, not exactly two, because only the near pair is required
        // here; the far user's absence and the order are checked by name below.
        waitFor("the people nearby", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        RecyclerView rows = list.getRecyclerView();
        boolean sawFar = false;
        // ORs the check over every row, so a single match anywhere marks the far user as listed.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            sawFar |= far.nickName.equals(((TextView) row(rows, i).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(false, sawFar);
        int nearerAt = -1, nearAt = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String name = ((TextView) row(rows, i).findViewById(R.id.tv_name)).getText().toString();
            if (name.equals(nearer.nickName)) nearerAt = i;
            if (name.equals(near.nickName)) nearAt = i;
        }
        // Both indexes start at -1. Requiring nearerAt >= 0 and nearAt > nearerAt also proves near
        // was found, since -1 cannot exceed a valid index.
        assertEquals("the nearer one comes first", true, nearerAt >= 0 && nearAt > nearerAt);
    }
}
