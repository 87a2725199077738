/*
 * Binds the twelve TextView fields of a LuckyLotteryAdapter.LuckyViewHolder to views found by id
 * in a row's view tree. The constructor does every lookup at once. unbind then nulls the same
 * fields and may be called only once per binding.
 */
package com.dornelin.spacetime.adapter.sing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornelin.spacetime.R;

public class LuckyLotteryAdapter$LuckyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are bound. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private LuckyLotteryAdapter.LuckyViewHolder target;

  @UiThread
  public LuckyLotteryAdapter$LuckyViewHolder_ViewBinding(LuckyLotteryAdapter.LuckyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not a TextView, and the
    // quoted field name goes into that error message.
    target.luckyNumOne = Utils.findRequiredViewAsType(source, R.id.lucky_num_one, "field 'luckyNumOne'", TextView.class);
    target.luckyNameOne = Utils.findRequiredViewAsType(source, R.id.lucky_name_one, "field 'luckyNameOne'", TextView.class);
    target.luckyAmountOne = Utils.findRequiredViewAsType(source, R.id.lucky_amount_one, "field 'luckyAmountOne'", TextView.class);
    target.luckyNumTwo = Utils.findRequiredViewAsType(source, R.id.lucky_num_two, "field 'luckyNumTwo'", TextView.class);
    target.luckyNameTwo = Utils.findRequiredViewAsType(source, R.id.lucky_name_two, "field 'luckyNameTwo'", TextView.class);
    target.luckyAmountTwo = Utils.findRequiredViewAsType(source, R.id.lucky_amount_two, "field 'luckyAmountTwo'", TextView.class);
    target.luckyNumThree = Utils.findRequiredViewAsType(source, R.id.lucky_num_three, "field 'luckyNumThree'", TextView.class);
    target.luckyNameThree = Utils.findRequiredViewAsType(source, R.id.lucky_name_three, "field 'luckyNameThree'", TextView.class);
    target.luckyAmountThree = Utils.findRequiredViewAsType(source, R.id.lucky_amount_three, "field 'luckyAmountThree'", TextView.class);
    target.luckyNumBaile = Utils.findRequiredViewAsType(source, R.id.lucky_num_baile, "field 'luckyNumBaile'", TextView.class);
    target.luckyNameBaile = Utils.findRequiredViewAsType(source, R.id.lucky_name_baile, "field 'luckyNameBaile'", TextView.class);
    target.luckyAmountBaile = Utils.findRequiredViewAsType(source, R.id.lucky_amount_baile, "field 'luckyAmountBaile'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LuckyLotteryAdapter.LuckyViewHolder target = this.target;
    // A repeated unbind fails here rather than nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding keeps no reference to the holder
    // afterwards.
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
    target.luckyNumBaile = null;
    target.luckyNameBaile = null;
    target.luckyAmountBaile = null;
  }
}
