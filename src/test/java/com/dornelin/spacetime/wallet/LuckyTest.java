package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;

/**
 * The luck lottery page (searchLuckyLotteryByCharts4) shows the current (quarter-hour) period, the gold to bet
 * with and, before the user joined, "试试手气→"; with no gold left it sends the user to give gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    private static String text(LuckyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Today's period, 50 gold to bet, the join button. */
    @Test
    public void showsTodaysPeriod() {
        Store.User user = newUser(server, "lucky");
        WalletRoutes.addGold(server.store(), user.userId, 50, "test");
        signIn(server, user);
        String period = WalletTestSupport.luckPeriodAtTen(server);
        LuckyActivity screen = Robolectric.buildActivity(LuckyActivity.class).setup().get();
        waitFor("the period", () -> text(screen, R.id.period_text).equals(period + "期幸运神"));
        assertEquals("50鲸币", text(screen, R.id.tv_lucky_value));
        assertEquals("试试手气→", text(screen, R.id.buy_now_text));
        Seen.tappable(screen.findViewById(R.id.buy_now_text), screen.findViewById(R.id.tv_lucky_winner), screen.findViewById(R.id.tv_awards));
    }

    /** Without gold the button sends the user to give gifts for tickets. */
    @Test
    public void noGoldGoesToGifts() {
        signIn(server, newUser(server, "lucky-poor"));
        WalletTestSupport.luckPeriodAtTen(server);
        LuckyActivity screen = Robolectric.buildActivity(LuckyActivity.class).setup().get();
        waitFor("the gift button", () -> text(screen, R.id.buy_now_text).equals("去送礼换参与劵"));
        assertEquals("用完了", text(screen, R.id.tv_lucky_value));
    }
}
