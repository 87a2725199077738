/*
 * Checks that EventsActivity lists the events added to the stub server and that tapping the
 * invitation event starts InvitationEventsActivity. Events are added through WalletRoutes before
 * sign-in. The list's adapter is polled until it holds at least two rows. The RecyclerView is then
 * measured and laid out by hand so its item views exist.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.events.EventsActivity;
import com.dornelin.spacetime.activity.events.InvitationEventsActivity;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.routes.WalletRoutes;

/**
 * The events screens (not reached from the start): EventsActivity lists the published
 * events (getActivity); the invitation event ("拉新活动") opens InvitationEventsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    /** The two published events are listed, newest first; the invitation event opens its page. */
    @Test
    public void listsEventsAndOpensTheInvitationEvent() {
        // Added first, so with the newest listed first it is the second row, at position 1.
        WalletRoutes.addEvent(server.store(), "拉新活动", "", server.baseUrl() + "events/invite.html");
        WalletRoutes.addEvent(server.store(), "试玩中心", "", server.baseUrl() + "events/games.html");
        signIn(server, newUser(server, "events"));
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class).setup().get();
        RecyclerView list = ((LoadRecyclerView) screen.findViewById(R.id.rv_events)).getRecyclerView();
        // At least two, so the wait also passes if the store holds other events.
        waitFor("the events", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // Without a manual layout the RecyclerView creates no item views, and findViewByPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        View invitation = list.getLayoutManager().findViewByPosition(1);
        Seen.tappable(invitation.findViewById(R.id.image_view), screen.findViewById(R.id.iv_back));
        // The tap on the row's image is what starts the event page.
        invitation.findViewById(R.id.image_view).performClick();
        // Robolectric records the started intent instead of launching it, so only its component is
        // checked.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InvitationEventsActivity.class.getName(), next.getComponent().getClassName());
    }
}
