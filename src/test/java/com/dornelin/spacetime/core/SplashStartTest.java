package com.dornelin.spacetime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.activity.SplashActivity;
import com.dornelin.spacetime.utils.ConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.Store;

/** The launcher SplashActivity, as the manifest starts it, runs through BaseActivity to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        Store.Config config = TestServer.pointApp(context).store().config();
        config.adType = 0;
        config.immersionAdvertising = 1;
        config.playbackInterval = 7;
    }

    @Test
    public void splashStartsTheAppAndOpensMain() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // initView found the agreement box and initListener wired it to onSubClick.
        TextView agreement = splash.findViewById(R.id.tv_splash_top);
        Seen.tappable(agreement, splash.findViewById(R.id.tv_splash_protocol), splash.findViewById(R.id.tv_splash_privacy), splash.findViewById(R.id.tv_splash_bottom));
        agreement.performClick();
        assertTrue(agreement.isSelected());

        // initData: device check, then the ad config from the server reaches onMessage(10310).
        long end = System.currentTimeMillis() + 15000;
        while (ConfigHelper.INSTANCE.getInt("DrawAD", -1) != 7 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(7, ConfigHelper.INSTANCE.getInt("DrawAD", -1));

        // No ad (adType 0): after a second the splash opens the main screen and closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.dornelin.spacetime.activity.MainActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
