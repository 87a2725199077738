/*
 * Checks what MainActivity does at start for a signed-in user, and logging out through the profile
 * and settings screens. signIn logs in through the real password screen so the preferences and the
 * server session match. Each test then changes the server's store (closing the session, changing
 * the device code, publishing a version) or the shadowed system services before startMain, and
 * polls with waitFor for the asynchronous result. started drains Robolectric's queue of started
 * activities, so each started Intent can be matched only once.
 */
package com.dornelin.spacetime.account;

import static com.dornelin.spacetime.account.AccountTestSupport.click;
import static com.dornelin.spacetime.account.AccountTestSupport.context;
import static com.dornelin.spacetime.account.AccountTestSupport.type;
import static com.dornelin.spacetime.account.AccountTestSupport.user;
import static com.dornelin.spacetime.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.SplashActivity;
import com.dornelin.spacetime.activity.login.newlogin.CodeOrPwdLoginActivity;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.activity.my.PrivacyLogicActivity;
import com.dornelin.spacetime.dialog.DownloadDialog;
import com.dornelin.spacetime.utils.ConfigHelper;
import com.dornelin.spacetime.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * What MainActivity does at start for a signed-in user
 * (session check, version check, location report) and logging out from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSessionJobsTest {

    /**
     * A fresh handle is taken in setUp for each test; tests read sessions and users from its store
     * and publish versions into it.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.server();
        // Marks the privacy agreement as accepted in ConfigHelper's store before every test, so
        // screens that read "privacy_agreed" find it set.
        ConfigHelper.store.putBoolean("privacy_agreed", true);
    }

    /** Signs in through the password login screen, as a user does before reaching the main screen. */
    private Store.User signIn(String phone) {
        // Seeds the account with a fixed password, which the login screen below then types.
        Store.User user = user(server, phone, "pw123456");
        Intent intent = new Intent(context(), CodeOrPwdLoginActivity.class).putExtra("TAG", phone);
        View root = Robolectric.buildActivity(CodeOrPwdLoginActivity.class, intent).setup().get().getWindow().getDecorView();
        type(root, R.id.loginPwdEdit, "pw123456");
        click(root, R.id.loginButton);
        // Compares with ==, so the session must belong to the same User object that was seeded.
        // Later tests change that object and read it back.
        waitFor("the login", () -> PreferenceUtils.getBoolean(context(), "isLogin")
                && server.store().sessionUser(PreferenceUtils.getString(context(), "jessionId")) == user);
        return user;
    }

    private static MainActivity startMain() {
        // No Intent is passed, so MainActivity starts with no extras, as it would after a normal
        // login.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The update dialog, once the main screen shows it. */
    private static Dialog updateDialog() {
        Dialog[] shown = new Dialog[1];
        // Polls Robolectric's list of shown dialogs until a DownloadDialog is visible. The last
        // matching one found wins.
        waitFor("the update dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof DownloadDialog && d.isShowing())
                    shown[0] = d;
            return shown[0] != null;
        });
        return shown[0];
    }

    private static boolean started(Activity activity, Class<?> type) {
        Intent next;
        // Each getNextStartedActivity call removes one Intent, so this loop uses up the queue up
        // to and including the first match. A second call for the same type returns false unless
        // another start happened.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null)
            if (type.getName().equals(next.getComponent().getClassName()))
                return true;
        return false;
    }

    /** A session the server no longer knows sends the user back to the splash to log in again. */
    @Test
    public void lostSessionAsksToLogInAgain() {
        signIn("13800010001");
        // The server forgets the session while the device still holds its id in preferences.
        server.store().closeSession(PreferenceUtils.getString(context(), "jessionId"));

        MainActivity main = startMain();
        waitFor("the re-login toast", () -> ShadowToast.showedToast("请重新登录验证"));
        assertTrue(started(main, SplashActivity.class));
        // The stale session id is cleared to an empty string on the device.
        assertEquals("", PreferenceUtils.getString(context(), "jessionId"));
    }

    /** The same account logged in on another device; this one is asked to log in again. */
    @Test
    public void loginOnAnotherDeviceAsksToLogInAgain() {
        Store.User user = signIn("13800010005");
        // The stored user's mobileCode is changed so it no longer matches this device.
        user.mobileCode = "another-device";
        // The ActivityManager shadow is made to report MainActivity as the top activity of the
        // single running task.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(context(), MainActivity.class);
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        MainActivity main = startMain();
        waitFor("the re-login toast", () -> ShadowToast.showedToast("请重新登录验证"));
        assertTrue(started(main, SplashActivity.class));
    }

    /** Log out from the settings screen reached from the own profile; the server session and the local login are gone. */
    @Test
    public void logOutFromSettings() {
        Store.User user = signIn("13800010002");
        String session = PreferenceUtils.getString(context(), "jessionId");
        startMain();

        // Me -> own profile details (as NewMyFragment opens it) -> settings button.
        Intent details = new Intent(context(), DetailActivity.class).putExtra("isLook", false).putExtra("id", user.userId);
        DetailActivity profile = Robolectric.buildActivity(DetailActivity.class, details).setup().get();
        Seen.tappable(profile.findViewById(R.id.btn_right));
        click(profile.getWindow().getDecorView(), R.id.btn_right);
        // Taken straight after the click, with no wait, so the settings screen starts
        // synchronously.
        Intent settings = shadowOf(profile).getNextStartedActivity();
        assertEquals(PrivacyLogicActivity.class.getName(), settings.getComponent().getClassName());
        PrivacyLogicActivity screen = Robolectric.buildActivity(PrivacyLogicActivity.class, settings).setup().get();
        Seen.tappable(screen.findViewById(R.id.button_logout));
        click(screen.getWindow().getDecorView(), R.id.button_logout);

        // started is polled because logging out needs a server round trip before the splash is
        // started.
        waitFor("the logout", () -> started(screen, SplashActivity.class));
        // Logout closes the server session as well as clearing the local flag and the session id.
        assertNull(server.store().sessionUser(session));
        assertFalse(PreferenceUtils.getBoolean(context(), "isLogin"));
        assertEquals("", PreferenceUtils.getString(context(), "jessionId"));
    }

    /** A newer forced version published on the server opens the update dialog without a cancel button. */
    @Test
    public void forcedUpdateShowsTheDownloadDialog() {
        // Publishes version "9.9.9" with version code 999999, a download URL on the replacement
        // server, the forced flag set and a release note.
        server.store().publishVersion("9.9.9", 999999, server.baseUrl() + "files/app.apk", true, "修复了一些问题");
        try {
            startMain();
            Dialog shown = updateDialog();
            // With the forced flag the close button is GONE, so the user cannot dismiss the
            // update.
            assertEquals(View.GONE, shown.findViewById(R.id.closeButton).getVisibility());
            assertEquals("修复了一些问题", ((TextView) shown.findViewById(R.id.messageText)).getText().toString());
        } finally {
            // Puts back a zero version with no URL, so later tests that use the same store do not
            // see an update.
            server.store().publishVersion("0", 0, "", false, "");
        }
    }

    /** On resume the signed-in user's last known position goes to the server. */
    @Test
    public void resumeReportsTheLocation() {
        Store.User user = signIn("13800010004");
        Application app = (Application) context();
        // Grants fine location, enables the GPS provider and feeds a fixed fix stamped with the
        // current time to the shadowed LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(116.4);
        location.setLatitude(39.9);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);

        startMain();
        // The store writes the report into the same User object, whose longitude stays null until
        // the report arrives.
        waitFor("the location report", () -> user.longitude != null);
        assertEquals(116.4, user.longitude, 1e-9);
        assertEquals(39.9, user.latitude, 1e-9);
    }

    /** Rule: an update package the server no longer has (404) is a failed download, never installed. */
    @Test
    public void missingUpdatePackageIsAFailedDownload() {
        // The URL names a file the replacement server does not have, so the download gets a 404.
        server.store().publishVersion("9.9.9", 999999, server.baseUrl() + "files/gone.apk", true, "");
        try {
            startMain();
            Dialog shown = updateDialog();
            shown.findViewById(R.id.updateButton).performClick();
            // The wait accepts either the failure toast or the installing toast, so it ends either
            // way; the next line then requires that installing was never announced.
            waitFor("the failure toast", () -> ShadowToast.showedToast("安装包下载失败，请稍后再试")
                    || ShadowToast.showedToast("安装包下载完成，正在安装..."));
            assertFalse(ShadowToast.showedToast("安装包下载完成，正在安装..."));
            // After the failed download the update button is enabled again.
            assertTrue(shown.findViewById(R.id.updateButton).isEnabled());
        } finally {
            server.store().publishVersion("0", 0, "", false, "");
        }
    }
}
