/*
 * Looks up three views of InvitationEventsActivity by id under the given root view, checks each
 * against its expected type and stores it in the matching activity field; unbind clears those
 * fields again. The quoted field names label the error raised when a view is missing or has the
 * wrong type.
 */
package com.dornelin.spacetime.activity.events;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.LoadRecyclerView;

public class InvitationEventsActivity_ViewBinding implements Unbinder {
  private InvitationEventsActivity target;

  @UiThread
  public InvitationEventsActivity_ViewBinding(InvitationEventsActivity target, View source) {
    this.target = target;

    target.newBuzzAward = Utils.findRequiredViewAsType(source, R.id.invitation_balance_tv, "field 'newBuzzAward'", TextView.class);
    target.alreadyNewBuzzAwardTv = Utils.findRequiredViewAsType(source, R.id.invitation_events_rule_balance_tv, "field 'alreadyNewBuzzAwardTv'", TextView.class);
    target.workRecyclerView = Utils.findRequiredViewAsType(source, R.id.invitation_work_rv, "field 'workRecyclerView'", LoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationEventsActivity target = this.target;
    // unbind may run only once: the target reference is dropped first, so a second call finds it
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newBuzzAward = null;
    target.alreadyNewBuzzAwardTv = null;
    target.workRecyclerView = null;
  }
}
