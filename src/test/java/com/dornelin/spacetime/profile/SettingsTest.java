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
import android.widget.CompoundButton;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.PrivacyActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.fragment.my.CareFragment;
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
 * Job 84: the settings page (TAG 6 = AppSetFragment) switches the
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

    /** Job 84: the privacy page's "care" button opens my care list (PrivacyLogicActivity tab 3). */
    @Test
    public void careButtonOpensMyCares() {
        PrivacyActivity menu = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Seen.tappable(menu.findViewById(R.id.privacyActivity_careButton));
        menu.findViewById(R.id.privacyActivity_careButton).performClick();
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        PrivacyLogicActivity cares = Robolectric.buildActivity(PrivacyLogicActivity.class, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context().getString(R.string.myCare), ((TitleLayout) cares.findViewById(R.id.titleLayout)).getTitle());
        assertTrue(cares.getCurrentFragment() instanceof CareFragment && cares.getCurrentFragment().isAdded());
    }

    @Test
    public void friendRequestApprovalIsSwitched() {
        PrivacyLogicActivity activity = Robolectric.buildActivity(PrivacyLogicActivity.class,
                new Intent(context(), PrivacyLogicActivity.class).putExtra("TAG", 6)).setup().get();
        CompoundButton apply = activity.findViewById(R.id.apply_switch_app);
        Seen.tappable(apply, activity.findViewById(R.id.button_logout), activity.findViewById(R.id.rl_version), activity.findViewById(R.id.tv_account_settings));
        boolean before = apply.isChecked();
        assertEquals("version3.0.6", ((android.widget.TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        apply.performClick();

        waitFor("the switch saved", () -> ProfileRoutes.addFriendChecked(server.store(), me.userId) != null);
        assertEquals(!before, ProfileRoutes.addFriendChecked(server.store(), me.userId));
        apply.performClick();
        waitFor("the switch saved back", () -> ProfileRoutes.addFriendChecked(server.store(), me.userId) == before);
    }
}
