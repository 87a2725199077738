package com.dornelin.spacetime.guess;

import static com.dornelin.spacetime.guess.GuessTestSupport.open;
import static com.dornelin.spacetime.guess.GuessTestSupport.signedIn;
import static com.dornelin.spacetime.guess.GuessTestSupport.day;
import static com.dornelin.spacetime.guess.GuessTestSupport.today;
import static com.dornelin.spacetime.guess.GuessTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.fragment.guessing.GuessSizeFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;
import stubserver.routes.GuessRoutes;
import stubserver.routes.WalletRoutes;

/**
 * On the guess tab's GuessSizeFragment a user picks a contest team, 大 or 小
 * and a stake, and submits (addGuessSize); the server records the guess and takes the stake.
 * Opened as a user does: MainActivity's centre button, the guess tab (PrizeFragment), its first page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessSizeTest {

    private ReplacementServer server;

    @After
    public void settle() {
        GuessTestSupport.settle();
    }

    @Before
    public void setUp() {
        server = GuessTestSupport.server();
        GuessRoutes.setNow(server.store(), today(10));
    }

    private static String text(GuessSizeFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Picks the team, 大, and the 20-coin stake, and submits. */
    private void guessBig(GuessSizeFragment f, String teamName) {
        guess(f, teamName, R.id.tv_big);
    }

    private void guess(GuessSizeFragment f, String teamName, int sizeButton) {
        waitFor("the guess data", () -> text(f, R.id.tv_aball).startsWith("20"));
        Seen.tappable(f.getView().findViewById(R.id.popularity_layout_8), f.getView().findViewById(R.id.popularity_layout_12), f.getView().findViewById(R.id.ll_20), f.getView().findViewById(R.id.submit));
        f.getView().findViewById(R.id.popularity_layout_8).performClick();     // 猜选队伍
        GuessTestSupport.pick(teamName);
        f.getView().findViewById(R.id.popularity_layout_12).performClick();    // 猜选大小
        ShadowDialog.getLatestDialog().findViewById(sizeButton).performClick();
        f.getView().findViewById(R.id.ll_20).performClick();                   // stake A (20)
        f.getView().findViewById(R.id.submit).performClick();
    }

    private String teamName(String teamId) {
        return "战队" + ContestRoutes.teamNo(server.store(), teamId);
    }

    /** The guess is recorded and its stake taken from the balance. */
    @Test
    public void bigGuessIsRecordedAndStakeTaken() {
        Store.User user = signedIn(server, "guess-big");
        WalletRoutes.addGold(server.store(), user.userId, 500, "test");
        String teamId = ContestRoutes.newTeam(server.store(), "19:30,20,15", user.userId);
        GuessSizeFragment f = open(GuessSizeFragment.class);
        waitFor("the pair-guess buttons laid out", () -> f.getView().findViewById(R.id.ly_switch).isShown()
                && !f.getView().findViewById(R.id.ly_switch).isLayoutRequested());
        // the page scrolls its last controls into view, clear of the main screen's floating row
        Seen.scrolledIntoView(f.getView().findViewById(R.id.invite_double), f.getView().findViewById(R.id.guess_self),
                f.getView().findViewById(R.id.submit));
        guessBig(f, teamName(teamId));
        waitFor("the guess on the server", () -> !GuessRoutes.guessesOf(server.store(), user.userId).isEmpty());
        List<String[]> guesses = GuessRoutes.guessesOf(server.store(), user.userId);
        assertEquals(1, guesses.size());
        assertEquals(teamId, guesses.get(0)[1]);
        assertEquals("B", guesses.get(0)[2]);
        assertEquals("A", guesses.get(0)[3]);
        assertEquals(480, WalletRoutes.gold(server.store(), user.userId));
    }

    /** Without the coins for the stake the server refuses and the page says so. */
    @Test
    public void stakeBeyondBalanceIsRefused() {
        Store.User user = signedIn(server, "guess-poor");
        String teamId = ContestRoutes.newTeam(server.store(), "19:30,20,15", user.userId);
        GuessSizeFragment f = open(GuessSizeFragment.class);
        guessBig(f, teamName(teamId));
        waitFor("the refusal", () -> "金币不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(GuessRoutes.guessesOf(server.store(), user.userId).isEmpty());
    }

    /** On a day without matches the page has no guess data: the refusal shows, and a tap on a stake takes nothing. */
    @Test
    public void dayWithoutMatchesTakesNoStake() {
        ContestRoutes.setMatchTimes(server.store());
        Store.User user = signedIn(server, "guess-no-match");
        WalletRoutes.addGold(server.store(), user.userId, 100, "test");
        GuessSizeFragment f = open(GuessSizeFragment.class);
        waitFor("the refusal", () -> "暂无比赛".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        f.getView().findViewById(R.id.ll_20).performClick();
        assertTrue(GuessRoutes.guessesOf(server.store(), user.userId).isEmpty());
        assertEquals(100, WalletRoutes.gold(server.store(), user.userId));
    }

    /** In a round's last second the countdown shows zeros; once the draw is past the page counts down to the next round. */
    @Test
    public void drawnRoundMakesWayForTheNext() {
        GuessRoutes.setNow(server.store(), today(20) + 5 * 60_000L - 500);   // half a second before the 19:30 match's draw (20:05)
        signedIn(server, "guess-draw");
        GuessSizeFragment f = open(GuessSizeFragment.class);
        waitFor("the zero countdown", () -> text(f, R.id.count_down_time).equals("00:00:00"));
        GuessRoutes.setNow(server.store(), today(20) + 6 * 60_000L);
        TestLooper.waitFor("the next round's countdown", 10_000, java.time.Duration.ofMillis(250),
                () -> text(f, R.id.count_down_time).startsWith("00:5"));
    }

    /**
     * At the draw a team without votes is 小: a 小 guess wins the match's pool (here its own stake),
     * paid as gold, and the page shows it as today's profit.
     */
    @Test
    public void rightGuessIsPaidAtTheDraw() {
        GuessRoutes.setNow(server.store(), day(40, 10));   // a day of its own: no other test's guesses
        Store.User user = signedIn(server, "guess-winner");
        WalletRoutes.addGold(server.store(), user.userId, 100, "test");
        String teamId = ContestRoutes.newTeam(server.store(), "19:30,20,15", user.userId);
        guess(open(GuessSizeFragment.class), teamName(teamId), R.id.tv_small);
        waitFor("the guess on the server", () -> !GuessRoutes.guessesOf(server.store(), user.userId).isEmpty());
        assertEquals(80, WalletRoutes.gold(server.store(), user.userId));

        GuessRoutes.setNow(server.store(), day(40, 21));   // after the 19:30 match's draw (20:05)
        GuessSizeFragment later = open(GuessSizeFragment.class);
        waitFor("today's profit", () -> text(later, R.id.tv_today_profit).equals("今天收益\n20"));
        assertEquals("Y", GuessRoutes.guessesOf(server.store(), user.userId).get(0)[4]);
        assertEquals(100, WalletRoutes.gold(server.store(), user.userId));
    }
}
