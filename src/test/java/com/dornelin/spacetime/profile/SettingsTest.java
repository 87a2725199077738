/*
 * Checks two settings screens against the server. PrivacyActivity's care button must lead to
 * PrivacyLogicActivity with a CareFragment that lists a giver recorded through recordGift.
 * PrivacyLogicActivity opened with TAG 6 toggles the friend-request approval switch, and the test
 * reads the value back from the server store after each click. Each started Intent is built into a
 * new activity by hand.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.PrivacyActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.fragment.my.CareFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.TitleLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/**
 * The settings page (TAG 6 = AppSetFragment) switches the
 * friend-request approval on the server (updateUserAddFriendChecked).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "设置用户"));
    }

    /** The privacy page's "care" button opens my care list (PrivacyLogicActivity tab 3): who gave me gifts. */
    @Test
    public void careButtonOpensMyCares() {
        // Records one gift of 30 from a new user to me, so the care list should hold one row with
        // that name and 30.
        ProfileRoutes.recordGift(server.store(), newUser(server, "送礼的人").userId, me.userId, 30);
        PrivacyActivity menu = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Seen.tappable(menu.findViewById(R.id.privacyActivity_careButton));
        menu.findViewById(R.id.privacyActivity_careButton).performClick();
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        PrivacyLogicActivity cares = Robolectric.buildActivity(PrivacyLogicActivity.class, next).setup().get();
        // Idles the main looper so the fragment transaction runs before getCurrentFragment is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context().getString(R.string.myCare), ((TitleLayout) cares.findViewById(R.id.titleLayout)).getTitle());
        assertTrue(cares.getCurrentFragment() instanceof CareFragment && cares.getCurrentFragment().isAdded());
        // LoadRecyclerView wraps the list, and getRecyclerView returns the inner list whose
        // adapter gets filled.
        RecyclerView list = ((LoadRecyclerView) cares.findViewById(R.id.care_recycler_view)).getRecyclerView();
        waitFor("the givers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The manual layout binds position 0, so findViewByPosition returns its view.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("送礼的人", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("30", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void friendRequestApprovalIsSwitched() {
        PrivacyLogicActivity activity = Robolectric.buildActivity(PrivacyLogicActivity.class,
                new Intent(context(), PrivacyLogicActivity.class).putExtra("TAG", 6)).setup().get();
        CompoundButton apply = activity.findViewById(R.id.apply_switch_app);
        Seen.tappable(apply, activity.findViewById(R.id.button_logout), activity.findViewById(R.id.rl_version), activity.findViewById(R.id.tv_account_settings));
        // The starting state is read rather than assumed, so the test holds whichever way the
        // switch starts.
        boolean before = apply.isChecked();
        assertEquals("version3.0.6", ((android.widget.TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        apply.performClick();

        // addFriendChecked is null until the server has stored a value, so a non-null value means
        // the first change has arrived.
        waitFor("the switch saved", () -> ProfileRoutes.addFriendChecked(server.store(), me.userId) != null);
        assertEquals(!before, ProfileRoutes.addFriendChecked(server.store(), me.userId));
        apply.performClick();
        // The second click puts the value back to its starting state, leaving the user as it was
        // found.
        waitFor("the switch saved back", () -> ProfileRoutes.addFriendChecked(server.store(), me.userId) == before);
    }
}
