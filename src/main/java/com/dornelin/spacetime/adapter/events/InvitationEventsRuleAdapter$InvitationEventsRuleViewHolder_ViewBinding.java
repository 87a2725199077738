/*
 * Fills the rule view holder's text field from an inflated row and can later clear it again: the
 * constructor does the lookup and unbind() reverses it, and after one unbind() this binding
 * refuses further use.
 */
package com.dornelin.spacetime.adapter.events;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class InvitationEventsRuleAdapter$InvitationEventsRuleViewHolder_ViewBinding implements Unbinder {
  private InvitationEventsRuleAdapter.InvitationEventsRuleViewHolder target;

  @UiThread
  public InvitationEventsRuleAdapter$InvitationEventsRuleViewHolder_ViewBinding(
      InvitationEventsRuleAdapter.InvitationEventsRuleViewHolder target, View source) {
    this.target = target;

    // Throws an exception naming field 'rule' if the row has no view with this id, or if that view
    // is not a TextView.
    target.rule = Utils.findRequiredViewAsType(source, R.id.rule, "field 'rule'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationEventsRuleAdapter.InvitationEventsRuleViewHolder target = this.target;
    // A second unbind() ends up here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rule = null;
  }
}
