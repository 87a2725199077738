/*
 * Binds the detail popup's frame, title and list fields to views found by id in its content view,
 * and clears them again on unbind, which may run only once.
 */
package com.dornelin.spacetime.popupwindow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class GuessingChampionDetailPopupWindow_ViewBinding implements Unbinder {
  private GuessingChampionDetailPopupWindow target;

  @UiThread
  public GuessingChampionDetailPopupWindow_ViewBinding(GuessingChampionDetailPopupWindow target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the content view or the view has another type,
    // so layout ids and field types must agree.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.popup_window_guessing_detail_title = Utils.findRequiredViewAsType(source, R.id.popup_window_guessing_detail_title, "field 'popup_window_guessing_detail_title'", TextView.class);
    // This id must match the one in recyclerView's @BindView, or the lookup throws.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.popup_window_guessing_detail_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingChampionDetailPopupWindow target = this.target;
    // The field is cleared before the views, so a repeat call fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.popup_window_guessing_detail_title = null;
    target.recyclerView = null;
  }
}
