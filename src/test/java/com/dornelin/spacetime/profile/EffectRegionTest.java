/*
 * Covers EffectRegionActivity, which lists areas from the stub server and saves the tapped one as
 * the user's livingPlace when the title view is clicked. listOf waits for the list and lays it out
 * so rows can be tapped. One test picks the third area and expects the activity to finish with 广州
 * stored. The other submits with nothing picked and expects a toast, an open activity and an
 * unchanged livingPlace.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.click;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.EffectRegionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;

/** Edit my profile: the effect region, picked from the server's areas and saved. */
@RunWith(RobolectricTestRunner.class)
public class EffectRegionTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "区域用户"));
    }

    /**
     * Waits until the adapter holds more than one row. measure(0, 0) passes unspecified specs, and
     * the 4000-pixel-tall layout leaves room for holders of the first rows, including position 2
     * used below.
     */
    private RecyclerView listOf(EffectRegionActivity activity) {
        RecyclerView list = activity.findViewById(R.id.select_city_recycler_view);
        waitFor("the area list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void pickedRegionIsSavedAsLivingPlace() {
        ActivityController<EffectRegionActivity> controller = Robolectric.buildActivity(EffectRegionActivity.class).setup();
        EffectRegionActivity activity = controller.get();
        RecyclerView list = listOf(activity);

        // the third area of the server's list (广州), tapped in the list
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        // The name is checked before tapping, so a change in the server's area order fails here
        // rather than at the save.
        assertEquals("广州", ((TextView) row.itemView.findViewById(R.id.tv_name_personal)).getText().toString());
        Seen.tappable(row.itemView, activity.findViewById(R.id.activity_store_fansF_title));
        row.itemView.performClick();
        // The title view acts as the submit control; click finds it from the decor view.
        click(activity.getWindow().getDecorView(), R.id.activity_store_fansF_title);

        // Finishing marks a completed save; only then is the store read.
        waitFor("the region saved", activity::isFinishing);
        assertEquals("广州", server.store().userById(me.userId).livingPlace);
    }

    @Test
    public void submitWithoutAPickSendsNothing() {
        EffectRegionActivity activity = Robolectric.buildActivity(EffectRegionActivity.class).setup().get();
        listOf(activity);
        // Captured after the list has loaded, so the comparison covers only what the submit could
        // change.
        String before = server.store().userById(me.userId).livingPlace;

        click(activity.getWindow().getDecorView(), R.id.activity_store_fansF_title);

        // With no pick, the activity must stay open and show the string resource message instead
        // of saving.
        assertTrue(!activity.isFinishing());
        assertEquals(activity.getString(R.string.activity_my_effectRegioncity_message0), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().userById(me.userId).livingPlace);
    }
}
