package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.context;
import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.RechargeActivity;
import com.dornelin.spacetime.fragment.RechargeFragment;
import com.dornelin.spacetime.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;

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
 * Recharge gold with WeChat Pay. RechargeActivity shows the balance and the offers
 * (selectAmountByType); an offer creates an order (androidWechatPay) and hands WeChat a signed PayReq. No payment
 * service can be reached, so the order stays unpaid and the gold stays; only the test marks an order paid
 * (WalletRoutes.markPaid) and answers as WeChat would (WXPayEntryActivity.onResp), after which the app confirms the
 * order (androidWechatPayEditUserBalance) and shows the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    private static void weChatInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    private RechargeActivity open(Store.User user) {
        signIn(server, user);
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor("the offers", () -> ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.pager)).getAdapter() != null);
        Seen.tappable(screen.findViewById(R.id.first), screen.findViewById(R.id.second));
        return screen;
    }

    private static String balance(RechargeActivity screen) {
        return ((TextView) screen.findViewById(R.id.value)).getText().toString();
    }

    /** The first offer (the WeChat page) of the first recharge page. */
    private static View firstOffer(RechargeActivity screen) {
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        RecyclerView list = null;
        for (Fragment f : fragments)
            if (f instanceof RechargeFragment && f.getView() != null && list == null)
                list = f.getView().findViewById(R.id.recycler_recharge);
        assertNotNull("a recharge page", list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(6, list.getAdapter().getItemCount());
        return list.getLayoutManager().findViewByPosition(0);
    }

    /** An offer makes an unpaid order; once paid and reported by WeChat, the gold is credited once. */
    @Test
    public void paidOrderCreditsGold() {
        Store.User user = newUser(server, "recharge");
        WalletRoutes.addGold(server.store(), user.userId, 30, "test");
        weChatInstalled();
        RechargeActivity screen = open(user);
        waitFor("the balance", () -> balance(screen).equals("30"));

        View offer = firstOffer(screen);
        assertEquals("￥6元", ((TextView) offer.findViewById(R.id.tv_money)).getText().toString());
        offer.performClick();
        waitFor("the order", () -> WalletRoutes.recharges(server.store(), user.userId).size() == 1);
        WalletRoutes.RechargeOrder order = WalletRoutes.recharges(server.store(), user.userId).get(0);
        assertEquals(600, order.cents);
        assertFalse(order.paid);
        assertEquals(30, WalletRoutes.gold(server.store(), user.userId));

        WalletRoutes.markPaid(server.store(), order.orderNo);
        PayResp paid = new PayResp();
        paid.errCode = PayResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        waitFor("the new balance", () -> balance(screen).equals("90"));
        assertEquals(90, WalletRoutes.gold(server.store(), user.userId));
    }

    /** WeChat's word alone credits nothing: the server refuses an order it has not seen paid. */
    @Test
    public void unpaidOrderIsNotCredited() {
        Store.User user = newUser(server, "recharge-unpaid");
        weChatInstalled();
        RechargeActivity screen = open(user);
        waitFor("the balance", () -> balance(screen).equals("0"));
        firstOffer(screen).performClick();
        waitFor("the order", () -> WalletRoutes.recharges(server.store(), user.userId).size() == 1);

        PayResp paid = new PayResp();
        paid.errCode = PayResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        waitFor("the refusal", () -> "订单未支付".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, WalletRoutes.gold(server.store(), user.userId));
        assertEquals("0", balance(screen));
    }

    /** Without WeChat on the phone no order is made. */
    @Test
    public void noWeChatNoOrder() {
        Store.User user = newUser(server, "recharge-nowx");
        RechargeActivity screen = open(user);
        firstOffer(screen).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.no_wx_app), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, WalletRoutes.recharges(server.store(), user.userId).size());
    }
}
