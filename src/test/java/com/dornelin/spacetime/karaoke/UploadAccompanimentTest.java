/*
 * Uploads a phone song as the user's own accompaniment and checks what the stub server stored. The
 * test writes a 900 000-byte file and lists it through `PhoneMedia` as the only audio entry on the
 * phone. It then opens the upload screen from the accompaniment manager and selects the file's
 * row. After the upload it compares the newest dubbed entry in the server state with the user, the
 * name parts, the duration and the exact bytes.
 */
package com.dornelin.spacetime.karaoke;

import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.row;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.server;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.signedIn;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.started;
import static com.dornelin.spacetime.karaoke.KaraokeTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.PhoneMedia;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.sing.AccompanyCategoryManagerActivity;
import com.dornelin.spacetime.activity.sing.UploadAccompanimentActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.SingRoutes;

/**
 * From the accompaniment screen's upload button, a song on the phone (an mp3 over 800 KB and 30 s) is
 * picked and uploaded; the accompaniment is then the user's own on the server (what findDubbedByFuzzy lists).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAccompanimentTest {

    @Test
    public void uploadsALocalSongAsMyAccompaniment() throws Exception {
        ReplacementServer server = server();
        Store.User me = signedIn(server, "上传者");
        // The name follows an artist-hyphen-title pattern: the part before the hyphen is expected
        // as the singer, the rest as the title.
        File song = new File(KaraokeTestSupport.context().getCacheDir(), "周杰伦-晴天.mp3");
        // 900 000 bytes is above 800 KB whether a KB is counted as 1000 or 1024 bytes.
        byte[] bytes = new byte[900_000];
        Arrays.fill(bytes, (byte) 7);
        Files.write(song.toPath(), bytes);
        PhoneMedia.holds(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE},
                new Object[]{song.getPath(), song.getName(), "<unknown>", 269000, (long) bytes.length});

        // The manager is opened with `TAG` 1, the mode the test expects to show the upload button.
        Intent open = new Intent(KaraokeTestSupport.context(), AccompanyCategoryManagerActivity.class).putExtra("TAG", 1);
        AccompanyCategoryManagerActivity home = Robolectric.buildActivity(AccompanyCategoryManagerActivity.class, open).setup().get();
        Seen.tappable(home.findViewById(R.id.iv_register));
        home.findViewById(R.id.iv_register).performClick();
        UploadAccompanimentActivity upload = Robolectric.buildActivity(UploadAccompanimentActivity.class,
                started(home, UploadAccompanimentActivity.class)).setup().get();
        RecyclerView list = upload.findViewById(R.id.music_list);
        waitFor("the phone's songs", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // The row is bound off-screen by `row`, and clicking its select view marks the one phone
        // song.
        row(list.getAdapter(), list, 0).findViewById(R.id.select).performClick();
        Seen.tappable(upload.findViewById(R.id.upload_btn));
        upload.findViewById(R.id.upload_btn).performClick();
        // The overlay becoming visible is taken as the sign that the upload finished.
        waitFor("the upload's end", () -> upload.findViewById(R.id.overlay).getVisibility() == View.VISIBLE);

        // The newest entry is the last in the list, so this relies on no other upload happening in
        // between.
        SingRoutes.Dubbed mine = SingRoutes.state(server.store()).dubbeds.get(SingRoutes.state(server.store()).dubbeds.size() - 1);
        assertEquals(me.userId, mine.userId);
        assertEquals("晴天.mp3", mine.title);
        assertEquals("周杰伦", mine.singer);
        assertEquals("269000", mine.playTime);
        // The store key is everything after the last slash of the stored URL.
        String key = mine.url.substring(mine.url.lastIndexOf('/') + 1);
        // The stored bytes must be byte-for-byte the phone file's.
        assertArrayEquals(bytes, server.store().file(key).bytes);
        // kept as this server's file (the screen builds it on a storage host), which the editors' downloaders fetch
        assertEquals(server.baseUrl() + "files/" + key, mine.url);
    }
}
