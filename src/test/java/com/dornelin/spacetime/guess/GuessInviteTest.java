package com.dornelin.spacetime.guess;

import static com.dornelin.spacetime.guess.GuessTestSupport.day;
import static com.dornelin.spacetime.guess.GuessTestSupport.open;
import static com.dornelin.spacetime.guess.GuessTestSupport.pick;
import static com.dornelin.spacetime.guess.GuessTestSupport.signedIn;
import static com.dornelin.spacetime.guess.GuessTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.fragment.guessing.GuessSizeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;
import stubserver.routes.GuessRoutes;

/**
 * Job 30 (notes/jobs.md): after a big/small guess the user draws a pair-guess password for the match
 * (getGuessSizeInviteCode) and the guess page offers "邀请新人拼双猜奖加盟友", which opens the share
 * dialog (GuessShareDialog) with the guess's invitation page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessInviteTest {

    private ReplacementServer server;

    @After
    public void settle() {
        GuessTestSupport.settle();
    }

    @Before
    public void setUp() {
        server = GuessTestSupport.server();
        GuessRoutes.setNow(server.store(), day(50, 10));
    }

    private static String text(GuessSizeFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The user's guess on the current match as the page last loaded it (null before). */
    private static Object nowRecord(GuessSizeFragment f) {
        try {
            java.lang.reflect.Field data = GuessSizeFragment.class.getDeclaredField("guessSize");
            data.setAccessible(true);
            com.dornelin.spacetime.bean.GuessSize page = (com.dornelin.spacetime.bean.GuessSize) data.get(f);
            return page == null ? null : page.getNowSizeRecord();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void guessThenInviteOpensTheShare() {
        Store.User user = signedIn(server, "guess-inviter");
        String teamId = ContestRoutes.newTeam(server.store(), "19:30,20,15", user.userId);
        GuessSizeFragment f = open(GuessSizeFragment.class);
        waitFor("the guess data", () -> text(f, R.id.tv_aball).startsWith("20"));
        f.getView().findViewById(R.id.popularity_layout_8).performClick();
        pick("战队" + ContestRoutes.teamNo(server.store(), teamId));
        f.getView().findViewById(R.id.popularity_layout_12).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_small).performClick();
        f.getView().findViewById(R.id.submit).performClick();
        waitFor("the guess on the server", () -> !GuessRoutes.guessesOf(server.store(), user.userId).isEmpty());
        // the page reloads after the guess; a password asked for before that reload is over would be
        // wiped by it (a real tap comes later)
        waitFor("the page with the guess", () -> nowRecord(f) != null);

        f.getView().findViewById(R.id.tv_get_code).performClick();            // 获取拼双密码
        waitFor("the password", () -> text(f, R.id.tv_get_code).length() == 6);
        GuessSizeFragment again = open(GuessSizeFragment.class);
        waitFor("the invite button", () -> "邀请新人拼双猜奖加盟友".equals(text(again, R.id.submit)));
        Seen.tappable(again.getView().findViewById(R.id.submit));
        again.getView().findViewById(R.id.submit).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof GuessShareDialog && share.isShowing());
    }
}
