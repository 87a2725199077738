/*
 * Connects AccompanyCategoryManagerActivity to its layout: the constructor looks up each required
 * view in the given root by id and assigns it, checked against its type, to the matching activity
 * field. unbind clears the same fields.
 */
package com.dornelin.spacetime.activity.sing;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.LoadRecyclerView;

public class AccompanyCategoryManagerActivity_ViewBinding implements Unbinder {
  private AccompanyCategoryManagerActivity target;

  @UiThread
  public AccompanyCategoryManagerActivity_ViewBinding(AccompanyCategoryManagerActivity target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.categoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.category_recycler_view, "field 'categoryRecyclerView'", RecyclerView.class);
    target.recommendRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_recycler_view, "field 'recommendRecyclerView'", LoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanyCategoryManagerActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding on to its views.
    target.progressBar = null;
    target.title = null;
    target.categoryRecyclerView = null;
    target.recommendRecyclerView = null;
  }
}
