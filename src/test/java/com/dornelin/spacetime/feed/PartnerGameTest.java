package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.SSPGameActivity;
import com.dornelin.spacetime.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.FeedRoutes;

/**
 * The partner game page. SSPGameActivity asks the server for the user's
 * table id (gainUserinfoTableId) and opens the partner page in its WebView, signed with that id.
 * Robolectric's WebView only records the address: no outside host is called.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerGameTest {

    private ReplacementServer server;
    private Store.User me;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        me = newUser(server, "player");
        signIn(server, me);
    }

    /** The page opens with the user's table id as device and uid, and the matching sign. */
    @Test
    public void opensPartnerPageWithUserTableId() {
        SSPGameActivity game = Robolectric.buildActivity(SSPGameActivity.class).setup().get();
        WebView web = game.findViewById(R.id.web_view);
        waitFor("the partner page", () -> shadowOf(web).getLastLoadedUrl() != null);

        Integer id = FeedRoutes.tableIdOf(server.store(), me.userId);
        assertNotNull("the server gave a table id", id);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("https", page.getScheme());
        assertEquals(String.valueOf(id), page.getQueryParameter("uid"));
        assertEquals(String.valueOf(id), page.getQueryParameter("device"));
        String cmd = "device=" + id + "&id=YOUR_APP_ID&phone=1&uid=" + id + "&";
        String sign = CommonUtils.hash(Base64.encodeToString(cmd.getBytes(), Base64.DEFAULT).trim() + "YOUR_SIGN_SECRET");
        assertEquals(sign, page.getQueryParameter("sign"));
        assertTrue(shadowOf(web).getJavascriptInterface("partyMethod") instanceof SSPGameActivity.JsBridge);
    }

    /** On the partner page, a game that is not installed is downloaded from the link the page gives. */
    @Test
    public void partnerPageDownloadsGame() {
        SSPGameActivity game = Robolectric.buildActivity(SSPGameActivity.class).setup().get();
        WebView web = game.findViewById(R.id.web_view);
        waitFor("the partner page", () -> shadowOf(web).getLastLoadedUrl() != null);
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);

        String apk = "https://xyzqdsp.niaogebiji.com/download/game.apk";
        ((SSPGameActivity.JsBridge) shadowOf(web).getJavascriptInterface("partyMethod")).download(apk, "com.example.game");
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(apk, next.getDataString());
    }

    /** The table id belongs to the user: a second visit gets the same one. */
    @Test
    public void sameUserKeepsTableId() {
        SSPGameActivity first = Robolectric.buildActivity(SSPGameActivity.class).setup().get();
        WebView web1 = first.findViewById(R.id.web_view);
        waitFor("the first page", () -> shadowOf(web1).getLastLoadedUrl() != null);
        SSPGameActivity second = Robolectric.buildActivity(SSPGameActivity.class).setup().get();
        WebView web2 = second.findViewById(R.id.web_view);
        waitFor("the second page", () -> shadowOf(web2).getLastLoadedUrl() != null);
        assertEquals(Uri.parse(shadowOf(web1).getLastLoadedUrl()).getQueryParameter("uid"),
                Uri.parse(shadowOf(web2).getLastLoadedUrl()).getQueryParameter("uid"));
    }

    /** The page's file chooser opens the gallery; when the user cancels it, the page is told (null). */
    @Test
    public void cancelledPickerAnswersThePage() {
        SSPGameActivity game = Robolectric.buildActivity(SSPGameActivity.class).setup().get();
        WebView web = game.findViewById(R.id.web_view);
        waitFor("the partner page", () -> shadowOf(web).getWebChromeClient() != null);
        java.util.List<Uri[]> answers = new java.util.ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        Intent picker = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        shadowOf(game).receiveResult(picker, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
