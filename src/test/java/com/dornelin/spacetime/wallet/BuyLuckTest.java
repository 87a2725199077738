/*
 * Tests buying luck numbers with gold under Robolectric against a ReplacementServer stub, checking
 * gold balances in the store through WalletRoutes. open(gold) builds NewLuckGuessActivity with the
 * gold as a string TAG, a period from luckPeriodAtTen and a fixed countdown. pick chooses the
 * one-number play and taps a cell of the number grid. One test buys a number and then draws
 * through WalletRoutes.draw; another posts the bet straight to the server and opens the luck page;
 * a third checks that a bet above the gold held is refused on the page.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.context;
import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.activity.discover.lucky.NewLuckGuessActivity;
import com.dornelin.spacetime.activity.discover.lucky.NewLuckRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;

/**
 * Buy luck numbers with gold. The luck page opens NewLuckGuessActivity with the gold to
 * bet (TAG), the period and the countdown; one number and an amount make a bet (buyLuckyInfo4) paid in gold,
 * then the record page opens. A drawn number that the bet covers pays gold*100 (one number) at the draw.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyLuckTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    private NewLuckGuessActivity open(long gold) {
        // The period returned here is what the screen is given as chartsDate.
        String period = WalletTestSupport.luckPeriodAtTen(server);
        // TAG is the gold as a string, matching the amount the store holds for the user.
        Intent intent = new Intent(context(), NewLuckGuessActivity.class).putExtra("TAG", "" + gold)
                .putExtra("chartsDate", period).putExtra("cdTime", 900_000);
        return Robolectric.buildActivity(NewLuckGuessActivity.class, intent).setup().get();
    }

    /** Chooses the "one number" play, then taps the number. */
    private static void pick(NewLuckGuessActivity screen, int number) {
        screen.findViewById(R.id.textTabNumOne).performClick();
        // Idles so the grid switches to the one-number play before it is measured.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = screen.findViewById(R.id.listNumbers);
        // Robolectric runs no layout pass here, so the grid is measured and laid out by hand at
        // 720x4000; otherwise findViewByPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        // Positions start at zero, so number 7 is at position 6.
        grid.getLayoutManager().findViewByPosition(number - 1).performClick();
    }

    /** Number 7 for 10 gold; the gold is taken, the bet recorded, the record page opens; the draw pays. */
    @Test
    public void buysANumberAndTheDrawPays() {
        Store.User user = newUser(server, "luck-buyer");
        // Starts the user with 50 gold.
        WalletRoutes.addGold(server.store(), user.userId, 50, "test");
        signIn(server, user);
        NewLuckGuessActivity screen = open(50);
        Seen.tappable(screen.findViewById(R.id.textTabNumOne), screen.findViewById(R.id.textSubmit));
        pick(screen, 7);
        ((EditText) screen.findViewById(R.id.editPurchaseAmount)).setText("10");
        screen.findViewById(R.id.textSubmit).performClick();
        // 50 minus the 10 bet leaves 40 once the server has taken the payment.
        waitFor("the bet", () -> WalletRoutes.gold(server.store(), user.userId) == 40);
        // peek leaves the record intent in the queue, so the next line can take it.
        waitFor("the record page", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(NewLuckRecordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Draws 7 in the current period, the number that was bet on.
        WalletRoutes.draw(server.store(), WalletRoutes.period(WalletRoutes.state(server.store())), 7);
        // A win pays 10 times 100, so 40 + 1000 gives 1040 gold.
        assertEquals(40 + 10 * 100, WalletRoutes.gold(server.store(), user.userId));
    }

    /** After buying, the luck page's "我的决策→" opens the record page with the number bought as a ball. */
    @Test
    public void myDecisionShowsTheNumberBought() throws Exception {
        Store.User user = newUser(server, "luck-decider");
        WalletRoutes.addGold(server.store(), user.userId, 50, "test");
        String session = signIn(server, user);
        // Sets up the period before the direct post, so the bet falls in it.
        WalletTestSupport.luckPeriodAtTen(server);
        // Posts the bet straight to the server with the session from signIn and requires reply
        // code 10000 before the page is opened.
        assertEquals("10000", WalletTestSupport.post(server, "api/competition/competitionRest/competitionService/buyLuckyInfo4",
                "jessionId", session, "type", "1", "luckyNum", "7", "luckyVal", "10").getString("code"));
        LuckyActivity lucky = Robolectric.buildActivity(LuckyActivity.class).setup().get();
        TextView button = lucky.findViewById(R.id.buy_now_text);
        // The button text changes only once the page has loaded the user's bet.
        waitFor("my decision", () -> button.getText().toString().equals("我的决策→"));
        Seen.tappable(button);
        button.performClick();
        Intent next = shadowOf(lucky).getNextStartedActivity();
        assertEquals(NewLuckRecordActivity.class.getName(), next.getComponent().getClassName());
        NewLuckRecordActivity record = Robolectric.buildActivity(NewLuckRecordActivity.class, next).setup().get();
        LinearLayout numbers = record.findViewById(R.id.ll_number);
        // Exactly one ball, for the single number bought.
        waitFor("the number bought", () -> numbers.getChildCount() == 1);
        assertEquals("7", ((TextView) numbers.getChildAt(0)).getText().toString());
    }

    /** More than the gold one has is refused on the page; nothing is bought. */
    @Test
    public void cannotBetMoreThanOwned() {
        Store.User user = newUser(server, "luck-poor");
        // 5 gold, less than the 10 bet below.
        WalletRoutes.addGold(server.store(), user.userId, 5, "test");
        signIn(server, user);
        NewLuckGuessActivity screen = open(5);
        pick(screen, 3);
        ((EditText) screen.findViewById(R.id.editPurchaseAmount)).setText("10");
        screen.findViewById(R.id.textSubmit).performClick();
        // The refusal is a check on the page, so idling is enough and no server wait is needed.
        ShadowLooper.idleMainLooper();
        assertEquals("拥有金额不足", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Gold is still 5, so nothing was charged.
        assertEquals(5, WalletRoutes.gold(server.store(), user.userId));
    }
}
