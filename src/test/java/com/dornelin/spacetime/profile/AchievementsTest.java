/*
 * Opens the badge pages against a stub server after seeding achievements straight into its store,
 * then polls until the list's adapter reports the expected count. One test shows the signed-in
 * user's badges in AchievementsActivity. The other opens another user's page in
 * NewAchievementsActivity and recreates it. There, a count of one shows that only the user named
 * by the "TAG" extra is listed, not the signed-in user's two badges.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.AchievementsActivity;
import com.dornelin.spacetime.activity.my.NewAchievementsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/**
 * A user's badges (selectAchievementByUserId) are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    private ReplacementServer server;
    private Store.User me;

    /**
     * Each test starts with a fresh stub server and a newly created, signed-in user.
     */
    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "获奖者"));
    }

    @Test
    public void badgesAreListed() {
        // Two badges for the signed-in user, so the list must reach exactly two rows.
        ProfileRoutes.addAchievement(server.store(), me.userId, "OPUS", 1, "春季赛冠军", "北京");
        ProfileRoutes.addAchievement(server.store(), me.userId, "LUCK", 2, "500", "");

        AchievementsActivity activity = Robolectric.buildActivity(AchievementsActivity.class,
                new Intent(context(), AchievementsActivity.class).putExtra("TAG", me.userId)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitFor("the badges", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    /** Another user's achievements page, rebuilt by the system (a rotation), still lists that user's badges. */
    @Test
    public void badgesStayAfterThePageIsRebuilt() {
        Store.User other = newUser(server, "冠军");
        ProfileRoutes.addAchievement(server.store(), other.userId, "OPUS", 1, "春季赛冠军", "北京");
        // The signed-in user gets two badges and the other user one, so a count of two after
        // recreation would mean the wrong user was listed.
        ProfileRoutes.addAchievement(server.store(), me.userId, "OPUS", 2, "秋季赛亚军", "上海");
        ProfileRoutes.addAchievement(server.store(), me.userId, "LUCK", 2, "500", "");

        ActivityController<NewAchievementsActivity> page = Robolectric.buildActivity(NewAchievementsActivity.class,
                new Intent(context(), NewAchievementsActivity.class).putExtra("TAG", other.userId)).setup();
        // recreate destroys the activity and builds a new instance from the same intent, as the
        // system does on rotation.
        page.recreate();
        // Reads the list from page.get() after recreation, because the views of the first instance
        // belong to the destroyed activity.
        RecyclerView list = page.get().findViewById(R.id.recycler);
        waitFor("the badges", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }
}
