/*
 * Binds the three text views of a lucky-draw row holder by id from the inflated row and clears
 * them again on unbind; the constructor must run before the holder's fields are used, and unbind
 * may run only once.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class BaileLuckyAdapter$LuckyViewHolder_ViewBinding implements Unbinder {
    private BaileLuckyAdapter.LuckyViewHolder target;

    @UiThread
    public BaileLuckyAdapter$LuckyViewHolder_ViewBinding(BaileLuckyAdapter.LuckyViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the row layout lacks the id or
        // the view found is not a TextView.
        target.luckyNumBaile = Utils.findRequiredViewAsType(source, R.id.lucky_num_baile, "field 'luckyNumBaile'", TextView.class);
        target.luckyNameBaile = Utils.findRequiredViewAsType(source, R.id.lucky_name_baile, "field 'luckyNameBaile'", TextView.class);
        target.luckyAmountBaile = Utils.findRequiredViewAsType(source, R.id.lucky_amount_baile, "field 'luckyAmountBaile'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BaileLuckyAdapter.LuckyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.luckyNumBaile = null;
        target.luckyNameBaile = null;
        target.luckyAmountBaile = null;
    }
}
