/*
 * Binds the activity's recycler view and progress bar fields from the source view by id; Utils
 * throws if either view is missing or of the wrong type. unbind nulls both fields and throws if it
 * is called a second time.
 */
package com.dornelin.spacetime.activity.sing;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.LoadRecyclerView;

public class AccompanyCollectionActivity_ViewBinding implements Unbinder {
  private AccompanyCollectionActivity target;

  @UiThread
  public AccompanyCollectionActivity_ViewBinding(AccompanyCollectionActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_collection, "field 'recyclerView'", LoadRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanyCollectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a repeated unbind fail at the null check
    // above.
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
