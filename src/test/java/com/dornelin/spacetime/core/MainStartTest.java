package com.dornelin.spacetime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.dialog.PrivacyDialog;
import com.dornelin.spacetime.fragment.discover.DynamicFragment;
import com.dornelin.spacetime.module.fortune.FortuneFragment;
import com.dornelin.spacetime.utils.ConfigHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.ReplacementServer;

/** Jobs 2 and 13: the main screen as the splash opens it, first run with the privacy terms, its tabs, the launch report. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestServer.pointApp(ApplicationProvider.getApplicationContext());
        ConfigHelper.store.putBoolean("privacy_agreed", false);   // a first run (ConfigHelper's store outlives a test)
    }

    @Test
    public void firstRunAsksForThePrivacyTermsThenLoadsTheTabsAndReportsTheLaunch() {
        int reports = server.store().loginRecords().size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());

        dialog.findViewById(R.id.tv_privacy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfigHelper.store.getBoolean("privacy_agreed", false));
        assertTrue(visible(main) instanceof FortuneFragment);

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.dynamic);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main) instanceof DynamicFragment);

        waitFor(() -> server.store().loginRecords().size() > reports);
        assertEquals("Y", server.store().loginRecords().get(reports).get("isNewUser"));
    }

    @Test
    public void refusingThePrivacyTermsClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_disagree).performClick();
        assertTrue(main.isFinishing());
        assertFalse(ConfigHelper.store.getBoolean("privacy_agreed", false));
    }

    private static Fragment visible(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getId() != 0 && f.isAdded() && !f.isHidden())
                return f;
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
