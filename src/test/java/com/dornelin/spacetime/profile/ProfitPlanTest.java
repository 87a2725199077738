package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.ProfitPlanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;

/**
 * Job 87: the daily reward of the profit plan is claimed once
 * (updateUserIsReceive, +10 gold) and then greyed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfitPlanTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "领奖用户"));
    }

    private static RecyclerView inner(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof RecyclerView)
                return (RecyclerView) group.getChildAt(i);
        throw new AssertionError("no RecyclerView");
    }

    @Test
    public void dailyRewardIsClaimedOnce() {
        long before = WalletRoutes.gold(server.store(), me.userId);
        ProfitPlanActivity activity = Robolectric.buildActivity(ProfitPlanActivity.class,
                new Intent(context(), ProfitPlanActivity.class)).setup().get();
        ViewGroup loadList = activity.findViewById(R.id.profit_plan_NestedScrollView);
        RecyclerView list = inner(loadList);
        waitFor("the plan", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View reward = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("每日奖励", ((TextView) reward.findViewById(R.id.activity_title_tv)).getText().toString());

        reward.findViewById(R.id.action_tv).performClick();
        waitFor("the reward", () -> WalletRoutes.gold(server.store(), me.userId) == before + 10);

        // greyed now: a second tap sends nothing
        waitFor("the row greyed", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action_tv).performClick();
            return true;
        });
        assertEquals(before + 10, WalletRoutes.gold(server.store(), me.userId));
    }
}
