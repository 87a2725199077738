/*
 * Binds and releases the RecyclerView field of PopularityLuckyFragment: the constructor looks it
 * up by id in the given root view and stores it on the fragment, and unbind clears both the
 * fragment reference and that field.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class PopularityLuckyFragment_ViewBinding implements Unbinder {
  private PopularityLuckyFragment target;

  @UiThread
  public PopularityLuckyFragment_ViewBinding(PopularityLuckyFragment target, View source) {
    this.target = target;

    target.popularity_lucky_recyclerview = Utils.findRequiredViewAsType(source, R.id.popularity_lucky_recyclerview, "field 'popularity_lucky_recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopularityLuckyFragment target = this.target;
    // Because target is nulled next, any repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.popularity_lucky_recyclerview = null;
  }
}
