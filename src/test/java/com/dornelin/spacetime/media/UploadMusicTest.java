/*
 * Drives the music-upload screen end to end against a stub server. A 40-second tone is generated
 * with ffmpeg into a temporary folder and registered as the phone's only song through PhoneMedia
 * and the metadata shadow, both before the activity is built. The song is then picked, cut and
 * published through the screen's single action button, whose text marks each step. Last, the stub
 * server's sing-route state is read to check the new library entry's owner, title, singer and
 * uploaded file.
 */
package com.dornelin.spacetime.media;

import static com.dornelin.spacetime.media.MediaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.PhoneMedia;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.media_edit.EditMusicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.SingRoutes;

/**
 * Upload my own music: EditMusicActivity lists the phone's songs (MediaStore), a tap loads one (waveform),
 * "cut" keeps a 30 s piece (ffmpeg), "publish" uploads it (hsk-audios, by the Qiniu upload SDK) and adds it to
 * my music library (addDubbed) with its title and singer.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMusicTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the generated mp3 never
     * outlives the run.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void cutAndPublishMySong() throws Exception {
        ReplacementServer server = MediaTestSupport.server();
        Store.User me = MediaTestSupport.signedIn(server, "小明");
        Application app = (Application) MediaTestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 330 Hz sine for 40 s at 192 kbit/s comes to about 40 × 192000 / 8 = 960000 bytes,
        // which is why the next check expects more than 800 kB.
        File song = MediaTestSupport.ffmpeg(dir.newFile("summer.mp3"), "-f", "lavfi", "-i", "sine=frequency=330", "-t", "40",
                "-b:a", "192k");
        assertTrue("song over 800 kB", song.length() > 800_000);
        // Robolectric's retriever only answers for paths given metadata; 40000 ms matches the 40 s
        // generated and the DURATION column registered below.
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        // the phone's music: this song (the MediaStore.Audio columns the screen reads)
        PhoneMedia.holds(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE},
                new Object[]{song.getAbsolutePath(), "小明-夏天的风", "<unknown>", 40000, song.length()});

        EditMusicActivity screen = Robolectric.buildActivity(EditMusicActivity.class).setup().get();
        RecyclerView songs = screen.findViewById(R.id.rv_list);
        // The list fills asynchronously, so the test polls for up to 10 s until the adapter holds
        // exactly the one registered song.
        waitFor("the phone's songs", 10_000, () -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 1);
        // RecyclerView only creates view holders after measure and layout; without these calls the
        // holder for position 0 would be null and the click would fail.
        songs.measure(0, 0);
        songs.layout(0, 0, 1080, 1920);
        // Runs the layout and click work posted to the main looper before the row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();

        TextView button = screen.findViewById(R.id.btn);
        // The button's text is the step marker: the cut label appears once the tapped song has
        // loaded.
        waitFor("the cut step", 10_000, () -> screen.getString(R.string.createBlog_cutDubbing).equals(button.getText().toString()));
        waitFor("the button laid out", 10_000, () -> button.getWidth() > 0);
        Seen.tappable(button);
        button.performClick();
        // Waits longer here because the publish label only appears after the ffmpeg cut of the 30
        // s piece has finished.
        waitFor("the publish step", 20_000, () -> screen.getString(R.string.createBlog_publish).equals(button.getText().toString()));
        button.performClick();

        SingRoutes.State state = SingRoutes.state(server.store());
        // The stub server adds to dubbeds from its own thread, so the poll reads the list while
        // holding the state's lock.
        waitFor("the song in my library", 20_000, () -> {
            synchronized (state) {
                return !state.dubbeds.isEmpty();
            }
        });
        // The last entry is the newest one, the one this publish added.
        SingRoutes.Dubbed mine = state.dubbeds.get(state.dubbeds.size() - 1);
        assertEquals(me.userId, mine.userId);
        // Title and singer come from the display name: the part after '-' is expected as the title
        // and the part before it as the singer.
        assertEquals("夏天的风", mine.title);
        assertEquals("小明", mine.singer);
        // The key is everything after the last '/' of the stored address, e.g. ".../files/k1"
        // gives "k1", and must name a file the stub store received.
        String key = mine.url.substring(mine.url.lastIndexOf('/') + 1);
        assertNotNull("the cut piece was uploaded", server.store().file(key));
        // the address the screen built ("http://audio.dornelin.cn/" + key) is kept as this server's file, which the editors download
        assertEquals(server.baseUrl() + "files/" + key, mine.url);
    }
}
