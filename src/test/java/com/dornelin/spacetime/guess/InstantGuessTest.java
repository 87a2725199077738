/*
 * Drives the instant-guess page in Robolectric against the replacement server, with no real
 * network. Before each test, setUp takes the server from GuessTestSupport, which fixes the 19:30
 * and 20:30 matches, and sets the server's clock to a chosen hour. Each test signs in a fresh
 * user, makes a contest team whose members are the entrants offered, and opens the page the way
 * the main screen does. It then reads the server's store and wallet directly to check what the
 * page sent. After each test, settle drains late replies.
 */
package com.dornelin.spacetime.guess;

import static com.dornelin.spacetime.guess.GuessTestSupport.newUser;
import static com.dornelin.spacetime.guess.GuessTestSupport.open;
import static com.dornelin.spacetime.guess.GuessTestSupport.pick;
import static com.dornelin.spacetime.guess.GuessTestSupport.signedIn;
import static com.dornelin.spacetime.guess.GuessTestSupport.today;
import static com.dornelin.spacetime.guess.GuessTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.fragment.guessing.InstantAwardFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;
import stubserver.routes.GuessRoutes;
import stubserver.routes.WalletRoutes;

/**
 * The instant guess (InstantAwardFragment, addGuessImmediate): the user picks
 * three contest entrants as 冠军, 亚军 and 季军 and a stake; the server locks the picks in and takes the
 * stake. Opened as a user does: MainActivity's centre button, the guess tab (PrizeFragment), its
 * second page.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantGuessTest {

    /**
     * Set anew in setUp before every test; the tests write to its store directly to seed users,
     * coins, teams and the clock.
     */
    private ReplacementServer server;

    /**
     * Idles the main looper in 16 ms steps, 60 times, with real 20 ms sleeps between them, so
     * replies to this test's requests are handled before the next test starts.
     */
    @After
    public void settle() {
        GuessTestSupport.settle();
    }

    @Before
    public void setUp() {
        server = GuessTestSupport.server();
        // 10:00 today is before the 19:30 match, so the current round still takes picks;
        // startedMatchTakesNoPicks moves the clock again after this.
        GuessRoutes.setNow(server.store(), today(10));
    }

    /**
     * Only valid once open has returned, because open only hands back a fragment whose view is not
     * null.
     */
    private static String text(InstantAwardFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private void choose(InstantAwardFragment f, Store.User a, Store.User b, Store.User c) {
        // Stake A's label reading 20 marks the guess data as loaded; taps made before that would
        // act on an empty page.
        waitFor("the instant guess data", () -> text(f, R.id.tv_aball).startsWith("20"));
        View page = f.getView();
        Seen.tappable(page.findViewById(R.id.popularity_layout_8), page.findViewById(R.id.popularity_layout_10), page.findViewById(R.id.popularity_layout_12), page.findViewById(R.id.ll_20), page.findViewById(R.id.submit));
        page.findViewById(R.id.popularity_layout_8).performClick();    // 冠军
        // pick reads the latest dialog, so each pick must come right after the tap that opens its
        // dialog, and it matches a row's text exactly, so nicknames must be distinct.
        pick(a.nickName);
        page.findViewById(R.id.popularity_layout_10).performClick();   // 亚军
        pick(b.nickName);
        page.findViewById(R.id.popularity_layout_12).performClick();   // 季军
        pick(c.nickName);
        page.findViewById(R.id.ll_20).performClick();                  // stake A (20)
        page.findViewById(R.id.submit).performClick();
    }

    /** The three picks are locked in, in their places, and the stake is taken. */
    @Test
    public void picksAreLockedInAndStakeTaken() {
        Store.User user = signedIn(server, "instant-guesser");
        WalletRoutes.addGold(server.store(), user.userId, 300, "test");
        // The three entrants are plain users; putting them in one team below is what makes them
        // selectable.
        Store.User a = newUser(server, "instant-a"), b = newUser(server, "instant-b"), c = newUser(server, "instant-c");
        ContestRoutes.newTeam(server.store(), "19:30,20,15", a.userId, b.userId, c.userId);
        InstantAwardFragment f = open(InstantAwardFragment.class);
        choose(f, a, b, c);
        // Submission is asynchronous, so the record is polled for instead of read at once.
        waitFor("the picks on the server", () -> !GuessRoutes.immediatesOf(server.store(), user.userId).isEmpty());
        List<String[]> guesses = GuessRoutes.immediatesOf(server.store(), user.userId);
        // Columns 1 to 3 of the record hold the first, second and third place in that order.
        assertArrayEquals(new String[]{a.userId, b.userId, c.userId},
                new String[]{guesses.get(0)[1], guesses.get(0)[2], guesses.get(0)[3]});
        assertEquals("A", guesses.get(0)[4]);
        // 300 coins minus the 20-coin stake A leaves 280.
        assertEquals(280, WalletRoutes.gold(server.store(), user.userId));
        // The page refreshes its own balance line after the submit, apart from the server-side
        // check above.
        waitFor("the new balance", () -> text(f, R.id.tv_can_use).contains("280"));
    }

    /** After the match has started the current round takes no picks. */
    @Test
    public void startedMatchTakesNoPicks() {
        // 19:40 falls after the 19:30 start but before that match's draw 35 minutes later (20:05),
        // so the round has begun and is not yet drawn.
        GuessRoutes.setNow(server.store(), today(19) + 40 * 60_000L);  // 19:40, the 19:30 match runs
        Store.User user = signedIn(server, "instant-late");
        Store.User a = newUser(server, "late-a"), b = newUser(server, "late-b"), c = newUser(server, "late-c");
        ContestRoutes.newTeam(server.store(), "19:30,20,15", a.userId, b.userId, c.userId);
        InstantAwardFragment f = open(InstantAwardFragment.class);
        // Waiting for the data first makes sure the refusal comes from the late tap and not from a
        // page with nothing loaded.
        waitFor("the instant guess data", () -> text(f, R.id.tv_aball).startsWith("20"));
        f.getView().findViewById(R.id.popularity_layout_8).performClick();
        waitFor("the refusal", () -> "已过猜选时间".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(GuessRoutes.immediatesOf(server.store(), user.userId).isEmpty());
    }
}
