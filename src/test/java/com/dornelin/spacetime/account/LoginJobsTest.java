/*
 * Drives the phone-number, registration, password-login and SMS-code-login screens with
 * Robolectric against the replacement server. Each test opens a screen with setup(), types into
 * views and clicks them through AccountTestSupport, then polls with waitFor because the requests
 * complete asynchronously. A login counts as done only when two things agree: the local "isLogin"
 * preference is set, and the "jessionId" preference names a server session owned by the expected
 * phone. Registration and SMS login read the issued code straight from the store instead of from
 * an SMS.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.SplashActivity;
import com.dornelin.spacetime.activity.login.newlogin.CodeOrPwdLoginActivity;
import com.dornelin.spacetime.activity.login.newlogin.PhoneLoginActivity;
import com.dornelin.spacetime.activity.login.newlogin.SetPwdActivity;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Phone number, register, password login and SMS-code login, through
 * the login screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Fetched again in setUp for each test; the tests seed users into it and read codes, sessions
     * and passwords from it.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.server();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * ready before the test interacts with it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A null tag leaves the TAG extra off, which is how the phone screen and the splash are
     * opened. The login screens take the phone number as TAG.
     */
    private static Intent intent(Class<?> type, String tag) {
        Intent intent = new Intent(context(), type);
        if (tag != null)
            intent.putExtra("TAG", tag);
        return intent;
    }

    /**
     * Checks the local flag first and returns false at once if it is not set, so a stale session
     * id left in preferences cannot count as a login.
     */
    private boolean loggedInAs(String phone) {
        if (!PreferenceUtils.getBoolean(context(), "isLogin"))
            return false;
        // The session id is stored under the preference key "jessionId" as spelled. A missing or
        // closed session makes sessionUser return null, and that counts as not logged in.
        Store.User user = server.store().sessionUser(PreferenceUtils.getString(context(), "jessionId"));
        return user != null && phone.equals(user.telephone);
    }

    /** A new phone number leads to SetPwdActivity, which registers and logs the user in. */
    @Test
    public void newPhoneRegistersAndLogsIn() {
        String phone = "13800001234";
        PhoneLoginActivity phoneScreen = open(PhoneLoginActivity.class, intent(PhoneLoginActivity.class, null));
        View root = phoneScreen.getWindow().getDecorView();
        type(root, R.id.loginPhoneInput, phone);
        click(root, R.id.loginNextButton);

        Intent[] next = new Intent[1];
        // The lambda saves the Intent it finds, because getNextStartedActivity removes it from the
        // queue and a second call would return the next one or null.
        waitFor("the set-password screen", () -> (next[0] = shadowOf(phoneScreen).getNextStartedActivity()) != null);
        assertEquals(SetPwdActivity.class.getName(), next[0].getComponent().getClassName());
        // The number typed on the phone screen travels to the next screen as its TAG extra.
        assertEquals(phone, next[0].getStringExtra("TAG"));

        SetPwdActivity setPwd = open(SetPwdActivity.class, next[0]);
        View form = setPwd.getWindow().getDecorView();
        // The code was issued when Next was pressed for the unknown number, so it is already in
        // the store and needs no wait.
        type(form, R.id.set_pwd_code_input, server.store().lastCode(phone));
        type(form, R.id.set_pwd_input, "secret12");
        click(form, R.id.submit_btn);

        // Registration is complete only when the new account also has a live session, not merely
        // when the account exists.
        waitFor("the new user's login", () -> loggedInAs(phone));
        Store.User user = server.store().userByPhone(phone);
        // The store keeps the encrypted form produced by CommonUtils.encryptPassword, not the
        // typed text.
        assertEquals(CommonUtils.encryptPassword("secret12"), user.password);
        // The cached "User" preference must mention the new account's userId, which ties the local
        // profile to the server's record.
        assertTrue(PreferenceUtils.getString(context(), "User").contains(user.userId));
    }

    /** The set-password screen shows the new number with only its four middle digits hidden. */
    @Test
    public void setPasswordScreenHidesTheMiddleDigits() {
        String phone = "13812341234";
        PhoneLoginActivity phoneScreen = open(PhoneLoginActivity.class, intent(PhoneLoginActivity.class, null));
        View root = phoneScreen.getWindow().getDecorView();
        type(root, R.id.loginPhoneInput, phone);
        click(root, R.id.loginNextButton);

        Intent[] next = new Intent[1];
        waitFor("the set-password screen", () -> (next[0] = shadowOf(phoneScreen).getNextStartedActivity()) != null);
        SetPwdActivity setPwd = open(SetPwdActivity.class, next[0]);
        // For "13812341234" the screen keeps "138", replaces the next four digits with four stars
        // and keeps the last four "1234", behind a "+86 " prefix, which gives "+86 138****1234".
        assertEquals("+86 138****1234", ((TextView) setPwd.findViewById(R.id.profile_dialog_bottom)).getText().toString());
    }

    /** A registered phone number leads to the code-or-password screen. */
    @Test
    public void knownPhoneGoesToLoginScreen() {
        // The account exists before the phone is entered, so Next leads to the login screen
        // instead of the set-password screen.
        user(server, "13800002222", "pw123456");
        PhoneLoginActivity phoneScreen = open(PhoneLoginActivity.class, intent(PhoneLoginActivity.class, null));
        View root = phoneScreen.getWindow().getDecorView();
        type(root, R.id.loginPhoneInput, "13800002222");
        click(root, R.id.loginNextButton);

        Intent[] next = new Intent[1];
        waitFor("the login screen", () -> (next[0] = shadowOf(phoneScreen).getNextStartedActivity()) != null);
        assertEquals(CodeOrPwdLoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** Password login. */
    @Test
    public void passwordLogin() {
        user(server, "13800003333", "pw123456");
        CodeOrPwdLoginActivity login = open(CodeOrPwdLoginActivity.class, intent(CodeOrPwdLoginActivity.class, "13800003333"));
        View root = login.getWindow().getDecorView();
        type(root, R.id.loginPwdEdit, "pw123456");
        // The password field must use PasswordTransformationMethod, so the typed text is masked.
        assertTrue("the password shows as dots", ((TextView) root.findViewById(R.id.loginPwdEdit))
                .getTransformationMethod() instanceof PasswordTransformationMethod);
        click(root, R.id.loginButton);

        waitFor("the password login", () -> loggedInAs("13800003333"));
        // After a login the "password" preference holds the encrypted password, not the plain
        // text.
        assertEquals(CommonUtils.encryptPassword("pw123456"), PreferenceUtils.getString(context(), "password"));
    }

    /** Password login, error path: a wrong password shows the server's refusal and logs nobody in. */
    @Test
    public void wrongPasswordIsRefused() {
        user(server, "13800004444", "pw123456");
        CodeOrPwdLoginActivity login = open(CodeOrPwdLoginActivity.class, intent(CodeOrPwdLoginActivity.class, "13800004444"));
        View root = login.getWindow().getDecorView();
        type(root, R.id.loginPwdEdit, "not-it");
        click(root, R.id.loginButton);

        // The expected text is the refusal message the server returns. String.valueOf turns a
        // missing toast into "null", so the comparison stays false instead of throwing.
        waitFor("the refusal", () -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(PreferenceUtils.getBoolean(context(), "isLogin"));
    }

    /** Switching to SMS-code mode sends a code; logging in with it opens a session. */
    @Test
    public void smsCodeLogin() {
        user(server, "13800005555", "pw123456");
        CodeOrPwdLoginActivity login = open(CodeOrPwdLoginActivity.class, intent(CodeOrPwdLoginActivity.class, "13800005555"));
        View root = login.getWindow().getDecorView();
        // Switching to code mode starts a code request; from then on the same loginPwdEdit field
        // takes the SMS code.
        click(root, R.id.codeOrPwdLoginText);
        waitFor("the SMS code", () -> server.store().lastCode("13800005555") != null);

        type(root, R.id.loginPwdEdit, server.store().lastCode("13800005555"));
        click(root, R.id.loginButton);
        waitFor("the SMS login", () -> loggedInAs("13800005555"));
        // A successful login uses up the code, so the store no longer reports one for this phone.
        assertNull("the code is used up", server.store().lastCode("13800005555"));
    }

    /** SMS-code login, error path: a wrong SMS code is refused. */
    @Test
    public void wrongSmsCodeIsRefused() {
        user(server, "13800006666", "pw123456");
        CodeOrPwdLoginActivity login = open(CodeOrPwdLoginActivity.class, intent(CodeOrPwdLoginActivity.class, "13800006666"));
        View root = login.getWindow().getDecorView();
        click(root, R.id.codeOrPwdLoginText);
        waitFor("the SMS code", () -> server.store().lastCode("13800006666") != null);
        String code = server.store().lastCode("13800006666");

        // Picks a value sure to differ from the issued code: "111111" when the code is "000000",
        // otherwise "000000".
        type(root, R.id.loginPwdEdit, code.equals("000000") ? "111111" : "000000");
        click(root, R.id.loginButton);
        waitFor("the refusal", () -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(PreferenceUtils.getBoolean(context(), "isLogin"));
    }

    /** From the splash: "立即登录" waits for the agreement box; once it is ticked the phone screen opens. */
    @Test
    public void splashLoginNeedsTheAgreement() {
        SplashActivity splash = open(SplashActivity.class, intent(SplashActivity.class, null));
        View root = splash.getWindow().getDecorView();
        // Seen.tappable is called on the sign-in button and the top text before either is clicked.
        Seen.tappable(root.findViewById(R.id.iv_sign_in_now), root.findViewById(R.id.tv_splash_top));
        click(root, R.id.iv_sign_in_now);
        // Asserted without waitFor, so the refusal happens on the device before any request is
        // made, and no screen is started.
        assertEquals("需同意协议才能登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // In this test, clicking tv_splash_top is what ticks the agreement; the next click on the
        // sign-in button then starts PhoneLoginActivity.
        click(root, R.id.tv_splash_top);
        click(root, R.id.iv_sign_in_now);
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Phone number rules: an empty or malformed phone number is refused before any request. */
    @Test
    public void phoneNumberIsChecked() {
        PhoneLoginActivity phoneScreen = open(PhoneLoginActivity.class, intent(PhoneLoginActivity.class, null));
        View root = phoneScreen.getWindow().getDecorView();
        // An empty field gives phone_not_null, and a five-digit "12345" gives phone_type_false.
        // Both are checked synchronously, before any network call.
        click(root, R.id.loginNextButton);
        assertEquals(context().getString(R.string.phone_not_null), ShadowToast.getTextOfLatestToast());

        type(root, R.id.loginPhoneInput, "12345");
        click(root, R.id.loginNextButton);
        assertEquals(context().getString(R.string.phone_type_false), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(phoneScreen).getNextStartedActivity());
        // No code was issued for the rejected number, which confirms that nothing reached the
        // server.
        assertNull(server.store().lastCode("12345"));
    }

    /** Error path: registering with a wrong code creates no account. */
    @Test
    public void registerWithWrongCodeIsRefused() {
        String phone = "13800007777";
        PhoneLoginActivity phoneScreen = open(PhoneLoginActivity.class, intent(PhoneLoginActivity.class, null));
        View root = phoneScreen.getWindow().getDecorView();
        type(root, R.id.loginPhoneInput, phone);
        click(root, R.id.loginNextButton);
        Intent[] next = new Intent[1];
        waitFor("the set-password screen", () -> (next[0] = shadowOf(phoneScreen).getNextStartedActivity()) != null);

        SetPwdActivity setPwd = open(SetPwdActivity.class, next[0]);
        View form = setPwd.getWindow().getDecorView();
        // The code is read from the store so the test can type one that surely differs from it,
        // using the same rule as wrongSmsCodeIsRefused.
        String code = server.store().lastCode(phone);
        type(form, R.id.set_pwd_code_input, code.equals("000000") ? "111111" : "000000");
        type(form, R.id.set_pwd_input, "secret12");
        click(form, R.id.submit_btn);

        waitFor("the refusal", () -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A wrong code leaves the store without an account for this phone and leaves the device
        // logged out.
        assertNull(server.store().userByPhone(phone));
        assertFalse(PreferenceUtils.getBoolean(context(), "isLogin"));
    }
}
