/*
 * Binds the views of AccompanyPreviewActivity the same way. Six required views are looked up by id
 * in source and stored in the activity's fields, and unbind nulls them again and refuses a second
 * call.
 */
package com.dornelin.spacetime.activity.sing;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.library.banner.BannerLayout;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.LoadRecyclerView;

public class AccompanyPreviewActivity_ViewBinding implements Unbinder {
  private AccompanyPreviewActivity target;

  @UiThread
  public AccompanyPreviewActivity_ViewBinding(AccompanyPreviewActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.recyclerBanner = Utils.findRequiredViewAsType(source, R.id.recyclerBanner, "field 'recyclerBanner'", BannerLayout.class);
    target.accompanyName = Utils.findRequiredViewAsType(source, R.id.accompanyName, "field 'accompanyName'", TextView.class);
    target.accompanyAuthor = Utils.findRequiredViewAsType(source, R.id.accompanyAuthor, "field 'accompanyAuthor'", TextView.class);
    target.worksCount = Utils.findRequiredViewAsType(source, R.id.worksCount, "field 'worksCount'", TextView.class);
    // The field recyclerView is bound to the id accompanyRecyclerView, not to an id of the same
    // name, and that view must be a LoadRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.accompanyRecyclerView, "field 'recyclerView'", LoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanyPreviewActivity target = this.target;
    // target doubles as the bound flag; once it has been nulled, any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.recyclerBanner = null;
    target.accompanyName = null;
    target.accompanyAuthor = null;
    target.worksCount = null;
    target.recyclerView = null;
  }
}
