/*
 * Checks that FriendsActivity's apprentices tab, the right tab, lists a user whose master was set
 * to me in the stub store. After the tab is tapped, the test polls the whole window. lists
 * collects every RecyclerView with id friendList, since the window may hold more than one.
 * listsShow lays each one out and looks for a row whose tvName matches.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.FriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/**
 * The apprentices tab lists the users I invited
 * (getUserApprentice).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "师父"));
    }

    /**
     * Walks the view tree depth first; a matching RecyclerView is also descended into because it
     * is a ViewGroup, and its children are added only if they match too.
     */
    private static void lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.getId() == R.id.friendList)
            out.add((RecyclerView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                lists(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Returns true at the first row, in any collected list, whose tvName text equals name. Lists
     * without an adapter, positions without a holder and rows without tvName are skipped. Returns
     * false when nothing matches, so waitFor polls again.
     */
    private static boolean listsShow(View root, String name) {
        List<RecyclerView> found = new ArrayList<>();
        lists(root, found);
        for (RecyclerView list : found) {
            if (list.getAdapter() == null)
                continue;
            // The layout is repeated on every poll, so holders are created for data that arrived
            // since the last try.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null && h.itemView.findViewById(R.id.tvName) != null
                        && name.equals(((TextView) h.itemView.findViewById(R.id.tvName)).getText().toString()))
                    return true;
            }
        }
        return false;
    }

    @Test
    public void apprenticesAreListed() {
        Store.User apprentice = newUser(server, "徒弟小明");
        // The apprentice is set with me as its master before the activity opens, so the first load
        // of the tab already includes it.
        ProfileRoutes.setMaster(server.store(), apprentice.userId, me.userId);

        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class,
                new Intent(context(), FriendsActivity.class).putExtra("TAG", me.userId)).setup().get();
        activity.findViewById(R.id.friendsActivity_rightTab).performClick();
        // Idling runs the tab switch before polling begins.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        waitFor("the apprentice", () -> listsShow(activity.getWindow().getDecorView(), "徒弟小明"));
    }
}
