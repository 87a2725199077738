/*
 * Binds the ranking and team-name TextViews of a TodayLotteryAdapter.TodayViewHolder by id, and
 * nulls them on unbind, which may be called only once.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class TodayLotteryAdapter$TodayViewHolder_ViewBinding implements Unbinder {
  private TodayLotteryAdapter.TodayViewHolder target;

  @UiThread
  public TodayLotteryAdapter$TodayViewHolder_ViewBinding(TodayLotteryAdapter.TodayViewHolder target,
      View source) {
    this.target = target;

    // Throws if either id is missing from source or its view is not a TextView.
    target.ranking = Utils.findRequiredViewAsType(source, R.id.ranking, "field 'ranking'", TextView.class);
    target.teamName = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'teamName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodayLotteryAdapter.TodayViewHolder target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ranking = null;
    target.teamName = null;
  }
}
