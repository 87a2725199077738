/*
 * Drives one luck prize from purchase to share bonus. The ticket is bought over HTTP as a client
 * would post it, the draw is forced onto the bought number, and then the app's own screens are
 * walked: prize list, share page, share dialog, WeChat button. Each screen is built from the
 * Intent the previous one started, so extras carry over as they would on a device. The stub store
 * serves as both setup and oracle: gold is read after the draw and then polled, so the test checks
 * the bonus as a difference, not as an absolute balance.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.context;
import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.post;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.discover.lucky.MyAwardsActivity;
import com.dornelin.spacetime.activity.my.AchievementsLogicActivity;
import com.dornelin.spacetime.dialog.ShareDialog2;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;

/**
 * Sharing a luck prize for a reward. My prizes (MyAwardsActivity) -> the prize's
 * share page (AchievementsLogicActivity) -> ShareDialog2 -> WeChat: the share is reported with
 * shareLuckyForIntoAmount and the bonus gold is credited.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLuckTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    /** A prize of 500 gold shared to WeChat brings LUCK_SHARE_BONUS more gold. */
    @Test
    public void sharingAPrizeCreditsTheBonus() throws Exception {
        Store.User user = newUser(server, "luck-sharer");
        WalletRoutes.addGold(server.store(), user.userId, 20, "test");
        String session = signIn(server, user);
        // Pins the lottery clock to 10:00 so the current period is known before buying, and keeps
        // that period for the forced draw below.
        String period = WalletTestSupport.luckPeriodAtTen(server);
        // Code "10000" is what every successful post in these tests answers with.
        assertEquals("10000", post(server, "api/competition/competitionRest/competitionService/buyLuckyInfo4",
                "jessionId", session, "type", "1", "luckyNum", "42", "luckyVal", "5").getString("code"));
        // Draws the period on 42, the number just bought, so this user holds a winning prize.
        WalletRoutes.draw(server.store(), period, 42);
        // Baseline read after the purchase and the draw, so whatever they spent or credited is
        // already in it.
        long gold = WalletRoutes.gold(server.store(), user.userId);

        MyAwardsActivity awards = Robolectric.buildActivity(MyAwardsActivity.class).setup().get();
        RecyclerView list = ((LoadRecyclerView) awards.findViewById(R.id.listAwards)).getRecyclerView();
        // The prize list loads on an OkHttp thread; waitFor pumps the main looper until the
        // adapter holds at least one row.
        waitFor("my prizes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        // Robolectric does not lay out views by itself; measuring and laying out at 720x1280 makes
        // the RecyclerView create its rows, so getChildAt(0) is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        Seen.tappable(list.getChildAt(0), awards.findViewById(R.id.itemCashOut));
        list.getChildAt(0).performClick();
        // Reads the started Intent without launching it; the share page below is built from this
        // same Intent.
        Intent page = shadowOf(awards).getNextStartedActivity();
        assertEquals(AchievementsLogicActivity.class.getName(), page.getComponent().getClassName());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(context().getPackageManager()).installPackage(weChat);
        AchievementsLogicActivity share = Robolectric.buildActivity(AchievementsLogicActivity.class, page).setup().get();
        share.findViewById(R.id.iv_achieve_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog2);
        // Runs what the dialog posted to the main looper before its views are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View pager = dialog.findViewById(R.id.vpg_share);   // the pager makes its pages when measured
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 600);
        dialog.findViewById(R.id.tv_share_we_chat).performClick();
        // Waits for exactly baseline plus one bonus, so no credit and a double credit both end in
        // a timeout.
        waitFor("the share bonus", () -> WalletRoutes.gold(server.store(), user.userId) == gold + WalletRoutes.LUCK_SHARE_BONUS);
    }
}
