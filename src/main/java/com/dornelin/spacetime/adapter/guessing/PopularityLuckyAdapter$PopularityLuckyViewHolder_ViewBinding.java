/*
 * Fills the three TextView fields of a PopularityLuckyViewHolder by looking each one up by id in
 * the given row view, and later clears them again. The constructor uses findRequiredViewAsType,
 * which fails if an id is missing or the view has another type, and unbind may be called only
 * once.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class PopularityLuckyAdapter$PopularityLuckyViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can reach the holder; it is null after unbinding.
   */
  private PopularityLuckyAdapter.PopularityLuckyViewHolder target;

  @UiThread
  public PopularityLuckyAdapter$PopularityLuckyViewHolder_ViewBinding(
      PopularityLuckyAdapter.PopularityLuckyViewHolder target, View source) {
    this.target = target;

    target.popularity_lucky_num = Utils.findRequiredViewAsType(source, R.id.popularity_lucky_num, "field 'popularity_lucky_num'", TextView.class);
    target.popularity_lucky_name = Utils.findRequiredViewAsType(source, R.id.popularity_lucky_name, "field 'popularity_lucky_name'", TextView.class);
    target.popularity_lucky_amount = Utils.findRequiredViewAsType(source, R.id.popularity_lucky_amount, "field 'popularity_lucky_amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopularityLuckyAdapter.PopularityLuckyViewHolder target = this.target;
    // A second call to unbind throws here instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.popularity_lucky_num = null;
    target.popularity_lucky_name = null;
    target.popularity_lucky_amount = null;
  }
}
