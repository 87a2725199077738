/*
 * Fills the five view fields of a GuessingAdapter row holder by finding each child view by
 * resource id inside the row view, and nulls them again on unbind. All lookups happen in the
 * constructor, so the holder's fields are ready once it returns, and unbind is a one-shot release.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bun.miitmdid.R;

public class GuessingAdapter$GuessingViewHolder_ViewBinding implements Unbinder {
  private GuessingAdapter.GuessingViewHolder target;

  @UiThread
  public GuessingAdapter$GuessingViewHolder_ViewBinding(GuessingAdapter.GuessingViewHolder guessingViewHolder, View view) {
    // Remembered so unbind knows which holder to clear; once it is null the binding counts as
    // released.
    this.target = guessingViewHolder;
    // Each lookup fails at once if the row layout lacks the id or the view has another type, so
    // after construction every field is non-null.
    guessingViewHolder.frameLayout = Utils.findRequiredViewAsType(view, com.dornelin.spacetime.R.id.framelayout, "field 'frameLayout'", FrameLayout.class);
    guessingViewHolder.teamName = Utils.findRequiredViewAsType(view, com.dornelin.spacetime.R.id.team_name, "field 'teamName'", TextView.class);
    guessingViewHolder.indicator = Utils.findRequiredViewAsType(view, com.dornelin.spacetime.R.id.indicator, "field 'indicator'", ImageView.class);
    guessingViewHolder.add = Utils.findRequiredViewAsType(view, R.id.add, "field 'add'", ImageView.class);
    guessingViewHolder.guessingRanking = Utils.findRequiredViewAsType(view, com.dornelin.spacetime.R.id.guessing_ranking, "field 'guessingRanking'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingAdapter.GuessingViewHolder guessingViewHolder = this.target;
    // A second unbind finds target already cleared and throws rather than silently doing nothing.
    if (guessingViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      guessingViewHolder.frameLayout = null;
      guessingViewHolder.teamName = null;
      guessingViewHolder.indicator = null;
      guessingViewHolder.add = null;
      guessingViewHolder.guessingRanking = null;
    }
  }
}
