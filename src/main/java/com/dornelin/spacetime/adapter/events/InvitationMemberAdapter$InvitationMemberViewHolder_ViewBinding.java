/*
 * Connects the member row holder to four views of its inflated row: an icon image and three text
 * fields for name, time and reward. The constructor assigns all four at once. unbind() clears them
 * together so the holder keeps no reference to the row views. A second unbind() throws.
 */
package com.dornelin.spacetime.adapter.events;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class InvitationMemberAdapter$InvitationMemberViewHolder_ViewBinding implements Unbinder {
  private InvitationMemberAdapter.InvitationMemberViewHolder target;

  @UiThread
  public InvitationMemberAdapter$InvitationMemberViewHolder_ViewBinding(
      InvitationMemberAdapter.InvitationMemberViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or belongs to a view of another class, so the first
    // absent view stops the binding and leaves the later fields unset.
    target.memberIcon = Utils.findRequiredViewAsType(source, R.id.member_icon, "field 'memberIcon'", ImageView.class);
    target.memberName = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'memberName'", TextView.class);
    target.memberTime = Utils.findRequiredViewAsType(source, R.id.member_time, "field 'memberTime'", TextView.class);
    target.reward = Utils.findRequiredViewAsType(source, R.id.reward, "field 'reward'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationMemberAdapter.InvitationMemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberIcon = null;
    target.memberName = null;
    target.memberTime = null;
    target.reward = null;
  }
}
