/*
 * Drives the fortune tab's secondary screens against the ReplacementServer with a signed-in user.
 * Each test taps a tab button and checks which activity the tab started. It then builds that
 * activity from the captured intent and waits for the server-fed content. The rich list test seeds
 * a large cash figure and reads the first row. The share tests open the share dialog and either
 * count the recorded share or break the shareRiches route. The pets test adopts a pet and reads
 * the result back from the server, and the help test waits for the rules picture.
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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.module.fortune.FortuneHelpActivity;
import com.dornelin.spacetime.module.fortune.FortuneRankActivity;
import com.dornelin.spacetime.module.fortune.PetsActivity;
import com.dornelin.spacetime.utils.ConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FortuneRoutes;

/**
 * From the fortune tab, the rich list (FortuneRankActivity, getRichList) and its share
 * (shareRiches), the pets (PetsActivity, getPetVideoList / updateUserPet) and the help page (FortuneHelpActivity,
 * getRichesRule).
 */
@RunWith(RobolectricTestRunner.class)
public class FortuneRankTest {

    /**
     * Server set up before each test; its store holds the seeded user, cash, shares and pet.
     */
    private ReplacementServer server;
    private Store.User user;
    private MainActivity main;

    /**
     * The steps run in a fixed order: the privacy flag, then the user, then sign-in, then
     * MainActivity. So the main screen starts signed in, with the privacy agreement already
     * recorded.
     */
    @Before
    public void setUp() {
        server = WalletTestSupport.server();
        ConfigHelper.store.putBoolean("privacy_agreed", true);
        user = newUser(server, "大富翁");
        signIn(server, user);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a button of the fortune tab and opens the screen it starts. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        // The button must pass Seen.tappable before it is clicked. The started activity is only
        // recorded by the shadow, not launched, so the test builds it itself.
        Seen.tappable(FortuneTest.fortuneTab(main).requireView().findViewById(button));
        FortuneTest.fortuneTab(main).requireView().findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the screen whatever extras the tab put into it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Measuring and laying out at 720 by 1280 makes the list create its visible rows, which
     * getChildAt reads afterwards.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    /** The richest user heads the rich list; sharing the list is reported. */
    @Test
    public void richListAndShare() {
        // 990,000,000 in the store shows as "99,000" below, one displayed unit per 10,000 stored,
        // and puts this user at the head of the list.
        FortuneRoutes.setCash(server.store(), user.userId, 990_000_000L);
        FortuneRankActivity rank = open(R.id.feature_rank, FortuneRankActivity.class);
        RecyclerView list = rank.findViewById(R.id.recycler);
        // The list fills asynchronously, so the test polls until the adapter has rows and only
        // then lays the list out.
        waitFor("the rich list", () -> list.getAdapter().getItemCount() > 0);
        layOut(list);
        assertEquals("大富翁", ((TextView) list.getChildAt(0).findViewById(R.id.tvName1)).getText().toString());
        assertEquals("99,000", ((TextView) list.getChildAt(0).findViewById(R.id.tvFortune1)).getText().toString());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers an installed package under that name in the shadow package manager before the
        // share dialog is opened.
        shadowOf(context().getPackageManager()).installPackage(weChat);
        rank.findViewById(R.id.image_option).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling the main looper runs work queued by opening the dialog before its views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View pager = dialog.findViewById(R.id.vpg_share);   // the pager makes its pages when measured
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 600);
        dialog.findViewById(R.id.tv_share_we_chat).performClick();
        // Polls until the store has counted exactly one share for this user.
        waitFor("the share report", () -> FortuneRoutes.shares(server.store(), user.userId) == 1);
    }

    /** Error path: a share the server fails to record says so. */
    @Test
    public void failedShareIsShown() {
        FortuneRankActivity rank = open(R.id.feature_rank, FortuneRankActivity.class);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(context().getPackageManager()).installPackage(weChat);
        // Replaces the shareRiches route with a handler that throws, so recording the share fails
        // on the server. The wait below expects a toast whose text contains "500".
        server.post("api/user/userRest/userRichesService/shareRiches", ctx -> {
            throw new IllegalStateException("服务器故障");
        });
        try {
            rank.findViewById(R.id.image_option).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View pager = dialog.findViewById(R.id.vpg_share);
            pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 720, 600);
            dialog.findViewById(R.id.tv_share_we_chat).performClick();
            // String.valueOf turns a missing toast's null text into "null", so the poll does not
            // throw before a toast appears.
            waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"));
        } finally {
            // It sits inside finally so the throwing route is replaced even when the wait times
            // out.
            new FortuneRoutes().register(server);   // the server answers again
        }
    }

    /** Adopting a pet changes the user's pet and closes the pets page. */
    @Test
    public void adoptAPet() throws Exception {
        PetsActivity pets = open(R.id.change, PetsActivity.class);
        RecyclerView list = pets.findViewById(R.id.recycler);
        // The server lists three pets; the wait ends only once all three are in the adapter.
        waitFor("the pets", () -> list.getAdapter().getItemCount() == 3);
        layOut(list);
        // Confirms the second row, whose pet is checked on the server at the end.
        Seen.tappable(list.getChildAt(1).findViewById(R.id.tv_confirm));
        list.getChildAt(1).findViewById(R.id.tv_confirm).performClick();
        waitFor("adopted", () -> "宠物领养成功".equals(ShadowToast.getTextOfLatestToast()));
        // Adopting shows the success toast and also finishes the pets activity.
        assertTrue(pets.isFinishing());
        // Reads the stored pet straight from loginUserRiches, independent of what any screen
        // displays.
        String petUrl = post(server, "api/user/userRest/userRichesService/loginUserRiches", "userId", user.userId)
                .getJSONObject("data").getJSONObject("userRiches").getString("petUrl");
        assertEquals(server.baseUrl() + "files/pet_dog.mp4", petUrl);
    }

    /** The help page shows the rules picture. */
    @Test
    public void helpShowsTheRules() {
        FortuneHelpActivity help = open(R.id.feature_strategy, FortuneHelpActivity.class);
        android.widget.ImageView pic = help.findViewById(R.id.pic);
        // The picture loads asynchronously; once it has, the progress view must be gone.
        waitFor("the rules picture", () -> pic.getDrawable() != null);
        assertEquals(View.GONE, help.findViewById(R.id.progress).getVisibility());
        assertEquals(pic.getLayoutParams().width, pic.getLayoutParams().height);   // the square picture at full width
    }
}
