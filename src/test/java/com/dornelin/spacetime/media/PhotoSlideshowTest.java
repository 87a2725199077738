package com.dornelin.spacetime.media;

import static com.dornelin.spacetime.media.MediaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.PhoneMedia;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.media_edit.CutAndRotationActivity;
import com.dornelin.spacetime.activity.media_edit.EditSeVideoActivity;
import com.dornelin.spacetime.activity.media_edit.SelectPictureActivity;
import com.dornelin.spacetime.activity.media_edit.SubmitVideoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.Aes;
import stubserver.ReplacementServer;
import stubserver.routes.SingRoutes;

/**
 * A photo slideshow: the create menu's SelectPictureActivity lists the phone's pictures (MediaStore); one
 * picture, "auto fill" unticked and "next" render its animated frames and the plain slideshow (ffmpeg) and open
 * EditSeVideoActivity; there the user picks the server's plain effect (findPhotoEffects, "putong": the slideshow
 * itself), downloads a music of their library (findDubbedByFuzzy, the file from the server) and saves: the
 * slideshow with that music goes to SubmitVideoActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSlideshowTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void slideshowWithMyMusic() throws Exception {
        ReplacementServer server = MediaTestSupport.server();
        String session = server.store().openSession(MediaTestSupport.signedIn(server, "相册"), "test-device");
        // the server: a plain effect ("putong": the slideshow itself), and a 61 s music in my library (addDubbed)
        SingRoutes.State sing = SingRoutes.state(server.store());
        synchronized (sing) {
            sing.effects.add(new Gson().fromJson("{smId:'fx_plain',title:'普通',content:'putong',remark:'',bgmAddress:'',songId:''}",
                    JsonObject.class));
        }
        File music = MediaTestSupport.ffmpeg(dir.newFile("sea.m4a"), "-f", "lavfi", "-i", "sine=frequency=330", "-t", "61",
                "-b:a", "32k");
        server.store().putFile("hsk-audios", "slideshow_sea.m4a", Files.readAllBytes(music.toPath()));
        String json = "{dubbedTitle:'海风',singer:'相册',playTime:'61',dubbedUrl:'" + server.baseUrl() + "files/slideshow_sea.m4a'}";
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/user/userRest/userInfoService/addDubbed")
                .post(new FormBody.Builder().add("jsonString", Aes.encrypt(json)).add("jessionId", session).build()).build())
                .execute().close();
        // what the phone's players tell: the length ffprobe reads; a file it cannot read never gets ready
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int ms = durationMs((String) ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(ms, ms > 0 ? 0 : -1);
        });

        Application app = (Application) MediaTestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = MediaTestSupport.ffmpeg(dir.newFile("beach.jpg"), "-f", "lavfi", "-i", "testsrc=size=270x480",
                "-frames:v", "1");
        // the phone's pictures: this one (the MediaStore.Images columns SelectPictureActivity reads)
        PhoneMedia.holds(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.Media.DATE_ADDED},
                new Object[]{picture.getAbsolutePath(), 270, 480, 1_700_000_000L});
        SelectPictureActivity gallery = Robolectric.buildActivity(SelectPictureActivity.class,
                new Intent(app, SelectPictureActivity.class).putExtra("isEdit", true)).setup().get();
        item(gallery.findViewById(R.id.rv_pictures), 1, 0).findViewById(R.id.tv_selected_count).performClick();
        Seen.tappable(gallery.findViewById(R.id.next));
        gallery.findViewById(R.id.ck_12).performClick(); // no auto fill: one picture, 240 frames
        gallery.findViewById(R.id.next).performClick();
        Intent[] next = new Intent[1];
        waitFor("the slideshow rendered", 240_000, () -> (next[0] = shadowOf(gallery).getNextStartedActivity()) != null);
        assertEquals(EditSeVideoActivity.class.getName(), next[0].getComponent().getClassName());

        EditSeVideoActivity editor = Robolectric.buildActivity(EditSeVideoActivity.class, next[0]).setup().get();
        item(editor.findViewById(R.id.rv_effect), 2, 1).performClick(); // 普通 (the sample 自然 comes first)
        Seen.tappable(editor.findViewById(R.id.iv_music), editor.findViewById(R.id.tv_save));
        editor.findViewById(R.id.iv_music).performClick();
        item(editor.findViewById(R.id.rv_music), 1, 0).performClick(); // my music (findDubbedByFuzzy)
        waitFor("the music downloaded", 20_000, () -> !ShadowDialog.getLatestDialog().isShowing());
        Seen.tappable(editor.findViewById(R.id.iv_negtive_4));
        editor.findViewById(R.id.iv_negtive_4).performClick();
        editor.findViewById(R.id.tv_save).performClick();

        waitFor("the submit screen", 120_000, () -> (next[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(SubmitVideoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("fx_plain", next[0].getStringExtra("smId"));
        assertTrue(next[0].getBooleanExtra("isDiary", false));
        String video = next[0].getStringExtra("video");
        assertTrue("the rendered video: " + video, new File(video).isFile());
        assertEquals("540x960, the music under it", "video,540,960\naudio", ffprobe(video, "stream=codec_type,width,height"));
        assertEquals("6 pictures of 10 s", 60, Math.round(durationMs(video) / 1000f));
        assertTrue(editor.isFinishing());
    }

    /**
     * A sung work's pictures (the gallery as EditWorksActivity opens it, with the take's length): when the encode
     * fails (its progress closes), and when the user comes back from the editor without saving, "next" builds the
     * slideshow again.
     */
    @Test
    public void aSungWorksPicturesCanBeBuiltAgain() throws Exception {
        MediaTestSupport.server();
        ActivityController<SelectPictureActivity> screen = sungWorksGallery(MediaTestSupport.ffmpeg(dir.newFile("stage.jpg"),
                "-f", "lavfi", "-i", "testsrc=size=270x480", "-frames:v", "1"));
        SelectPictureActivity gallery = screen.get();
        View next = gallery.findViewById(R.id.next);
        System.setProperty("ffmpeg.path", "false"); // the encoder fails
        try {
            next.performClick();
            waitFor("the failed encode", 60_000, () -> !next.isSelected());
        } finally {
            System.clearProperty("ffmpeg.path");
        }
        assertFalse("the progress closes", ShadowDialog.getLatestDialog().isShowing());
        next.performClick();
        Intent[] editor = new Intent[1];
        waitFor("the slideshow rendered", 240_000, () -> (editor[0] = shadowOf(gallery).getNextStartedActivity()) != null);
        assertEquals(EditSeVideoActivity.class.getName(), editor[0].getComponent().getClassName());
        shadowOf(gallery).receiveResult(editor[0], Activity.RESULT_CANCELED, null); // back without saving
        next.performClick();
        waitFor("the slideshow rendered again", 240_000, () -> shadowOf(gallery).getNextStartedActivity() != null);
        screen.pause().stop().destroy();
    }

    /** The picture is taken off the phone while its slideshow is made: the second pass fails and its progress closes. */
    @Test
    public void aPictureGoneWhileTheSlideshowIsMade() throws Exception {
        MediaTestSupport.server();
        File picture = MediaTestSupport.ffmpeg(dir.newFile("lent.jpg"), "-f", "lavfi", "-i", "testsrc=size=270x480",
                "-frames:v", "1");
        SelectPictureActivity gallery = sungWorksGallery(picture).get();
        View next = gallery.findViewById(R.id.next);
        next.performClick();
        File frames = new File(gallery.getFilesDir(), "video_edit/eidt_image");
        waitFor("the first pass's frames", 60_000, () -> frames.list() != null && frames.list().length == 240);
        assertTrue(picture.delete());
        waitFor("the failed second pass", 240_000, () -> !next.isSelected());
        assertFalse("the progress closes", ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    /** A picture taken off the phone while it is being cut: saving its crop says so, and the cutter stays open. */
    @Test
    public void cropOfAPictureNoLongerThere() throws Exception {
        MediaTestSupport.server();
        File picture = MediaTestSupport.ffmpeg(dir.newFile("gone.jpg"), "-f", "lavfi", "-i", "testsrc=size=540x960",
                "-frames:v", "1");
        CutAndRotationActivity cutter = cutter(picture, 0);
        assertTrue(picture.delete());
        cutter.findViewById(R.id.id_left).performClick();
        Seen.tappable(cutter.findViewById(R.id.id_save));
        cutter.findViewById(R.id.id_save).performClick();
        assertEquals("超出裁剪范围", ShadowToast.getTextOfLatestToast());
        assertFalse(cutter.isFinishing());
    }

    /** The cutter's video fails to encode: the progress closes with a toast, and the user can still leave the cutter (back asks again). */
    @Test
    public void aFailedCutVideoCanBeLeft() throws Exception {
        MediaTestSupport.server();
        File picture = MediaTestSupport.ffmpeg(dir.newFile("turn.jpg"), "-f", "lavfi", "-i", "testsrc=size=540x960",
                "-frames:v", "1");
        CutAndRotationActivity cutter = cutter(picture, 5000);
        cutter.findViewById(R.id.id_right).performClick(); // turned
        cutter.onBackPressed();
        System.setProperty("ffmpeg.path", "false"); // the encoder fails
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // make the video
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("making the video", cutter.findViewById(R.id.image_view).isSelected());
            waitFor("the failed encode", 60_000, () -> !cutter.findViewById(R.id.image_view).isSelected());
        } finally {
            System.clearProperty("ffmpeg.path");
        }
        assertFalse("the progress closed", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("视频编辑失败", ShadowToast.getTextOfLatestToast());
        cutter.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // leave
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cutter.isFinishing());
    }

    /** A picture turned in the cutter, then back and "yes": the video is made of the turned picture, and it goes back. */
    @Test
    public void aTurnedPictureIsSavedOnLeaving() throws Exception {
        MediaTestSupport.server();
        File picture = MediaTestSupport.ffmpeg(dir.newFile("tall.jpg"), "-f", "lavfi", "-i", "testsrc=size=540x960",
                "-frames:v", "1");
        CutAndRotationActivity cutter = cutter(picture, 5000);
        cutter.findViewById(R.id.id_right).performClick(); // turned a quarter
        cutter.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // save and make the video
        waitFor("the video made", 240_000, cutter::isFinishing);
        assertEquals(221, shadowOf(cutter).getResultCode());
        List<String> paths = shadowOf(cutter).getResultIntent().getStringArrayListExtra("pathList");
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(0), o);
        assertEquals("the turned picture", "960x540", o.outWidth + "x" + o.outHeight);
    }

    /** The cutter as EditSeVideoActivity opens it (recordTime 0, or a sung work's length), once its pictures are listed. */
    private static CutAndRotationActivity cutter(File picture, int recordTime) {
        Application app = (Application) MediaTestSupport.context();
        CutAndRotationActivity cutter = Robolectric.buildActivity(CutAndRotationActivity.class,
                new Intent(app, CutAndRotationActivity.class).putExtra("pathList", new ArrayList<>(List.of(picture.getAbsolutePath())))
                        .putExtra("recordTime", recordTime)).setup().get();
        RecyclerView pictures = cutter.findViewById(R.id.recyclerView);
        waitFor("the pictures", 10_000, () -> pictures.getAdapter() != null);
        return cutter;
    }

    /** The gallery as EditWorksActivity opens it for a 5 s take, with the phone's one picture chosen. */
    private static ActivityController<SelectPictureActivity> sungWorksGallery(File picture) {
        Application app = (Application) MediaTestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneMedia.holds(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.Media.DATE_ADDED},
                new Object[]{picture.getAbsolutePath(), 270, 480, 1_700_000_000L});
        ActivityController<SelectPictureActivity> screen = Robolectric.buildActivity(SelectPictureActivity.class,
                new Intent(app, SelectPictureActivity.class).putExtra("recordTime", 5000)).setup();
        item(screen.get().findViewById(R.id.rv_pictures), 1, 0).findViewById(R.id.tv_selected_count).performClick();
        return screen;
    }

    /** The list's item at position, once the list holds count items (laid out on a phone's screen). */
    private static View item(RecyclerView list, int count, int position) {
        waitFor(count + " items", 10_000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** ffprobe's values of the entries (csv, a line per stream), e.g. "video,540,960" for stream=codec_type,width,height. */
    private static String ffprobe(String file, String entries) throws Exception {
        return MediaTestSupport.ffprobe("-show_entries", entries, "-of", "csv=p=0", file);
    }

    /** The file's length as ffprobe reads it; 0 when it cannot read it. */
    private static int durationMs(String file) {
        try {
            return (int) (Double.parseDouble(ffprobe(file, "format=duration")) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
