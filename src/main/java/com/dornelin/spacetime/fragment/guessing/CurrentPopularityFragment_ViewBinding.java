/*
 * Finds CurrentPopularityFragment's RecyclerView by id in the inflated view, stores it in the
 * fragment's field, and clears that field on unbind. The lookup throws if the id is missing or the
 * view is not a RecyclerView.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class CurrentPopularityFragment_ViewBinding implements Unbinder {
    private CurrentPopularityFragment target;

    @UiThread
    public CurrentPopularityFragment_ViewBinding(CurrentPopularityFragment target, View source) {
        this.target = target;

        target.current_popularity_recyclerview = Utils.findRequiredViewAsType(source, R.id.current_popularity_recyclerview, "field 'current_popularity_recyclerview'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CurrentPopularityFragment target = this.target;
        // Because target is nulled on the next line, a repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.current_popularity_recyclerview = null;
    }
}
