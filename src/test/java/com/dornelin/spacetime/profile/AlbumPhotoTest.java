/*
 * Opens LookMirrorActivity on one album photo of the signed-in user and drives its two buttons
 * against the stub server. lookMirror_save makes the photo the avatar, and lookMirror_setHead
 * deletes it, or is refused when the photo is the current avatar. The tests check the stub store,
 * the saved current user, and whether the activity finished or showed a toast.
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

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.LookMirrorActivity;
import com.dornelin.spacetime.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/** Avatar and photo album: a photo of the album opened full screen, made the avatar or deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "相册用户"));
    }

    /**
     * Passes "headSculpture" as given; the tests pass "Y" only for the photo that is the current
     * avatar and "N" otherwise, with "isLook" always false.
     */
    private LookMirrorActivity open(String url, String photoId, String headSculpture) {
        Intent intent = new Intent(context(), LookMirrorActivity.class)
                .putExtra("isLook", false)
                .putExtra("imgUrl", url)
                .putExtra("userId", me.userId)
                .putExtra("photoId", photoId)
                .putExtra("headSculpture", headSculpture);
        return Robolectric.buildActivity(LookMirrorActivity.class, intent).setup().get();
    }

    @Test
    public void photoBecomesTheAvatar() {
        String url = server.baseUrl() + "files/a1.jpg";
        String photoId = ProfileRoutes.addPhoto(server.store(), me.userId, url);
        LookMirrorActivity activity = open(url, photoId, "N");
        Seen.tappable(activity.findViewById(R.id.lookMirror_save), activity.findViewById(R.id.lookMirror_setHead));

        click(activity.getWindow().getDecorView(), R.id.lookMirror_save);

        // The activity finishing is the completion signal; the checks that follow assume the
        // server call has already been answered.
        waitFor("the avatar set", activity::isFinishing);
        assertEquals(url, server.store().userById(me.userId).headUrl);
        // The new avatar must also reach the locally saved current user, not only the server's
        // record.
        assertEquals(url, PreferenceUtils.getCurrentUser(context()).getHeadUrl());
        assertEquals(249, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void photoIsDeletedFromTheAlbum() {
        String keep = server.baseUrl() + "files/keep.jpg";
        String gone = server.baseUrl() + "files/gone.jpg";
        // The kept photo is added first, so after deletion the album must be exactly that one
        // address, proving only the opened photo was removed.
        ProfileRoutes.addPhoto(server.store(), me.userId, keep);
        String photoId = ProfileRoutes.addPhoto(server.store(), me.userId, gone);
        LookMirrorActivity activity = open(gone, photoId, "N");

        click(activity.getWindow().getDecorView(), R.id.lookMirror_setHead);

        waitFor("the photo deleted", activity::isFinishing);
        assertEquals(java.util.Collections.singletonList(keep), ProfileRoutes.photoUrls(server.store(), me.userId));
    }

    @Test
    public void currentAvatarCannotBeDeleted() {
        String url = server.baseUrl() + "files/head.jpg";
        String photoId = ProfileRoutes.addPhoto(server.store(), me.userId, url);
        // Marks the photo as the current avatar, matching the "Y" flag passed to open.
        me.headUrl = url;
        LookMirrorActivity activity = open(url, photoId, "Y");

        click(activity.getWindow().getDecorView(), R.id.lookMirror_setHead);

        // String.valueOf turns a missing toast into "null", so the poll keeps returning false
        // until a toast is shown instead of throwing.
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("当前头像不能删除"));
        assertFalse(activity.isFinishing());
        assertTrue(ProfileRoutes.photoUrls(server.store(), me.userId).contains(url));
    }
}
