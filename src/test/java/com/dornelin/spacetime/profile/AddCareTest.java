/*
 * Checks that following back a user who asked to be followed records the follow and clears the
 * pending request in the stub store. A request is seeded and AddCareActivity is opened for the
 * signed-in user. The recursive careButtonOf then finds the follow button in the row whose name
 * starts with the asker's name; the window is measured and laid out on each poll so the rows
 * exist.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.AddCareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/**
 * A "please follow me" request (plaseUserAttentionMe) is listed;
 * following back (insertAttention) removes it (deleteUserMessageByUmId).
 */
@RunWith(RobolectricTestRunner.class)
public class AddCareTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "被请求者"));
    }

    /**
     * Depth-first search that returns the care button of the first group whose tv_name and tv_care
     * share a parent and whose name starts with the prefix, or null if none does. findViewById on
     * an outer group returns the first match anywhere below it, possibly in another row; on a miss
     * the search falls through to the children, so each row is tried.
     */
    private static TextView careButtonOf(View v, String name) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            View title = g.findViewById(R.id.tv_name);
            View care = g.findViewById(R.id.tv_care);
            // The tl_top group can never match itself, but its children are still searched by the
            // loop below.
            if (g.getId() != R.id.tl_top && title instanceof TextView && care instanceof TextView
                    && ((TextView) title).getText().toString().startsWith(name) && title.getParent() == care.getParent())
                return (TextView) care;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = careButtonOf(g.getChildAt(i), name);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    @Test
    public void followingBackAnswersTheRequest() {
        Store.User asker = newUser(server, "求关注的人");
        ProfileRoutes.askFollow(server.store(), asker, me);

        AddCareActivity activity = Robolectric.buildActivity(AddCareActivity.class,
                new Intent(context(), AddCareActivity.class).putExtra("TAG", me.userId)).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor("the request", () -> {
            // Measure and layout are redone on every poll, because rows added after the data
            // arrives only get views on the next layout.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return careButtonOf(root, "求关注的人") != null;
        });
        // The button is looked up again rather than kept, so the click goes to the view present
        // after the last layout.
        Seen.tappable(careButtonOf(root, "求关注的人"));
        careButtonOf(root, "求关注的人").performClick();

        // The follow and the cleared request are awaited separately, since the screen's two server
        // calls finish independently of the test thread.
        waitFor("the follow", () -> ProfileRoutes.follows(server.store(), me.userId, asker.userId));
        waitFor("the request answered", () -> ProfileRoutes.pendingFollowRequests(server.store(), me.userId) == 0);
        assertTrue(ProfileRoutes.follows(server.store(), me.userId, asker.userId));
    }
}
