/*
 * Checks, under Robolectric against the stub server, that a viewer who is not the owner can
 * collect a work from the video player. It seeds two users and a work, signs in as the viewer,
 * opens the work's video page and taps the R.id.zna chip, then polls the stub store until it holds
 * the favourite for that work and viewer.
 */
package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;
import static com.dornelin.spacetime.works.WorksTestSupport.openVideo;
import static com.dornelin.spacetime.works.WorksTestSupport.videoPage;

import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/** The player's 收藏 (collect) control saves the work to favourites. */
@RunWith(RobolectricTestRunner.class)
public class CollectFromPlayerTest {

    @Test
    public void theCollectChipSavesTheWork() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "导演乙");
        Store.User viewer = newUser(server, "收藏家");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "秋", "").id;
        signIn(server, viewer);
        MediaActivity activity = openVideo(id);

        // the player hides its "more" button (iv_share_vf); its own 收藏 chip collects
        View collect = videoPage(activity).getView().findViewById(R.id.zna);
        // A width of zero means the chip has not been laid out yet, so the test waits for it
        // before checking and clicking it.
        waitFor("the player laid out", () -> collect.getWidth() > 0);
        Seen.tappable(collect);
        collect.performClick();
        waitFor("the favourite on the server", () -> WorksRoutes.isCollected(server.store(), id, viewer.userId));
    }
}
