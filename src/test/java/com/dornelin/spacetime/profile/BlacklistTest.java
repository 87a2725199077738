/*
 * Drives the settings blacklist, AppSetLogicActivity opened with TAG 0, against the stub server.
 * Blocked users are seeded into the store and the LoadRecyclerView's adapter count is polled. Its
 * inner RecyclerView is measured and laid out by hand so rows exist and can scroll. One test
 * removes a user through the row's dialog. The others block twenty users and check that the first
 * page of 15 grows to 20 on scrolling to the end, including after a failed page request that is
 * retried by a later scroll.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AppSetLogicActivity;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiError;
import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/**
 * The blacklist
 * of settings (AppSetLogicActivity TAG 0 = BlackListFragment) lists the blocked users; a row's
 * DeleteBlacklistDialog takes one off (deleteBlacklist).
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "拉黑者"));
    }

    /**
     * Searches only the direct children for the RecyclerView inside LoadRecyclerView and fails the
     * test if there is none.
     */
    private static RecyclerView innerList(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof RecyclerView)
                return (RecyclerView) group.getChildAt(i);
        throw new AssertionError("no RecyclerView in " + group);
    }

    @Test
    public void blockedUserIsListedAndRemoved() {
        Store.User pest = newUser(server, "骚扰者");
        ProfileRoutes.block(server.store(), me.userId, pest.userId);

        AppSetLogicActivity activity = Robolectric.buildActivity(AppSetLogicActivity.class,
                new Intent(context(), AppSetLogicActivity.class).putExtra("TAG", 0)).setup().get();
        LoadRecyclerView loadList = activity.findViewById(R.id.list);
        waitFor("the blacklist", () -> loadList.getAdapter() != null && loadList.getAdapter().getItemCount() == 1);
        RecyclerView list = innerList(loadList);
        // measure(0, 0) is UNSPECIFIED in both directions; the 4000 px tall layout then gives the
        // first row a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The row click opens the delete dialog, which is taken as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_delete_blacklist_delete).performClick();
        waitFor("the user taken off", () -> !ProfileRoutes.blocked(server.store(), me.userId).contains(pest.userId));
        assertFalse(ProfileRoutes.blocked(server.store(), me.userId).contains(pest.userId));
    }

    /** A blacklist longer than one page (15) shows the rest when the user swipes to its end. */
    @Test
    public void swipeToTheEndLoadsTheNextPage() {
        LoadRecyclerView loadList = firstPageOfTwenty();
        RecyclerView list = innerList(loadList);
        // The huge scroll is clamped to the list's end, which is what makes the list ask for its
        // next page.
        list.scrollBy(0, 1_000_000);   // the user's swipe to the end
        // 20 = the first page of 15 plus the remaining 5 blocked users.
        waitFor("the second page", () -> loadList.getAdapter().getItemCount() == 20);
    }

    /** Rule: a next page that fails to load is asked for again by the next swipe to the end. */
    @Test
    public void failedNextPageIsLoadedOnTheNextSwipe() {
        LoadRecyclerView loadList = firstPageOfTwenty();
        RecyclerView list = innerList(loadList);

        // Replaces the blacklist route with one that always fails, whose message the screen is
        // expected to show as a toast.
        server.post("api/user/userRest/userInfoService/selectBlacklist", ctx -> {
            throw new ApiError("服务器繁忙");
        });
        list.scrollBy(0, 1_000_000);
        waitFor("the failure", () -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));

        new ProfileRoutes().register(server);   // the server answers again
        // Scrolls back to the top first: a scroll while already at the end would move nothing, so
        // the list would not reach its end again.
        list.scrollBy(0, -1_000_000);
        list.scrollBy(0, 1_000_000);
        waitFor("the second page", () -> loadList.getAdapter().getItemCount() == 20);
    }

    /** Twenty users blocked: the blacklist open with its first page (15), on a phone screen. */
    private LoadRecyclerView firstPageOfTwenty() {
        // Twenty blocked users are more than one page of 15, so exactly one further page of 5
        // exists.
        for (int i = 0; i < 20; i++)
            ProfileRoutes.block(server.store(), me.userId, newUser(server, "骚扰者" + i).userId);
        AppSetLogicActivity activity = Robolectric.buildActivity(AppSetLogicActivity.class,
                new Intent(context(), AppSetLogicActivity.class).putExtra("TAG", 0)).setup().get();
        LoadRecyclerView loadList = activity.findViewById(R.id.list);
        waitFor("the first page", () -> loadList.getAdapter() != null && loadList.getAdapter().getItemCount() == 15);
        RecyclerView list = innerList(loadList);
        // The exact 1080 × 480 size keeps the 15 rows taller than the list, so there is room to
        // scroll to the end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 480);   // a phone screen in dp (Robolectric draws at 1 px a dp)
        return loadList;
    }
}
