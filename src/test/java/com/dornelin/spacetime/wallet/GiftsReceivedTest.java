/*
 * Seeds a work and two gift posts through the server's API, signs in as the author who received
 * them, then hosts GiftsFragment in a bare FragmentActivity. One test checks that gifts of one
 * type merge into one row with their counts summed. The other checks the empty picture for a user
 * whose works got no gift. The list sits inside LoadRecyclerView, so the inner RecyclerView is
 * pulled out of it.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.post;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.fragment.my.GiftsFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;
import stubserver.routes.WorksRoutes;

/**
 * The gifts history: settings' "gifts" page (GiftsFragment, selectUserGift) lists the
 * gifts the user's works received, one row per gift type with its count. Hosted in a plain activity while its
 * own host (PrivacyLogicActivity) is out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsReceivedTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        // A fresh server reference is taken before each test.
        server = WalletTestSupport.server();
    }

    /**
     * commitNow attaches the fragment synchronously, so its view exists as soon as this returns.
     */
    private GiftsFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftsFragment fragment = new GiftsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Two gifts of one type from another user show as one row with their total count. */
    @Test
    public void listsTheGiftsReceived() throws Exception {
        // Two users, so the gifts come from someone other than the author.
        Store.User author = newUser(server, "gift-author");
        Store.User fan = newUser(server, "gift-fan");
        WorksRoutes.Work work = WorksRoutes.addWork(server.store(), author.userId, "OPUS", "MV", "my song", "");
        // 100 gold gives the fan funds to pay for the gifts below.
        WalletRoutes.addGold(server.store(), fan.userId, 100, "test");
        // The fan's own session sends the gifts; the author signs in only afterwards, so the
        // screen shows the receiving side.
        String fanSession = server.store().openSession(fan, "fan-device");
        // Two posts of three type-2 gifts each; each post must answer with code 10000.
        for (int i = 0; i < 2; i++)
            assertEquals("10000", post(server, WalletTestSupport.USER_API + "insertGiftOpus", "jessionId", fanSession,
                    "opusId", work.id, "typeId", "2", "giftCount", "3", "receiveUserId", author.userId).getString("code"));
        signIn(server, author);

        GiftsFragment fragment = open();
        RecyclerView list = ((LoadRecyclerView) fragment.getView().findViewById(R.id.ryGift)).getRecyclerView();
        // The adapter can be null before the first load, so the poll checks it before counting
        // rows.
        waitFor("the gifts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Lays the list out so findViewByPosition has a row at position 0 to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("鲜花", ((TextView) row.findViewById(R.id.tv_gifts)).getText().toString());
        // Two posts of 3 give a count of 6 in the single row for type 2, which the screen names
        // 鲜花.
        assertEquals("6", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        // With a row present, the empty picture stays hidden.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.audio_empty_show).getVisibility());
    }

    /** A user whose works got no gift sees the empty picture. */
    @Test
    public void noGiftsShowsTheEmptyPicture() {
        signIn(server, newUser(server, "no-gifts"));
        GiftsFragment fragment = open();
        // The empty picture appears only after the load returns nothing, hence the wait.
        waitFor("the empty picture", () -> fragment.getView().findViewById(R.id.audio_empty_show).getVisibility() == View.VISIBLE);
    }
}
