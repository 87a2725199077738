/*
 * Each test points the app at the replacement server, clears privacy_agreed, builds MainActivity
 * and advances the main looper until the privacy dialog is up. Agreeing leads to the tab screens
 * and to a launch report that the server records. An announcement set in the store's config comes
 * up as a guide dialog after agreeing, and refusing finishes the activity. visible finds the shown
 * fragment, and waitFor keeps idling the main looper while it polls.
 */
package com.dornelin.spacetime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.new_.MatchRuleActivity;
import com.dornelin.spacetime.dialog.GuideDialog;
import com.dornelin.spacetime.dialog.PrivacyDialog;
import com.dornelin.spacetime.fragment.discover.DynamicFragment;
import com.dornelin.spacetime.module.fortune.FortuneFragment;
import com.dornelin.spacetime.utils.ConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import stubserver.ReplacementServer;
import stubserver.Store;

/** The main screen as the splash opens it, first run with the privacy terms, its tabs, the launch report. */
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
        // Counts the records already in the store, so this launch's record lands at index reports;
        // with 3 earlier records it is at index 3.
        int reports = server.store().loginRecords().size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the paused main looper by 400 ms, so work posted with a delay runs before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        Seen.tappable(dialog.findViewById(R.id.tv_privacy_agree), dialog.findViewById(R.id.tv_privacy_agreement));

        dialog.findViewById(R.id.tv_privacy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfigHelper.store.getBoolean("privacy_agreed", false));
        // Once the terms are agreed, FortuneFragment is the visible tab.
        assertTrue(visible(main) instanceof FortuneFragment);
        View bar = main.findViewById(R.id.ll_tab);   // the bottom bar (the fortune page has a tv_fortune too)
        Seen.tappable(bar.findViewById(R.id.tv_match), bar.findViewById(R.id.tv_discover), bar.findViewById(R.id.ry_guess), bar.findViewById(R.id.tv_chat), bar.findViewById(R.id.tv_my), bar.findViewById(R.id.tv_fortune), main.findViewById(R.id.iv_menu));

        main.findViewById(R.id.tv_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main) instanceof DynamicFragment);

        // The report reaches the store asynchronously, so the test polls for it.
        waitFor(() -> server.store().loginRecords().size() > reports);
        assertEquals("Y", server.store().loginRecords().get(reports).get("isNewUser"));
    }

    /** The launch report's announcement (isBarrage) shows in the guide dialog; its button opens the page it names. */
    @Test
    public void theAnnouncementsButtonOpensItsPage() {
        Store.Config config = server.store().config();
        // The part before "|" becomes the dialog title, "比赛公告", as asserted below.
        config.barrageInfo = "比赛公告|今晚八点开赛";
        config.barrageTimes = 2;
        config.barrageButtons = Collections.singletonList(new Store.GuideButton("看规则", 0, MatchRuleActivity.class.getName()));
        config.isBarrage = "Y";
        // The finally puts isBarrage back to "N" and empties the buttons even when an assertion
        // fails.
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_agree).performClick();
            // The guide dialog comes after the privacy dialog is agreed, so the test waits until
            // it is the latest dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuideDialog);
            Dialog guide = ShadowDialog.getLatestDialog();
            assertEquals("比赛公告", ((TextView) guide.findViewById(R.id.dg_guide_title)).getText().toString());
            RecyclerView buttons = guide.findViewById(R.id.dg_guide_btn_list);
            // A RecyclerView creates its rows only when it is measured and laid out, and that does
            // not happen here on its own; bounds of 1080 by 1920 are the limits.
            buttons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            buttons.layout(0, 0, buttons.getMeasuredWidth(), buttons.getMeasuredHeight());
            TextView button = (TextView) buttons.getChildAt(0);
            assertEquals("看规则", button.getText().toString());
            button.performClick();
            // The button opens the class named in its GuideButton, which here is
            // MatchRuleActivity.
            assertEquals(MatchRuleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            config.isBarrage = "N";
            config.barrageButtons = Collections.emptyList();
        }
    }

    @Test
    public void refusingThePrivacyTermsClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_disagree).performClick();
        // Refusing finishes MainActivity and leaves privacy_agreed false.
        assertTrue(main.isFinishing());
        assertFalse(ConfigHelper.store.getBoolean("privacy_agreed", false));
    }

    /**
     * Returns the first fragment that sits in a container (id not 0), is added and is not hidden;
     * it returns null if there is none, and the instanceof checks then fail.
     */
    private static Fragment visible(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getId() != 0 && f.isAdded() && !f.isHidden())
                return f;
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // Each round idles the main looper, so results posted to it get handled; the loop ends
        // after 10 s or on an interrupt.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Checked once more after the loop, so a timeout or an interrupt fails the test here.
        assertTrue(condition.getAsBoolean());
    }
}
