package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;
import static com.dornelin.spacetime.works.WorksTestSupport.openVideo;
import static com.dornelin.spacetime.works.WorksTestSupport.videoPage;
import static org.junit.Assert.assertEquals;

import com.dornelin.spacetime.activity.MediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/**
 * A work opened from a list
 * (ranks, profile, search, notices) as those screens open it, MediaActivity with idList / typeList, loads the
 * work from the server into its VideoFragment page, and the visit is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenWorkTest {

    @Test
    public void openingAVideoWorkLoadsItIntoItsPage() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "导演");
        Store.User viewer = newUser(server, "影迷");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "春天", "http://127.0.0.1/none.mp4").id;
        signIn(server, viewer);

        MediaActivity activity = openVideo(id);
        assertEquals("春天", videoPage(activity).getPlay().getOpusTitle());
        assertEquals(id, activity.getCurrentOpusId());
        // the page records the visit (insertOpusVisitInfo) and joins the work's chat room
        waitFor("the visit", () -> WorksRoutes.visitCount(server.store(), id) == 1);
    }
}
