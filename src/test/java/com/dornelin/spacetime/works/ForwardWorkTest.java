/*
 * Tests ForwardActivity, the in-app forward screen, against the stub server. Each test builds the
 * intent the screen reads (name, title, tag, img, type, id, userId), taps submit, and then checks
 * the store and the screen. Forwarding an existing work must add exactly one share and close the
 * screen. Forwarding the id "deleted", which the store never holds, must show the server's refusal
 * as a toast and keep the screen open.
 */
package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.ForwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/** In-app forward: forwarding counts a share. */
@RunWith(RobolectricTestRunner.class)
public class ForwardWorkTest {

    @Test
    public void forwardingAWorkCountsAShare() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "原作者");
        Store.User me = newUser(server, "转发者");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "远方", "").id;
        signIn(server, me);
        Intent intent = new Intent(WorksTestSupport.context(), ForwardActivity.class)
                .putExtra("name", "原作者").putExtra("title", "远方").putExtra("tag", "0").putExtra("img", "")
                .putExtra("type", 0).putExtra("id", id).putExtra("userId", owner.userId);
        ForwardActivity activity = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
        Seen.tappable(activity.findViewById(R.id.btn_submit));
        activity.findViewById(R.id.btn_submit).performClick();
        // The assertEquals after both waits checks that the count is still 1 once the screen has
        // closed, so closing sends no second share.
        waitFor("the share on the server", () -> WorksRoutes.shareCount(server.store(), id) == 1);
        waitFor("the forward screen closing", activity::isFinishing);
        assertEquals(1, WorksRoutes.shareCount(server.store(), id));
    }

    /** A forward the server refuses (the work was deleted meanwhile) reports it, keeps the screen and can be sent again. */
    @Test
    public void aRefusedForwardStaysOpenForAnotherTry() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "原作者");
        signIn(server, newUser(server, "转发者"));
        Intent intent = new Intent(WorksTestSupport.context(), ForwardActivity.class)
                .putExtra("name", "原作者").putExtra("title", "远方").putExtra("tag", "0").putExtra("img", "")
                .putExtra("type", 0).putExtra("id", "deleted").putExtra("userId", owner.userId);
        ForwardActivity activity = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_submit).performClick();
        // ShadowToast counts every toast shown in the test, so 1 means the refusal is the first
        // and only toast so far.
        waitFor("the refusal", () -> ShadowToast.shownToastCount() == 1);
        // Runs the main looper's posted and delayed tasks for two simulated seconds, so a late
        // close would show in the isFinishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("作品不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_submit).performClick();
        // A count of 2 shows that a second submit really sent again after the first refusal.
        waitFor("the second refusal", () -> ShadowToast.shownToastCount() == 2);
        assertFalse(activity.isFinishing());
    }
}
