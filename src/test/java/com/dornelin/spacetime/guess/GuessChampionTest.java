/*
 * Runs the daily guessing page under Robolectric against a stub server. Each test opens
 * GuessingActivity the way a user does, from MainActivity's guess button, then picks teams through
 * popups and checks both the page's text and what GuessRoutes and WalletRoutes hold on the server.
 * setUp fixes the server clock before any page opens, and settle runs after every test. Teams and
 * users are created on the server before the page opens, so its first load already lists them.
 */
package com.dornelin.spacetime.guess;

import static com.dornelin.spacetime.guess.GuessTestSupport.newUser;
import static com.dornelin.spacetime.guess.GuessTestSupport.signedIn;
import static com.dornelin.spacetime.guess.GuessTestSupport.day;
import static com.dornelin.spacetime.guess.GuessTestSupport.today;
import static com.dornelin.spacetime.guess.GuessTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.sing.GuessingActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;
import stubserver.routes.GuessRoutes;
import stubserver.routes.WalletRoutes;

/**
 * 全民天天猜, opened from MainActivity's guess button: on GuessingActivity
 * (findNewGuessIndexPage2) a WeChat user picks
 * the teams of places 1-3 and the champion, confirms in GuessResultDialog, and the server keeps the
 * guess (addGuessRecordAndGuessChampion); the page then waits for the draw.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessChampionTest {

    private ReplacementServer server;

    @After
    public void settle() {
        // Runs GuessTestSupport.settle after each test, whatever the result.
        GuessTestSupport.settle();
    }

    @Before
    public void setUp() {
        server = GuessTestSupport.server();
        GuessRoutes.setNow(server.store(), today(12)); // guessing is open 10:00-19:00
    }

    private static String text(GuessingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the list item whose TextView with the given id shows exactly the given text. An
     * UNSPECIFIED height lets the list lay out every item before the children are scanned, and if
     * none matches it throws.
     */
    private static View row(RecyclerView list, int id, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(id);
            if (text.equals(name.getText().toString()))
                return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Reads a private field by reflection. getDeclaredField only finds fields declared on the
     * object's exact class, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** As a user opens it: MainActivity's guess button (iv_guess) starts GuessingActivity. */
    private GuessingActivity open() {
        com.dornelin.spacetime.utils.ConfigHelper.store.putBoolean("privacy_agreed", true);
        GuessTestSupport.holdFrames();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.iv_guess).performClick();
        // Robolectric records the intent instead of starting the activity, so the test builds
        // GuessingActivity from that intent itself.
        Intent started = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GuessingActivity.class.getName(), started.getComponent().getClassName());
        // MainActivity is paused and stopped, as it would be when the new page covers it.
        main.pause().stop();
        GuessingActivity screen = Robolectric.buildActivity(GuessingActivity.class, started).setup().get();
        // The phase number ends in 期 only once the day's page has loaded from the server.
        waitFor("the day's page", () -> text(screen, R.id.tv_phase_num).endsWith("期"));
        return screen;
    }

    @Test
    public void picksThreeTeamsAndTheChampion() throws Exception {
        Store.User user = signedIn(server, "天天猜");
        // Setting an openId marks this user as a WeChat user; onlyWeChatUsersGuess leaves it unset
        // to get the refusal.
        server.store().setOpenId(user, "wx-" + user.userId);
        Store.User a = newUser(server, "阿甲"), b = newUser(server, "阿乙"), c = newUser(server, "阿丙");
        String[] teams = {ContestRoutes.newTeam(server.store(), "19:30,20,15", a.userId),
                ContestRoutes.newTeam(server.store(), "19:30,20,15", b.userId),
                ContestRoutes.newTeam(server.store(), "19:30,20,15", c.userId)};
        GuessingActivity screen = open();
        assertEquals("确定", text(screen, R.id.ok));

        // places 1, 2, 3: the second, first and third team (the popup lists team numbers)
        String[] nums = new String[3];
        // order maps each place to a team. For example, if teamIndex gives 0, 1 and 2 for the
        // three teams, then nums becomes 2, 1 and 3.
        int[] order = {1, 0, 2};
        for (int place = 0; place < 3; place++)
            nums[place] = String.valueOf(ContestRoutes.teamIndex(server.store(), teams[order[place]]) + 1);
        pickPlaces(screen, nums);
        Seen.tappable(screen.findViewById(R.id.baile_layout), screen.findViewById(R.id.ok));
        screen.findViewById(R.id.baile_layout).performClick();
        // The champion popup is a private field of the activity, read by reflection to reach its
        // list.
        PopupWindow championPopup = (PopupWindow) field(screen, "championPopup");
        // 阿乙 is user b, whose team is teams[1], so the champion chosen is also the team in first
        // place.
        row(championPopup.getContentView().findViewById(R.id.popup_window_guessing_recyclerview), R.id.team_name, "阿乙").performClick();
        assertEquals("阿乙", text(screen, R.id.champion_name));

        screen.findViewById(R.id.ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.guess_result_confirm).performClick();
        waitFor("the page after the guess", () -> "等待开奖".equals(text(screen, R.id.ok)));

        List<String[]> kept = GuessRoutes.dailiesOf(server.store(), user.userId);
        assertEquals(1, kept.size());
        // The stored record holds the comma-joined place numbers at index 1 and the champion's
        // userId at index 2.
        assertEquals(String.join(",", nums), kept.get(0)[1]);
        assertEquals(b.userId, kept.get(0)[2]);
    }

    /** Picks the team numbered nums[i] for place i + 1 in the team popup of each place row. */
    private static void pickPlaces(GuessingActivity screen, String... nums) throws Exception {
        RecyclerView places = screen.findViewById(R.id.guessing_recyclerview);
        for (int place = 0; place < nums.length; place++) {
            row(places, R.id.guessing_ranking, "点+号，猜第" + (place + 1) + "名").findViewById(R.id.framelayout).performClick();
            // Each place row opens the adapter's own popup, which is read again after every click
            // so the current one is used.
            PopupWindow popup = (PopupWindow) field(places.getAdapter(), "popupWindow");
            row(popup.getContentView().findViewById(R.id.popup_window_guessing_recyclerview), R.id.team_name, nums[place]).performClick();
        }
    }

    /**
     * At 22:00 the day is drawn: the teams ranked by their votes that day (none on a day of its own:
     * the order of the teams) give places 1-3; all three right is the 头奖, half of the day's fund.
     */
    @Test
    public void allThreePlacesRightWinTheFirstPrize() throws Exception {
        // Day 41 keeps this test's guess and draw apart from the days other tests use.
        GuessRoutes.setNow(server.store(), day(41, 12));
        Store.User user = signedIn(server, "天天猜-赢");
        server.store().setOpenId(user, "wx-" + user.userId);
        // Adds teams until there are at least three. With no votes, the draw follows team order,
        // so picking 1, 2 and 3 wins every place.
        while (ContestRoutes.teamCount(server.store()) < 3)
            ContestRoutes.newTeam(server.store(), "19:30,20,15", newUser(server, "队员").userId);
        GuessingActivity screen = open();
        pickPlaces(screen, "1", "2", "3");
        screen.findViewById(R.id.ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.guess_result_confirm).performClick();
        waitFor("the page after the guess", () -> "等待开奖".equals(text(screen, R.id.ok)));
        // The balance is read before the draw so that only the prize is measured.
        long gold = WalletRoutes.gold(server.store(), user.userId);

        // 23:00 on the same day is after the 22:00 draw.
        GuessRoutes.setNow(server.store(), day(41, 23));
        GuessingActivity later = open();
        waitFor("the draw", () -> "奖项已揭晓".equals(text(later, R.id.ok)));
        assertEquals("【头奖】天天猜-赢【二等奖】今天无人中二等奖【三等奖】获奖人数 0", text(later, R.id.tv_today_winner));
        // The prize is DAILY_FUND / 2 in integer division, added to the balance from before the
        // draw.
        assertEquals(gold + GuessRoutes.DAILY_FUND / 2, WalletRoutes.gold(server.store(), user.userId));
    }

    @Test
    public void onlyWeChatUsersGuess() {
        // No openId is set, so the page must refuse the first place tap.
        signedIn(server, "手机用户");
        GuessingActivity screen = open();
        RecyclerView places = screen.findViewById(R.id.guessing_recyclerview);
        row(places, R.id.guessing_ranking, "点+号，猜第1名").findViewById(R.id.framelayout).performClick();
        assertEquals("该功能仅限微信登陆用户", ShadowToast.getTextOfLatestToast());
    }
}
