package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/** Job 52: the player's 收藏 (collect) control saves the work to favourites. */
@RunWith(RobolectricTestRunner.class)
public class CollectFromPlayerTest {

    @Test
    public void theCollectChipSavesTheWork() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "导演乙");
        Store.User viewer = newUser(server, "收藏家");
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "秋", "").id;
        signIn(server, viewer);
        Intent intent = new Intent(WorksTestSupport.context(), MediaActivity.class);
        intent.putStringArrayListExtra("idList", new ArrayList<>(Arrays.asList(id)));
        intent.putStringArrayListExtra("typeList", new ArrayList<>(Arrays.asList("MV")));
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        waitFor("the work", () -> page(activity) != null && page(activity).getPlay() != null);

        // the player hides its "more" button (iv_share_vf); its own 收藏 chip collects
        View collect = page(activity).getView().findViewById(R.id.zna);
        waitFor("the player laid out", () -> collect.getWidth() > 0);
        Seen.tappable(collect);
        collect.performClick();
        waitFor("the favourite on the server", () -> WorksRoutes.isCollected(server.store(), id, viewer.userId));
    }

    private static VideoFragment page(MediaActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof VideoFragment)
                return (VideoFragment) f;
        return null;
    }
}
