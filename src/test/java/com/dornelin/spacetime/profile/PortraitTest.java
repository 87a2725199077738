/*
 * Exercises PortraitDialog, which loads the user's album from the stub server into a list and acts
 * on it through the hosting screen. The first test hosts it on UserActivity with the user fragment
 * and expects a tapped photo to become the stored headUrl. The other two host it on MainActivity
 * after setting "privacy_agreed", and reset that flag in finally even when an assertion fails. One
 * drives the add flow through PhotoPickerActivity and checks that the uploaded bytes reached the
 * store. The other marks a photo as the avatar, then uses the long-press menu to cancel and then
 * to delete.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.dialog.PortraitDialog;
import com.dornelin.spacetime.utils.ConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import me.iwf.photopicker.PhotoPickerActivity;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/**
 * On my own profile the portrait dialog (opened from the profile
 * menu) lists my album, and tapping a photo makes it my avatar (updateUserInfoHeadUrlAndBackgroupUrl).
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "换头像"));
    }

    @Test
    public void tappedPhotoBecomesTheAvatar() {
        // first is added before second, and the list shows newest first, so second sits at
        // position 0 and is the one expected as headUrl.
        String first = server.baseUrl() + "files/h1.jpg", second = server.baseUrl() + "files/h2.jpg";
        ProfileRoutes.addPhoto(server.store(), me.userId, first);
        ProfileRoutes.addPhoto(server.store(), me.userId, second);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class,
                new Intent(context(), UserActivity.class).putExtra("TAG", me.userId)).setup().get();

        // The dialog is built and shown directly, with the activity's user fragment as the third
        // argument, instead of being opened from the menu.
        PortraitDialog dialog = new PortraitDialog(activity, me.userId, activity.getUserFragment());
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.portraits);
        waitFor("my album", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // newest first: the second photo heads the list
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Only the stored headUrl is checked, which shows the change reached the server.
        waitFor("the avatar", () -> second.equals(server.store().userById(me.userId).headUrl));
    }

    /** "add" in the portrait dialog on the main screen: the photo picked in the album goes into my album. */
    @Test
    public void pickedPhotoGoesIntoTheAlbum() throws Exception {
        ConfigHelper.store.putBoolean("privacy_agreed", true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Built with a null third argument; only the add button is exercised here.
            PortraitDialog dialog = new PortraitDialog(main, me.userId, null);
            dialog.show();
            // Idling lets the dialog finish showing before the add button is checked and clicked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Seen.tappable(dialog.findViewById(R.id.add_portrait));
            dialog.findViewById(R.id.add_portrait).performClick();
            // The add button starts PhotoPickerActivity for a result from main. Its request code
            // is asserted as 7895, and its intent is kept so the result can later be delivered
            // back to main against the same intent.
            ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
            assertEquals(7895, pick.requestCode);
            assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());

            // The picker is built from the intent main sent, so it receives the same extras.
            PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
            // A real 64x64 JPEG is written, so the upload carries non-empty bytes for the final
            // assertion.
            File photo = new File(context().getCacheDir(), "album.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Answers the activity the picker itself started with RESULT_OK and the photo's file
            // URI; the picker then sets its own result code and intent.
            Shadows.shadowOf(picker).receiveResult(Shadows.shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo)));
            // Main receives the picker's result code and intent against the original request, as
            // it would when the picker finishes.
            Shadows.shadowOf(main).receiveResult(pick.intent, Shadows.shadowOf(picker).getResultCode(),
                    Shadows.shadowOf(picker).getResultIntent());
            waitFor("the photo in my album", () -> ProfileRoutes.photoUrls(server.store(), me.userId).size() == 1);
            // the photo went up by the upload SDK's form upload: the server keeps it under the name the album's URL ends in
            String url = ProfileRoutes.photoUrls(server.store(), me.userId).get(0);
            // The stored file's name is the part after the last '/'; for example, a URL ending in
            // "/p.jpg" gives "p.jpg". A length above zero shows the bytes arrived.
            org.junit.Assert.assertTrue(server.store().file(url.substring(url.lastIndexOf('/') + 1)).bytes.length > 0);
        } finally {
            // Reset in finally, so a failed assertion does not leave the flag set for later tests.
            ConfigHelper.store.putBoolean("privacy_agreed", false);
        }
    }

    /**
     * The portrait dialog on the main screen (opened with the main screen's prize tab, as the
     * menu opens it): a tapped photo is marked as the avatar there; a long press offers delete and
     * cancel; cancel closes the menu, delete takes the photo out of my album.
     */
    @Test
    public void mainScreenAlbumMarksAndDeletesAPhoto() {
        ProfileRoutes.addPhoto(server.store(), me.userId, server.baseUrl() + "files/m1.jpg");
        ProfileRoutes.addPhoto(server.store(), me.userId, server.baseUrl() + "files/m2.jpg");
        ConfigHelper.store.putBoolean("privacy_agreed", true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Here the main screen's prize fragment is passed as the third argument, as the class
            // comment describes for the menu.
            PortraitDialog dialog = new PortraitDialog(main, me.userId, main.getPrizeFragment());
            dialog.show();
            RecyclerView list = dialog.findViewById(R.id.portraits);
            waitFor("my album", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Idling runs the update posted by the tap; the second layout rebinds the row, so
            // head_mark reflects the new avatar, and the holder is looked up again because it may
            // be a new one.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, 1080, 1920);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(View.VISIBLE, row.findViewById(R.id.head_mark).getVisibility());

            row.performLongClick();
            // The popup is read from the application shadow right after the long press, before
            // idling, so it is the menu this press opened.
            PopupWindow menu = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Seen.tappable(menu.getContentView().findViewById(R.id.popup_created), menu.getContentView().findViewById(R.id.cancel_for_popup_level_top));
            menu.getContentView().findViewById(R.id.cancel_for_popup_level_top).performClick();
            // Cancel must dismiss the menu and leave the album untouched.
            assertFalse(menu.isShowing());

            row.performLongClick();
            // A fresh long press opens a new menu, and its delete item is clicked.
            Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_created).performClick();
            // Both conditions are required: the store dropped the photo, and the list reloaded to
            // one row.
            waitFor("the photo deleted", () -> ProfileRoutes.photoUrls(server.store(), me.userId).size() == 1
                    && list.getAdapter().getItemCount() == 1);
        } finally {
            ConfigHelper.store.putBoolean("privacy_agreed", false);
        }
    }
}
