/*
 * ButterKnife view binding for GuessingRecordActivity: the constructor looks up the two tab labels
 * and the pager inside source and stores them in the activity's fields. unbind nulls those fields
 * again.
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

public class GuessingRecordActivity_ViewBinding implements Unbinder {
    private GuessingRecordActivity target;

    @UiThread
    public GuessingRecordActivity_ViewBinding(GuessingRecordActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view is not of the
        // given class; the quoted field name goes into that error.
        target.guessing = Utils.findRequiredViewAsType(source, R.id.guessing, "field 'guessing'", TextView.class);
        target.popularity = Utils.findRequiredViewAsType(source, R.id.popularity, "field 'popularity'", TextView.class);
        target.guessing_record_viewpager = Utils.findRequiredViewAsType(source, R.id.guessing_record_viewpager, "field 'guessing_record_viewpager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuessingRecordActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.guessing = null;
        target.popularity = null;
        target.guessing_record_viewpager = null;
    }
}
