/*
 * Finds CurrentGuessingFragment's RecyclerView by id in the inflated view, assigns it to the
 * fragment's field, and clears that field on unbind. findRequiredViewAsType throws if the id is
 * missing or the view is not a RecyclerView.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class CurrentGuessingFragment_ViewBinding implements Unbinder {
    private CurrentGuessingFragment target;

    @UiThread
    public CurrentGuessingFragment_ViewBinding(CurrentGuessingFragment target, View source) {
        this.target = target;

        target.current_guessing_recyclerview = Utils.findRequiredViewAsType(source, R.id.current_guessing_recyclerview, "field 'current_guessing_recyclerview'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CurrentGuessingFragment target = this.target;
        // Nulling target makes unbind work only once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.current_guessing_recyclerview = null;
    }
}
