/*
 * Drives the forgot-password flow with Robolectric. ForgetPwdActivity asks the replacement server
 * for an SMS code for the phone passed as its TAG extra. The test reads that code back from the
 * server's store, types it, and follows the started Intent into ReSetPwdActivity, whose form
 * submits the new password. Each test checks both what the screens do (started activity, toast,
 * finishing) and what the store then holds, so the store is the shared record between the UI steps
 * and the assertions.
 */
package com.dornelin.spacetime.account;

import static com.dornelin.spacetime.account.AccountTestSupport.click;
import static com.dornelin.spacetime.account.AccountTestSupport.context;
import static com.dornelin.spacetime.account.AccountTestSupport.type;
import static com.dornelin.spacetime.account.AccountTestSupport.user;
import static com.dornelin.spacetime.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.login.ForgetPwdActivity;
import com.dornelin.spacetime.activity.login.ReSetPwdActivity;
import com.dornelin.spacetime.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

/**
 * Forgot password, from the password login's "forgot password" link
 * (ForgetPwdActivity with the phone as TAG) to ReSetPwdActivity, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * Fetched again in setUp before each test; its store() is read both for the codes the screens
     * requested and for the passwords they changed.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.server();
    }

    /**
     * setup() runs the create, start and resume steps, so click listeners wired during creation
     * are live before the test types or clicks.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Forgot password sends a code, checks it, and sets the new password. */
    @Test
    public void forgotPasswordSetsNewPassword() {
        String phone = "13800008888";
        // Seeds an existing account with a known old password. Without it the code check fails, as
        // unknownPhoneIsRefused shows.
        user(server, phone, "oldpass1");
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent(context(), ForgetPwdActivity.class).putExtra("TAG", phone));
        View root = forget.getWindow().getDecorView();
        click(root, R.id.text_get_code);
        // The code request runs asynchronously, so the store is polled until a code for this phone
        // exists instead of being read right after the click.
        waitFor("the code", () -> server.store().lastCode(phone) != null);
        // Waits until the get-code view is no longer selected, which the test takes as the end of
        // the countdown, before it types the code.
        waitFor("the countdown", () -> !root.findViewById(R.id.text_get_code).isSelected());

        type(root, R.id.edit_code_forget_pwd, server.store().lastCode(phone));
        click(root, R.id.text_next_forget_pwd);
        // A one-element array lets the polling lambda hand back the Intent it found, because a
        // local variable captured by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent from Robolectric's queue, so the lambda keeps
        // the Intent it saw instead of calling the method a second time afterwards.
        waitFor("the reset screen", () -> (next[0] = shadowOf(forget).getNextStartedActivity()) != null);
        assertEquals(ReSetPwdActivity.class.getName(), next[0].getComponent().getClassName());

        // The reset screen is built from the exact Intent the forget screen started, so it gets
        // whatever extras that screen attached.
        ReSetPwdActivity reset = open(ReSetPwdActivity.class, next[0]);
        View form = reset.getWindow().getDecorView();
        type(form, R.id.register_password_edit, "newpass1");
        type(form, R.id.register_confirm_edit, "newpass1");
        // Both fields must use PasswordTransformationMethod, so the typed passwords are masked.
        for (int id : new int[]{R.id.register_password_edit, R.id.register_confirm_edit})
            assertTrue("the new password shows as dots", ((TextView) form.findViewById(id))
                    .getTransformationMethod() instanceof PasswordTransformationMethod);
        click(form, R.id.agree_register_button);

        // The reset activity finishing is taken as the sign that the server accepted the change.
        waitFor("the reset", reset::isFinishing);
        // The store keeps the output of CommonUtils.encryptPassword, not the plain text, so the
        // expected value is computed the same way.
        assertEquals(CommonUtils.encryptPassword("newpass1"), server.store().userByPhone(phone).password);
    }

    /** Rules: the two new passwords must match; nothing is sent otherwise. */
    @Test
    public void resetNeedsMatchingPasswords() {
        String phone = "13800009999";
        user(server, phone, "oldpass1");
        // The reset Intent is built directly, with a freshly issued code under the "validateCode"
        // extra. This skips the forget screen, so only the matching rule is under test.
        Intent intent = new Intent(context(), ReSetPwdActivity.class);
        intent.putExtra("telePhone", phone);
        intent.putExtra("validateCode", server.store().issueCode(phone));
        ReSetPwdActivity reset = open(ReSetPwdActivity.class, intent);
        View form = reset.getWindow().getDecorView();
        type(form, R.id.register_password_edit, "newpass1");
        type(form, R.id.register_confirm_edit, "newpass2");
        click(form, R.id.agree_register_button);

        assertEquals(context().getString(R.string.has_to_be_same), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        // A non-null last code shows that no reset request used it up. smsCodeLogin shows that a
        // code that has been used reads back as null.
        assertNotNull("the code is still unused", server.store().lastCode(phone));
        assertEquals(CommonUtils.encryptPassword("oldpass1"), server.store().userByPhone(phone).password);
    }

    /** Error path: a phone number without an account cannot reset a password. */
    @Test
    public void unknownPhoneIsRefused() {
        // No user() call here, so this phone has no account, yet the screen still receives a code.
        String phone = "13900001111";
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent(context(), ForgetPwdActivity.class).putExtra("TAG", phone));
        View root = forget.getWindow().getDecorView();
        click(root, R.id.text_get_code);
        waitFor("the code", () -> server.store().lastCode(phone) != null);
        waitFor("the countdown", () -> !root.findViewById(R.id.text_get_code).isSelected());

        type(root, R.id.edit_code_forget_pwd, server.store().lastCode(phone));
        click(root, R.id.text_next_forget_pwd);
        // The refusal comes when the code is checked, not when it is sent, and shows the
        // code_validate_fail string.
        waitFor("the refusal", () -> context().getString(R.string.code_validate_fail).equals(ShadowToast.getTextOfLatestToast()));
        // Neither a reset screen was started nor an account created as a side effect.
        assertEquals(null, shadowOf(forget).getNextStartedActivity());
        assertEquals(null, server.store().userByPhone(phone));
    }
}
