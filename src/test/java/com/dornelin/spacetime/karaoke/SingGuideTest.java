package com.dornelin.spacetime.karaoke;

import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.grant;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.server;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.signedIn;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.started;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.sing.AccompanyDownloadActivity;
import com.dornelin.spacetime.activity.sing.SingGuideActivity;
import com.dornelin.spacetime.activity.sing.SingPreviewActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.routes.SingRoutes;

/**
 * Job 63: "sing this" from a micro-show opens the sing guide for the show's song (findSongVoAndVxiuVosBySongId);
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
        SingRoutes.State sing = SingRoutes.state(server.store());
        synchronized (sing) {
            if (sing.effects.isEmpty()) {
                JsonObject effect = new JsonObject();
                effect.addProperty("smId", "fx1");
                effect.addProperty("title", "自然");
                effect.addProperty("content", server.baseUrl() + "files/fx1.mp4");
                effect.addProperty("remark", "");
                effect.addProperty("bgmAddress", "");
                effect.addProperty("songId", "");
                sing.effects.add(effect);
            }
        }

        Intent fromShow = new Intent(KaraokeTestSupport.context(), SingGuideActivity.class)
                .putExtra("songId", "2").putExtra("type", "SONG").putExtra("smId", "");
        SingGuideActivity guide = Robolectric.buildActivity(SingGuideActivity.class, fromShow).setup().get();
        TextView singer = guide.findViewById(R.id.tv_music_singer);
        waitFor("the song", () -> "儿歌".contentEquals(singer.getText()));

        guide.findViewById(R.id.iv_recordSing).performClick();
        Intent toPreview = started(guide, SingPreviewActivity.class);
        assertEquals("2", toPreview.getStringExtra("TAG"));
        SingPreviewActivity preview = Robolectric.buildActivity(SingPreviewActivity.class, toPreview).setup().get();
        RecyclerView effects = preview.findViewById(R.id.seVideoList);
        waitFor("the effects", () -> effects.getAdapter() != null && effects.getAdapter().getItemCount() == 2);

        preview.findViewById(R.id.goNext).performClick();
        Intent toDownload = started(preview, AccompanyDownloadActivity.class);
        assertEquals("2", toDownload.getStringExtra("songId"));
    }
}
