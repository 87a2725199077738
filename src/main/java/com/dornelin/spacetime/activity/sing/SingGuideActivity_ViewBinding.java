/*
 * Binds six views of a SingGuideActivity by resource id into its annotated fields, and unbind()
 * sets them back to null. No click listeners are attached here; the activity wires its own.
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

public class SingGuideActivity_ViewBinding implements Unbinder {
  private SingGuideActivity target;

  /**
   * Each lookup throws, naming the field, if the id is missing under source or the view has a
   * different type.
   */
  @UiThread
  public SingGuideActivity_ViewBinding(SingGuideActivity target, View source) {
    this.target = target;

    target.splashImage = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'splashImage'", ImageView.class);
    target.musicState = Utils.findRequiredViewAsType(source, R.id.iv_music_state, "field 'musicState'", ImageView.class);
    target.musicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'musicName'", TextView.class);
    target.musicSinger = Utils.findRequiredViewAsType(source, R.id.tv_music_singer, "field 'musicSinger'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.irc_guide, "field 'recyclerView'", LoadRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingGuideActivity target = this.target;
    // Clearing target first makes a second unbind() call throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashImage = null;
    target.musicState = null;
    target.musicName = null;
    target.musicSinger = null;
    target.recyclerView = null;
    target.progressBar = null;
  }
}
