/*
 * Looks up the title text, income text and member list of InvitationMemberActivity by id under the
 * given root view, checks each against its expected type and stores it in the activity's fields;
 * unbind sets them back to null. The quoted field names label the error for a missing or mistyped
 * view.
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

public class InvitationMemberActivity_ViewBinding implements Unbinder {
  private InvitationMemberActivity target;

  @UiThread
  public InvitationMemberActivity_ViewBinding(InvitationMemberActivity target, View source) {
    this.target = target;

    target.workName = Utils.findRequiredViewAsType(source, R.id.invitation_member_name, "field 'workName'", TextView.class);
    target.workIncome = Utils.findRequiredViewAsType(source, R.id.invitation_member_income, "field 'workIncome'", TextView.class);
    target.memberRecyclerView = Utils.findRequiredViewAsType(source, R.id.invitation_member_rv, "field 'memberRecyclerView'", LoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationMemberActivity target = this.target;
    // The target is cleared before the fields, so calling unbind twice throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workName = null;
    target.workIncome = null;
    target.memberRecyclerView = null;
  }
}
