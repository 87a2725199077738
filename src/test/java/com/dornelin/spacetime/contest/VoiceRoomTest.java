package com.dornelin.spacetime.contest;

import static com.dornelin.spacetime.contest.ContestTestSupport.newUser;
import static com.dornelin.spacetime.contest.ContestTestSupport.signIn;
import static com.dornelin.spacetime.contest.ContestTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornelin.spacetime.fragment.new_.PlaylistPlayer;
import com.dornelin.spacetime.fragment.new_.VoicePoller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;

/**
 * The listening side of the war room's live voice: VoicePoller polls
 * findVoiceByPage (first 100, then 5 a tick) and queues every clip it has not played yet to
 * PlaylistPlayer, newest first; it reports how many users have their voice on. (No screen in the
 * code starts the poller, MainMatchIngActivity included, so the test drives it; the path from
 * MainActivity is DisableVoiceTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {

    private ReplacementServer server;
    private Store.User speaker;
    private final List<Integer> counts = new ArrayList<>();
    private final List<Integer> playerEvents = new ArrayList<>();

    @Before
    public void setUp() {
        server = ContestTestSupport.server();
        speaker = newUser(server, "talker");
        signIn(server, newUser(server, "listener"));
        VoicePoller.INSTANCE.reset();
        VoicePoller.INSTANCE.setListener(counts::add);
        PlaylistPlayer.INSTANCE.setListener(playerEvents::add);   // as the war room screen does
    }

    @After
    public void tearDown() {
        VoicePoller.INSTANCE.startPolling(true);
        VoicePoller.INSTANCE.reset();
    }

    /** Robolectric's media player plays a URL it knows the length of. */
    private static void playable(String url, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    @Test
    public void newClipsAreQueuedOnceEach() {
        String first = "http://127.0.0.1/voice/" + System.nanoTime() + "_normal.mp3";
        playable(first, 3000);
        ContestRoutes.addVoice(server.store(), speaker.userId, first, 3);

        VoicePoller.INSTANCE.startPolling(false);
        waitFor("the first clip", () -> VoicePoller.INSTANCE.getPlayedUrls().contains(first));
        int played = VoicePoller.INSTANCE.getPlayedUrls().size();

        String second = "http://127.0.0.1/voice/" + System.nanoTime() + "_normal.mp3";
        playable(second, 5000);
        ContestRoutes.addVoice(server.store(), speaker.userId, second, 5);
        VoicePoller.INSTANCE.onTick();
        waitFor("the second clip", () -> VoicePoller.INSTANCE.getPlayedUrls().contains(second));

        assertEquals(played + 1, VoicePoller.INSTANCE.getPlayedUrls().size());
        assertTrue(!counts.isEmpty());
        assertTrue(playerEvents.contains(100));   // the player started a clip
    }
}
