/*
 * Looks up each of the twelve text views of a winner row in the row's item view and stores them in
 * the holder's fields: three round labels, three names, three amounts and three rank labels.
 * unbind() sets all of them back to null.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dornelin.spacetime.R;

public class GuessingLuckyAdapter$GuessingLuckyViewHolder_ViewBinding implements Unbinder {
   /**
    * Holder whose fields this binding filled. It is set to null on unbind, which is how a second
    * unbind is detected.
    */
   private GuessingLuckyAdapter.GuessingLuckyViewHolder holder;

   /**
    * Must run on the UI thread. Every lookup is a required one, so if an id is missing, or the
    * view it names is not a TextView, the failure happens here instead of leaving a null field.
    */
   @UiThread
   public GuessingLuckyAdapter$GuessingLuckyViewHolder_ViewBinding(GuessingLuckyAdapter.GuessingLuckyViewHolder target, View source) {
      this.holder = target;
      target.luckyNumOne = Utils.findRequiredViewAsType(source, R.id.guessing_lucky_num_one, "field 'luckyNumOne'", TextView.class);
      target.luckyNameOne = Utils.findRequiredViewAsType(source, R.id.guessing_lucky_name_one, "field 'luckyNameOne'", TextView.class);
      target.luckyAmountOne = Utils.findRequiredViewAsType(source, R.id.guessing_lucky_amount_one, "field 'luckyAmountOne'", TextView.class);
      target.luckyNumTwo = Utils.findRequiredViewAsType(source, R.id.guessing_lucky_num_two, "field 'luckyNumTwo'", TextView.class);
      target.luckyNameTwo = Utils.findRequiredViewAsType(source, R.id.guessing_lucky_name_two, "field 'luckyNameTwo'", TextView.class);
      target.luckyAmountTwo = Utils.findRequiredViewAsType(source, R.id.guessing_lucky_amount_two, "field 'luckyAmountTwo'", TextView.class);
      target.luckyNumThree = Utils.findRequiredViewAsType(source, R.id.guessing_lucky_num_three, "field 'luckyNumThree'", TextView.class);
      target.luckyNameThree = Utils.findRequiredViewAsType(source, R.id.guessing_lucky_name_three, "field 'luckyNameThree'", TextView.class);
      target.luckyAmountThree = Utils.findRequiredViewAsType(source, R.id.guessing_lucky_amount_three, "field 'luckyAmountThree'", TextView.class);
      target.tv_rank_one = Utils.findRequiredViewAsType(source, R.id.tv_rank_one, "field 'tv_rank_one'", TextView.class);
      target.tv_rank_two = Utils.findRequiredViewAsType(source, R.id.tv_rank_two, "field 'tv_rank_two'", TextView.class);
      target.tv_rank_three = Utils.findRequiredViewAsType(source, R.id.tv_rank_three, "field 'tv_rank_three'", TextView.class);
   }

   /**
    * Drops the holder reference first and then nulls every view field, so the holder no longer
    * keeps the row's views reachable. A second call throws because the reference is already null.
    */
   @Override
   @CallSuper
   public void unbind() {
      GuessingLuckyAdapter.GuessingLuckyViewHolder target = this.holder;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.holder = null;
         target.luckyNumOne = null;
         target.luckyNameOne = null;
         target.luckyAmountOne = null;
         target.luckyNumTwo = null;
         target.luckyNameTwo = null;
         target.luckyAmountTwo = null;
         target.luckyNumThree = null;
         target.luckyNameThree = null;
         target.luckyAmountThree = null;
         target.tv_rank_one = null;
         target.tv_rank_two = null;
         target.tv_rank_three = null;
      }
   }
}
