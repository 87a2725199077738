package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GuessLuckyAdapter$LuckyViewHolder_ViewBinding implements Unbinder {
    private GuessLuckyAdapter.LuckyViewHolder target;

    @UiThread
    public GuessLuckyAdapter$LuckyViewHolder_ViewBinding(GuessLuckyAdapter.LuckyViewHolder target, View source) {
        this.target = target;
        // Each lookup fails at once if the view is absent or not a TextView, rather than leaving a
        // field null.
        target.luckyNumOne = Utils.findRequiredViewAsType(source, 2131363107, "field 'luckyNumOne'", TextView.class);
        target.luckyNameOne = Utils.findRequiredViewAsType(source, 2131363103, "field 'luckyNameOne'", TextView.class);
        target.luckyAmountOne = Utils.findRequiredViewAsType(source, 2131363099, "field 'luckyAmountOne'", TextView.class);
        target.luckyNumTwo = Utils.findRequiredViewAsType(source, 2131363109, "field 'luckyNumTwo'", TextView.class);
        target.luckyNameTwo = Utils.findRequiredViewAsType(source, 2131363105, "field 'luckyNameTwo'", TextView.class);
        target.luckyAmountTwo = Utils.findRequiredViewAsType(source, 2131363101, "field 'luckyAmountTwo'", TextView.class);
        target.luckyNumThree = Utils.findRequiredViewAsType(source, 2131363108, "field 'luckyNumThree'", TextView.class);
        target.luckyNameThree = Utils.findRequiredViewAsType(source, 2131363104, "field 'luckyNameThree'", TextView.class);
        target.luckyAmountThree = Utils.findRequiredViewAsType(source, 2131363100, "field 'luckyAmountThree'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuessLuckyAdapter.LuckyViewHolder target = this.target;
        // A second unbind is an error. The target is cleared first so a repeat call is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Dropping the view references lets the holder outlive its views without keeping them
        // alive.
        target.luckyNumOne = null;
        target.luckyNameOne = null;
        target.luckyAmountOne = null;
        target.luckyNumTwo = null;
        target.luckyNameTwo = null;
        target.luckyAmountTwo = null;
        target.luckyNumThree = null;
        target.luckyNameThree = null;
        target.luckyAmountThree = null;
    }
}
