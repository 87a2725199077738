/*
 * Seeds an invitation action for the inviter with one joined member, signs the inviter in, and
 * waits for InvitationEventsActivity to list the action and show the summed reward.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.Seen;
import com.dornelin.spacetime.activity.events.InvitationEventsActivity;
import com.dornelin.spacetime.widget.LoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.routes.WalletRoutes;

/**
 * The invitation event: InvitationEventsActivity (getNewAction) lists the user's
 * invitation actions and the reward earned through them.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationEventTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    /** One action with one new member: the action is listed and its reward counts. */
    @Test
    public void listsTheUsersActions() {
        Store.User inviter = newUser(server, "inviter");
        Store.User member = newUser(server, "new-member");
        // The action carries 100 and ends 86,400,000 ms, one day, after the current time.
        String action = WalletRoutes.addNewAction(server.store(), inviter.userId, "vx1", "我的微秀", 100,
                System.currentTimeMillis() + 86_400_000L);
        // The member joins with 300, so the balance shown is 100 plus 300, that is "400".
        WalletRoutes.joinNewAction(server.store(), action, member.userId, 300);
        signIn(server, inviter);
        InvitationEventsActivity screen = Robolectric.buildActivity(InvitationEventsActivity.class).setup().get();
        // LoadRecyclerView wraps the list; the inner RecyclerView is what the wait inspects.
        RecyclerView list = ((LoadRecyclerView) screen.findViewById(R.id.invitation_work_rv)).getRecyclerView();
        waitFor("the actions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        waitFor("the reward", () -> ((TextView) screen.findViewById(R.id.invitation_balance_tv)).getText().toString().equals("400"));
        // The withdraw, details and rules buttons must all pass Seen.tappable once the data is
        // shown.
        Seen.tappable(screen.findViewById(R.id.activity_invidation_confirm_withdraw), screen.findViewById(R.id.activity_invidation_details),
                screen.findViewById(R.id.activity_invidation_top_rule));
    }
}
