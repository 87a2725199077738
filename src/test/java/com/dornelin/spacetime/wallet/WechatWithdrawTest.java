package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.context;
import static com.dornelin.spacetime.wallet.WalletTestSupport.monday;
import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.WechatWithdrawalActivity;

import java.time.LocalDate;
import java.time.DayOfWeek;
import java.time.temporal.TemporalAdjusters;

import org.json.JSONObject;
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
 * Withdraw to WeChat. The wallet opens WechatWithdrawalActivity with the withdrawable
 * income (TAG, hundredths); an amount in yuan, a bound phone and a confirmation make a WECHAT order
 * (insertOrder). The server keeps the gates: a WeChat login, Mondays only, at least 10 yuan, within the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatWithdrawTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    private Store.User earner(String name, boolean wechat) {
        Store.User user = newUser(server, name);
        if (wechat)
            server.store().setOpenId(user, "wx-" + user.userId);
        WalletRoutes.addIncome(server.store(), user.userId, 5000);
        signIn(server, user);
        return user;
    }

    private WechatWithdrawalActivity open() {
        Intent intent = new Intent(context(), WechatWithdrawalActivity.class).putExtra("TAG", 5000);
        return Robolectric.buildActivity(WechatWithdrawalActivity.class, intent).setup().get();
    }

    /** Types the amount, taps withdraw and confirms the "once a month" question. */
    private static void withdraw(WechatWithdrawalActivity screen, String yuan) {
        ((EditText) screen.findViewById(R.id.et_approximate_price)).setText(yuan);
        Seen.tappable(screen.findViewById(R.id.tv_actual_price), screen.findViewById(R.id.tv_withdraw));
        screen.findViewById(R.id.tv_withdraw).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 20 yuan go out as a WeChat order under review; the balance drops by 2000 hundredths. */
    @Test
    public void withdrawsToWeChat() {
        Store.User user = earner("wx-withdraw", true);
        monday(server);
        WechatWithdrawalActivity screen = open();
        withdraw(screen, "20");
        waitFor("the summary", () -> screen.findViewById(R.id.fl_summary_layout).getVisibility() == View.VISIBLE);
        assertEquals("提示", ((android.widget.TextView) screen.findViewById(R.id.tv_summary_title)).getText().toString());
        assertEquals(3000, WalletRoutes.state(server.store()).of(user.userId).income);
        assertEquals(2000, WalletRoutes.state(server.store()).of(user.userId).withdrawn);
    }

    /** Not on a Monday: the server refuses and nothing is taken. */
    @Test
    public void onlyOnMondays() {
        Store.User user = earner("wx-tuesday", true);
        LocalDate tuesday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.TUESDAY));
        WalletRoutes.state(server.store()).today = () -> tuesday;
        WechatWithdrawalActivity screen = open();
        withdraw(screen, "20");
        waitFor("the refusal", () -> "每周一才可以提现".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(5000, WalletRoutes.state(server.store()).of(user.userId).income);
    }

    /** An account that did not log in with WeChat cannot withdraw to WeChat. */
    @Test
    public void needsAWeChatLogin() {
        Store.User user = earner("wx-none", false);
        monday(server);
        WechatWithdrawalActivity screen = open();
        withdraw(screen, "20");
        waitFor("the refusal", () -> "请使用微信登陆".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(5000, WalletRoutes.state(server.store()).of(user.userId).income);
    }

    /** Without a bound phone the screen asks to bind one first and sends nothing. */
    @Test
    public void needsABoundPhone() throws Exception {
        Store.User user = newUser(server, "wx-nophone");
        server.store().setOpenId(user, "wx-" + user.userId);
        WalletRoutes.addIncome(server.store(), user.userId, 5000);
        signIn(server, user);
        JSONObject json = new JSONObject(com.dornelin.spacetime.utils.PreferenceUtils.getString(context(), "User"));
        json.put("telephone", "");
        com.dornelin.spacetime.utils.PreferenceUtils.putString(context(), "User", json.toString());
        monday(server);
        WechatWithdrawalActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_approximate_price)).setText("20");
        screen.findViewById(R.id.tv_withdraw).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("绑定手机号"));
        assertEquals(5000, WalletRoutes.state(server.store()).of(user.userId).income);
    }
}
