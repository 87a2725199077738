/*
 * Links EventsActivity's eventsRecyclerView field to the rv_events view in the given layout,
 * failing if that view is missing or of another type, and clears the link on unbind.
 */
package com.dornelin.spacetime.activity.events;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.LoadRecyclerView;

public class EventsActivity_ViewBinding implements Unbinder {
  private EventsActivity target;

  @UiThread
  public EventsActivity_ViewBinding(EventsActivity activity, View view) {
    this.target = activity;
    activity.eventsRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_events, "field 'eventsRecyclerView'", LoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsActivity activity = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    activity.eventsRecyclerView = null;
  }
}
