/*
 * Builds the luck game's friend and group rankings from seeded data. The first test pins the
 * server's clock and lets a friend bet and win in that period. It then expects FriendsListActivity
 * to list exactly the user and that friend, with the winner first. The second test makes a
 * 32-member group and opens its ranking dialog from GroupActivity. It scrolls to the end of the
 * first page of 30 to load the next page. shown scrolls and lays out a list so the row at a given
 * position exists.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.post;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.lucky.FriendsListActivity;
import com.dornelin.spacetime.activity.discover.lucky.GroupActivity;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ChatRoutes;
import stubserver.routes.WalletRoutes;

/**
 * Luck rankings among friends. FriendsListActivity (findLuckyFriendRank) ranks the user and
 * the user's friends by the luck gold won; who bet in the current period shows the gold won, the others an invite.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckRankTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    /** The friend who won comes first with the gold won; a stranger is not listed. */
    @Test
    public void ranksFriendsByLuckWon() throws Exception {
        Store.User me = newUser(server, "rank-me");
        Store.User friend = newUser(server, "rank-friend");
        newUser(server, "rank-stranger");
        // Only this pair are friends; the stranger exists but must not be ranked.
        ChatRoutes.makeFriends(server.store(), me.userId, friend.userId);
        // Pins the clock so period returns a known id and the bet and the draw fall in the same
        // period.
        WalletRoutes.state(server.store()).now = () -> java.time.LocalDateTime.of(2001, 2, 5, 10, 0);
        String period = WalletRoutes.period(WalletRoutes.state(server.store()));
        // Ten gold funds the bet of 3 below.
        WalletRoutes.addGold(server.store(), friend.userId, 10, "test");
        String friendSession = server.store().openSession(friend, "friend-device");
        // The friend bets 3 on number 9 with their own session; code 10000 is the success answer.
        assertEquals("10000", post(server, "api/competition/competitionRest/competitionService/buyLuckyInfo4",
                "jessionId", friendSession, "type", "1", "luckyNum", "9", "luckyVal", "3").getString("code"));
        // Drawing 9 makes the friend's bet a win.
        WalletRoutes.draw(server.store(), period, 9);
        signIn(server, me);

        FriendsListActivity screen = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        RecyclerView list = ((LoadRecyclerView) screen.findViewById(R.id.friends_list)).getRecyclerView();
        // Exactly two rows: the signed-in user and the one friend.
        waitFor("the ranking", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View first = list.getLayoutManager().findViewByPosition(0);
        // The friend who won ranks above the user, who placed no bet.
        assertEquals("rank-friend", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("rank-me", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
    }

    /** A group's ranking (GroupActivity -> LuckFriendsDialog) pages on past its first 30 members when scrolled to the end. */
    @Test
    public void groupRankingPagesOn() {
        Store.User me = newUser(server, "group-me");
        // 31 other members plus the creator make 32 in the group.
        String[] others = new String[31];
        for (int i = 0; i < others.length; i++)
            others[i] = newUser(server, "member" + i).userId;
        ChatRoutes.newGroup(server.store(), me.userId, "luck-group", others);
        signIn(server, me);

        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class).setup().get();
        RecyclerView groups = screen.findViewById(R.id.group_list);
        waitFor("my group", () -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        shown(groups, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = ((LoadRecyclerView) dialog.findViewById(R.id.lrv_result)).getRecyclerView();
        // The dialog's first page holds 30 of the 32 members.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        // Showing position 29, the last of the first page, scrolls the list to its end. The
        // remaining two members then load, bringing the count to 32.
        shown(list, 29);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 32);
    }

    /**
     * scrollToPosition only records the target. The measure and layout that follow put that row in
     * place so findViewByPosition can return it; it returns null if the row is still not laid out.
     */
    private static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
