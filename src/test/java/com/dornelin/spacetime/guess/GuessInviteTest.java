package com.dornelin.spacetime.guess;

import static com.dornelin.spacetime.guess.GuessTestSupport.day;
import static com.dornelin.spacetime.guess.GuessTestSupport.open;
import static com.dornelin.spacetime.guess.GuessTestSupport.pick;
import static com.dornelin.spacetime.guess.GuessTestSupport.signedIn;
import static com.dornelin.spacetime.guess.GuessTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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
 * On the big/small page the user draws a pair-guess password for the match
 * (getGuessSizeInviteCode) and sends the guess with it; the page then offers "邀请新人拼双猜奖加盟友",
 * which opens the share dialog (GuessShareDialog) with the guess's invitation page.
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
        // the page offers the password while no guess is made (it hides it once the guess is in without one)
        waitFor("the password button laid out", () -> f.getView().findViewById(R.id.tv_get_code).getWidth() > 0);
        Seen.tappable(f.getView().findViewById(R.id.tv_get_code), f.getView().findViewById(R.id.submit));
        f.getView().findViewById(R.id.tv_get_code).performClick();            // 获取拼双密码
        waitFor("the password", () -> text(f, R.id.tv_get_code).length() == 6);
        String code = text(f, R.id.tv_get_code);
        f.getView().findViewById(R.id.submit).performClick();                 // 提交, with the password
        waitFor("the guess on the server", () -> !GuessRoutes.guessesOf(server.store(), user.userId).isEmpty());
        // back on the page (a fresh load: a reload still on its way from before the guess can land last here)
        GuessSizeFragment again = open(GuessSizeFragment.class);
        waitFor("the invite button", () -> "邀请新人拼双猜奖加盟友".equals(text(again, R.id.submit)));
        assertEquals(code, text(again, R.id.tv_get_code));
        Seen.tappable(again.getView().findViewById(R.id.submit));
        again.getView().findViewById(R.id.submit).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof GuessShareDialog && share.isShowing());
    }
}
