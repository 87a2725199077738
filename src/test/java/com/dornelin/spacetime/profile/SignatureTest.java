/*
 * Opens the signature editor with the user id and the current signature passed in the TAG string
 * array. One test checks that a 6-character text updates the counter and is saved on the server
 * before the screen closes. The other checks that a 31-character text is refused with a toast and
 * not saved.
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

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.my.SetAdvertisementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;

/** Edit my profile: the signature (editProfile), counted against its 30 characters. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = server();
        me = signIn(server, newUser(server, "签名用户"));
        // Set on the server's user object, and open() passes it in, so the editor starts with this
        // text.
        me.profile = "旧签名";
    }

    private SetAdvertisementActivity open() {
        Intent intent = new Intent(context(), SetAdvertisementActivity.class)
                .putExtra("TAG", new String[]{me.userId, me.profile});
        return Robolectric.buildActivity(SetAdvertisementActivity.class, intent).setup().get();
    }

    @Test
    public void signatureIsSaved() {
        SetAdvertisementActivity activity = open();
        EditText edit = activity.findViewById(R.id.age_edt);
        assertEquals("旧签名", edit.getText().toString());
        edit.setText("每天唱一首歌");
        // The counter shows the length over 30; the new text has 6 characters, hence "6/30".
        assertEquals("6/30", ((TextView) activity.findViewById(R.id.count_tv)).getText().toString());
        Seen.tappable(activity.findViewById(R.id.action_tv));

        // click also idles the main looper, so the work the click posts gets to run.
        click(activity.getWindow().getDecorView(), R.id.action_tv);

        // The activity finishes once the save has come back.
        waitFor("the signature saved", activity::isFinishing);
        assertEquals("每天唱一首歌", server.store().userById(me.userId).profile);
    }

    @Test
    public void overlongSignatureIsRefused() {
        SetAdvertisementActivity activity = open();
        ((EditText) activity.findViewById(R.id.age_edt)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");

        // The text set above has 31 characters, one over the limit.
        click(activity.getWindow().getDecorView(), R.id.action_tv);

        waitFor("the refusal", () -> "签名不能超过30个字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The server still holds the old signature, so nothing was stored.
        assertEquals("旧签名", server.store().userById(me.userId).profile);
    }
}
