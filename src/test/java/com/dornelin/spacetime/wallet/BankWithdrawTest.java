/*
 * Drives the bank withdrawal screens under Robolectric against a ReplacementServer stub and reads
 * the results straight from WalletRoutes state. accountForm builds WithdrawInfoActivity with TAG
 * 1, and withdrawPage builds WithdrawActivity with TAG 1 and a whole-yuan amount; the amount form
 * is WithdrawActivity with TAG 0. Each test creates its own user with a distinct name and seeds
 * income in hundredths before signing in. It then either checks the saved account and the order
 * amounts, or checks that a refused input leaves both unchanged.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.context;
import static com.dornelin.spacetime.wallet.WalletTestSupport.monday;
import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.WithdrawActivity;
import com.dornelin.spacetime.activity.my.WithdrawInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;

/**
 * Withdraw to a bank account. The bank account is entered in WithdrawInfoActivity
 * (insertOrUpdateAccount); the withdrawal page (WithdrawActivity with WithdrawInfoFragment, TAG 1 and the amount in
 * yuan) shows it (selectAccountByUserId) and, confirmed, makes a BANK order (insertOrder).
 */
@RunWith(RobolectricTestRunner.class)
public class BankWithdrawTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    /**
     * Sets the text directly on the field, so text watchers run but no key events are sent.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private WithdrawInfoActivity accountForm() {
        Intent intent = new Intent(context(), WithdrawInfoActivity.class).putExtra("TAG", 1);
        return Robolectric.buildActivity(WithdrawInfoActivity.class, intent).setup().get();
    }

    private WithdrawActivity withdrawPage(int yuan) {
        // money is in whole yuan here, unlike the amount form, which is given hundredths.
        Intent intent = new Intent(context(), WithdrawActivity.class).putExtra("TAG", 1).putExtra("money", yuan)
                .putExtra("type", "WITHDRAW");
        return Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
    }

    /** The account is saved, then 20 yuan go to it as a BANK order. */
    @Test
    public void savesTheAccountAndWithdrawsToIt() {
        Store.User user = newUser(server, "bank-withdraw");
        // 5000 hundredths, which is 50 yuan of income.
        WalletRoutes.addIncome(server.store(), user.userId, 5000);
        // Called, before sign-in, in each test that opens the withdrawal page.
        monday(server);
        signIn(server, user);

        WithdrawInfoActivity form = accountForm();
        // Contains both 市 and 行, which the form requires of a bank name.
        type(form, R.id.edit_bank_name, "北京市工商银行朝阳支行");
        type(form, R.id.edit_account_name, "张三");
        type(form, R.id.edit_account_no, "6222020200112233445");
        type(form, R.id.edit_phone, "13912345678");
        Seen.tappable(form.findViewById(R.id.text_submit));
        form.findViewById(R.id.text_submit).performClick();
        // Saving is asynchronous; the account object appears in the store only once the server has
        // taken it.
        waitFor("the saved account", () -> WalletRoutes.state(server.store()).of(user.userId).account != null);
        assertEquals("6222020200112233445", WalletRoutes.state(server.store()).of(user.userId).account.accountNo);

        WithdrawActivity page = withdrawPage(20);
        // The page loads the saved account from the server; the bank name appearing confirms it
        // was read back.
        waitFor("the account on the page", () -> ((android.widget.TextView) page.findViewById(R.id.tv_bank_name)).getText().toString().contains("工商银行"));
        Seen.tappable(page.findViewById(R.id.tv_submir), page.findViewById(R.id.tv_info_edit));
        page.findViewById(R.id.tv_submir).performClick();
        // Idling lets the submit click show its confirm dialog before the test looks for it.
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 20 yuan is 2000 hundredths, and the wait ends once the order is recorded.
        waitFor("the order", () -> WalletRoutes.state(server.store()).of(user.userId).withdrawn == 2000);
        // Income drops by the same amount: 5000 minus 2000 leaves 3000.
        assertEquals(3000, WalletRoutes.state(server.store()).of(user.userId).income);
        // After the order the page shows the rl_form section and hides the bank section.
        waitFor("the done view", () -> page.findViewById(R.id.rl_form).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.rl_bank).getVisibility() == View.GONE);
    }

    /** The bank name must name the city and the branch ("市", "行"); nothing is sent otherwise. */
    @Test
    public void bankNameNeedsCityAndBranch() {
        Store.User user = newUser(server, "bank-badname");
        signIn(server, user);
        WithdrawInfoActivity form = accountForm();
        // Has 行 but no 市, so the check fails and the form sends nothing.
        type(form, R.id.edit_bank_name, "工商银行");
        type(form, R.id.edit_account_name, "王五");
        type(form, R.id.edit_account_no, "6222020200112233446");
        type(form, R.id.edit_phone, "13912345670");
        form.findViewById(R.id.text_submit).performClick();
        ShadowLooper.idleMainLooper();
        // String.valueOf turns the toast's CharSequence into a String, so equals compares text and
        // not types.
        assertEquals("开户银行 必须包含省/直辖市、市、支行信息", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // No account in the store shows that nothing was saved.
        assertNull(WalletRoutes.state(server.store()).of(user.userId).account);
    }

    /** A bank card number the server does not take is refused and nothing is saved. */
    @Test
    public void refusesABadCardNumber() {
        Store.User user = newUser(server, "bank-badcard");
        signIn(server, user);
        WithdrawInfoActivity form = accountForm();
        type(form, R.id.edit_bank_name, "北京市工商银行朝阳支行");
        type(form, R.id.edit_account_name, "李四");
        // A four-digit number; this refusal comes back from the server, so the test waits for it
        // instead of only idling.
        type(form, R.id.edit_account_no, "1234");
        type(form, R.id.edit_phone, "13912345679");
        form.findViewById(R.id.text_submit).performClick();
        waitFor("the refusal", () -> "银行卡号不正确".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(WalletRoutes.state(server.store()).of(user.userId).account);
    }

    /** Without an account the page asks to complete it first and makes no order. */
    @Test
    public void noAccountNoOrder() {
        Store.User user = newUser(server, "bank-noaccount");
        WalletRoutes.addIncome(server.store(), user.userId, 5000);
        monday(server);
        signIn(server, user);
        WithdrawActivity page = withdrawPage(20);
        // The page has finished loading, with no saved account, before submit is tapped.
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.tv_submir).performClick();
        ShadowLooper.idleMainLooper();
        // Nothing withdrawn and income still 5000, so no order was made.
        assertEquals(0, WalletRoutes.state(server.store()).of(user.userId).withdrawn);
        assertEquals(5000, WalletRoutes.state(server.store()).of(user.userId).income);
    }

    /**
     * The amount form (WithdrawActivity TAG 0, the wallet's income in hundredths): an amount over the balance is set
     * back to the whole yuan the balance allows, and only that goes on to the bank withdrawal page.
     */
    @Test
    public void amountOverTheBalanceIsCutToIt() {
        Store.User user = newUser(server, "bank-toomuch");
        WalletRoutes.addIncome(server.store(), user.userId, 5000);
        signIn(server, user);
        Intent intent = new Intent(context(), WithdrawActivity.class).putExtra("TAG", 0).putExtra("money", 5000)
                .putExtra("type", "WITHDRAW");
        WithdrawActivity form = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        // 30000000 is far above the balance of 5000 hundredths, which is 50 whole yuan.
        type(form, R.id.et_amount, "30000000");
        ShadowLooper.idleMainLooper();
        // The field is rewritten to 50, which is 5000 hundredths divided by 100, in whole yuan.
        assertEquals("50", ((EditText) form.findViewById(R.id.et_amount)).getText().toString());
        Seen.tappable(form.findViewById(R.id.btn_withdraw));
        // The click starts the bank page instead of ordering directly.
        form.findViewById(R.id.btn_withdraw).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), next.getComponent().getClassName());
        // The next page receives the cut amount, 50 yuan, and not the amount typed.
        assertEquals(50, next.getIntExtra("money", 0));
    }
}
