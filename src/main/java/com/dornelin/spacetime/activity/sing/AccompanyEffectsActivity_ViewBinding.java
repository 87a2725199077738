/*
 * Binds the views of AccompanyEffectsActivity. The constructor looks up each required view in
 * source by id, casts it to the field's type and stores it in the activity's field. unbind clears
 * the same seven fields again. Utils.findRequiredViewAsType fails with a message naming the field
 * when a view is missing or of another type, so the layout must contain every listed id.
 */
package com.dornelin.spacetime.activity.sing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.media_edit.SelectFilterBar;

public class AccompanyEffectsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between binding and unbind; unbind uses null to detect a repeated call.
   */
  private AccompanyEffectsActivity target;

  @UiThread
  public AccompanyEffectsActivity_ViewBinding(AccompanyEffectsActivity target, View source) {
    this.target = target;

    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.videoEffects = Utils.findRequiredViewAsType(source, R.id.videoEffects, "field 'videoEffects'", TextView.class);
    target.effectsLayout = Utils.findRequiredViewAsType(source, R.id.effectsLayout, "field 'effectsLayout'", LinearLayout.class);
    target.selectFilterLayout = Utils.findRequiredViewAsType(source, R.id.selectFilterLayout, "field 'selectFilterLayout'", LinearLayout.class);
    target.selectFilterBar = Utils.findRequiredViewAsType(source, R.id.selectFilterBar, "field 'selectFilterBar'", SelectFilterBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.withdraw = Utils.findRequiredViewAsType(source, R.id.withdraw, "field 'withdraw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanyEffectsActivity target = this.target;
    // A second unbind fails at once rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binder no longer holds the activity.
    this.target = null;

    target.relativeLayout = null;
    target.videoEffects = null;
    target.effectsLayout = null;
    target.selectFilterLayout = null;
    target.selectFilterBar = null;
    target.recyclerView = null;
    target.withdraw = null;
  }
}
