/*
 * Exercises the real-name verification flow of the profile screens under Robolectric against a
 * ReplacementServer stub. setUp signs in a fresh user, and open() builds DetailActivity on that
 * user's own id. pendingThenApproved seeds the store through ProfileRoutes and reopens the screen
 * after each change. idPhotosGoUpAndTheRequestWaits walks SetIDCardActivity through answer and
 * pick, then counts UploadRoutes entries and compares the stored bytes. The camera test drives
 * AttestationLogicActivity by writing an image to the output URI the app asked for and answering
 * with an empty intent.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.AttestationLogicActivity;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.activity.my.SetIDCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;
import stubserver.routes.UploadRoutes;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * My profile shows a real-name verification as pending (searchAuth
 * CHECKING) and, once approved, shows the verified name.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationStatusTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "待认证"));
    }

    private DetailActivity open() {
        // Each call builds a new DetailActivity, so a later call sees the store as it is then and
        // not a screen loaded earlier.
        Intent intent = new Intent(context(), DetailActivity.class).putExtra("id", me.userId).putExtra("isLook", false);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void pendingThenApproved() {
        // Seeds a pending request straight into the store, skipping the form, so only how the
        // state is displayed is tested here.
        ProfileRoutes.requestAuthForTests(server.store(), me.userId, "张三");
        DetailActivity pending = open();
        waitFor("pending", () -> "等待审核".equals(((TextView) pending.findViewById(R.id.tv_real_name)).getText().toString()));

        // A second screen is opened because the first one loaded its state before this approval.
        ProfileRoutes.reviewAuth(server.store(), me.userId, true);
        DetailActivity approved = open();
        waitFor("approved", () -> "张三".equals(((TextView) approved.findViewById(R.id.tv_real_name)).getText().toString()));
    }

    /**
     * From my profile's ID row: name, ID number and the two photos (ID card, face) picked in the album; "完成"
     * sends both photos up (the upload SDK's form upload, kept by the server) and the request is then pending.
     */
    @Test
    public void idPhotosGoUpAndTheRequestWaits() throws Exception {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DetailActivity profile = open();
        profile.findViewById(R.id.rl_id_card).performClick();
        // The ID row only starts an intent; Robolectric does not launch started activities, so the
        // test builds SetIDCardActivity from that intent itself.
        SetIDCardActivity form = Robolectric.buildActivity(SetIDCardActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // Lets anything the form posted during setup run before its rows are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Seen.tappable(form.findViewById(R.id.rly_name), form.findViewById(R.id.rly_id_card),
                form.findViewById(R.id.iv_add_id_card_01), form.findViewById(R.id.iv_add_id_card_02), form.findViewById(R.id.submit));
        answer(form, R.id.rly_name, "张三");
        answer(form, R.id.rly_id_card, "11010519491231002X");
        byte[] card = pick(form, R.id.iv_add_id_card_01, "card.png", 0xff3060c0);
        byte[] face = pick(form, R.id.iv_add_id_card_02, "face.png", 0xffc06030);
        // Counts the existing uploads first, so the two new ones can be found by index after
        // submit.
        int before = UploadRoutes.uploads(server.store()).size();

        form.findViewById(R.id.submit).performClick();
        // The form finishing is the signal that the request went out, so the store is read only
        // after it.
        waitFor("the request sent", form::isFinishing);
        List<String> sent = UploadRoutes.uploads(server.store());
        // Exactly two new uploads, one for each photo.
        assertEquals(before + 2, sent.size());
        // Uploads follow the order card then face, and each stored file must match the picked
        // bytes exactly.
        assertArrayEquals(card, server.store().file(sent.get(before)).bytes);
        assertArrayEquals(face, server.store().file(sent.get(before + 1)).bytes);
        // A fresh profile must now show the pending text, proving the request was recorded after
        // the uploads.
        DetailActivity pending = open();
        waitFor("pending", () -> "等待审核".equals(((TextView) pending.findViewById(R.id.tv_real_name)).getText().toString()));
    }

    /** The talent photo by camera: a camera that answers with an empty intent (as many do) still has its photo shown. */
    @Test
    public void cameraPhotoIsShown() throws Exception {
        // Resets what PhoneMedia keeps between tests before the camera path runs.
        com.dornelin.spacetime.PhoneMedia.forgetFileRoots();
        AttestationLogicActivity screen = Robolectric.buildActivity(AttestationLogicActivity.class,
                new Intent(context(), AttestationLogicActivity.class)).setup().get();
        screen.findViewById(R.id.flPhotoContainer).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_camera).performClick();
        // The camera intent carries the EXTRA_OUTPUT URI where the app expects to find the photo.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Writes a 64x64 JPEG at quality 90 to that URI, as a camera app would.
        try (java.io.OutputStream out = screen.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty, with no data and no extras, so the activity has to find the
        // photo at the URI it supplied.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // A visible preview shows the photo was loaded from the output URI despite the empty
        // result.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivPreview).getVisibility());
    }

    /** Taps the row and confirms the text in the input dialog it opens. */
    private static void answer(SetIDCardActivity form, int row, String text) {
        form.findViewById(row).performClick();
        // The latest dialog is the one this click opened; the cast expects an AlertDialog holding
        // an et_context field.
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_context)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the positive button's handling runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the photo slot, then "album" in its dialog, and picks a new picture there; its bytes. */
    private static byte[] pick(SetIDCardActivity form, int slot, String name, int color) throws Exception {
        // The file is named after the argument, so the two calls write two separate files in the
        // cache directory.
        File photo = new File(context().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Each call gets a different fill color, so the card and face files have different bytes
        // and cannot be mistaken for each other.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(slot).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick).performClick();
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        // Answers the album request with a file URI to the picture, as a gallery would.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Reads the bytes back from disk, so the caller compares against exactly what was written.
        return Files.readAllBytes(photo.toPath());
    }
}
