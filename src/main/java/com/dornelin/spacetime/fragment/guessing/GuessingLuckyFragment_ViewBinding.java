/*
 * Finds GuessingLuckyFragment's RecyclerView by id in the inflated view, assigns it to the
 * fragment's field, and nulls that field on unbind. The lookup throws if the id is absent or the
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

public class GuessingLuckyFragment_ViewBinding implements Unbinder {
    private GuessingLuckyFragment target;

    @UiThread
    public GuessingLuckyFragment_ViewBinding(GuessingLuckyFragment target, View source) {
        this.target = target;

        target.guessing_lucky_recyclerview = Utils.findRequiredViewAsType(source, R.id.guessing_lucky_recyclerview, "field 'guessing_lucky_recyclerview'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuessingLuckyFragment target = this.target;
        // A null target means unbind already ran, so the second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.guessing_lucky_recyclerview = null;
    }
}
