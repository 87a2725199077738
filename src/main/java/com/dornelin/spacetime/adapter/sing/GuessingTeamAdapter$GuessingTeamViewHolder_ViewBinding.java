/*
 * Assigns a team row's name TextView into a GuessingTeamViewHolder and clears it on unbind, which
 * each binding allows only once.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class GuessingTeamAdapter$GuessingTeamViewHolder_ViewBinding implements Unbinder {
  private GuessingTeamAdapter.GuessingTeamViewHolder target;

  @UiThread
  public GuessingTeamAdapter$GuessingTeamViewHolder_ViewBinding(
      GuessingTeamAdapter.GuessingTeamViewHolder target, View source) {
    this.target = target;

    // Throws, naming the field, if team_name is missing from the row or is not a TextView.
    target.teamName = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'teamName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingTeamAdapter.GuessingTeamViewHolder target = this.target;
    // Rejects a repeated unbind, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teamName = null;
  }
}
