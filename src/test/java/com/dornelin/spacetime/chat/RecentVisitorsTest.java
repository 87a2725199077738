/*
 * Seeds visits in the server store, signs in as the visited user and opens SystemNoticeActivity
 * with "1" in the "TAG" extra, then reads the screen once the visitors have loaded. The first test
 * checks the listed visitor's row, the second the today tab's count after the activity is
 * recreated.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.context;
import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.SystemNoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ChatRoutes;

/**
 * Recent visitors: someone who opened the user's page today is listed, with how many times
 * they came, in the visitors page of SystemNoticeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentVisitorsTest {

    @Test
    public void todaysVisitorIsListed() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        // Bob visits Alice twice, so his row's count text must carry 2.
        ChatRoutes.recordVisit(server.store(), bob.userId, alice.userId);
        ChatRoutes.recordVisit(server.store(), bob.userId, alice.userId);
        signIn(server, alice);

        ActivityController<SystemNoticeActivity> controller = Robolectric.buildActivity(SystemNoticeActivity.class,
                new Intent(context(), SystemNoticeActivity.class).putExtra("TAG", "1")).setup();
        View root = controller.get().getWindow().getDecorView();
        View[] row = new View[1];
        waitFor("Bob among today's visitors", () -> {
            RecyclerView list = root.findViewById(R.id.visit_recycler_view);
            if (list == null || list.getAdapter() == null)
                return false;
            // Laying the list out creates its rows; exactly one row is required, so a visitor
            // listed twice fails the wait.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            row[0] = list.getChildCount() == 1 ? list.getChildAt(0) : null;
            return row[0] != null;
        });
        assertEquals("Bob", ((TextView) row[0].findViewById(R.id.tv_name)).getText().toString());
        // The count text holds 2, one per recorded visit.
        assertEquals("Ta的第2次来访", ((TextView) row[0].findViewById(R.id.tv_num)).getText().toString());
    }

    /** The visitors page rebuilt by the system (a rotation) counts the visits into its tab again. */
    @Test
    public void theRebuiltPageKeepsItsCount() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        // A single visit, so the rebuilt tab's text must end in 1.
        ChatRoutes.recordVisit(server.store(), bob.userId, alice.userId);
        signIn(server, alice);

        ActivityController<SystemNoticeActivity> controller = Robolectric.buildActivity(SystemNoticeActivity.class,
                new Intent(context(), SystemNoticeActivity.class).putExtra("TAG", "1")).setup();
        // The rebuilt activity is a new instance, so its tab is looked up through controller.get()
        // after recreate().
        controller.recreate();
        TextView today = controller.get().findViewById(R.id.tab_today);
        waitFor("today's count in the rebuilt tab", () -> "今日来访 1".equals(today.getText().toString()));
    }
}
