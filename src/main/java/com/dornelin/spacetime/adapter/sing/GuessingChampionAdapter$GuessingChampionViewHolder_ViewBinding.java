/*
 * Finds the team name TextView of a GuessingChampionAdapter row by resource id, assigns it to the
 * holder, and nulls it on unbind. The lookup fails at once if the row layout lacks that id, and
 * unbind works once: a second call throws because target is already null.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dornelin.spacetime.R;

public class GuessingChampionAdapter$GuessingChampionViewHolder_ViewBinding implements Unbinder {
  private GuessingChampionAdapter.GuessingChampionViewHolder target;

  @UiThread
  public GuessingChampionAdapter$GuessingChampionViewHolder_ViewBinding(GuessingChampionAdapter.GuessingChampionViewHolder guessingChampionViewHolder, View view) {
    this.target = guessingChampionViewHolder;
    guessingChampionViewHolder.teamName = Utils.findRequiredViewAsType(view, R.id.team_name, "field 'teamName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingChampionAdapter.GuessingChampionViewHolder guessingChampionViewHolder = this.target;
    if (guessingChampionViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      guessingChampionViewHolder.teamName = null;
    }
  }
}
