/*
 * Assigns a last-lottery row's ranking and team name TextViews into a LastViewHolder and nulls
 * both on unbind, which may run only once.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class LastLotteryAdapter$LastViewHolder_ViewBinding implements Unbinder {
  private LastLotteryAdapter.LastViewHolder target;

  @UiThread
  public LastLotteryAdapter$LastViewHolder_ViewBinding(LastLotteryAdapter.LastViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not a TextView.
    target.ranking = Utils.findRequiredViewAsType(source, R.id.ranking, "field 'ranking'", TextView.class);
    target.teamName = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'teamName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastLotteryAdapter.LastViewHolder target = this.target;
    // A repeated unbind fails here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ranking = null;
    target.teamName = null;
  }
}
