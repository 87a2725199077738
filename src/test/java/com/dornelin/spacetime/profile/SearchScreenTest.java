/*
 * Exercises two search screens through their UI against the server. It creates fresh users and
 * works whose names are made unique with System.nanoTime, types a query, waits for a row in any
 * RecyclerView that shows that text, taps it and checks the recorded Intent. The row and rowIn
 * helpers walk the view tree while idling the main looper. The last test swaps the search route
 * for one that throws, swipes to load a next page, registers the normal routes again and swipes
 * until all 12 users are listed.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.Seen.shows;
import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.module.search.SearchActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;
import stubserver.routes.WorksRoutes;

/**
 * A search lists the user by nick name on the user tab and the work by title on the works tab; each
 * opens. From the older search screen (Discover, the contest home, the menus): a work found by its title
 * opens in MediaActivity; its add-friend mode lists users that open their profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = server();
        signIn(server, newUser(server, "找人的人"));
    }

    /** The row of a list on screen (a RecyclerView's child) that shows text, or its view part (0: the row). */
    private static View row(View root, String text, int part) {
        // A one-element array lets the lambda hand the found view out, since a lambda may only
        // capture effectively final locals.
        View[] found = new View[1];
        waitFor(text + " listed", () -> {
            // Idles the main looper for 50 ms on each try so that posted work, such as binding the
            // list, gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            found[0] = rowIn(root, text, part);
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Searches the tree depth first. A child counts only when its parent is a RecyclerView, it is
     * shown, it shows the text and, when part is not 0, it contains that view id. Returns the row
     * or its part, or null when nothing matches.
     */
    private static View rowIn(View v, String text, int part) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (v instanceof RecyclerView && child.isShown() && shows(child, text) && (part == 0 || child.findViewById(part) != null))
                return part == 0 ? child : child.findViewById(part);
            View row = rowIn(child, text, part);
            if (row != null)
                return row;
        }
        return null;
    }

    @Test
    public void searchOpensTheUserAndTheWorkFound() {
        // The suffix, 0 to 99999, keeps this run's name from matching users that other tests
        // created on the same server.
        String name = "唱将" + (System.nanoTime() % 100000);
        String userId = newUser(server, name).userId;
        String id = WorksRoutes.addWork(server.store(), newUser(server, "摄影师").userId, "VXIU", null, name + "之夜", "").id;
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.input);
        input.setText(name);
        // The new search screen is triggered here by the IME search action, not by typing alone.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        View root = activity.getWindow().getDecorView();
        View avatar = row(root, name, R.id.userImg);
        Seen.tappable(avatar);
        avatar.performClick();
        // Robolectric records the started Intent instead of launching it, so its target and its
        // TAG extra are checked directly.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(userId, profile.getStringExtra("TAG"));

        // The second child of the tab strip is the works tab.
        View worksTab = ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(1);
        Seen.tappable(worksTab);
        worksTab.performClick();
        // Part 0 asks for the whole row, whose click opens the work.
        View work = row(root, name + "之夜", 0);
        Seen.tappable(work);
        work.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MindMediaActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(id, play.getStringArrayListExtra("idList").get(0));
    }

    @Test
    public void olderSearchOpensAWorkFoundByTitle() {
        String title = "晚霞" + (System.nanoTime() % 100000);
        String id = WorksRoutes.addWork(server.store(), newUser(server, "摄影师").userId, "VXIU", null, title, "").id;
        // The older screen is the class of the same simple name in the activity package. The test
        // only sets the text and then waits for the row, with no IME action.
        com.dornelin.spacetime.activity.SearchActivity activity = Robolectric.buildActivity(
                com.dornelin.spacetime.activity.SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.searchInput)).setText(title);

        View work = row(activity.getWindow().getDecorView(), title, 0);
        Seen.tappable(work);
        work.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(id, play.getStringArrayListExtra("idList").get(0));
        // The typeList extra carries the kind given to addWork, here "VXIU".
        assertEquals("VXIU", play.getStringArrayListExtra("typeList").get(0));
    }

    /** Add-friend (AddFriendActivity's invite row opens it so): users by nick name, each opening its profile. */
    @Test
    public void addFriendSearchOpensTheProfile() {
        String name = "新朋友" + (System.nanoTime() % 100000);
        String userId = newUser(server, name).userId;
        // The addFriend extra makes this screen list users, each opening its profile.
        Intent intent = new Intent(context(), com.dornelin.spacetime.activity.SearchActivity.class).putExtra("addFriend", true);
        com.dornelin.spacetime.activity.SearchActivity activity = Robolectric.buildActivity(
                com.dornelin.spacetime.activity.SearchActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.searchInput)).setText(name);

        View user = row(activity.getWindow().getDecorView(), name, 0);
        Seen.tappable(user);
        user.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(userId, profile.getStringExtra("TAG"));
    }

    /** Rule: a next page of users that fails to load is asked for again by the next swipe to the end. */
    @Test
    public void failedNextPageOfUsersIsLoadedOnTheNextSwipe() {
        String name = "翻页" + (System.nanoTime() % 100000);
        // Twelve users share the prefix, so the first page holds 10 of them and a second page the
        // other 2.
        for (int i = 0; i < 12; i++)
            newUser(server, name + i);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.input);
        input.setText(name);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list is looked up in the view of the first fragment.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        // A height of 480 shows only part of the 10 rows, so a far scroll reaches the end and asks
        // for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 480);

        AtomicBoolean failed = new AtomicBoolean();
        // Replaces the search route so that the next-page request throws on the server, and failed
        // records that the route was reached.
        server.post("api/discovered/discoveredRest/discoveredService/selectUserInfoAndOpusAndArticleBySearchText", ctx -> {
            failed.set(true);
            throw new IllegalStateException("服务器故障");
        });
        try {
            list.smoothScrollBy(0, 1_000_000);   // the user's swipe to the end
            waitFor("the failed request", failed::get);
        } finally {
            // Sits in finally so the normal routes come back even if the wait fails, which keeps
            // later tests working on the shared server.
            new ProfileRoutes().register(server);   // the server answers again
        }
        // Swipes again on each try and idles 500 ms for the scroll and the reply, until 12 rows
        // show, which means the failed page was asked for again.
        waitFor("the second page", () -> {
            list.smoothScrollBy(0, 1_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return list.getAdapter().getItemCount() == 12;
        });
    }
}
