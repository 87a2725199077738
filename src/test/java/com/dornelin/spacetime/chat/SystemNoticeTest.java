/*
 * Seeds one discovered event in the server store, a comment by Bob on Alice's work, signs in as
 * Alice and opens NoticeActivity. It then checks the single notice row: who, what was done to
 * which work, and when.
 */
package com.dornelin.spacetime.chat;

import static com.dornelin.spacetime.chat.ChatTestSupport.newUser;
import static com.dornelin.spacetime.chat.ChatTestSupport.server;
import static com.dornelin.spacetime.chat.ChatTestSupport.signIn;
import static com.dornelin.spacetime.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.chat.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ChatRoutes;

/**
 * System notices: a comment someone left on the user's work shows in the notices
 * (NoticeActivity), naming who did what to which work.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {

    @Test
    public void aCommentOnMyWorkIsListed() {
        ReplacementServer server = server();
        Store.User alice = newUser(server, "Alice");
        Store.User bob = newUser(server, "Bob");
        // Bob comments "lovely" on Alice's work 77, titled "Moon river"; the notice text must name
        // that title.
        ChatRoutes.recordDiscovered(server.store(), alice.userId, bob, "COMMENT", "MUSIC", "77", "Moon river", "lovely");
        signIn(server, alice);

        ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        View[] row = new View[1];
        waitFor("Bob's comment among the notices", () -> {
            // The list is looked for under the noticeList view and may be absent until the notices
            // load.
            RecyclerView list = ChatTestSupport.recyclerIn(root.findViewById(R.id.noticeList));
            if (list == null || list.getAdapter() == null)
                return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            // Exactly one notice row is required.
            row[0] = list.getChildCount() == 1 ? list.getChildAt(0) : null;
            return row[0] != null;
        });
        assertEquals("Bob", ((TextView) row[0].findViewById(R.id.tv_name)).getText().toString());
        assertEquals("评论了你的《Moon river》", ((TextView) row[0].findViewById(R.id.tv_content)).getText().toString());
        // when it happened, as the app's dates read (yyyy-MM-dd HH:mm)
        String time = ((TextView) row[0].findViewById(R.id.tv_time)).getText().toString();
        // The time must have that shape and begin with today's date in the default time zone, so
        // the notice is dated when it was recorded.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")
                && time.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
    }
}
