/*
 * Drives DialogLoginActivity through each way out, against the run's shared replacement server.
 * setUp points the app at that server before any request. Each test builds the screens itself,
 * from the intents the previous screen recorded, and waits on the isLogin preference for answers
 * that come back off the main thread. wechatAnswers builds the message WeChat would send back, so
 * WXEntryActivity can be started with it.
 */
package com.dornelin.spacetime.account;

import static com.dornelin.spacetime.account.AccountTestSupport.click;
import static com.dornelin.spacetime.account.AccountTestSupport.type;
import static com.dornelin.spacetime.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.DialogLoginActivity;
import com.dornelin.spacetime.activity.MainActivity;
import com.dornelin.spacetime.activity.login.newlogin.CodeOrPwdLoginActivity;
import com.dornelin.spacetime.activity.login.newlogin.PhoneLoginActivity;
import com.dornelin.spacetime.fragment.chat.ChatFragment;
import com.dornelin.spacetime.utils.ConfigHelper;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WechatRoutes;

/**
 * The logged-out prompt (DialogLoginActivity, opened by IntentUtils.startLoginActivity): the phone-number
 * login and the WeChat login start here.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogLoginTest {

    /**
     * Set afresh in setUp before each test.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        // Has to run before the app's first request; server() fails if ApiEndpoints already holds
        // another URL.
        server = AccountTestSupport.server();
    }

    /** WeChat's part: the user agreed in WeChat, which answers the app's SendAuth.Req through the SDK's channel. */
    private static Intent wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // This code is what WXEntryActivity forwards to the server for the user's profile.
        resp.code = code;
        resp.state = "wechat_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = AccountTestSupport.context().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Sends the message with WeChat's package name as its sender.
        Context wechat = new ContextWrapper(AccountTestSupport.context()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // Robolectric records the activity send starts instead of running it, so the recorded
        // intent is read back for buildActivity.
        assertTrue(MMessageActV2.send(wechat, args));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app login button opens the phone-number screen and closes the prompt. */
    @Test
    public void promptOpensPhoneLogin() {
        DialogLoginActivity prompt = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        Seen.tappable(prompt.findViewById(R.id.tv_app_login));
        click(prompt.getWindow().getDecorView(), R.id.tv_app_login);
        // The started intent is only recorded; the test checks its target.
        Intent next = shadowOf(prompt).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        // The prompt closes itself after handing off to phone login.
        assertTrue(prompt.isFinishing());
    }

    /** WeChat login ends where the WeChat SDK says: here WeChat is not installed. */
    @Test
    public void wechatLoginWithoutWechat() {
        DialogLoginActivity prompt = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        View root = prompt.getWindow().getDecorView();
        click(root, R.id.tv_wechat_login);
        // With no WeChat package installed, the click ends at a toast: still logged out, and the
        // prompt stays open.
        assertEquals("未安装微信，请使用手机号登录", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.getBoolean(prompt, "isLogin"));
        assertFalse(prompt.isFinishing());
    }

    /**
     * With the main screen open (the usual way in): the prompt, the phone and password
     * screens; the login's relogin broadcast reaches MainActivity, whose chat tab was never opened,
     * and the chat tab works after.
     */
    @Test
    public void loginWithTheMainScreenOpen() {
        // Creates the user, or resets its password if the phone is already registered, so reruns
        // against the shared server still match.
        Store.User user = AccountTestSupport.user(server, "13800008888", "pw123456");
        // Set only for this test and cleared in finally, so later tests in the JVM start without
        // it.
        ConfigHelper.store.putBoolean("privacy_agreed", true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Started from MainActivity's context, as the app opens the prompt.
            DialogLoginActivity prompt = Robolectric.buildActivity(DialogLoginActivity.class,
                    new Intent(main, DialogLoginActivity.class)).setup().get();
            Seen.tappable(prompt.findViewById(R.id.tv_app_login));
            click(prompt.getWindow().getDecorView(), R.id.tv_app_login);
            // Each next screen is built by hand from the intent the previous one recorded.
            PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class,
                    shadowOf(prompt).getNextStartedActivity()).setup().get();
            type(phone.getWindow().getDecorView(), R.id.loginPhoneInput, user.telephone);
            click(phone.getWindow().getDecorView(), R.id.loginNextButton);
            // A one-slot array lets the lambda store the captured intent, since lambdas cannot
            // assign locals.
            Intent[] next = new Intent[1];
            waitFor("the password screen", () -> (next[0] = shadowOf(phone).getNextStartedActivity()) != null);
            View form = Robolectric.buildActivity(CodeOrPwdLoginActivity.class, next[0]).setup().get().getWindow().getDecorView();
            type(form, R.id.loginPwdEdit, "pw123456");
            click(form, R.id.loginButton);
            // The login answer arrives from an OkHttp thread, so the test waits until isLogin is
            // true in the preferences.
            waitFor("the login", () -> PreferenceUtils.getBoolean(main, "isLogin"));
            // One more idle runs whatever the login posted after setting isLogin, before the chat
            // tab is tapped.
            shadowOf(Looper.getMainLooper()).idle();

            click(main.getWindow().getDecorView(), R.id.tv_chat);
            View chat = null;
            // Picks the ChatFragment currently shown among MainActivity's fragments.
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof ChatFragment && !f.isHidden())
                    chat = f.getView();
            assertTrue(chat.findViewById(R.id.rv_list).isShown());
            // Besides the list showing, the login panel must be GONE, not merely INVISIBLE.
            assertEquals(View.GONE, chat.findViewById(R.id.fl_login).getVisibility());
        } finally {
            // Cleared even when an assertion fails.
            ConfigHelper.store.putBoolean("privacy_agreed", false);
        }
    }

    /**
     * WeChat (installed) asks the user; the auth code it hands wxapi.WXEntryActivity becomes the
     * WeChat user at the app's server, and loginToSystemByWeixin logs that user in.
     */
    @Test
    public void wechatLogin() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package under WeChat's name is what separates this test from
        // wechatLoginWithoutWechat's toast.
        shadowOf(AccountTestSupport.context().getPackageManager()).installPackage(wechat);
        DialogLoginActivity prompt = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        Seen.tappable(prompt.findViewById(R.id.tv_wechat_login));
        click(prompt.getWindow().getDecorView(), R.id.tv_wechat_login);
        // Only the target package is checked; the app's request itself is not inspected.
        assertEquals("com.tencent.mm", shadowOf(prompt).getNextStartedActivity().getComponent().getPackageName());

        // The server records this WeChat user and returns the code WeChat would hand over. The
        // broadcast turns sex 2 into 1, and the test expects the stored user to end with 2.
        String code = WechatRoutes.authorize(server.store(), "wx-openid-7", "微信用户", 2, "");
        // Started with the built answer, as WeChat would start it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswers(code)).setup().get();
        waitFor("the WeChat login", () -> PreferenceUtils.getBoolean(prompt, "isLogin"));
        // jessionId holds the session the server issued; it is used to look up the user that was
        // logged in.
        Store.User user = server.store().sessionUser(PreferenceUtils.getString(prompt, "jessionId"));
        assertEquals("微信用户", user.nickName);
        assertEquals(2, user.sex);
        // The entry screen closes after handling the answer, and the prompt closes after the
        // login.
        assertTrue(entry.isFinishing());
        assertTrue(prompt.isFinishing());
    }

    /** Tapping the background just closes the prompt. */
    @Test
    public void backgroundCloses() {
        DialogLoginActivity prompt = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        // ll_root is the background the prompt's root layout fills.
        click(prompt.getWindow().getDecorView(), R.id.ll_root);
        assertTrue(prompt.isFinishing());
        // No intent recorded means the tap started no other screen.
        assertEquals(null, shadowOf(prompt).getNextStartedActivity());
    }
}
