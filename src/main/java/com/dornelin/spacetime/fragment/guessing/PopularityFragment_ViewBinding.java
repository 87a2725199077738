/*
 * Binds the two tab labels and the ViewPager of a PopularityFragment layout by id and type, and
 * sets them back to null in unbind(). Each lookup throws if its id is missing or holds a view of
 * another type, and unbind() throws if the bindings were already cleared.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class PopularityFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(), which uses it to refuse a repeat call.
   */
  private PopularityFragment target;

  @UiThread
  public PopularityFragment_ViewBinding(PopularityFragment target, View source) {
    this.target = target;

    // Both tab labels must be TextViews and the pager must be a ViewPager, or the type check
    // throws.
    target.popularity_lucky = Utils.findRequiredViewAsType(source, R.id.popularity_lucky, "field 'popularity_lucky'", TextView.class);
    target.popularity_ranking = Utils.findRequiredViewAsType(source, R.id.popularity_ranking, "field 'popularity_ranking'", TextView.class);
    target.popularity_viewpager = Utils.findRequiredViewAsType(source, R.id.popularity_viewpager, "field 'popularity_viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the three views are released.
    PopularityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.popularity_lucky = null;
    target.popularity_ranking = null;
    target.popularity_viewpager = null;
  }
}
