/*
 * Publishes two rule texts in the server's store, signs in a user, and waits for
 * InvitationEventsRuleActivity to fill both of its lists, one for old users and one for new.
 */
package com.dornelin.spacetime.wallet;

import static com.dornelin.spacetime.wallet.WalletTestSupport.newUser;
import static com.dornelin.spacetime.wallet.WalletTestSupport.signIn;
import static com.dornelin.spacetime.wallet.WalletTestSupport.waitFor;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.events.InvitationEventsRuleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.routes.WalletRoutes;

/**
 * The invitation event's rules: InvitationEventsRuleActivity (getNewActionRule) lists the
 * published rules for old and for new users, one row per '#'-separated item.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationRuleTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = WalletTestSupport.server();
    }

    /** Two rules for old users and three for new users. */
    @Test
    public void listsThePublishedRules() {
        // The first text holds two '#'-separated items and the second three, so the old-user list
        // must reach two rows and the new-user list three.
        WalletRoutes.setNewActionRule(server.store(), "邀请一位新成员得奖励#奖励可提现", "注册即得奖励#发布作品得奖励#首次获赞得奖励");
        signIn(server, newUser(server, "rules"));
        InvitationEventsRuleActivity screen = Robolectric.buildActivity(InvitationEventsRuleActivity.class).setup().get();
        RecyclerView oldRules = screen.findViewById(R.id.invitation_events_rule_old_rv);
        RecyclerView newRules = screen.findViewById(R.id.invitation_events_rule_new_rv);
        // Both adapters can be null until the rules arrive; the poll checks both lists together
        // and passes only when both counts match at once.
        waitFor("the rules", () -> oldRules.getAdapter() != null && oldRules.getAdapter().getItemCount() == 2
                && newRules.getAdapter() != null && newRules.getAdapter().getItemCount() == 3);
    }
}
