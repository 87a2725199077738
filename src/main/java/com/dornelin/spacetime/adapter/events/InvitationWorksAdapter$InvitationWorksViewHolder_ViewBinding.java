/*
 * Binds the works row holder to six views of its row: the newMenber and itemLayout FrameLayouts,
 * and four TextViews for title, date, deadline and withdrawable amount. All six are found in the
 * constructor and released together by unbind(). unbind() nulls its own target first, so any later
 * unbind() call throws.
 */
package com.dornelin.spacetime.adapter.events;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class InvitationWorksAdapter$InvitationWorksViewHolder_ViewBinding implements Unbinder {
  private InvitationWorksAdapter.InvitationWorksViewHolder target;

  @UiThread
  public InvitationWorksAdapter$InvitationWorksViewHolder_ViewBinding(
      InvitationWorksAdapter.InvitationWorksViewHolder target, View source) {
    this.target = target;

    // The description string passed with each id names the field in the exception thrown when the
    // view is missing or is not the expected FrameLayout or TextView.
    target.newMenber = Utils.findRequiredViewAsType(source, R.id.new_menber, "field 'newMenber'", FrameLayout.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", FrameLayout.class);
    target.workName = Utils.findRequiredViewAsType(source, R.id.work_name, "field 'workName'", TextView.class);
    target.workTime = Utils.findRequiredViewAsType(source, R.id.work_time, "field 'workTime'", TextView.class);
    target.workDeadline = Utils.findRequiredViewAsType(source, R.id.work_deadline, "field 'workDeadline'", TextView.class);
    target.canWithdraw = Utils.findRequiredViewAsType(source, R.id.can_withdraw, "field 'canWithdraw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationWorksAdapter.InvitationWorksViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newMenber = null;
    target.itemLayout = null;
    target.workName = null;
    target.workTime = null;
    target.workDeadline = null;
    target.canWithdraw = null;
  }
}
