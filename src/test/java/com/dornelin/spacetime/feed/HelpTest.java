/*
 * Opens HelpActivity under Robolectric for a signed-in user and checks two of its buttons.
 * help_ssp starts UpAndRuleActivity with the string "2" in TAG. That rule page, built from the
 * recorded intent, shows its picture view and hides its bottom action. copy_weChat_number puts a
 * fixed text on the clipboard and shows a toast.
 */
package com.dornelin.spacetime.feed;

import static com.dornelin.spacetime.feed.FeedTestSupport.newUser;
import static com.dornelin.spacetime.feed.FeedTestSupport.signIn;
import static com.dornelin.spacetime.feed.FeedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.discover.HelpActivity;
import com.dornelin.spacetime.activity.discover.UpAndRuleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.routes.ContestRoutes;

/**
 * Help. HelpActivity shows the "HELP" system messages as a banner and opens the
 * rule pages (UpAndRuleActivity, one picture per rule).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = FeedTestSupport.server();
        signIn(server, newUser(server, "newcomer"));
    }

    /** The SSP rule button opens the rule page for rule "2", which shows its picture. */
    @Test
    public void opensRulePage() {
        // A HELP system message with a picture URL is stored before the activity opens, so the
        // banner has an entry to load.
        ContestRoutes.putSystemMessage(server.store(), "HELP", "how to play", server.baseUrl() + "files/help1.png", null);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        com.dornelin.spacetime.Seen.tappable(help.findViewById(R.id.help_ssp));
        help.findViewById(R.id.help_ssp).performClick();
        // Idling the main looper runs what the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(UpAndRuleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("TAG"));

        // The rule page is built from the very intent HelpActivity started, so it receives TAG "2"
        // as a real launch would.
        UpAndRuleActivity rule = Robolectric.buildActivity(UpAndRuleActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, rule.findViewById(R.id.iv_withdraw).getVisibility());
        assertEquals("rule 2 has no action button", View.GONE, rule.findViewById(R.id.tv_bottom_input).getVisibility());
    }

    /** The service's WeChat number is copied for the user. */
    @Test
    public void copiesWeChatNumber() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        com.dornelin.spacetime.Seen.tappable(help.findViewById(R.id.copy_weChat_number));
        help.findViewById(R.id.copy_weChat_number).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The clipboard's first item must hold the exact text HelpActivity copies.
        ClipboardManager clipboard = (ClipboardManager) help.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo_wechat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
