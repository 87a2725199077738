/*
 * Binds the eight view fields of AccompanyRecommendViewHolder to views found by id inside a row
 * view, and clears them again on unbind. The constructor fills the holder's fields. unbind sets
 * them to null and drops the holder reference, so each binding can be unbound only once.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class AccompanyRecommendAdapter$AccompanyRecommendViewHolder_ViewBinding implements Unbinder {
  private AccompanyRecommendAdapter.AccompanyRecommendViewHolder target;

  @UiThread
  public AccompanyRecommendAdapter$AccompanyRecommendViewHolder_ViewBinding(
      AccompanyRecommendAdapter.AccompanyRecommendViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from the row or the view has a different
    // type, and the message names the field. The row layout must therefore contain all eight ids.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
    target.accompanyIndex = Utils.findRequiredViewAsType(source, R.id.accompany_index, "field 'accompanyIndex'", TextView.class);
    target.accompanyName = Utils.findRequiredViewAsType(source, R.id.accompany_name, "field 'accompanyName'", TextView.class);
    // This field is looked up as a plain View with no type check.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.accompanyAuthor = Utils.findRequiredViewAsType(source, R.id.accompany_author, "field 'accompanyAuthor'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.sing = Utils.findRequiredViewAsType(source, R.id.sing, "field 'sing'", TextView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanyRecommendAdapter.AccompanyRecommendViewHolder target = this.target;
    // A second call ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.accompanyIndex = null;
    target.accompanyName = null;
    target.view = null;
    target.accompanyAuthor = null;
    target.progressBar = null;
    target.sing = null;
    target.iv_play = null;
  }
}
