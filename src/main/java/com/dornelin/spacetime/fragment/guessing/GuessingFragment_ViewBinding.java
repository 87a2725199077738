/*
 * Finds GuessingFragment's two tab TextViews and its ViewPager by id in the inflated view and
 * assigns them to the fragment's fields; unbind sets all three back to null. Each lookup throws if
 * its id is missing or the view has another type, so the layout from getLayoutId must contain all
 * three.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class GuessingFragment_ViewBinding implements Unbinder {
    private GuessingFragment target;

    @UiThread
    public GuessingFragment_ViewBinding(GuessingFragment target, View source) {
        this.target = target;

        target.guessing_lucky = Utils.findRequiredViewAsType(source, R.id.guessing_lucky, "field 'guessing_lucky'", TextView.class);
        target.guessing_ranking = Utils.findRequiredViewAsType(source, R.id.guessing_ranking, "field 'guessing_ranking'", TextView.class);
        target.guessing_viewpager = Utils.findRequiredViewAsType(source, R.id.guessing_viewpager, "field 'guessing_viewpager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuessingFragment target = this.target;
        // unbind can run only once: target is nulled next, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.guessing_lucky = null;
        target.guessing_ranking = null;
        target.guessing_viewpager = null;
    }
}
