/*
 * Checks the single-work player screens against the stub server. VideoActivity and MusicActivity
 * are each opened with a seeded work's id as the TAG extra, and each test polls until the title
 * shows or the store counts a visit. The music test registers AudioService's binder with
 * Robolectric before the activity starts, because the screen binds that service. The last test
 * starts AudioService alone with an AUDIO url on which the shadow media player is set to fail.
 */
package com.dornelin.spacetime.works;

import static com.dornelin.spacetime.works.WorksTestSupport.newUser;
import static com.dornelin.spacetime.works.WorksTestSupport.server;
import static com.dornelin.spacetime.works.WorksTestSupport.signIn;
import static com.dornelin.spacetime.works.WorksTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.Intent;

import com.dornelin.spacetime.activity.MusicActivity;
import com.dornelin.spacetime.activity.VideoActivity;
import com.dornelin.spacetime.service.AudioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WorksRoutes;

/**
 * Opening and playing a work in the one-work player screens: VideoActivity and MusicActivity, opened with the
 * work's id as TAG (BaseFragment opens MusicActivity so), load the work (the music screen records the visit).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {

    @Test
    public void theVideoScreenLoadsTheWork() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "导演丙");
        signIn(server, newUser(server, "观众丙"));
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MV", "冬", "").id;
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(WorksTestSupport.context(), VideoActivity.class).putExtra("TAG", id)).setup().get();
        // The title is read through getTitleText on every poll, because it is filled in only after
        // the work is fetched.
        waitFor("the work's title", () -> "冬".equals(activity.getTitleText()));
    }

    @Test
    public void theMusicScreenLoadsTheWorkAndRecordsTheVisit() {
        ReplacementServer server = server();
        Store.User owner = newUser(server, "歌手丙");
        signIn(server, newUser(server, "听众丙"));
        String id = WorksRoutes.addWork(server.store(), owner.userId, "OPUS", "MUSIC", "夏", "").id;
        // the screen plays through AudioService (bindService): Robolectric binds what the service answers
        Intent bind = new Intent(WorksTestSupport.context(), AudioService.class);
        // Any bindService call for AudioService now receives the binder of a service built and
        // created here, so this has to come before buildActivity.
        org.robolectric.Shadows.shadowOf((android.app.Application) WorksTestSupport.context().getApplicationContext())
                .setComponentNameAndServiceForBindService(new ComponentName(WorksTestSupport.context(), AudioService.class),
                        Robolectric.buildService(AudioService.class, bind).create().get().onBind(bind));
        Robolectric.buildActivity(MusicActivity.class,
                new Intent(WorksTestSupport.context(), MusicActivity.class).putExtra("TAG", id)).setup().get();
        waitFor("the visit", () -> WorksRoutes.visitCount(server.store(), id) == 1);
    }

    /** The music screen's start of AudioService with an audio that cannot be opened: the service stays up, silent. */
    @Test
    public void anAudioThatCannotBeOpenedLeavesTheServiceSilent() {
        // The url only needs to equal the data source registered on the next line; no file is
        // served at it.
        String url = server().baseUrl() + "files/none.mp3";
        // The shadow MediaPlayer throws this IOException when it is given exactly this data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("cannot open"));
        AudioService service = Robolectric.buildService(AudioService.class,
                new Intent(WorksTestSupport.context(), AudioService.class).putExtra("AUDIO", url)).create().startCommand(0, 1).get();
        assertFalse(service.isPlaying());
    }
}
