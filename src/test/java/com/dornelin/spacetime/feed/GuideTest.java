package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.GuideActivity;
import com.dornelin.spacetime.activity.discover.GuideVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.routes.ContestRoutes;

/**
 * The guides. GuideActivity's tutorial buttons open GuideVideoActivity,
 * which plays the guide video of that button from the "GUIDE" system messages (findSystemMessageByType).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        signIn(server, newUser(server, "learner"));
    }

    /** The third button ("iv_video", tag 2) plays the third guide video. */
    @Test
    public void videoButtonPlaysItsGuide() {
        // findSystemMessageByType lists the newest message first: put them last to first.
        String video = server.baseUrl() + "files/guide_" + System.nanoTime() + ".mp4";
        server.store().putFile("hsk-videos", video.substring(video.lastIndexOf('/') + 1), new byte[]{0, 0, 0, 24});
        ContestRoutes.putSystemMessage(server.store(), "GUIDE", "experience", "", null);
        ContestRoutes.putSystemMessage(server.store(), "GUIDE", "video", video, null);
        ContestRoutes.putSystemMessage(server.store(), "GUIDE", "renew", "", null);
        ContestRoutes.putSystemMessage(server.store(), "GUIDE", "buy", "", null);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        com.dornelin.spacetime.Seen.tappable(guide.findViewById(R.id.iv_video));
        guide.findViewById(R.id.iv_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(GuideVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("TAG", -1));

        GuideVideoActivity player = Robolectric.buildActivity(GuideVideoActivity.class, next).setup().get();
        View loading = player.findViewById(R.id.guide_video_loading);
        // the loading bar goes away once the guide's video is prepared; the other guides have no video
        waitFor("the guide video to be prepared", () -> loading.getVisibility() == View.GONE);
    }
}
