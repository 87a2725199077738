/*
 * Covers MyImageActivity, the photo album grid, against photos added to the stub store. open()
 * builds the intent for a user and a look flag, and grid() waits for an exact photo count and lays
 * the grid out so holders exist. The tests delete ticked photos in edit mode on my own album, and
 * open another user's photo for viewing only, without edit mode. They also expect a toast with the
 * server's reason for an unknown user.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.click;
import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.my.LookMirrorActivity;
import com.dornelin.spacetime.activity.my.MyImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/** Photo album: the album grid, a photo opened from it, several photos deleted in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "相册主人"));
    }

    /**
     * The same look flag goes under both "TAG" and "isLook"; true means the album belongs to
     * someone else.
     */
    private MyImageActivity open(String userId, boolean look) {
        Intent intent = new Intent(context(), MyImageActivity.class)
                .putExtra("TAG", look).putExtra("userId", userId).putExtra("isLook", look);
        return Robolectric.buildActivity(MyImageActivity.class, intent).setup().get();
    }

    /**
     * Waits for an exact count, so a partly loaded album is not laid out; the 4000-pixel height
     * leaves room for every row the tests touch.
     */
    private RecyclerView grid(MyImageActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.my_image_list);
        waitFor(count + " photos", () -> list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void tickedPhotosAreDeleted() {
        // Photos are added a, b, c in this order, which the newest-first grid shows as c, b, a.
        String a = server.baseUrl() + "files/p1.jpg", b = server.baseUrl() + "files/p2.jpg", c = server.baseUrl() + "files/p3.jpg";
        ProfileRoutes.addPhoto(server.store(), me.userId, a);
        ProfileRoutes.addPhoto(server.store(), me.userId, b);
        ProfileRoutes.addPhoto(server.store(), me.userId, c);
        MyImageActivity activity = open(me.userId, false);
        RecyclerView list = grid(activity, 3);

        // newest first: c, b, a; a long press enters edit mode, then c and a are ticked
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performLongClick();
        assertTrue(activity.isEditMode());
        // A second layout pass after entering edit mode rebinds the rows, so their cb_image
        // checkboxes are read from fresh holders. Ticking positions 0 and 2 selects c and a.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_image)).setChecked(true);
        ((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_image)).setChecked(true);
        click(activity.getWindow().getDecorView(), R.id.my_image_delete);

        // After the delete, one row remains, the store keeps only b, and edit mode is left.
        waitFor("the album reloaded", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList(b), ProfileRoutes.photoUrls(server.store(), me.userId));
        assertFalse(activity.isEditMode());
    }

    @Test
    public void anotherUsersAlbumOpensPhotosForLookingOnly() {
        Store.User other = newUser(server, "别人");
        String url = server.baseUrl() + "files/o1.jpg";
        ProfileRoutes.addPhoto(server.store(), other.userId, url);
        MyImageActivity activity = open(other.userId, true);
        RecyclerView list = grid(activity, 1);

        // For another user's album, a long press must not enter edit mode, and a plain tap opens
        // LookMirrorActivity with the photo's URL and isLook true.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performLongClick();
        assertFalse(activity.isEditMode());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LookMirrorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("imgUrl"));
        assertTrue(started.getBooleanExtra("isLook", false));
    }

    /** Rule: an album the server refuses (its owner is gone) shows the server's reason. */
    @Test
    public void refusedAlbumShowsTheReason() {
        // "no-such-user" is absent from the store, so the album request is refused; the test only
        // waits for the toast carrying the server's message.
        open("no-such-user", true);
        waitFor("the refusal", () -> org.robolectric.shadows.ShadowToast.showedToast("用户不存在"));
    }
}
