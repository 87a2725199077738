package com.dornelin.spacetime.media;

import static com.dornelin.spacetime.media.MediaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.media_edit.SubmitVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ContestRoutes;
import stubserver.routes.MediaRoutes;
import stubserver.routes.WorksRoutes;

/**
 * Publish a work: the editor hands SubmitVideoActivity its video ("video" extra, as
 * EditVideoTwoActivity.navigateToSubmit does); with a title and "private" ticked, "publish" watermarks the
 * video (ffmpeg), uploads it (hsk-videos) and its cover (hsk-images) and releases it (releaseNewVxiu): the server
 * then holds my new private micro-show with that title (cut to 5 characters, the screen's rule) and video.
 */
@RunWith(RobolectricTestRunner.class)

public class PublishWorkTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void publishMyVideoPrivately() throws Exception {
        ReplacementServer server = MediaTestSupport.server();
        Store.User me = MediaTestSupport.signedIn(server, "拍客");
        publish(server, me, phoneWithVideo(), false);
    }

    /**
     * Into the contest (a match time offered, findNewCompetitionAttrByOrderDesc): "口令" fills a new team
     * password (findRandomTeamPwd); publishing enters me with the work ("报名成功", findUserToTeam) as captain of the
     * team that has that password.
     */
    @Test
    public void publishIntoTheContestFoundsMyTeam() throws Exception {
        ReplacementServer server = MediaTestSupport.server();
        Store.User me = MediaTestSupport.signedIn(server, "参赛拍客");
        ContestRoutes.setMatchTimes(server.store(), "17:40,20,15");
        ContestRoutes.setStage(server.store(), "ENROLL_TIME");
        publish(server, me, phoneWithVideo(), true);
        waitFor("报名成功", 10_000, () -> org.robolectric.shadows.ShadowToast.showedToast("报名成功"));
        assertTrue(ContestRoutes.isEntered(server.store(), me.userId));
        assertEquals(java.util.Collections.singletonList(me.userId),
                ContestRoutes.members(server.store(), ContestRoutes.teamOf(server.store(), me.userId)));
    }

    /**
     * With "保存到本地" (ticked on a new work) beside "private": the copy kept in DCIM ends with the card
     * (renderSlideshow): 4 s that follow the clip, its last second fading into them. Native graphics: Robolectric's
     * legacy canvas drops the card's background (drawBitmap with a Matrix).
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void publishingKeepsACopyWithTheEndCard() throws Exception {
        ReplacementServer server = MediaTestSupport.server();
        Store.User me = MediaTestSupport.signedIn(server, "存本地");
        SubmitVideoActivity screen = publish(server, me, phoneWithVideo(), false);
        Seen.tappable(screen.findViewById(R.id.cb_local));
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_local)).isChecked());
        File copy = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM").listFiles()[0];
        String seconds = MediaTestSupport.ffprobe("-show_entries", "format=duration", "-of", "csv=p=0", copy.getPath());
        assertEquals("2 s clip - 1 s crossfade + 4 s card", 5.0, Double.parseDouble(seconds), 0.1);
    }

    /** A phone with storage allowed and an edited 2 s video whose frames and size the decoders would tell. */
    private String phoneWithVideo() throws Exception {
        Application app = (Application) MediaTestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = MediaTestSupport.video(dir.newFile("edited.mp4"), 2);
        String path = video.getAbsolutePath();
        describe(path);
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(path, -1, frame);
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
        return path;
    }

    /** The screen's rule: no title, nothing is composed or uploaded. */
    @Test
    public void aWorkNeedsATitle() throws Exception {
        ReplacementServer server = MediaTestSupport.server();
        Store.User me = MediaTestSupport.signedIn(server, "无名");
        shadowOf((Application) MediaTestSupport.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String path = MediaTestSupport.video(dir.newFile("untitled.mp4"), 1).getAbsolutePath();
        SubmitVideoActivity screen = Robolectric.buildActivity(SubmitVideoActivity.class,
                new Intent().putExtra("video", path).putExtra("isEdit", true)).setup().get();
        ((CheckBox) screen.findViewById(R.id.cb_private)).setChecked(true);
        screen.findViewById(R.id.tv_get_code).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填上标题", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(MediaRoutes.worksOf(server.store(), me.userId).isEmpty());
        assertTrue("nothing written", !new File(screen.getFilesDir(), "video_edit").exists()
                || new File(screen.getFilesDir(), "video_edit").list().length == 0);
    }

    /** Slot lengths with half minutes (the server's form, e.g. "15:40:00,22,17.5") still give the contest times. */
    @Test
    public void matchTimesWithHalfMinutes() throws Exception {
        ReplacementServer server = MediaTestSupport.server();
        MediaTestSupport.signedIn(server, "半分钟");
        ContestRoutes.setMatchTimes(server.store(), "15:40,22,17.5");
        shadowOf((Application) MediaTestSupport.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String path = MediaTestSupport.video(dir.newFile("half.mp4"), 1).getAbsolutePath();
        SubmitVideoActivity screen = Robolectric.buildActivity(SubmitVideoActivity.class,
                new Intent().putExtra("video", path).putExtra("isEdit", true)).setup().get();
        waitFor("the match times", 10_000, () -> ((CheckBox) screen.findViewById(R.id.cb_publish)).isChecked());
        java.util.List<String> shown = ReflectionHelpers.getField(screen.findViewById(R.id.wlv_match_time), "items");
        assertEquals(java.util.Collections.singletonList("今日 15:40-16:19"), shown);
    }

    private SubmitVideoActivity publish(ReplacementServer server, Store.User me, String path, boolean contest) throws Exception {
        SubmitVideoActivity screen = Robolectric.buildActivity(SubmitVideoActivity.class,
                new Intent().putExtra("video", path).putExtra("isEdit", true)).setup().get();
        // the preview's player prepares the video (Robolectric's VideoView plays nothing: its listener is called here)
        com.dornelin.spacetime.widget.VideoView preview = screen.findViewById(R.id.vv_show);
        assertEquals(path, shadowOf(preview).getVideoPath());
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(preview).getOnPreparedListener().onPrepared(player);
        waitFor("the preview loaded", 10_000, () -> screen.findViewById(R.id.front_layer).getVisibility() == View.GONE);

        Seen.tappable(screen.findViewById(R.id.cb_private), screen.findViewById(R.id.tv_get_code));
        ((EditText) screen.findViewById(R.id.et_title)).setText("我的第一个作品");
        // the match times (findNewCompetitionAttrByOrderDesc) tick "public" when they come: wait for them first
        waitFor("the match times", 10_000, () -> ((CheckBox) screen.findViewById(R.id.cb_publish)).isChecked());
        if (contest) {
            screen.findViewById(R.id.tv_team_pwd).performClick();
            waitFor("the team password", 10_000, () -> !((EditText) screen.findViewById(R.id.et_extra)).getText().toString().isEmpty());
        } else {
            ((CheckBox) screen.findViewById(R.id.cb_private)).setChecked(true);
        }
        screen.findViewById(R.id.tv_get_code).performClick();

        File work = new File(screen.getFilesDir(), "video_edit");
        waitFor("the released work", 60_000, () -> {
            // the files the screen writes (watermarked video): what the phone's decoder would tell about them
            File[] made = work.listFiles((d, name) -> name.endsWith(".mp4"));
            for (File f : made == null ? new File[0] : made)
                describe(f.getAbsolutePath());
            return !MediaRoutes.worksOf(server.store(), me.userId).isEmpty();
        });
        WorksRoutes.Work released = MediaRoutes.worksOf(server.store(), me.userId).get(0);
        assertEquals("VXIU", released.kind);
        assertEquals("titles keep their first 5 characters", "我的第一个", released.title);
        String key = released.url.substring(released.url.lastIndexOf('/') + 1);
        assertTrue("the video was uploaded: " + released.url, key.endsWith(".mp4"));
        assertNotNull(server.store().file(key));
        assertNotNull(server.store().file(released.cover.substring(released.cover.lastIndexOf('/') + 1)));
        // "保存到本地" is ticked on a new work: the screen goes on to keep a copy in DCIM (saveToGallery)
        File dcim = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        waitFor("the copy in DCIM", 60_000, () -> dcim.list() != null && dcim.list().length == 1);
        // the server has answered the release by now (the copy follows its answer)
        assertEquals("released private", !contest, MediaRoutes.isPrivate(server.store(), released.id));
        return screen;
    }

    /** What the phone's decoders would tell about a 2 s 320x240 video (Robolectric decodes nothing). */
    private static void describe(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // and its frames where the screen takes the cover (getPreviewFrame: getFrameAtTime() is the one at 1 µs under
        // Robolectric, then the one at 2000): an empty cover the upload SDK refuses
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        for (long at : new long[]{1, 2000})
            ShadowMediaMetadataRetriever.addFrame(path, at, frame);
    }
}
