package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.OpusDiscussActivity;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;
import stubserver.routes.WorksRoutes;

/** Job 47: the player's discuss page lists the work's comments. */
@RunWith(RobolectricTestRunner.class)
public class DiscussWorkTest {

    @Test
    public void theDiscussPageListsTheWorksComments() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "作者");
        Store.User fan = newUser(server, "粉丝");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "雨", "").id;
        FeedRoutes.addComment(server.store(), "OPUS", id, fan.userId, owner.userId, "拍得好");
        signIn(server, fan);

        // as VideoFragment.openDiscussActivity opens it
        Intent intent = new Intent(WorksTestSupport.context(), OpusDiscussActivity.class)
                .putExtra("TAG", id).putExtra("userId", owner.userId).putExtra("tag", "OPUS")
                .putExtra("dnum", "1").putExtra("votes", "0");
        OpusDiscussActivity activity = Robolectric.buildActivity(OpusDiscussActivity.class, intent).setup().get();
        waitFor("the comments", () -> {
            LoadRecyclerView list = activity.findViewById(R.id.rcv_opus_comment);
            RecyclerView inner = list == null ? null : list.getRecyclerView();
            return inner != null && inner.getAdapter() != null && inner.getAdapter().getItemCount() == 1;
        });
    }
}
