/*
 * Fills the activity's three annotated fields from the view tree and clears them again on unbind.
 */
package com.dornelin.spacetime.activity.guessing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class GuessingCurrentActivity_ViewBinding implements Unbinder {
    private GuessingCurrentActivity target;

    @UiThread
    public GuessingCurrentActivity_ViewBinding(GuessingCurrentActivity target, View source) {
        this.target = target;

        // Each lookup requires a view with this id and type. The string names the field in the
        // error raised when it is absent.
        target.current_guessing = Utils.findRequiredViewAsType(source, R.id.current_guessing, "field 'current_guessing'", TextView.class);
        target.current_popularity = Utils.findRequiredViewAsType(source, R.id.current_popularity, "field 'current_popularity'", TextView.class);
        target.current_viewpager = Utils.findRequiredViewAsType(source, R.id.current_viewpager, "field 'current_viewpager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuessingCurrentActivity target = this.target;
        // Unbinding a second time throws, because the target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.current_guessing = null;
        target.current_popularity = null;
        target.current_viewpager = null;
    }
}
