/*
 * Tests WalletFragment by attaching it to a bare FragmentActivity and seeding the stub store
 * through WalletRoutes: income, a WeChat openId and the server's date. open signs in first, then
 * commits the fragment synchronously, so its first load already sees the session in the
 * preferences. Outcomes are read either from the fragment's rendered text or from the Intents that
 * the host's shadow records. The withdraw click passes through several server checks before
 * anything starts, so those assertions wait. The history link starts its screen at once, so its
 * assertion does not wait.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.monday;
import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.CashRegisterActivity;
import com.dornelin.spacetime.activity.my.WechatWithdrawalActivity;
import com.dornelin.spacetime.fragment.my.WalletFragment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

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
 * The wallet (WalletFragment, selectUserGiftProfit) shows the withdrawable income and what
 * was withdrawn; its withdraw button checks the day (checkWithdrawTime), the qualification
 * (getWithdrawQualification) and the WeChat login (getWeChatReturn) before opening the WeChat withdrawal.
 * Hosted in a plain activity while its host (PrivacyLogicActivity) is out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPageTest {

    private ReplacementServer server;
    /**
     * Kept as a field because started activities are recorded on the host's shadow, and tests read
     * them after open returns.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    private WalletFragment open(Store.User user) {
        // Must come before the fragment is attached so the preferences hold the session on its
        // first request.
        signIn(server, user);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WalletFragment wallet = new WalletFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null as soon as open
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wallet).commitNow();
        return wallet;
    }

    private static String text(WalletFragment wallet, int id) {
        return ((TextView) wallet.getView().findViewById(id)).getText().toString();
    }

    private Store.User earner(String name) {
        Store.User user = newUser(server, name);
        // A WeChat openId; without one the server refuses WeChat withdrawals, as needsAWeChatLogin
        // in WechatWithdrawTest shows.
        server.store().setOpenId(user, "wx-" + user.userId);
        // The wallet shows this raw figure as "5000" and passes the same number on as the TAG
        // extra.
        WalletRoutes.addIncome(server.store(), user.userId, 5000);
        return user;
    }

    /** The income shows; withdrawing on a Monday as a WeChat user opens the WeChat withdrawal with it. */
    @Test
    public void showsIncomeAndOpensTheWeChatWithdrawal() {
        Store.User user = earner("wallet-page");
        // previousOrSame(MONDAY) gives today on a Monday, otherwise this week's Monday, so the day
        // check passes.
        monday(server);
        WalletFragment wallet = open(user);
        waitFor("the income", () -> text(wallet, R.id.amount).equals("5000"));
        // Nothing has been withdrawn yet, so the withdrawn total is "0".
        assertEquals("0", text(wallet, R.id.rank_total));
        Seen.tappable(wallet.getView().findViewById(R.id.tv_withdraw_apply), wallet.getView().findViewById(R.id.tv_cash_register));

        wallet.getView().findViewById(R.id.tv_withdraw_apply).performClick();
        // peekNextStartedActivity does not consume the Intent, so it can be polled until the
        // server checks finish; getNextStartedActivity then takes it.
        waitFor("the WeChat withdrawal", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WechatWithdrawalActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 separates a missing extra from a wrong amount.
        assertEquals(5000, next.getIntExtra("TAG", -1));
    }

    /** Not on a Monday the wallet says so and opens nothing. */
    @Test
    public void withdrawOnlyOnMondays() {
        Store.User user = earner("wallet-tuesday");
        // previousOrSame(TUESDAY) is never a Monday; for example, on a Monday it yields the day
        // six days earlier.
        LocalDate tuesday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.TUESDAY));
        WalletRoutes.state(server.store()).today = () -> tuesday;
        WalletFragment wallet = open(user);
        waitFor("the income", () -> text(wallet, R.id.amount).equals("5000"));
        wallet.getView().findViewById(R.id.tv_withdraw_apply).performClick();
        waitFor("the refusal", () -> "每周一才可以提现".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Flushes pending main-looper work so a start that happened late would still be recorded
        // before the null check.
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /** The history link opens the withdrawal history. */
    @Test
    public void historyLinkOpensTheWithdrawals() {
        Store.User user = newUser(server, "wallet-history-link");
        WalletFragment wallet = open(user);
        wallet.getView().findViewById(R.id.tv_cash_register).performClick();
        // No wait is needed: the link starts CashRegisterActivity without a server call.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CashRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WITHDRAW", next.getStringExtra("TAG"));
        CashRegisterActivity history = Robolectric.buildActivity(CashRegisterActivity.class, next).setup().get();
        // A fresh user has no withdrawal orders, so the history settles on its empty image.
        waitFor("the empty history", () -> history.findViewById(R.id.common_empty_image).getVisibility() == android.view.View.VISIBLE);
        assertEquals(user.userId, next.getStringExtra("userId"));
    }
}
