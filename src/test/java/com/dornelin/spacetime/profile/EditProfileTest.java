/*
 * Drives my own profile in DetailActivity opened with isLook false. open() waits until the stub
 * server's profile has been bound. Tests then tap a row, type into the et_content field of the
 * latest AlertDialog and confirm, and check the server store, and for the nick name also the
 * screen. A third test marks the user verified first and expects a toast on tapping the nick name
 * row, with the stored name unchanged.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.ProfileRoutes;

/**
 * My profile's nick name edited and saved (updateUserInfo); a
 * verified user cannot rename.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        // Every test starts from the nick name 旧昵称, the text open() waits for.
        me = signIn(server, newUser(server, "旧昵称"));
    }

    /**
     * Passes the signed-in user's own id; waiting for the nick name text ensures the profile
     * answer has been bound before any row is tapped.
     */
    private DetailActivity open() {
        Intent intent = new Intent(context(), DetailActivity.class).putExtra("id", me.userId).putExtra("isLook", false);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor("my profile", () -> "旧昵称".equals(((TextView) activity.findViewById(R.id.tv_nick_name)).getText().toString()));
        return activity;
    }

    @Test
    public void nickNameIsSaved() {
        DetailActivity activity = open();
        Seen.tappable(activity.findViewById(R.id.ll_nick_name), activity.findViewById(R.id.rl_qr_code), activity.findViewById(R.id.rl_id_card), activity.findViewById(R.id.btn_right));
        activity.findViewById(R.id.ll_nick_name).performClick();
        // Idling runs the work posted by the click, so the editor dialog exists before
        // getLatestAlertDialog reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("新昵称");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The first wait proves the new name reached the store; the second proves the shown text
        // was updated to the saved value.
        waitFor("the nick name saved", () -> "新昵称".equals(server.store().userById(me.userId).nickName));
        waitFor("the profile reloaded", () -> "新昵称".equals(((TextView) activity.findViewById(R.id.tv_nick_name)).getText().toString()));
    }

    /** "signature" of a user who has none opens the editor on an empty text; the new one is saved. */
    @Test
    public void firstSignatureIsSaved() {
        DetailActivity activity = open();
        Seen.tappable(activity.findViewById(R.id.ll_alone_sign));
        activity.findViewById(R.id.ll_alone_sign).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("天天向上");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the stored signature is checked, not the row's text.
        waitFor("the signature saved", () -> "天天向上".equals(server.store().userById(me.userId).aloneSign));
    }

    @Test
    public void verifiedUserCannotRename() {
        // Verification is set in the store before the profile is opened, so the loaded profile
        // already carries it.
        ProfileRoutes.verifyForTests(server.store(), me.userId);
        DetailActivity activity = open();
        // The tap sits inside the polled condition, so it is retried on each poll until the toast
        // appears, whenever the verification status gets bound.
        waitFor("the verification status", () -> {
            activity.findViewById(R.id.ll_nick_name).performClick();
            return "已经认证的用户不可修改昵称".equals(ShadowToast.getTextOfLatestToast());
        });
        // The stored name is still the old one, so no rename reached the server.
        assertEquals("旧昵称", server.store().userById(me.userId).nickName);
    }
}
