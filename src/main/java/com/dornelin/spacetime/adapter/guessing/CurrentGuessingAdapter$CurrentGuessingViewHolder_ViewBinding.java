/*
 * Looks up the icon, name, content and time views of an inflated row and stores them in the
 * holder's fields, then clears those fields again on unbind. The binding keeps the holder only
 * until unbind runs, so a second unbind call throws.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CurrentGuessingAdapter$CurrentGuessingViewHolder_ViewBinding implements Unbinder {
  private CurrentGuessingAdapter.CurrentGuessingViewHolder target;

  @UiThread
  public CurrentGuessingAdapter$CurrentGuessingViewHolder_ViewBinding(
      CurrentGuessingAdapter.CurrentGuessingViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row or the
    // view has another type, so a layout mismatch shows up as soon as the row is bound.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, com.dornelin.spacetime.R.id.name, "field 'name'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, com.bun.miitmdid.R.id.content, "field 'content'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrentGuessingAdapter.CurrentGuessingViewHolder target = this.target;
    // target is set to null just below, so this check is what makes a repeated unbind throw
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.content = null;
    target.time = null;
  }
}
