/*
 * Binds the filter icon and name views of an effects row holder by id and clears them on unbind.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.media_edit.LongTouchImageView;

public class EffectsAdapter$EffectsViewHolder_ViewBinding implements Unbinder {
    private EffectsAdapter.EffectsViewHolder target;

    @UiThread
    public EffectsAdapter$EffectsViewHolder_ViewBinding(EffectsAdapter.EffectsViewHolder target, View source) {
        this.target = target;

        // The icon must be a LongTouchImageView, not a plain image view; a missing id or wrong
        // type fails here with the field name.
        target.filterIcon = Utils.findRequiredViewAsType(source, R.id.filter_icon, "field 'filterIcon'", LongTouchImageView.class);
        target.filterName = Utils.findRequiredViewAsType(source, R.id.filter_name, "field 'filterName'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EffectsAdapter.EffectsViewHolder target = this.target;
        // A second unbind throws, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.filterIcon = null;
        target.filterName = null;
    }
}
