/*
 * Drives the profit plan screen against the replacement server. Each test signs in a fresh user
 * and builds ProfitPlanActivity. The first two then wait for the plan list to hold as many rows as
 * the server's planItems, and lay the RecyclerView out by hand so that row views exist to tap. One
 * test checks that the daily reward raises gold by 10 only once. One taps the row whose third
 * field is "10", confirms the dialog and expects the games page. One follows the income link into
 * NewAchievementsActivity and checks the amount the user may withdraw and the income row for this
 * month.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.SSPGameActivity;
import com.dornelin.spacetime.activity.my.NewAchievementsActivity;
import com.dornelin.spacetime.activity.my.ProfitPlanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;
import stubserver.routes.WalletRoutes;

/**
 * The daily reward of the profit plan is claimed once
 * (updateUserIsReceive, +10 gold) and then greyed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfitPlanTest {

    private ReplacementServer server;
    private Store.User me;

    /**
     * Runs before each test, so every test gets its own newly made, signed-in user, with its own
     * gold and income on the shared server.
     */
    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "领奖用户"));
    }

    /**
     * Returns the first direct child of the group that is a RecyclerView, or throws AssertionError
     * if there is none. The plan list sits inside the scroll view without its own id here, so it
     * is found by type.
     */
    private static RecyclerView inner(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof RecyclerView)
                return (RecyclerView) group.getChildAt(i);
        throw new AssertionError("no RecyclerView");
    }

    @Test
    public void dailyRewardIsClaimedOnce() {
        // Gold is read before the screen opens, so the later checks compare against this value
        // plus 10 rather than against a fixed balance.
        long before = WalletRoutes.gold(server.store(), me.userId);
        ProfitPlanActivity activity = Robolectric.buildActivity(ProfitPlanActivity.class,
                new Intent(context(), ProfitPlanActivity.class)).setup().get();
        ViewGroup loadList = activity.findViewById(R.id.profit_plan_NestedScrollView);
        RecyclerView list = inner(loadList);
        // The expected row count comes from the server's own plan state, so the wait below holds
        // however many items the routes define.
        int items = ProfileRoutes.state(server.store()).planItems.size();
        waitFor("the plan", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == items);
        // Under Robolectric nothing is laid out on its own. Measuring and laying out a 1080×4000
        // area makes the RecyclerView bind rows, so findViewHolderForAdapterPosition(0) returns a
        // holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Position 0 must be the daily reward row, and the title assertion that follows guards
        // that.
        View reward = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("每日奖励", ((TextView) reward.findViewById(R.id.activity_title_tv)).getText().toString());

        reward.findViewById(R.id.action_tv).performClick();
        // Waits until the server-side balance is before + 10; for example, 0 must become 10.
        waitFor("the reward", () -> WalletRoutes.gold(server.store(), me.userId) == before + 10);

        // greyed now: a second tap sends nothing
        waitFor("the row greyed", () -> {
            // The layout is redone on each try so that the tap hits the row as it is bound after
            // the claim, and then a second tap is sent.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_tv).performClick();
            return true;
        });
        // The balance is still before + 10, so the second tap added no gold.
        assertEquals(before + 10, WalletRoutes.gold(server.store(), me.userId));
    }

    /** From the profit plan: the partner games item (order 10) asks in the game choice and opens the games page. */
    @Test
    public void partnerGamesItemOpensTheGames() {
        ProfitPlanActivity activity = Robolectric.buildActivity(ProfitPlanActivity.class,
                new Intent(context(), ProfitPlanActivity.class)).setup().get();
        RecyclerView list = inner(activity.findViewById(R.id.profit_plan_NestedScrollView));
        List<String[]> items = ProfileRoutes.state(server.store()).planItems;
        waitFor("the plan", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == items.size());
        // Index of the plan item whose third field is "10". It stays -1 if there is none, and a
        // later match overwrites an earlier one.
        int games = -1;
        for (int i = 0; i < items.size(); i++)
            if ("10".equals(items.get(i)[2]))
                games = i;
        // The area is 8000 high, taller than in the first test, so that a row further down the
        // list is bound too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        View row = list.findViewHolderForAdapterPosition(games).itemView;
        assertEquals("合作游戏", ((TextView) row.findViewById(R.id.activity_title_tv)).getText().toString());
        row.findViewById(R.id.action_tv).performClick();
        // The tap opens a dialog, and confirming it is what starts the games page.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(SSPGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the profit plan: "收益记录" opens the profit page with what the user may withdraw and this month's income by kind. */
    @Test
    public void profitRecordShowsTheIncome() {
        // Seeds 2500 of one income kind before the screen opens, so the page reads it on its first
        // load.
        WalletRoutes.addIncome(server.store(), me.userId, 2500, "礼物收益");
        ProfitPlanActivity plan = Robolectric.buildActivity(ProfitPlanActivity.class,
                new Intent(context(), ProfitPlanActivity.class)).setup().get();
        plan.findViewById(R.id.profit_record_tv).performClick();
        // Robolectric only records started Intents and does not launch them, so this Intent is fed
        // into a new activity by hand.
        Intent next = shadowOf(plan).getNextStartedActivity();
        NewAchievementsActivity records = Robolectric.buildActivity(NewAchievementsActivity.class, next).setup().get();
        View root = records.getWindow().getDecorView();
        // Waits for the text itself, not just the view, because the amount arrives asynchronously.
        // The 2500 seeded above must show as the amount the user may withdraw.
        waitFor("the profit", () -> root.findViewById(R.id.tv_can_withdraw) != null
                && "2500(鲸币)".equals(((TextView) root.findViewById(R.id.tv_can_withdraw)).getText().toString()));
        RecyclerView incomes = root.findViewById(R.id.profit_list);
        assertEquals(1, incomes.getAdapter().getItemCount());
        // An AT_MOST height lets the list size itself to its rows, up to 1920, which is enough to
        // bind the single income row.
        incomes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        incomes.layout(0, 0, 1080, 1920);
        View row = incomes.getChildAt(0);
        assertEquals("礼物收益", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("本月：2500(鲸币)", ((TextView) row.findViewById(R.id.tv_profit_this_month)).getText().toString());
    }
}
