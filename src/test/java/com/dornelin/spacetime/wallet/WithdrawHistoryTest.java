/*
 * Checks the withdrawal history screen against orders seeded straight through the stub server's
 * insertOrder endpoint. An order is accepted only under the same conditions the withdraw screen
 * faces: a WeChat openId, enough income and a Monday server date, all set before signIn and the
 * post. Most tests build the CashRegisterActivity Intent by hand with TAG WITHDRAW and the user's
 * id. One test instead takes the Intent the charm income page starts. Results are read from
 * laid-out rows of the LoadRecyclerView or from the empty view, and the store's income confirms
 * the order amount was deducted.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.USER_API;
import static com.dornelin.spacetime.wallet.WalletTestSupport.context;
import static com.dornelin.spacetime.wallet.WalletTestSupport.monday;
import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.post;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.CashRegisterActivity;
import com.dornelin.spacetime.activity.my.CharmFansInComeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;

/**
 * Withdrawal history. The profit page's "detail" button opens
 * CashRegisterActivity with TAG WITHDRAW and the user's id; it lists the user's withdrawal orders
 * (selectOrderByUserIdAndType).
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawHistoryTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    /**
     * With newAction false the NewAction extra is left out entirely, not set to false.
     */
    private CashRegisterActivity open(Store.User user, boolean newAction) {
        Intent intent = new Intent(context(), CashRegisterActivity.class)
                .putExtra("TAG", "WITHDRAW").putExtra("userId", user.userId);
        if (newAction)
            intent.putExtra("NewAction", true);
        return Robolectric.buildActivity(CashRegisterActivity.class, intent).setup().get();
    }

    /**
     * findViewByPosition returns null for rows not laid out, so callers measure and lay out the
     * list first.
     */
    private static String text(RecyclerView list, int row, int id) {
        View item = list.getLayoutManager().findViewByPosition(row);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** A withdrawal to WeChat shows as one row, 12 yuan, under review. */
    @Test
    public void listsTheUsersWithdrawals() throws Exception {
        Store.User user = newUser(server, "wallet-history");
        server.store().setOpenId(user, "wx-open-" + user.userId);
        WalletRoutes.addIncome(server.store(), user.userId, 5000);
        monday(server);
        String session = signIn(server, user);
        // cashnum is in hundredths: 1200 is 12 yuan. The whole answer is the assertion message, so
        // a refusal shows its reason.
        JSONObject answer = post(server, USER_API + "insertOrder", "jessionId", session, "cashnum", "1200", "withdrawType", "WECHAT");
        assertEquals(answer.toString(), "10000", answer.getString("code"));

        CashRegisterActivity screen = open(user, false);
        RecyclerView list = ((LoadRecyclerView) screen.findViewById(R.id.withdraw_cash_record)).getRecyclerView();
        waitFor("the withdrawal list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // 1200 hundredths show as "￥12", with no decimals for a whole amount; 1250 below shows
        // "￥12.50".
        assertEquals("￥12", text(list, 0, R.id.withdraw_amount));
        assertEquals("提现到微信", text(list, 0, R.id.withdraw_type));
        assertEquals("审核中", text(list, 0, R.id.withdraw_status));
        // 5000 of income less the 1200 withdrawn leaves 3800.
        assertEquals(3800, WalletRoutes.state(server.store()).of(user.userId).income);
    }

    /** A withdrawal of 12.50 yuan shows its cents. */
    @Test
    public void fractionalWithdrawalShowsItsCents() throws Exception {
        Store.User user = newUser(server, "wallet-cents");
        server.store().setOpenId(user, "wx-open-" + user.userId);
        WalletRoutes.addIncome(server.store(), user.userId, 5000);
        monday(server);
        String session = signIn(server, user);
        // 1250 hundredths, 12.50 yuan, chosen to force a fractional display.
        assertEquals("10000", post(server, USER_API + "insertOrder", "jessionId", session, "cashnum", "1250", "withdrawType", "WECHAT").getString("code"));

        CashRegisterActivity screen = open(user, false);
        RecyclerView list = ((LoadRecyclerView) screen.findViewById(R.id.withdraw_cash_record)).getRecyclerView();
        waitFor("the withdrawal list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals("￥12.50", text(list, 0, R.id.withdraw_amount));
    }

    /** From the charm income page: a user with a charm (bank) account opens the withdrawal history. */
    @Test
    public void charmIncomeOpensTheHistory() throws Exception {
        Store.User user = newUser(server, "charm-history");
        // No openId here: this path goes through a charm (bank) account, not a WeChat login.
        WalletRoutes.addIncome(server.store(), user.userId, 5000);
        String session = signIn(server, user);
        // Creates the account that the charm income page loads before it shows the income.
        assertEquals("10000", post(server, USER_API + "insertOrUpdateAccount", "jessionId", session, "accountName", "张三",
                "accountNo", "6222020000000000", "bankName", "工商银行", "telephone", "13800000000").getString("code"));
        CharmFansInComeActivity income = Robolectric.buildActivity(CharmFansInComeActivity.class).setup().get();
        // The page shows the same 5000 once the account and income have loaded; tapping before
        // then could act on an empty page.
        waitFor("the charm account", () -> "5000".equals(((TextView) income.findViewById(R.id.activity_charm_fans_income)).getText().toString()));
        Seen.tappable(income.findViewById(R.id.activity_reeister_charm_btn), income.findViewById(R.id.activity_charm_fans_income_draw));
        income.findViewById(R.id.activity_reeister_charm_btn).performClick();
        // The history's Intent is taken from the charm page, so the userId extra it carries is the
        // one under test.
        Intent next = org.robolectric.Shadows.shadowOf(income).getNextStartedActivity();
        assertEquals(user.userId, next.getStringExtra("userId"));
        CashRegisterActivity screen = Robolectric.buildActivity(CashRegisterActivity.class, next).setup().get();
        // This user made no orders, so the history settles on its empty image.
        waitFor("the empty history", () -> screen.findViewById(R.id.common_empty_image).getVisibility() == View.VISIBLE);
    }

    /** A user without withdrawals sees the empty view and no list. */
    @Test
    public void noWithdrawalsShowsTheEmptyView() {
        Store.User user = newUser(server, "wallet-empty");
        signIn(server, user);
        CashRegisterActivity screen = open(user, false);
        // When empty, the list itself is GONE and the empty image is shown in its place.
        waitFor("the empty list", () -> screen.findViewById(R.id.withdraw_cash_record).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.common_empty_image).getVisibility());
    }

    /** The invitation-reward history lists only NEWACTION withdrawals, not ordinary ones. */
    @Test
    public void invitationHistoryKeepsOrdinaryWithdrawalsOut() throws Exception {
        Store.User user = newUser(server, "wallet-newaction");
        server.store().setOpenId(user, "wx-open-" + user.userId);
        WalletRoutes.addIncome(server.store(), user.userId, 5000);
        monday(server);
        String session = signIn(server, user);
        // 1000 hundredths is 10 yuan, the server's minimum, so an ordinary WECHAT order is
        // accepted and exists.
        assertEquals("10000", post(server, USER_API + "insertOrder", "jessionId", session, "cashnum", "1000", "withdrawType", "WECHAT").getString("code"));
        CashRegisterActivity screen = open(user, true);
        // The empty view appears although an ordinary order exists, which shows the NewAction
        // history filters it out.
        waitFor("the empty view", () -> screen.findViewById(R.id.common_empty_image).getVisibility() == View.VISIBLE);
    }
}
