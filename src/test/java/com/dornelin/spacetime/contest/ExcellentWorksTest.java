/*
 * Checks the home's excellent button against the replacement server. The test makes one VXIU work
 * liked by nine new users, signs a viewer in, starts MainActivity with the terms already agreed,
 * and taps the button. It then moves the test clock one frame per poll until MainActivity has
 * started MindMediaActivity, and checks the extras it was given. Finally it builds that screen
 * from the same intent and waits until its pager has at least one page per id.
 */
package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.context;
import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.utils.ConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;
import stubserver.routes.WorksRoutes;

/**
 * The home's "excellent works" button (fl_excellent) asks findTeamIsGoodInfo and
 * opens MindMediaActivity on the curated list (randomPlayerVos: commonId, commonIcon as the type).
 */
@RunWith(RobolectricTestRunner.class)
public class ExcellentWorksTest {

    /**
     * This is the same reset as ContestTestSupport.leaveMain, done directly because this test sets
     * the flag itself.
     */
    @After
    public void tearDown() {
        ConfigHelper.store.putBoolean("privacy_agreed", false);
    }

    /** One frame of the test's clock (the choreographer is paused); always true. */
    private static boolean frame() {
        // 16 ms is about one frame at 60 frames a second. It moves the clock far enough for a
        // frame callback to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // Returning true lets the call lead an && chain. The frame runs on every poll, and the
        // rest of the condition decides the result.
        return true;
    }

    @Test
    public void theExcellentButtonOpensTheMostLikedWorks() {
        ReplacementServer server = ContestTestSupport.server();
        Store.User author = newUser(server, "excellent");
        WorksRoutes.Work best = WorksRoutes.addWork(server.store(), author.userId, "VXIU", null, "佳作", "");
        // Nine likes, each from its own new user.
        for (int i = 0; i < 9; i++)
            FeedRoutes.likeWork(server.store(), best.id, newUser(server, "liker" + i).userId);
        signIn(server, newUser(server, "viewer"));

        ConfigHelper.store.putBoolean("privacy_agreed", true);
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "contest-device");
        // While the choreographer is paused, frames run only when the clock is moved, which
        // frame() does.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);   // the logo turns for ever
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fl_excellent).performClick();
        // A one-element array lets the lambda below store the intent, because a lambda can only
        // capture effectively final locals.
        Intent[] open = new Intent[1];
        // the clock moves a frame at a time, so a held layout pass lets the answer through
        waitFor("the excellent works", () -> frame()
                && (open[0] = shadowOf(main).getNextStartedActivity()) != null
                && MindMediaActivity.class.getName().equals(open[0].getComponent().getClassName()));
        // The list is opened in its excellent mode.
        assertTrue(open[0].getBooleanExtra("isExcellent", false));
        // The liked work must come first in idList.
        List<String> ids = open[0].getStringArrayListExtra("idList");
        assertEquals(best.id, ids.get(0));
        // typeList is parallel to idList, so index 0 is the liked work's type.
        assertEquals("VXIU", open[0].getStringArrayListExtra("typeList").get(0));

        // The screen is built from the recorded intent, so it gets the same extras.
        MindMediaActivity works = Robolectric.buildActivity(MindMediaActivity.class, open[0]).setup().get();
        ViewPager pager = works.findViewById(R.id.vertical_pager);
        // The pager must hold at least one page for each id it was given.
        waitFor("the list's pages", () -> frame()
                && pager.getAdapter() != null && pager.getAdapter().getCount() >= ids.size());
    }
}
