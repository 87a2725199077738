package com.dornelin.spacetime.media;

import static com.dornelin.spacetime.media.MediaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.PhoneMedia;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.media_edit.EditVideoOneStepActivity;
import com.dornelin.spacetime.activity.media_edit.EditVideoTwoActivity;
import com.dornelin.spacetime.activity.media_edit.SelectVideoActivity;
import com.dornelin.spacetime.widget.media_edit.SelectFilterBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * Edit an existing video: the create menu's SelectVideoActivity lists the phone's videos (MediaStore), a tap
 * chooses one and "next" hands it to EditVideoOneStepActivity ("VideoData"); the player loads it, "rotate" turns the
 * preview a quarter, "next" writes the turned video with ffmpeg and opens EditVideoTwoActivity (filters, stickers,
 * music) with that file.
 */
@RunWith(RobolectricTestRunner.class)
public class EditVideoTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void rotateThenNext() throws Exception {
        MediaTestSupport.server();
        MediaTestSupport.signedIn(MediaTestSupport.server(), "剪辑师");
        Application app = (Application) MediaTestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File source = MediaTestSupport.video(dir.newFile("holiday.mp4"), 3);
        String path = source.getAbsolutePath();
        // what the phone's decoder tells about the chosen video (Robolectric decodes nothing)
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");

        // the phone's videos: this one (the MediaStore.Video columns SelectVideoActivity reads)
        PhoneMedia.holds(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.WIDTH}, new Object[]{path, source.getName(), 3000, source.length(), 240, 320});

        SelectVideoActivity gallery = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        RecyclerView videos = gallery.findViewById(R.id.recyclerView);
        waitFor("the phone's videos", 10_000, () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 400);
        shadowOf(Looper.getMainLooper()).idle();
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Seen.tappable(gallery.findViewById(R.id.tv_next));
        gallery.findViewById(R.id.tv_next).performClick();
        Intent toEditor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EditVideoOneStepActivity.class.getName(), toEditor.getComponent().getClassName());

        EditVideoOneStepActivity screen = Robolectric.buildActivity(EditVideoOneStepActivity.class, toEditor).setup().get();
        waitFor("the video loaded", 10_000, () -> ((android.widget.TextView) screen.findViewById(R.id.tv_selected_length))
                .getText().toString().contains("3.0"));

        Seen.tappable(screen.findViewById(R.id.cs_rotate), screen.findViewById(R.id.tv_edit_next));
        screen.findViewById(R.id.cs_rotate).performClick();
        screen.findViewById(R.id.tv_edit_next).performClick();

        Intent[] next = new Intent[1];
        waitFor("the next editor", 60_000, () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(EditVideoTwoActivity.class.getName(), next[0].getComponent().getClassName());
        File edited = new File(next[0].getStringExtra("video"));
        assertTrue("the edited video is written: " + edited, edited.isFile());
        assertNotEquals(source.getAbsolutePath(), edited.getAbsolutePath());
        assertEquals("turned a quarter: 240x320", "240x320", size(edited));
        assertTrue(screen.isFinishing());

        // the editor plays the video half a second after it opens and sizes its preview to it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(edited.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 240);
            ReflectionHelpers.setField(shadow, "videoHeight", 320);
        });
        EditVideoTwoActivity editor = Robolectric.buildActivity(EditVideoTwoActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup preview = editor.findViewById(R.id.rl_parent);
        assertEquals("the player in the preview", 1, preview.getChildCount());
        assertEquals(240 * preview.getLayoutParams().height / 320, preview.getLayoutParams().width);
        Seen.tappable(editor.findViewById(R.id.tv_next));
    }

    /**
     * The special effects: holding a filter marks a segment on the bar from the handle (the hold starts after a
     * second); a hold too short to mark one leaves the bar free; "withdraw" takes the last segment back, and the next
     * one starts where it began; a hold the list takes over marks nothing.
     */
    @Test
    public void filterSegments() throws Exception {
        MediaTestSupport.signedIn(MediaTestSupport.server(), "剪辑师");
        shadowOf((Application) MediaTestSupport.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = MediaTestSupport.video(dir.newFile("clip.mp4"), 3);
        // the retriever reads the 3 s clip's length, as a phone does (unread, the editor's thumbnail loop has no step)
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
        Intent intent = new Intent(MediaTestSupport.context(), EditVideoTwoActivity.class).putExtra("video", video.getAbsolutePath());
        ActivityController<EditVideoTwoActivity> screen = Robolectric.buildActivity(EditVideoTwoActivity.class, intent).setup().visible();
        EditVideoTwoActivity editor = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.tv_filter).performClick();
        RecyclerView filters = editor.findViewById(R.id.rv_se);
        waitFor("the filters", 10_000, () -> filters.getAdapter() != null && filters.getChildCount() > 1);
        View filter = filters.getChildAt(1).findViewById(R.id.iv_beauty);
        SelectFilterBar bar = editor.findViewById(R.id.sfb_edit);
        // the screen draws the bar once: its scale (pixels per millisecond) is set on the first draw
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));

        hold(filter, 1050);
        assertFalse("a hold too short for a segment leaves the bar free", bar.isStart());
        hold(filter, 1600);
        assertEquals(1, bar.getFilterList().size());
        editor.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(0, bar.getFilterList().size());
        hold(filter, 1600);
        assertEquals("the next segment starts where the withdrawn one began", 0f, bar.getFilterList().get(0).getSelectStartTime(), 0f);
        // the list takes the gesture over (a sideways drag): the hold is cancelled before it starts
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("a cancelled hold marks nothing", bar.isStart());
        screen.pause().stop().destroy();
    }

    /** A turned video that neither ffmpeg nor the re-encoder can rewrite: the editor plays it as it is. */
    @Test
    public void aTurnedVideoThatCannotBeRewrittenStillPlays() throws Exception {
        MediaTestSupport.signedIn(MediaTestSupport.server(), "剪辑师");
        shadowOf((Application) MediaTestSupport.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String path = MediaTestSupport.video(dir.newFile("upright.mp4"), 3).getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
        System.setProperty("ffmpeg.path", "false"); // the encoder fails
        try {
            EditVideoTwoActivity editor = Robolectric.buildActivity(EditVideoTwoActivity.class,
                    new Intent(MediaTestSupport.context(), EditVideoTwoActivity.class).putExtra("video", path)).setup().get();
            ViewGroup preview = editor.findViewById(R.id.rl_parent);
            waitFor("the player in the preview", 30_000, () -> preview.getChildCount() == 1);
        } finally {
            System.clearProperty("ffmpeg.path");
        }
    }

    private static void hold(View view, long millis) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WIDTHxHEIGHT of the file's picture, as ffprobe reads it. */
    private static String size(File video) throws Exception {
        return MediaTestSupport.ffprobe("-select_streams", "v:0", "-show_entries", "stream=width,height", "-of", "csv=s=x:p=0",
                video.getAbsolutePath());
    }
}
