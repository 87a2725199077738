package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

/**
 * Web pages: WebActivity shows the page its TAG names (the privacy text, an H5 event
 * link); the "hbx" extra shows the exchange button.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    private WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The page named by TAG is loaded, with JavaScript on and file access off. */
    @Test
    public void loadsTheGivenPage() {
        String url = server.baseUrl() + "views/app/privacy.html";
        WebActivity screen = open(new Intent(context(), WebActivity.class).putExtra("TAG", url));
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());
        assertEquals(false, web.getSettings().getAllowFileAccess());
        assertEquals(View.GONE, screen.findViewById(R.id.script_more).getVisibility());
    }

    /** The "hbx" extra shows the exchange button with its label. */
    @Test
    public void hbxShowsTheExchangeButton() {
        WebActivity screen = open(new Intent(context(), WebActivity.class)
                .putExtra("TAG", server.baseUrl() + "x.html").putExtra("hbx", true));
        Button right = screen.findViewById(R.id.script_more);
        assertEquals(View.VISIBLE, right.getVisibility());
        Seen.tappable(right);
        assertEquals(screen.getString(R.string.activity_mine_my_exchange), right.getText().toString());
    }
}
