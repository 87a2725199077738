/*
 * Checks the privacy dialog's agreement link and the screen it leads to, under Robolectric. A
 * plain Activity hosts the dialog, and setUp calls TestServer.pointApp on its application context.
 * openAgreementFromPrivacyDialog shows the dialog, taps the link and returns the intent it
 * started. One test builds AgreementActivity from that intent and checks the asset URL, the title
 * and the asset's text; the other checks that following the link leaves the host running and the
 * privacy flag unset.
 */
package com.dornelin.spacetime.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.activity.login.AgreementActivity;
import com.dornelin.spacetime.dialog.PrivacyDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The bundled page: the privacy dialog's agreement link opens AgreementActivity, which
 * shows the user agreement from the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementPageTest {

    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.pointApp(host.getApplicationContext());
    }

    private Intent openAgreementFromPrivacyDialog() {
        // The callback does nothing, so any effect the tests see comes from the link tap and not
        // from an agree answer.
        PrivacyDialog dialog = new PrivacyDialog(host, agreed -> { });
        dialog.show();
        // Idling lets the dialog finish showing before findViewById and the click.
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.tv_privacy_agreement).performClick();
        // Robolectric records started activities instead of launching them; a null here means the
        // link started nothing.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("the agreement link opens a screen", next);
        return next;
    }

    /** The agreement link shows the bundled agreement page with its title. */
    @Test
    public void privacyDialogLinkShowsTheBundledAgreement() throws Exception {
        Intent next = openAgreementFromPrivacyDialog();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        WebView web = agreement.findViewById(R.id.webView_agreement);
        // The shadow WebView renders nothing and only records the last URL passed to it.
        assertEquals("file:///android_asset/spaceTime_agreement.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("示例App使用协议", ((TextView) agreement.findViewById(R.id.text_title)).getText().toString());
        // Reads the asset directly, because the shadow WebView never loads the file's content.
        try (InputStream in = agreement.getAssets().open("spaceTime_agreement.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("User agreement"));
        }
    }

    /** Reading the agreement neither agrees nor closes the screen under the dialog. */
    @Test
    public void readingTheAgreementDoesNotAgree() {
        openAgreementFromPrivacyDialog();
        assertFalse(host.isFinishing());
        // privacy_agreed must not have been set to true just by opening the link.
        assertFalse(host.getSharedPreferences("", Activity.MODE_PRIVATE).getBoolean("privacy_agreed", false));
    }
}
