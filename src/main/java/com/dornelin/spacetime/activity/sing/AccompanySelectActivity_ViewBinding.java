/*
 * Copies four views of the accompaniment selection screen into the activity's fields: category
 * icon and title, the loading list and a progress bar. unbind clears them again. No listeners are
 * registered, so unbind only nulls fields.
 */
package com.dornelin.spacetime.activity.sing;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.LoadRecyclerView;

public class AccompanySelectActivity_ViewBinding implements Unbinder {
  private AccompanySelectActivity target;

  @UiThread
  public AccompanySelectActivity_ViewBinding(AccompanySelectActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view is not of the given
    // class; the quoted string names the field in that message.
    target.categoryIcon = Utils.findRequiredViewAsType(source, R.id.category_icon, "field 'categoryIcon'", ImageView.class);
    target.categoryTitle = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'categoryTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.accompany_recyclerview, "field 'recyclerView'", LoadRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanySelectActivity target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryIcon = null;
    target.categoryTitle = null;
    target.recyclerView = null;
    target.progressBar = null;
  }
}
