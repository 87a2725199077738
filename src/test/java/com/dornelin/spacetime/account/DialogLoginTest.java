package com.dornelin.spacetime.account;

import static com.dornelin.spacetime.account.AccountTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.DialogLoginActivity;
import com.dornelin.spacetime.activity.login.newlogin.PhoneLoginActivity;
import com.dornelin.spacetime.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The logged-out prompt (DialogLoginActivity, opened by IntentUtils.startLoginActivity): jobs 3 and 7
 * start here.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogLoginTest {

    @Before
    public void setUp() {
        AccountTestSupport.server();
    }

    /** Job 3: tapping the prompt opens the phone-number screen and closes the prompt. */
    @Test
    public void promptOpensPhoneLogin() {
        DialogLoginActivity prompt = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        click(prompt.getWindow().getDecorView(), R.id.ll_root);
        Intent next = shadowOf(prompt).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }

    /** Job 7: WeChat login ends where the WeChat SDK says: here WeChat is not installed. */
    @Test
    public void wechatLoginWithoutWechat() {
        DialogLoginActivity prompt = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        View root = prompt.getWindow().getDecorView();
        click(root, R.id.tv_wechat_login);
        assertEquals("未安装微信，请使用手机号登录", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.getBoolean(prompt, "isLogin"));
        assertFalse(prompt.isFinishing());
    }

    /** "Not now" just closes the prompt. */
    @Test
    public void notNowCloses() {
        DialogLoginActivity prompt = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        click(prompt.getWindow().getDecorView(), R.id.tv_app_login);
        assertTrue(prompt.isFinishing());
        assertEquals(null, shadowOf(prompt).getNextStartedActivity());
    }
}
