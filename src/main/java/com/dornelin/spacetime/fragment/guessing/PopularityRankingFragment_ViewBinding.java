/*
 * Looks up the ranking fragment's RecyclerView by id in the root view passed to the constructor
 * and assigns it to the fragment; unbind later drops the fragment reference and nulls that field.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class PopularityRankingFragment_ViewBinding implements Unbinder {
  private PopularityRankingFragment target;

  @UiThread
  public PopularityRankingFragment_ViewBinding(PopularityRankingFragment target, View source) {
    this.target = target;

    target.popularity_ranking_recyclerview = Utils.findRequiredViewAsType(source, R.id.popularity_ranking_recyclerview, "field 'popularity_ranking_recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopularityRankingFragment target = this.target;
    // Because target is nulled below, a repeated unbind ends here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.popularity_ranking_recyclerview = null;
  }
}
