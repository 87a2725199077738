package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.open;
import static com.dornelin.spacetime.works.WorksTestSupport.page;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.TestLooper;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.MindMediaActivity;
import com.dornelin.spacetime.activity.show.MicroShowActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.fragment.CircleBlogFragment;
import com.dornelin.spacetime.fragment.MicroShowFragment;
import com.dornelin.spacetime.fragment.MusicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/**
 * The recommended feed (an ad slot finds no
 * ad and the feed goes on), a music work, a
 * micro-show and an article, each opened the way the app opens them and loaded from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchWorksTest {

    private static void assertLoads(MediaActivity activity, Function<MediaActivity, Play> play, String title) {
        waitFor("the work's page", () -> play.apply(activity) != null && play.apply(activity).getOpusTitle() != null);
        assertEquals(title, play.apply(activity).getOpusTitle());
    }

    @Test
    public void theRecommendedFeedPagesThroughTheWorks() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "创作者");
        signIn(server, newUser(server, "路人"));
        WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "一", "");
        WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MUSIC", "二", "");
        WorksRoutes.addWork(server.store(), owner.userId, "VXIU", null, "三", "");
        // the micro-show's page animates for ever (as below): frames only when the clock moves, a frame at a time
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        MindMediaActivity activity = Robolectric.buildActivity(MindMediaActivity.class).setup().get();
        TestLooper.waitFor("the feed's pages", 15_000, java.time.Duration.ofMillis(16), () -> {
            ViewPager pager = activity.findViewById(R.id.vertical_pager);
            return pager.getAdapter() != null && pager.getAdapter().getCount() >= 3;
        });
    }

    @Test
    public void aMusicWorkLoadsIntoItsPage() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "歌者");
        signIn(server, newUser(server, "听众"));
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MUSIC", "月光", "").id;
        MediaActivity activity = open(id, "MUSIC");
        assertLoads(activity, a -> page(a, MusicFragment.class) == null ? null : page(a, MusicFragment.class).getPlay(), "月光");
    }

    @Test
    public void aMicroShowLoadsIntoItsPage() {
        // the page's title font is an asset with a non-ASCII name (pom.xml adds it to the package after aapt)
        org.junit.Assert.assertNotNull(android.graphics.Typeface.createFromAsset(WorksTestSupport.context().getAssets(), "华文新魏.ttf"));
        ReplacementServer server = server();
        Store.User owner = newUser(server, "舞者");
        signIn(server, newUser(server, "看客"));
        String id = WorksRoutes.addWork(server.store(), owner.userId, "VXIU", null, "街舞", "").id;
        // the page's bubbles (GudieSingView) and title marquee run for ever: frames only when the clock moves
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        MediaActivity activity = open(id, "VXIU");
        // the clock moves a frame at a time: a held layout pass keeps its barrier in front of the server's answer
        assertLoads(activity, a -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            return page(a, MicroShowFragment.class) == null ? null : page(a, MicroShowFragment.class).getPlay();
        }, "街舞");
    }

    /**
     * With a clip: the micro-show's video (a 360x640 clip kept on the server, at the CDN address the app stores)
     * is prepared at its size and plays in its page.
     */
    @Test
    public void aMicroShowWithAClipPlays() throws Exception {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "舞者乙");
        signIn(server, newUser(server, "看客乙"));
        java.io.File clip = java.io.File.createTempFile("microshow", ".mp4");
        org.junit.Assert.assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "color=c=blue:s=360x640:d=2", "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start().waitFor());
        server.store().putFile("hsk-videos", "microshow_clip.mp4", java.nio.file.Files.readAllBytes(clip.toPath()));
        String id = WorksRoutes.addWork(server.store(), owner.userId, "VXIU", null, "街舞乙",
                "http://video.cdn.example/microshow_clip.mp4").id;
        // the page plays only while its screen is the task's top activity, as the phone reports it (getAppTasks)
        android.app.ActivityManager.AppTask task = org.robolectric.shadows.ShadowAppTask.newInstance();
        android.app.ActivityManager.RecentTaskInfo top = new android.app.ActivityManager.RecentTaskInfo();
        top.topActivity = new android.content.ComponentName(WorksTestSupport.context(), MediaActivity.class);
        org.robolectric.Shadows.shadowOf(task).setTaskInfo(top);
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) WorksTestSupport.context()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setAppTasks(java.util.Collections.singletonList(task));
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        MediaActivity activity = open(id, "VXIU");
        com.dornelin.spacetime.widget.PLVideoView[] player = new com.dornelin.spacetime.widget.PLVideoView[1];
        TestLooper.waitFor("the clip playing", 15_000, java.time.Duration.ofMillis(16), () -> {
            MicroShowFragment show = page(activity, MicroShowFragment.class);
            player[0] = show == null || show.getView() == null ? null : show.getView().findViewById(R.id.videoPlayer);
            return player[0] != null && player[0].isPlaying();
        });
        assertEquals(360, player[0].getVideoWidth());
        assertEquals(640, player[0].getVideoHeight());
    }

    /** The micro-show screen, opened by a work's id as the newcomer list and the luck record open it, shows rank and votes. */
    @Test
    public void theMicroShowScreenShowsRankAndVotes() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "舞者丙");
        signIn(server, newUser(server, "看客丙"));
        String id = WorksRoutes.addWork(server.store(), owner.userId, "VXIU", null, "街舞丙", "").id;
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        MicroShowActivity screen = Robolectric.buildActivity(MicroShowActivity.class,
                new android.content.Intent(WorksTestSupport.context(), MicroShowActivity.class).putExtra("TAG", id)).setup().get();
        android.widget.TextView votes = screen.findViewById(R.id.tv_vote_mis);
        TestLooper.waitFor("the votes", 15_000, java.time.Duration.ofMillis(16), () -> votes.getText().toString().endsWith("双击投票"));
        assertEquals("名次 0", votes.getText().toString().split("\t")[0]);
    }

    @Test
    public void anArticleLoadsIntoItsPage() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "作家");
        signIn(server, newUser(server, "读者"));
        String id = WorksRoutes.addWork(server.store(), owner.userId, "ARTICLE", null, "散文", "").id;
        MediaActivity activity = open(id, "ARTICLE");
        assertLoads(activity, a -> page(a, CircleBlogFragment.class) == null ? null : page(a, CircleBlogFragment.class).getPlay(), "散文");
    }

    @Test
    public void anAdSlotWithNoAdMovesOnToTheNextWork() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "创作者乙");
        signIn(server, newUser(server, "路人丙"));
        for (int i = 0; i < 4; i++)
            WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MUSIC", "曲" + i, "");
        // SplashActivity keeps the server's interval of immersive ads as "DrawAD"
        com.dornelin.spacetime.utils.ConfigHelper.IntPrefStore.putInt("DrawAD", 2);
        try {
            MindMediaActivity activity = Robolectric.buildActivity(MindMediaActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.vertical_pager);
            waitFor("the feed's pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 4);
            // the ad page, once shown, finds no ad and the pager moves on by itself to the next work
            int adSlot = -1;
            for (int i = 0; i < pager.getAdapter().getCount() - 1 && adSlot < 0; i++) {
                pager.setCurrentItem(i, false);
                int shown = i;
                if (WorksTestSupport.within(1500, () -> pager.getCurrentItem() == shown + 1))
                    adSlot = i; // else a work's page: the pager stays
            }
            org.junit.Assert.assertTrue("an ad slot in the feed", adSlot >= 0);
            boolean adPage = false;
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                adPage |= f instanceof com.dornelin.spacetime.fragment.DrawVodAdFragment;
            org.junit.Assert.assertTrue(adPage);
        } finally {
            com.dornelin.spacetime.utils.ConfigHelper.IntPrefStore.putInt("DrawAD", 0);
        }
    }
}
