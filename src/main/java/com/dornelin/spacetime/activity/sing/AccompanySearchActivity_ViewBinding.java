/*
 * Wires the accompaniment search screen's views into the activity's fields and sends taps on the
 * search view to the activity's search() method. unbind later clears those fields and that
 * listener. The constructor must run after the layout is attached to source, because each lookup
 * throws if its id is missing.
 */
package com.dornelin.spacetime.activity.sing;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.LoadRecyclerView;

public class AccompanySearchActivity_ViewBinding implements Unbinder {
  private AccompanySearchActivity target;

  /**
   * Kept only so unbind can detach the click listener; the activity holds the same view through
   * its search field.
   */
  private View searchView;

  @UiThread
  public AccompanySearchActivity_ViewBinding(AccompanySearchActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.accompany_search_edit, "field 'searchEdit'", EditText.class);
    target.searchHint = Utils.findRequiredViewAsType(source, R.id.accompany_search_hint, "field 'searchHint'", TextView.class);
    // Looked up once as a plain View and then cast, so one instance serves as both the field and
    // the click target; the quoted text names both in any lookup error.
    View view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", TextView.class);
    this.searchView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not start search()
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.accompany_recyclerview, "field 'recyclerView'", LoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanySearchActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here instead of touching the
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.searchEdit = null;
    target.searchHint = null;
    target.search = null;
    target.recyclerView = null;

    // The anonymous listener captures the activity, so removing it stops this view from keeping
    // the activity reachable.
    this.searchView.setOnClickListener(null);
    this.searchView = null;
  }
}
