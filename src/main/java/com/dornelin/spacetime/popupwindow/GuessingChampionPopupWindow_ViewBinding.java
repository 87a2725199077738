/*
 * Binds the champion popup's frame, title, hint, search box, clear button and list to views found
 * by id in its content view; unbind clears those fields and may run only once.
 */
package com.dornelin.spacetime.popupwindow;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class GuessingChampionPopupWindow_ViewBinding implements Unbinder {
  private GuessingChampionPopupWindow target;

  @UiThread
  public GuessingChampionPopupWindow_ViewBinding(GuessingChampionPopupWindow target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the layout or the view has a different type.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.popup_window_guessing_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingChampionPopupWindow target = this.target;
    // The target is moved to a local and the field nulled before clearing views, so a second
    // unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.title = null;
    target.hint = null;
    // After unbind the popup's view fields are null, so its methods that touch them must not run.
    target.editText = null;
    target.clear = null;
    target.recyclerView = null;
  }
}
