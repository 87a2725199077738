/*
 * Checks that a gift sent to a work shows up on that work's top-gifter screen. A fan with 1000
 * gold sends two crowns priced 100 through the app's gift request. TuhaoActivity is opened for the
 * work only after the gift's answer is back, so the rank it loads already holds the gift. The test
 * then waits for the rank list to fill and checks the gold the store credits to the work.
 */
package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.TuhaoActivity;
import com.dornelin.spacetime.network.SendGiftNetWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;
import stubserver.routes.WorksRoutes;

/** The top gifters of a work. */
@RunWith(RobolectricTestRunner.class)
public class TuhaoRankTest {

    @Test
    public void theWorksGiftersAreRanked() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "歌手");
        Store.User fan = newUser(server, "土豪");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MUSIC", "晚风", "").id;
        signIn(server, fan);
        // 1000 gold is more than the two crowns cost, so the server accepts the gift; short gold
        // would send nothing.
        WalletRoutes.addGold(server.store(), fan.userId, 1000, "test");
        // The bare Probe screen records every message the gift request posts back, so the test can
        // wait on the answer's code.
        WorksTestSupport.Probe probe = Robolectric.buildActivity(WorksTestSupport.Probe.class).setup().get();
        SendGiftNetWork gift = new SendGiftNetWork(probe);
        gift.init(0, new com.google.gson.Gson().fromJson("{\"typeId\":\"4\",\"typeName\":\"皇冠\",\"price\":100}",
                com.dornelin.spacetime.bean.SendGifts.DataBean.class), id, owner.userId, "2");
        gift.post();
        // The gift's answer reaches the probe as what 8888; the rank screen must not open before
        // the store holds the gift.
        waitFor("the gift", () -> probe.first(8888) != null);

        Intent intent = new Intent(WorksTestSupport.context(), TuhaoActivity.class);
        intent.putExtra("TAG", "0"); // TuhaoRankNetWork: 0 OPUS, 1 ARTICLE, 3 VXIU
        intent.putExtra("id", id);
        intent.putExtra("userId", owner.userId);
        TuhaoActivity activity = Robolectric.buildActivity(TuhaoActivity.class, intent).setup().get();
        waitFor("the rank", () -> {
            com.dornelin.spacetime.widget.LoadRecyclerView list = activity.findViewById(R.id.recycler_tuhao);
            // The list is a LoadRecyclerView wrapping an inner RecyclerView; the view, the inner
            // list and the adapter may each still be missing until the rank's answer arrives.
            RecyclerView inner = list == null ? null : list.getRecyclerView();
            return inner != null && inner.getAdapter() != null && inner.getAdapter().getItemCount() > 0;
        });
        // Price 100 times count "2" gives 200 gold credited to the work.
        assertEquals(200, WorksRoutes.giftGold(server.store(), id));
    }
}
