/*
 * Drives UserActivity for another user under Robolectric against a ReplacementServer stub,
 * checking both what the screen shows and what reaches the server's store. setUp builds a fresh
 * server, signs in a viewer and creates a second user, whose id open() passes as the TAG extra.
 * Each test then polls the decor view, the store or the latest toast rather than waiting a fixed
 * time. Follow and ally taps are confirmed by reading the friend state straight from the store,
 * and an unknown id must make the activity finish.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.Seen.shows;
import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Another
 * user's profile opened in UserActivity (TAG = userId) shows that user; "加友" (tv_add_fans) sends
 * the friend request (addNewFriend + insertUserMessage), and Back hands the caller follow=true.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    private ReplacementServer server;
    /**
     * The signed-in viewer; its id is the first side of the friend state checked after a tap.
     */
    private Store.User me;
    /**
     * The profile owner; it is created but not signed in, and its display name is what the profile
     * must show.
     */
    private Store.User singer;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "看客"));
        singer = newUser(server, "歌手阿青");
    }

    private UserActivity open() {
        Intent intent = new Intent(context(), UserActivity.class).putExtra("TAG", singer.userId);
        // setup() runs create, start and resume, so the profile request is already under way when
        // the caller gets the activity.
        return Robolectric.buildActivity(UserActivity.class, intent).setup().get();
    }

    @Test
    public void profileShowsTheUserAndFollowReachesTheServer() {
        UserActivity activity = open();
        View root = activity.getWindow().getDecorView();
        // The name arrives from the server asynchronously, so the test polls for it before
        // touching any view.
        waitFor("the profile", () -> shows(root, "歌手阿青"));
        // The TAG id differs from the signed-in user's, so the activity must not treat this page
        // as the viewer's own.
        assertTrue(!activity.isSelfProfile());

        View follow = root.findViewById(R.id.tv_add_fans);
        Seen.tappable(follow, root.findViewById(R.id.user_more_layout), root.findViewById(R.id.tv_char), root.findViewById(R.id.ly_friend), root.findViewById(R.id.iv_chat), root.findViewById(R.id.iv_add));
        follow.performClick();
        // The test counts any friend state above zero between the two ids as the request having
        // reached the store.
        waitFor("the friend request", () -> stubserver.routes.ProfileRoutes.friendStateForTests(server.store(), me.userId, singer.userId) > 0);
        // The toast text is compared exactly, so any change to that message breaks this wait.
        waitFor("the request answered", () -> "你已成功关注对方，待对方同意后，对方将关注你".equals(ShadowToast.getTextOfLatestToast()));

        activity.onBackPressed();
        // Idling the main looper lets the back handling finish, so the result code and intent are
        // set before they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The caller learns of the follow through this extra; false is the default read back if
        // the extra is absent.
        assertTrue(Shadows.shadowOf(activity).getResultIntent().getBooleanExtra("follow", false));
    }

    /** "加盟友" on the profile's top card sends the friend request; the answer is a large-print toast. */
    @Test
    public void allyButtonAsksToBeFriends() {
        UserActivity activity = open();
        View root = activity.getWindow().getDecorView();
        waitFor("the profile", () -> shows(root, "歌手阿青"));
        View ally = root.findViewById(R.id.iv_add);
        Seen.tappable(ally);
        ally.performClick();
        waitFor("the friend request", () -> stubserver.routes.ProfileRoutes.friendStateForTests(server.store(), me.userId, singer.userId) > 0);
        waitFor("the request answered", () -> "你已成功关注对方，待对方同意后，对方将关注你".equals(ShadowToast.getTextOfLatestToast()));
        // The toast's first child reports its text size in pixels; dividing by scaledDensity gives
        // sp, which must be 18 within 0.01.
        assertEquals(18, ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getTextSize()
                / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void unknownUserClosesTheProfile() {
        // An id the store has no user for; the activity is expected to finish itself after the
        // failed lookup.
        Intent intent = new Intent(context(), UserActivity.class).putExtra("TAG", "999999999");
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        waitFor("the profile closed", activity::isFinishing);
    }
}
