/*
 * Finds the four views of a GuessingPartAdapter row (the row layout plus the name, content and
 * time texts) by resource id, assigns them to the holder, and nulls them on unbind. Every lookup
 * fails at once if the id is missing or the view type differs, so all four fields are set once the
 * constructor returns. unbind is one-shot: it clears target first, so a second call throws.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bun.miitmdid.R;

public class GuessingPartAdapter$GuessingPartViewHolder_ViewBinding implements Unbinder {
  private GuessingPartAdapter.GuessingPartViewHolder target;

  @UiThread
  public GuessingPartAdapter$GuessingPartViewHolder_ViewBinding(GuessingPartAdapter.GuessingPartViewHolder guessingPartViewHolder, View view) {
    // Kept only so unbind can find the holder to clear.
    this.target = guessingPartViewHolder;
    guessingPartViewHolder.itemLayout = Utils.findRequiredViewAsType(view, com.dornelin.spacetime.R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
    guessingPartViewHolder.name = Utils.findRequiredViewAsType(view, com.dornelin.spacetime.R.id.name, "field 'name'", TextView.class);
    guessingPartViewHolder.content = Utils.findRequiredViewAsType(view, R.id.content, "field 'content'", TextView.class);
    guessingPartViewHolder.time = Utils.findRequiredViewAsType(view, butterknife.R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingPartAdapter.GuessingPartViewHolder guessingPartViewHolder = this.target;
    if (guessingPartViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      guessingPartViewHolder.itemLayout = null;
      guessingPartViewHolder.name = null;
      guessingPartViewHolder.content = null;
      guessingPartViewHolder.time = null;
    }
  }
}
