/*
 * Binds the single RecyclerView of a GuessingRankingFragment layout by id and type, and clears
 * that field again in unbind(), which throws if called a second time.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class GuessingRankingFragment_ViewBinding implements Unbinder {
  private GuessingRankingFragment target;

  @UiThread
  public GuessingRankingFragment_ViewBinding(GuessingRankingFragment target, View source) {
    this.target = target;

    // Throws if the layout has no guessing_ranking_recyclerview or if that view is not a
    // RecyclerView.
    target.guessing_ranking_recyclerview = Utils.findRequiredViewAsType(source, R.id.guessing_ranking_recyclerview, "field 'guessing_ranking_recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingRankingFragment target = this.target;
    // The target read here is null after a first unbind(), so a repeat call fails instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guessing_ranking_recyclerview = null;
  }
}
