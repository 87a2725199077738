/*
 * Plays one round of the luck game against the server and checks the result screens. Each test
 * funds a user and pins the clock so period yields a known id. It then posts a bet as that user
 * and draws a number for the period. The first test expects the winner's row on NewLuckWinActivity
 * and the paid-out balance. The second walks from LuckyActivity's winners link to LuckWinActivity
 * and on to the guess records, building each screen from the intent the previous one started.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.post;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.discover.lucky.LuckLotteryRecordActivity;
import com.dornelin.spacetime.activity.discover.lucky.LuckWinActivity;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.activity.discover.lucky.NewLuckWinActivity;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;

/**
 * Draw results. After a period is drawn, the new winners page (NewLuckWinActivity,
 * searchLuckyMsg) lists the winner with the gold won.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckResultsTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    /** A bet on 42 for 5 gold, 42 drawn: the winner shows with 500 gold. */
    @Test
    public void newWinnersListTheWinner() throws Exception {
        Store.User user = newUser(server, "luck-winner");
        // A distinct nickname lets the test pick this winner's row out of a list shared with other
        // tests.
        user.nickName = "幸运儿";
        // 20 gold covers the stake of 5.
        WalletRoutes.addGold(server.store(), user.userId, 20, "test");
        String session = signIn(server, user);
        WalletRoutes.state(server.store()).now = () -> java.time.LocalDateTime.of(2000, 1, 3, 10, 0);
        String period = WalletRoutes.period(WalletRoutes.state(server.store()));
        // With the clock pinned at 10:00 on that day, the period id reads 200001031015.
        assertEquals("200001031015", period);
        // Bets 5 on 42 in that period; code 10000 is the success answer.
        assertEquals("10000", post(server, "api/competition/competitionRest/competitionService/buyLuckyInfo4",
                "jessionId", session, "type", "1", "luckyNum", "42", "luckyVal", "5").getString("code"));
        // Drawing 42 makes this bet a win.
        WalletRoutes.draw(server.store(), period, 42);

        NewLuckWinActivity screen = Robolectric.buildActivity(NewLuckWinActivity.class).setup().get();
        RecyclerView list = ((LoadRecyclerView) screen.findViewById(R.id.rv_luck_win)).getRecyclerView();
        // Waits for at least one row rather than exactly one, since winners from other tests may
        // already be listed.
        waitFor("the winners", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = null;    // the winners of every test of the run share the list: find this one
        // Scans only laid-out children, so the winner must be among the rows that fit in 1280
        // pixels.
        for (int i = 0; i < list.getChildCount(); i++)
            if ("幸运儿".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_prize)).getText().toString()))
                row = list.getChildAt(i);
        org.junit.Assert.assertNotNull("the winner's row", row);
        // The win shows as 500 gold, 100 times the stake of 5.
        assertEquals("500", ((TextView) row.findViewById(R.id.tv_whale)).getText().toString());
        assertEquals(period, ((TextView) row.findViewById(R.id.tv_no)).getText().toString());
        // Balance: 20 funded, minus the stake of 5, plus the 500 won, gives 515.
        assertEquals(20 - 5 + 500, WalletRoutes.gold(server.store(), user.userId));
    }

    /** The luck page's winners link opens the draw's winners; their guess button opens the guess records. */
    @Test
    public void winnersGuessButtonOpensTheRecords() throws Exception {
        Store.User user = newUser(server, "luck-guesser");
        WalletRoutes.addGold(server.store(), user.userId, 20, "test");
        String session = signIn(server, user);
        WalletRoutes.state(server.store()).now = () -> java.time.LocalDateTime.of(2000, 1, 3, 10, 0);
        String period = WalletRoutes.period(WalletRoutes.state(server.store()));
        assertEquals("10000", post(server, "api/competition/competitionRest/competitionService/buyLuckyInfo4",
                "jessionId", session, "type", "1", "luckyNum", "7", "luckyVal", "5").getString("code"));
        // Drawing 42 against a bet on 7 makes this bet a loss; the test needs only a drawn period.
        WalletRoutes.draw(server.store(), period, 42);

        LuckyActivity lucky = Robolectric.buildActivity(LuckyActivity.class).setup().get();
        TextView periodText = lucky.findViewById(R.id.period_text);
        // The period text ends in 期幸运神 once the page has loaded.
        waitFor("the luck page", () -> periodText.getText().toString().endsWith("期幸运神"));
        lucky.findViewById(R.id.tv_lucky_winner).performClick();
        // The winners link's start is read from the shadow, and LuckWinActivity is built from that
        // same intent.
        Intent next = shadowOf(lucky).getNextStartedActivity();
        assertEquals(LuckWinActivity.class.getName(), next.getComponent().getClassName());
        LuckWinActivity winners = Robolectric.buildActivity(LuckWinActivity.class, next).setup().get();
        ViewPager pager = winners.findViewById(R.id.luck_win_pager);
        // The pager gets its adapter only once the drawn period has loaded.
        waitFor("the draw", () -> pager.getAdapter() != null);
        View guess = winners.findViewById(R.id.luck_guess);
        Seen.tappable(guess);
        guess.performClick();
        // The guess button must start an activity; a null intent here would mean the click started
        // nothing.
        Intent records = shadowOf(winners).getNextStartedActivity();
        org.junit.Assert.assertNotNull("the guess records open", records);
        assertEquals(LuckLotteryRecordActivity.class.getName(), records.getComponent().getClassName());
    }
}
