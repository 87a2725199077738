/*
 * Exercises BindPhoneActivity against the stub server. Asking for a code makes the store record
 * one for the typed number; submitting it then either binds the number or is refused. The tests
 * read the code back with store.lastCode, so no real SMS is involved. They check both the server's
 * user and the locally saved current user.
 */
package com.dornelin.spacetime.profile;

import static com.dornelin.spacetime.profile.ProfileTestSupport.click;
import static com.dornelin.spacetime.profile.ProfileTestSupport.context;
import static com.dornelin.spacetime.profile.ProfileTestSupport.newUser;
import static com.dornelin.spacetime.profile.ProfileTestSupport.server;
import static com.dornelin.spacetime.profile.ProfileTestSupport.signIn;
import static com.dornelin.spacetime.profile.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.BindPhoneActivity;
import com.dornelin.spacetime.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;

/** Settings, account: binding another phone number with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "换号用户"));
    }

    @Test
    public void newPhoneIsBoundWithItsCode() {
        // Builds an 11-digit number from "137" and the zero-padded last eight digits of nanoTime,
        // e.g. 123456789012 gives 56789012 and "13756789012", so runs rarely reuse a number
        // another test already has codes for.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Seen.tappable(root.findViewById(R.id.tvGetCode), root.findViewById(R.id.tvBindSubmit));
        ((EditText) root.findViewById(R.id.etInputPhone)).setText(phone);
        click(root, R.id.tvGetCode);
        // The code request is asynchronous, so the test waits until the store has a code for this
        // number.
        waitFor("the SMS code", () -> server.store().lastCode(phone) != null);

        ((EditText) root.findViewById(R.id.etInputCode)).setText(server.store().lastCode(phone));
        click(root, R.id.tvBindSubmit);

        // Finishing the activity marks a successful bind; the server's user and the local copy are
        // then compared with the new number.
        waitFor("the phone bound", activity::isFinishing);
        assertEquals(phone, server.store().userById(me.userId).telephone);
        assertEquals(phone, PreferenceUtils.getCurrentUser(context()).getTelephone());
    }

    @Test
    public void aWrongCodeBindsNothing() {
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000);
        String before = server.store().userById(me.userId).telephone;
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.etInputPhone)).setText(phone);
        click(root, R.id.tvGetCode);
        waitFor("the SMS code", () -> server.store().lastCode(phone) != null);
        String code = server.store().lastCode(phone);

        ((EditText) root.findViewById(R.id.etInputCode)).setText(code.equals("000000") ? "111111" : "000000");
        click(root, R.id.tvBindSubmit);

        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.store().userById(me.userId).telephone);
        // The stored code is unchanged after the refusal, so no new code was issued by the failed
        // submit.
        assertEquals(code, server.store().lastCode(phone));
    }

    @Test
    public void invalidPhoneGetsNoCode() {
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.etInputPhone)).setText("12345");
        // No wait follows: the invalid-number toast must already be shown when the click returns,
        // before any server request.
        click(root, R.id.tvGetCode);

        assertEquals(activity.getString(R.string.phone_invalid), ShadowToast.getTextOfLatestToast());
        // No code is recorded for the five-digit number, so no request reached the server.
        assertNull(server.store().lastCode("12345"));
    }
}
