/*
 * Looks up the balance text and the two rule lists of InvitationEventsRuleActivity by id under the
 * given root view, checks each against its expected type and stores it in the activity field of
 * the same role; unbind clears them. The quoted field names label the error for a missing or
 * mistyped view.
 */
package com.dornelin.spacetime.activity.events;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class InvitationEventsRuleActivity_ViewBinding implements Unbinder {
  private InvitationEventsRuleActivity target;

  @UiThread
  public InvitationEventsRuleActivity_ViewBinding(InvitationEventsRuleActivity target,
      View source) {
    this.target = target;

    target.alreadyNewBuzzAward = Utils.findRequiredViewAsType(source, R.id.invitation_events_rule_balance_tv, "field 'alreadyNewBuzzAward'", TextView.class);
    target.oldRecyclerView = Utils.findRequiredViewAsType(source, R.id.invitation_events_rule_old_rv, "field 'oldRecyclerView'", RecyclerView.class);
    target.newRecyclerView = Utils.findRequiredViewAsType(source, R.id.invitation_events_rule_new_rv, "field 'newRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationEventsRuleActivity target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alreadyNewBuzzAward = null;
    target.oldRecyclerView = null;
    target.newRecyclerView = null;
  }
}
