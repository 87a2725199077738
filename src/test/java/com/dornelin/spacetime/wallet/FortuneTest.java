/*
 * Starts MainActivity with a fresh signed-in user and reads the fortune tab directly off its view.
 * It checks the riches figure, the grade and the rank, then the asset sections and their nested
 * item lists. The second test takes the first asset through the confirm dialog and then gives it
 * up. It waits for each reload to change the figures.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.module.fortune.FortuneFragment;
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

/**
 * The fortune tab, MainActivity's default tab, shows the signed-in user's riches
 * (loginUserRiches) and the assets to own; taking an asset through BuyConfirmDialog (getSellUserRiches) and
 * giving it up (getBuyUserRiches) reload the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FortuneTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
        // Recorded before MainActivity is built, so the app starts with the privacy agreement in
        // place.
        ConfigHelper.store.putBoolean("privacy_agreed", true);
    }

    /**
     * Package-private so FortuneRankTest can use it. It returns the first fragment that is a
     * FortuneFragment, added and not hidden; if there is none, it fails with an AssertionError.
     */
    static FortuneFragment fortuneTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FortuneFragment && f.isAdded() && !f.isHidden())
                return (FortuneFragment) f;
        throw new AssertionError("the fortune tab is not shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first asset row of a section list, and its first item row. */
    private static View item(View page, int list, int row) {
        RecyclerView sections = page.findViewById(list);
        // Only the first section's nested list is searched. The row argument is an index among its
        // current child views, so it reaches only rows already laid out.
        RecyclerView items = sections.getChildAt(0).findViewById(R.id.recycler);
        return items.getChildAt(row);
    }

    /** My riches on the default tab, with the world rank and the asset sections. */
    @Test
    public void showsMyFortune() {
        Store.User user = newUser(server, "fortune");
        signIn(server, user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = fortuneTab(main).requireView();
        // A new user's riches read "300"; the figure arrives after the page loads, hence the wait.
        waitFor("my riches", () -> text(page, R.id.tv_fortune).equals("300"));
        assertEquals("中产", text(page, R.id.tv_grade));
        assertTrue(text(page, R.id.tv_rank).matches("[0-9]+"));   // not the offline "500+"
        // Waits for two sections in the asset list, then for two laid-out sections in
        // recycler_consume.
        waitFor("the assets", () -> ((RecyclerView) page.findViewById(R.id.recycler_asset)).getAdapter().getItemCount() == 2);
        // the page scrolls its asset rows (别墅 and below) into view, clear of the main screen's floating row
        waitFor("the asset rows", () -> ((RecyclerView) page.findViewById(R.id.recycler_consume)).getChildCount() == 2);
        // Row 1 of the first section is 别墅. It and the last item of the second consume section
        // must both pass Seen.scrolledIntoView.
        assertEquals("别墅", text(item(page, R.id.recycler_asset, 1), R.id.sub_title));
        Seen.scrolledIntoView(item(page, R.id.recycler_asset, 1));
        RecyclerView consume = ((RecyclerView) page.findViewById(R.id.recycler_consume));
        RecyclerView lastItems = consume.getChildAt(1).findViewById(R.id.recycler);
        Seen.scrolledIntoView(lastItems.getChildAt(lastItems.getChildCount() - 1));
    }

    /** Take the first investment (公寓), then give it up; each time the page reloads. */
    @Test
    public void takesAndGivesUpAnAsset() {
        Store.User user = newUser(server, "fortune-buyer");
        signIn(server, user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = fortuneTab(main).requireView();
        waitFor("the assets", () -> ((RecyclerView) page.findViewById(R.id.recycler_asset)).getChildCount() > 0);

        // The first item and the cs and statement buttons must all pass Seen.tappable before the
        // click.
        Seen.tappable(item(page, R.id.recycler_asset, 0), page.findViewById(R.id.feature_cs), page.findViewById(R.id.feature_statement));
        item(page, R.id.recycler_asset, 0).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking an asset not yet owned asks to own it, naming 公寓 in the tip.
        assertEquals("是否确认拥有公寓?", text(dialog.getWindow().getDecorView(), R.id.tips));
        dialog.findViewById(R.id.sure).performClick();
        waitFor("taken", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the take succeeds, the page reloads and the investment figure includes 50万.
        waitFor("the reload", () -> text(page, R.id.tv_investment).contains("50万"));

        item(page, R.id.recycler_asset, 0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The same row, now owned, offers to give the asset up for a 10% fee.
        assertEquals("是否确认支付10%费用不再拥有公寓?", text(dialog.getWindow().getDecorView(), R.id.tips));
        dialog.findViewById(R.id.sure).performClick();
        waitFor("given up", () -> "祝贺您成功拥有！".equals(ShadowToast.getTextOfLatestToast()));
        // 10% of the 50万 investment is 5万, which matches the fortune dropping from 300 to 295; the
        // investment then reads 0万.
        waitFor("the reload", () -> text(page, R.id.tv_fortune).equals("295"));
        assertTrue(text(page, R.id.tv_investment).contains("0万"));
    }
}
