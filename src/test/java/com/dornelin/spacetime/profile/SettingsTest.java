package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CompoundButton;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void friendRequestApprovalIsSwitched() {
        PrivacyLogicActivity activity = Robolectric.buildActivity(PrivacyLogicActivity.class,
                new Intent(context(), PrivacyLogicActivity.class).putExtra("TAG", 6)).setup().get();
        CompoundButton apply = activity.findViewById(R.id.apply_switch_app);
        boolean before = apply.isChecked();

        apply.performClick();

        waitFor("the switch saved", () -> ProfileRoutes.addFriendChecked(server.store(), me.userId) != null);
        assertEquals(!before, ProfileRoutes.addFriendChecked(server.store(), me.userId));
        apply.performClick();
        waitFor("the switch saved back", () -> ProfileRoutes.addFriendChecked(server.store(), me.userId) == before);
    }
}
