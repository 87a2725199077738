package com.dornelin.spacetime.guess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.fragment.guessing.InstantAwardFragment;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/** Helpers of the guess tests: the run's one server, a signed-in user, the guess tab, waiting. */
final class GuessTestSupport {

    private GuessTestSupport() {
    }

    static ReplacementServer server() {
        ReplacementServer server = TestServer.pointApp(context());
        if (!server.baseUrl().equals(ApiEndpoints.serverUrl))
            throw new AssertionError("ApiEndpoints read SERVER_URL before the test set it: " + ApiEndpoints.serverUrl);
        // the matches of the guess tests: 19:30 and 20:30, each 35 minutes to its draw (the contest
        // tests set their own slots on the same server)
        ContestRoutes.setMatchTimes(server.store(), "19:30,20,15", "20:30,20,15");
        return server;
    }

    /**
     * Frames run only when the test's clock moves (waitFor moves it a frame at a time): MainActivity's
     * logo turns for ever and the guess pages' winner strips scroll every 16 ms, so frames that
     * advance the clock by themselves (the Robolectric default) would never let the looper go idle.
     */
    static void holdFrames() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    private static int phones = 0;

    static Store.User newUser(ReplacementServer server, String nickName) {
        Store.User u = server.store().createUser(String.format("136%08d", (System.nanoTime() / 1000 + phones++) % 100000000));
        u.nickName = nickName;
        u.livingPlace = "广东省 深圳市";
        return u;
    }

    static Store.User signedIn(ReplacementServer server, String nickName) {
        Store.User u = newUser(server, nickName);
        String session = server.store().openSession(u, "test-device");
        PreferenceUtils.putString(context(), "jessionId", session);
        PreferenceUtils.putString(context(), "User", server.store().userJson(u).toString());
        PreferenceUtils.putBoolean(context(), "isLogin", true);
        return u;
    }

    /**
     * A page of the guess tab as a user opens it: MainActivity (privacy terms accepted earlier), the
     * centre button (ry_guess) shows PrizeFragment, whose first page is GuessSizeFragment; its tab
     * guess_size turns to the second page, InstantAwardFragment.
     */
    static <T extends Fragment> T open(Class<T> page) {
        com.dornelin.spacetime.utils.ConfigHelper.store.putBoolean("privacy_agreed", true);
        holdFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ry_guess).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a frame lays the pager out
        Fragment prize = main.getPrizeFragment();
        if (page == InstantAwardFragment.class)
            prize.getView().findViewById(R.id.guess_size).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // and turns the page
        for (Fragment f : prize.getChildFragmentManager().getFragments())
            if (page.isInstance(f) && f.getView() != null)
                return page.cast(f);
        throw new AssertionError("the guess tab shows no " + page.getSimpleName());
    }

    /** Picks the row of the latest GuessSearchDialog that reads `name`. */
    static void pick(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_search);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        throw new AssertionError("no row " + name);
    }

    /**
     * Lets the answers still on their way (page reloads the screens asked for) arrive within the test that asked:
     * a late one would reach the next test's looper through a fragment of this one.
     */
    static void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        TestLooper.waitFor(what, 10_000, java.time.Duration.ofMillis(16), condition);
    }

    /** Today at the hour: 10 is before the day's first match (19:30), 21 after the first draw. */
    static long today(int hour) {
        return day(0, hour);
    }

    /** The day `days` from today at the hour. */
    static long day(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
