/*
 * Follows a singer from a micro-show to the song's download, screen by screen, against the stub
 * server. Each screen is built from the intent the previous one launched, taken with `started`, so
 * the extras handed along (`songId`, `type`, `TAG`) are checked at each step. The first test seeds
 * one photo effect into the shared sing state and walks guide, preview and download for song "2".
 * The second test creates a show tied to song "1" as one user, then views it as another. It checks
 * that the "sing this" button leads to a guide listing that one show.
 */
package com.dornelin.spacetime.karaoke;

import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.grant;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.server;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.signedIn;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.started;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.sing.AccompanyDownloadActivity;
import com.dornelin.spacetime.activity.sing.SingGuideActivity;
import com.dornelin.spacetime.activity.sing.SingPreviewActivity;
import com.dornelin.spacetime.fragment.MicroShowFragment;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.SingRoutes;
import stubserver.routes.WorksRoutes;

/**
 * "sing this" from a micro-show opens the sing guide for the show's song (findSongVoAndVxiuVosBySongId);
 * recording from it goes through the camera preview (with its effects, findPhotoEffects) to the download of that
 * song.
 */
@RunWith(RobolectricTestRunner.class)
public class SingGuideTest {

    @Test
    public void guideThenPreviewThenDownload() {
        ReplacementServer server = server();
        signedIn(server, "跟唱者");
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        KaraokeTestSupport.cameraPhone();
        // The sing state belongs to the store, which lives for the whole run, so effects added by
        // an earlier test are still there.
        SingRoutes.State sing = SingRoutes.state(server.store());
        // The check and the add happen under the state's lock as one step, and only when the list
        // is empty, so repeated runs do not stack duplicate effects.
        synchronized (sing) {
            if (sing.effects.isEmpty()) {
                JsonObject effect = new JsonObject();
                effect.addProperty("smId", "fx1");
                effect.addProperty("title", "自然");
                // The effect's content points at a file on this stub server, built from its base
                // URL.
                effect.addProperty("content", server.baseUrl() + "files/fx1.mp4");
                effect.addProperty("remark", "");
                effect.addProperty("bgmAddress", "");
                effect.addProperty("songId", "");
                sing.effects.add(effect);
            }
        }

        // The extras a micro-show's "sing this" sends: the song id, the type "SONG" and an empty
        // show id.
        Intent fromShow = new Intent(KaraokeTestSupport.context(), SingGuideActivity.class)
                .putExtra("songId", "2").putExtra("type", "SONG").putExtra("smId", "");
        SingGuideActivity guide = Robolectric.buildActivity(SingGuideActivity.class, fromShow).setup().get();
        TextView singer = guide.findViewById(R.id.tv_music_singer);
        // The singer's name arrives from the server's song "2", so its appearance shows the song
        // request finished.
        waitFor("the song", () -> "儿歌".contentEquals(singer.getText()));

        Seen.tappable(guide.findViewById(R.id.iv_recordSing));
        guide.findViewById(R.id.iv_recordSing).performClick();
        Intent toPreview = started(guide, SingPreviewActivity.class);
        // The preview receives the song id under the key `TAG`.
        assertEquals("2", toPreview.getStringExtra("TAG"));
        SingPreviewActivity preview = Robolectric.buildActivity(SingPreviewActivity.class, toPreview).setup().get();
        RecyclerView effects = preview.findViewById(R.id.seVideoList);
        // Waits until the effects list shows two entries after the server's effects load.
        waitFor("the effects", () -> effects.getAdapter() != null && effects.getAdapter().getItemCount() == 2);

        Seen.tappable(preview.findViewById(R.id.goNext));
        preview.findViewById(R.id.goNext).performClick();
        Intent toDownload = started(preview, AccompanyDownloadActivity.class);
        // The download screen receives the same song id, so the chain kept the song from the guide
        // onwards.
        assertEquals("2", toDownload.getStringExtra("songId"));
    }

    /** End to end: a micro-show sung to a song offers "sing this"; the guide lists the shows of that song. */
    @Test
    public void aSungShowLeadsToTheGuideOfItsSong() {
        ReplacementServer server = server();
        Store.User singer = KaraokeTestSupport.signedIn(server, "歌手甲");
        // The show is created as the first user, and only afterwards given song "1", which makes
        // it a show sung to that song.
        WorksRoutes.Work show = WorksRoutes.addWork(server.store(), singer.userId, "VXIU", null, "小星星翻唱", "");
        show.songId = "1";
        // Signing in again switches the app to a second user, so the show is watched by someone
        // other than its singer.
        signedIn(server, "听歌的人");
        // the page's bubbles and title marquee run for ever: frames only when the clock moves
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(KaraokeTestSupport.context(), MediaActivity.class)
                .putStringArrayListExtra("idList", new ArrayList<>(Arrays.asList(show.id)))
                .putStringArrayListExtra("typeList", new ArrayList<>(Arrays.asList("VXIU")));
        MediaActivity player = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        // A one-element array lets the polling lambda hand back the fragment it found.
        MicroShowFragment[] page = new MicroShowFragment[1];
        waitFor("the show's page", () -> {
            // Each poll advances the clock by one 16 ms frame so queued work and network results
            // get delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (Fragment f : player.getSupportFragmentManager().getFragments())
                if (f instanceof MicroShowFragment && ((MicroShowFragment) f).getPlay() != null)
                    page[0] = (MicroShowFragment) f;
            // The page counts as ready once its play data and its title have loaded, not just once
            // the fragment exists.
            return page[0] != null && page[0].getPlay().getOpusTitle() != null;
        });
        View sing = page[0].getView().findViewById(R.id.iv_singGuide);
        // The button is visible because the show has a song id.
        assertEquals(View.VISIBLE, sing.getVisibility());
        sing.performClick();
        Intent toGuide = started(player, SingGuideActivity.class);
        assertEquals("1", toGuide.getStringExtra("songId"));
        assertEquals("SONG", toGuide.getStringExtra("type"));

        SingGuideActivity guide = Robolectric.buildActivity(SingGuideActivity.class, toGuide).setup().get();
        RecyclerView shows = ((LoadRecyclerView) guide.findViewById(R.id.irc_guide)).getRecyclerView();
        // Exactly one show is expected: the one created at the start of this test.
        waitFor("the shows of the song", () -> shows.getAdapter() != null && shows.getAdapter().getItemCount() == 1);
    }
}
