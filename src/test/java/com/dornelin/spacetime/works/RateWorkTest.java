/*
 * Exercises StarRatingDialog and the player's score button against the stub server. Two tests
 * build the dialog directly on a bare WorksTestSupport.Probe activity, with a Play that holds only
 * the work and owner ids, and the last constructor argument picks read-only mode. The player test
 * goes through MediaActivity and takes the newest dialog from ShadowDialog. Its second dialog must
 * show with the stars hidden once the store holds a rating.
 */
package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;
import static com.dornelin.spacetime.works.WorksTestSupport.openVideo;
import static com.dornelin.spacetime.works.WorksTestSupport.videoPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.dialog.StarRatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/**
 * Rate a work: the player's star dialog (StarRatingDialog) sends the chosen number of stars; the
 * server keeps one rating per viewer. In read-only mode (a rating already given) submit only closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RateWorkTest {

    /**
     * Only the opus id being rated and the owner's user id are set; every other field of the Play
     * keeps its default.
     */
    private Play play(String id, String ownerId) {
        Play play = new Play();
        play.setOpusId(id);
        play.setUserId(ownerId);
        return play;
    }

    @Test
    public void theChosenStarsReachTheServer() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "画家");
        Store.User viewer = newUser(server, "评委");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MUSIC", "星空", "").id;
        signIn(server, viewer);
        WorksTestSupport.Probe screen = Robolectric.buildActivity(WorksTestSupport.Probe.class).setup().get();

        // false leaves the dialog editable; the read-only test passes true instead.
        StarRatingDialog dialog = new StarRatingDialog(screen, 0, play(id, owner.userId), false);
        dialog.show();
        waitFor("the dialog laid out", () -> dialog.findViewById(R.id.rating_star4).getWidth() > 0);
        Seen.tappable(dialog.findViewById(R.id.rating_star4), dialog.findViewById(R.id.rating_submit));
        dialog.findViewById(R.id.rating_star4).performClick();
        dialog.findViewById(R.id.rating_submit).performClick();
        // This check runs right after the click, so submit closes the dialog without waiting for
        // the server, and the rating is polled for afterwards.
        assertFalse(dialog.isShowing());
        waitFor("the rating on the server", () -> WorksRoutes.scoreOf(server.store(), id, viewer.userId) != null);
        // Tapping the fourth star stores a score of exactly 4.
        assertEquals(Integer.valueOf(4), WorksRoutes.scoreOf(server.store(), id, viewer.userId));
    }

    /** From the player: the score button rates once; once rated (selectOpusScoreRecord) the dialog only shows. */
    @Test
    public void thePlayerRatesOnceThenOnlyShows() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "导演丙");
        Store.User viewer = newUser(server, "影迷");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "雪", "").id;
        signIn(server, viewer);
        MediaActivity activity = openVideo(id);

        videoPage(activity).getView().findViewById(R.id.text_score).performClick();
        // The dialog may appear only after an asynchronous step, so the test polls until the
        // newest dialog is a StarRatingDialog.
        waitFor("the star dialog", () -> ShadowDialog.getLatestDialog() instanceof StarRatingDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rating_layout).getVisibility());
        first.findViewById(R.id.rating_star3).performClick();
        first.findViewById(R.id.rating_submit).performClick();
        waitFor("the rating on the server", () -> WorksRoutes.scoreOf(server.store(), id, viewer.userId) != null);

        videoPage(activity).getView().findViewById(R.id.text_score).performClick();
        // The newest dialog must be a new instance that is showing, not the first one that
        // ShadowDialog still holds.
        waitFor("the second dialog", () -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.rating_layout).getVisibility());
    }

    @Test
    public void aReadOnlyDialogSendsNothing() throws Exception {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "摄影师");
        Store.User viewer = newUser(server, "路人乙");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "海", "").id;
        signIn(server, viewer);
        WorksTestSupport.Probe screen = Robolectric.buildActivity(WorksTestSupport.Probe.class).setup().get();

        StarRatingDialog dialog = new StarRatingDialog(screen, 0, play(id, owner.userId), true);
        dialog.show();
        dialog.findViewById(R.id.rating_star5).performClick();
        dialog.findViewById(R.id.rating_submit).performClick();
        assertFalse(dialog.isShowing());
        // A negative check has no condition to wait for, so for about a second of wall time the
        // test keeps pumping through waitFor with an always-true condition. This gives any request
        // the dialog might send time to reach the store.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            waitFor("nothing", () -> true);
            Thread.sleep(50);
        }
        assertNull(WorksRoutes.scoreOf(server.store(), id, viewer.userId));
    }
}
