/*
 * Connects a SingActivity to its inflated layout. The constructor looks up each view by resource
 * id under the source view and stores it in the activity's fields. It routes clicks on seventeen
 * of those views to the activity's onClick(View) through debounced listeners. Each view that gets
 * a listener is also kept in a field of this object, so that unbind() can later detach every
 * listener and drop every reference. After unbind() the binding cannot be used again.
 */
package com.dornelin.spacetime.activity.sing;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.RecordProgressBar;
import com.zlm.hp.lyrics.widget.ManyLyricsView;

public class SingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind() sets it to null, and that null also marks the
   * binding as already cleared.
   */
  private SingActivity target;

  /**
   * Each View field below holds a view that got a click listener, kept only so unbind() can remove
   * that listener; views bound purely as data fields get no such slot.
   */
  private View parentLayoutView;

  private View cameraOpenView;

  private View cameraAroundSwitchView;

  private View originalAccompanySwitchView;

  private View songVolumeView;

  private View voiceBeautifyView;

  private View reRecordView;

  private View nextStepView;

  private View recordSingView;

  private View mvView;

  private View singSongView;

  private View originalSongView;

  private View backView;

  private View chorusView;

  private View volumeView;

  private View volumeToggleView;

  private View closeView;

  /**
   * Must run on the UI thread because it touches views. Each required lookup throws, with the
   * quoted description in its message, if the id is missing under source. The typed lookups also
   * throw if the view is not of the stated class. So a layout that lacks or retypes any of these
   * ids cannot be bound.
   */
  @UiThread
  public SingActivity_ViewBinding(final SingActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: found once, cast into the target field,
    // saved for unbind, then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'onClick'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    // The debounced listener ignores repeated clicks that arrive before it re-enables itself, so a
    // fast double tap reaches onClick once. The anonymous class captures target, which is why
    // unbind() must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views are bound by type with no listener, so no View field is kept for them.
    target.accompanyName = Utils.findRequiredViewAsType(source, R.id.accompany_name, "field 'accompanyName'", TextView.class);
    target.accompanyAuthor = Utils.findRequiredViewAsType(source, R.id.accompany_author, "field 'accompanyAuthor'", TextView.class);
    target.glSurfaceView = Utils.findRequiredViewAsType(source, R.id.gl_surface_view, "field 'glSurfaceView'", GLSurfaceView.class);
    target.mManyLineLyricsView = Utils.findRequiredViewAsType(source, R.id.many_lyrics_view, "field 'mManyLineLyricsView'", ManyLyricsView.class);
    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'indicatorLayout'", LinearLayout.class);
    target.recordProgressBar = Utils.findRequiredViewAsType(source, R.id.rpb_sing, "field 'recordProgressBar'", RecordProgressBar.class);
    // Every listener here calls the same onClick, so the activity has to branch on the clicked
    // view's id to know which control was tapped.
    view = Utils.findRequiredView(source, R.id.camera_open, "field 'cameraOpen' and method 'onClick'");
    target.cameraOpen = Utils.castView(view, R.id.camera_open, "field 'cameraOpen'", TextView.class);
    cameraOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_around_switch, "field 'cameraAroundSwitch' and method 'onClick'");
    target.cameraAroundSwitch = Utils.castView(view, R.id.camera_around_switch, "field 'cameraAroundSwitch'", TextView.class);
    cameraAroundSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.original_accompany_switch, "field 'originalAccompanySwitch' and method 'onClick'");
    target.originalAccompanySwitch = Utils.castView(view, R.id.original_accompany_switch, "field 'originalAccompanySwitch'", TextView.class);
    originalAccompanySwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.song_volume, "field 'songVolume' and method 'onClick'");
    target.songVolume = Utils.castView(view, R.id.song_volume, "field 'songVolume'", TextView.class);
    songVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_beautify, "field 'voiceBeautify' and method 'onClick'");
    target.voiceBeautify = Utils.castView(view, R.id.voice_beautify, "field 'voiceBeautify'", TextView.class);
    voiceBeautifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_record, "field 're_record' and method 'onClick'");
    target.re_record = Utils.castView(view, R.id.re_record, "field 're_record'", TextView.class);
    reRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onClick'");
    target.nextStep = Utils.castView(view, R.id.next_step, "field 'nextStep'", TextView.class);
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recordsing, "field 'tv_recordsing' and method 'onClick'");
    target.tv_recordsing = Utils.castView(view, R.id.tv_recordsing, "field 'tv_recordsing'", TextView.class);
    recordSingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mv, "field 'tv_mv' and method 'onClick'");
    target.tv_mv = Utils.castView(view, R.id.tv_mv, "field 'tv_mv'", TextView.class);
    mvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_singsong, "field 'tv_singsong' and method 'onClick'");
    target.tv_singsong = Utils.castView(view, R.id.tv_singsong, "field 'tv_singsong'", TextView.class);
    singSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_originalsong, "field 'tv_originalsong' and method 'onClick'");
    target.tv_originalsong = Utils.castView(view, R.id.tv_originalsong, "field 'tv_originalsong'", TextView.class);
    originalSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Volume row views are bound as plain fields; no listeners are attached to them here.
    target.ll_volume = Utils.findRequiredViewAsType(source, R.id.ll_volume, "field 'll_volume'", LinearLayout.class);
    target.sb_volume = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'sb_volume'", SeekBar.class);
    target.tv_volumenum = Utils.findRequiredViewAsType(source, R.id.tv_volumenum, "field 'tv_volumenum'", TextView.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    // From here on, views are looked up only to attach click handling. The activity has no field
    // for them, so the description names just the method, and this binding's own field is the only
    // reference kept.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chorus, "method 'onClick'");
    chorusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_volume, "method 'onClick'");
    volumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tips, "method 'onClick'");
    volumeToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ok, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity view field so the activity no longer holds the view hierarchy; code
    // that reads these fields after unbind will see null.
    target.parentLayout = null;
    target.accompanyName = null;
    target.accompanyAuthor = null;
    target.glSurfaceView = null;
    target.mManyLineLyricsView = null;
    target.indicatorLayout = null;
    target.recordProgressBar = null;
    target.cameraOpen = null;
    target.cameraAroundSwitch = null;
    target.originalAccompanySwitch = null;
    target.songVolume = null;
    target.voiceBeautify = null;
    target.re_record = null;
    target.nextStep = null;
    target.tv_recordsing = null;
    target.tv_mv = null;
    target.tv_singsong = null;
    target.tv_originalsong = null;
    target.ll_volume = null;
    target.sb_volume = null;
    target.tv_volumenum = null;
    target.iv_bg = null;

    // Each listener is removed because the anonymous listener holds target. Nulling the saved view
    // afterwards leaves no path from this binding back to the hierarchy.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
    cameraOpenView.setOnClickListener(null);
    cameraOpenView = null;
    cameraAroundSwitchView.setOnClickListener(null);
    cameraAroundSwitchView = null;
    originalAccompanySwitchView.setOnClickListener(null);
    originalAccompanySwitchView = null;
    songVolumeView.setOnClickListener(null);
    songVolumeView = null;
    voiceBeautifyView.setOnClickListener(null);
    voiceBeautifyView = null;
    reRecordView.setOnClickListener(null);
    reRecordView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    recordSingView.setOnClickListener(null);
    recordSingView = null;
    mvView.setOnClickListener(null);
    mvView = null;
    singSongView.setOnClickListener(null);
    singSongView = null;
    originalSongView.setOnClickListener(null);
    originalSongView = null;
    backView.setOnClickListener(null);
    backView = null;
    chorusView.setOnClickListener(null);
    chorusView = null;
    volumeView.setOnClickListener(null);
    volumeView = null;
    volumeToggleView.setOnClickListener(null);
    volumeToggleView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
