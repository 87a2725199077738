/*
 * Binds a detail row's view holder: the constructor finds three TextViews by id in the row view
 * and stores them in the holder, and unbind clears those fields so the holder no longer references
 * the views. Unbind may run only once.
 */
package com.dornelin.spacetime.popupwindow;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class GuessingChampionDetailPopupWindow$GuessingDetailAdapter$GuessingDetailViewHolder_ViewBinding implements Unbinder {
  private GuessingChampionDetailPopupWindow.GuessingDetailAdapter.GuessingDetailViewHolder target;

  @UiThread
  public GuessingChampionDetailPopupWindow$GuessingDetailAdapter$GuessingDetailViewHolder_ViewBinding(GuessingChampionDetailPopupWindow.GuessingDetailAdapter.GuessingDetailViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the row layout or the view is not
    // a TextView.
    target.guessingIndex = Utils.findRequiredViewAsType(source, R.id.guessing_index, "field 'guessingIndex'", TextView.class);
    target.guessingNum = Utils.findRequiredViewAsType(source, R.id.guessing_num, "field 'guessingNum'", TextView.class);
    target.guessingRecord = Utils.findRequiredViewAsType(source, R.id.guessing_record, "field 'guessingRecord'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingChampionDetailPopupWindow.GuessingDetailAdapter.GuessingDetailViewHolder target = this.target;
    // The target is taken into a local and the field cleared first, so a second call hits this
    // guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guessingIndex = null;
    target.guessingNum = null;
    target.guessingRecord = null;
  }
}
