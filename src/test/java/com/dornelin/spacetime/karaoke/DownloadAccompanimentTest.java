/*
 * Checks the download flow against the replacement server in Robolectric, starting once from a
 * recommended song and once from a bare song id. Files land in the app's storage folders and are
 * compared byte for byte with the server store's files. The shadow metadata retriever is primed
 * with a duration for the expected accompaniment path before the download screen is built. Storage
 * permissions are granted first.
 */
package com.dornelin.spacetime.karaoke;

import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.grant;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.row;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.server;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.signedIn;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.started;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.sing.AccompanyCategoryManagerActivity;
import com.dornelin.spacetime.activity.sing.AccompanyDownloadActivity;
import com.dornelin.spacetime.activity.sing.SingActivity;
import com.dornelin.spacetime.activity.sing.utils.DownloadPathKeys;
import com.dornelin.spacetime.bean.sing.SongVosBean;
import com.dornelin.spacetime.utils.StorageUtils;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import stubserver.ReplacementServer;

/**
 * A recommended song taken to download: its original, accompaniment and lyrics come from the server into
 * the app's folders, the lyrics are kept under the song's id for the lyrics view, and the singing screen opens with
 * the two audio files.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAccompanimentTest {

    @Test
    public void downloadsSongAccompanimentAndLyrics() throws Exception {
        ReplacementServer server = server();
        signedIn(server, "下载者");
        // The download writes into the app's storage folders, so both storage permissions are
        // granted before anything starts.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KaraokeTestSupport.downloadService();

        Intent open = new Intent(KaraokeTestSupport.context(), AccompanyCategoryManagerActivity.class).putExtra("TAG", 1);
        AccompanyCategoryManagerActivity home = Robolectric.buildActivity(AccompanyCategoryManagerActivity.class, open).setup().get();
        LoadRecyclerView recommended = home.findViewById(R.id.recommend_recycler_view);
        waitFor("the recommended songs", () -> recommended.getAdapter() != null && recommended.getAdapter().getItemCount() > 0);
        // The last recommended row is taken, and the assertion below expects it to be 小星星.
        row(recommended.getAdapter(), recommended.getRecyclerView(), recommended.getAdapter().getItemCount() - 1)
                .findViewById(R.id.sing).performClick();
        Intent toDownload = started(home, AccompanyDownloadActivity.class);
        SongVosBean song = (SongVosBean) toDownload.getSerializableExtra("SongVosBean");
        assertEquals("小星星", song.getSongTitle());

        // Built from the accompaniment folder plus the song title and .wav; this must be the path
        // the download writes, since the metadata and the MUSIC_PATH check key on it.
        String accompaniment = StorageUtils.getStoragePath(null, DownloadPathKeys.ACCOMPANIMENT) + "/小星星.wav";
        // Gives the shadow retriever a 5000 ms duration for that exact path, so a duration read on
        // the downloaded file finds one.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(accompaniment),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        AccompanyDownloadActivity download = Robolectric.buildActivity(AccompanyDownloadActivity.class, toDownload).setup().get();
        // The download screen starts the singing screen only once its work is done, so this waits
        // for any started activity.
        waitFor("the singing screen", () -> shadowOf(download).peekNextStartedActivity() != null);

        Intent toSing = started(download, SingActivity.class);
        assertEquals(accompaniment, toSing.getStringExtra("MUSIC_PATH"));
        // The downloaded accompaniment must equal the store's sing_1 accompaniment file byte for
        // byte.
        assertArrayEquals(server.store().file("sing_1_accompaniment.wav").bytes, Files.readAllBytes(new File(accompaniment).toPath()));
        assertArrayEquals(server.store().file("sing_1_original.wav").bytes,
                Files.readAllBytes(new File(toSing.getStringExtra("ORIGINAL_PATH")).toPath()));
        // Lyrics are stored as the song id plus .krc in the lyrics folder and read as UTF-8 to
        // find a known line.
        File lyrics = new File(StorageUtils.getStoragePath(null, DownloadPathKeys.LYRICS), song.getSongId() + ".krc");
        assertTrue(new String(Files.readAllBytes(lyrics.toPath()), StandardCharsets.UTF_8).contains("一闪一闪亮晶晶"));
    }

    /** From the sing preview's "next": only the song's id is passed, so the song is looked up first, then downloaded. */
    @Test
    public void aSongIdFromThePreviewIsLookedUpAndDownloaded() throws Exception {
        ReplacementServer server = server();
        signedIn(server, "跟唱者");
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KaraokeTestSupport.downloadService();
        // 两只老虎 is the title the downloaded file is expected to carry for song id 2, so the
        // metadata is registered under that path.
        String accompaniment = StorageUtils.getStoragePath(null, DownloadPathKeys.ACCOMPANIMENT) + "/两只老虎.wav";
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(accompaniment),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");

        Intent fromPreview = new Intent(KaraokeTestSupport.context(), AccompanyDownloadActivity.class).putExtra("songId", "2");
        // Nothing from this activity is used afterwards; the check relies only on the file it
        // writes.
        Robolectric.buildActivity(AccompanyDownloadActivity.class, fromPreview).setup();
        byte[] expected = server.store().file("sing_2_accompaniment.wav").bytes;
        File downloaded = new File(accompaniment);
        // With no singing-screen intent to wait for, the test polls until the file reaches the
        // server file's length, then compares the bytes in full.
        waitFor("the song's accompaniment", () -> downloaded.length() == expected.length);
        assertArrayEquals(expected, Files.readAllBytes(downloaded.toPath()));
    }
}
