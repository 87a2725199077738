/*
 * Finds the name text view of a GuessingDetailAdapter row, stores it in the holder and clears it
 * again on unbind. A missing or wrongly typed view throws at once with an exception naming the
 * field.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dornelin.spacetime.R;

public class GuessingDetailAdapter$GuessingDetailViewHolder_ViewBinding implements Unbinder {
  private GuessingDetailAdapter.GuessingDetailViewHolder target;

  @UiThread
  public GuessingDetailAdapter$GuessingDetailViewHolder_ViewBinding(
      GuessingDetailAdapter.GuessingDetailViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingDetailAdapter.GuessingDetailViewHolder target = this.target;
    // target is cleared right after this check, so unbinding twice throws instead of passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
