/*
 * Ties the event row holder's imageView and textView fields to the views with matching ids in an
 * inflated row, and unbind() clears both again. The target reference is dropped on the first
 * unbind(), so a second call throws IllegalStateException instead of silently doing nothing.
 */
package com.dornelin.spacetime.adapter.events;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class WonderfulEventsAdapter$WonderfulEventsViewHolder_ViewBinding implements Unbinder {
  private WonderfulEventsAdapter.WonderfulEventsViewHolder target;

  @UiThread
  public WonderfulEventsAdapter$WonderfulEventsViewHolder_ViewBinding(
      WonderfulEventsAdapter.WonderfulEventsViewHolder target, View source) {
    this.target = target;

    // A failed lookup throws with the quoted field name, so a layout missing image_view fails as
    // soon as the holder is built.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WonderfulEventsAdapter.WonderfulEventsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
