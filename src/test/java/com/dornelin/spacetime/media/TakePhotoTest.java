/*
 * Drives the camera and picture editor under Robolectric with native graphics, against the stub
 * server and context that MediaTestSupport hands out. In the first test, permissions are granted
 * and a back camera is registered, and the test walks from filter to shot to editor. The second
 * adds a music to the user's library through addDubbed whose file the server lacks, and waits for
 * the editor's failure toast. The third grants nothing and checks that the shot only leads to
 * permission requests and, once the camera is refused, to a hint dialog.
 */
package com.dornelin.spacetime.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.media_edit.CameraActivity;
import com.dornelin.spacetime.activity.media_edit.EditPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.Aes;
import stubserver.ReplacementServer;

/**
 * Take a photo: the camera screen (opened as the menus' camera entry opens it) opens camera 0 with its
 * largest picture size up to 1280x720; the filter panel puts a GPUImage filter on; "shoot" takes the picture, turns
 * it upright, applies the chosen filter and saves a JPEG, then hands it to EditPictureActivity as a one-picture
 * "pathList". Without the camera and storage permissions the screen takes no picture, and a refusal shows the
 * permission hint.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakePhotoTest {

    @Test
    public void shootOpensThePictureEditor() {
        // A signed-in user is set up on the stub server before the camera opens.
        MediaTestSupport.signedIn(MediaTestSupport.server(), "摄影师");
        Application app = (Application) MediaTestSupport.context();
        // All three permissions are granted here; the third test shows that without them the shot
        // starts no editor.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers camera 0 as back-facing in ShadowCamera, so the screen has a camera 0 to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class)).setup().get();
        // Layout has run once the shoot button has a width; only then are the buttons checked and
        // clicked.
        MediaTestSupport.waitFor("the camera laid out", 10_000, () -> camera.findViewById(R.id.camera_shoot).getWidth() > 0);
        Seen.tappable(camera.findViewById(R.id.camera_filter), camera.findViewById(R.id.camera_shoot));
        camera.findViewById(R.id.camera_filter).performClick();
        RecyclerView filters = camera.findViewById(R.id.camera_filter_list);
        // A RecyclerView binds no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition would return null.
        filters.measure(0, 0);
        filters.layout(0, 0, 1080, 300);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The filter button's text turns to close_filter once a filter is chosen, so this text
        // proves one is on.
        assertEquals("a filter is on", camera.getString(R.string.close_filter),
                ((TextView) camera.findViewById(R.id.camera_filter)).getText().toString());
        camera.findViewById(R.id.camera_shoot).performClick();

        // Read right after the click with no wait, so the test expects the picture to be taken,
        // filtered and saved before performClick returns.
        Intent toEditor = shadowOf(camera).getNextStartedActivity();
        assertNotNull("shoot opens the picture editor", toEditor);
        assertEquals(EditPictureActivity.class.getName(), toEditor.getComponent().getClassName());
        List<String> paths = toEditor.getStringArrayListExtra("pathList");
        assertEquals(1, paths.size());
        File photo = new File(paths.get(0));
        assertTrue("the photo is saved: " + photo, photo.isFile());
        assertEquals("in the camera's folder", "video_edit_image", photo.getParentFile().getName());
        // With inJustDecodeBounds only the size is read into outWidth and outHeight; no bitmap is
        // kept.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getAbsolutePath(), o);
        // Height over width shows the picture was turned; the area cap is 1280 x 720 = 921600
        // pixels.
        assertTrue("turned upright: " + o.outWidth + "x" + o.outHeight, o.outHeight > o.outWidth);
        assertTrue("at most 1280x720", o.outWidth * o.outHeight <= 1280 * 720);

        // Building the editor from that same intent checks it opens on the one-picture pathList.
        EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class, toEditor).setup().get();
        assertNotNull(editor.findViewById(R.id.layout_show));
    }

    /** A music of the user's library that the server no longer has (404): the editor says the download failed. */
    @Test
    public void aMusicThatCannotBeDownloaded() throws Exception {
        ReplacementServer server = MediaTestSupport.server();
        // The session id goes with addDubbed as jessionId, which puts the music into this user's
        // library.
        String session = server.store().openSession(MediaTestSupport.signedIn(server, "摄影师"), "test-device");
        // files/photo_gone.m4a is never put into the store, so its download gets a 404.
        String json = "{dubbedTitle:'远方',singer:'摄影师',playTime:'30',dubbedUrl:'" + server.baseUrl() + "files/photo_gone.m4a'}";
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/user/userRest/userInfoService/addDubbed")
                .post(new FormBody.Builder().add("jsonString", Aes.encrypt(json)).add("jessionId", session).build()).build())
                .execute().close();
        // the phone's player: a file it cannot read never gets ready
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, -1));
        Application app = (Application) MediaTestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Any readable picture serves; the editor needs one path in pathList.
        File photo = MediaTestSupport.ffmpeg(File.createTempFile("photo", ".jpg"), "-f", "lavfi", "-i",
                "testsrc=size=270x480", "-frames:v", "1");
        // the editor as the camera opens it
        EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class, new Intent(app, EditPictureActivity.class)
                .putStringArrayListExtra("pathList", new ArrayList<>(List.of(photo.getAbsolutePath())))).setup().get();
        // The music panel lists the library; the wait below needs exactly its one entry.
        editor.findViewById(R.id.ll_layout).performClick(); // the music panel
        RecyclerView music = editor.findViewById(R.id.rv_audio_edit);
        MediaTestSupport.waitFor("my music", 10_000, () -> music.getAdapter() != null && music.getAdapter().getItemCount() == 1);
        // Laid out and idled so the first item's holder exists to be clicked.
        music.measure(0, 0);
        music.layout(0, 0, 1080, 480);
        shadowOf(Looper.getMainLooper()).idle();
        music.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Up to 20 s for the download to fail and its toast to show.
        MediaTestSupport.waitFor("the failure told", 20_000, () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutPermissionsNoPicture() {
        // No permissions are granted in this test.
        Application app = (Application) MediaTestSupport.context();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class)).setup().get();
        camera.findViewById(R.id.camera_shoot).performClick();
        // Drains every started intent; each must lack a component, so none opens the editor.
        for (Intent i; (i = shadowOf(camera).getNextStartedActivity()) != null; ) {
            assertNull("no picture without permission (only the permission requests)", i.getComponent());
        }

        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertTrue("the camera is asked for", Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Answers the last request as the screen would receive it: the first result
        // PERMISSION_DENIED, the other two 0, which is PERMISSION_GRANTED.
        camera.onRequestPermissionsResult(233, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        // A refusal must leave the hint as a showing AlertDialog.
        assertTrue("the permission hint", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
