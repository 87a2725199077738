/*
 * Binds the nine text views of a lucky-prize row holder from its inflated item view, and later
 * releases them. The constructor looks up each id under source with Utils.findRequiredViewAsType,
 * which throws if a view is missing or has another type, and stores it in the holder's matching
 * field. unbind nulls those fields and the target reference, so each binding can be released once.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dornelin.spacetime.R;

public class GuessLuckyAdapter$LuckyViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields this binding fills; set to null by unbind, which is how a repeated
     * unbind is detected.
     */
    private GuessLuckyAdapter.LuckyViewHolder target;

    @UiThread
    public GuessLuckyAdapter$LuckyViewHolder_ViewBinding(GuessLuckyAdapter.LuckyViewHolder target, View source) {
        this.target = target;
        target.luckyNumOne = Utils.findRequiredViewAsType(source, R.id.lucky_num_one, "field 'luckyNumOne'", TextView.class);
        target.luckyNameOne = Utils.findRequiredViewAsType(source, R.id.lucky_name_one, "field 'luckyNameOne'", TextView.class);
        target.luckyAmountOne = Utils.findRequiredViewAsType(source, R.id.lucky_amount_one, "field 'luckyAmountOne'", TextView.class);
        target.luckyNumTwo = Utils.findRequiredViewAsType(source, R.id.lucky_num_two, "field 'luckyNumTwo'", TextView.class);
        target.luckyNameTwo = Utils.findRequiredViewAsType(source, R.id.lucky_name_two, "field 'luckyNameTwo'", TextView.class);
        target.luckyAmountTwo = Utils.findRequiredViewAsType(source, R.id.lucky_amount_two, "field 'luckyAmountTwo'", TextView.class);
        target.luckyNumThree = Utils.findRequiredViewAsType(source, R.id.lucky_num_three, "field 'luckyNumThree'", TextView.class);
        target.luckyNameThree = Utils.findRequiredViewAsType(source, R.id.lucky_name_three, "field 'luckyNameThree'", TextView.class);
        target.luckyAmountThree = Utils.findRequiredViewAsType(source, R.id.lucky_amount_three, "field 'luckyAmountThree'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuessLuckyAdapter.LuckyViewHolder target = this.target;
        // A second unbind fails here, because the first one already cleared this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding no longer refers to the holder even while its
        // fields are being nulled.
        this.target = null;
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
