/*
 * Finds the row layout and the rule text view of a rule row in its item view and stores them in
 * the holder. unbind() nulls both fields.
 */
package com.dornelin.spacetime.adapter.guessing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dornelin.spacetime.R;

public class GuessingRuleAdapter$GuessingRuleViewHolder_ViewBinding implements Unbinder {
   /**
    * Holder being bound. It is set to null on unbind so that a repeated unbind can be detected.
    */
   private GuessingRuleAdapter.GuessingRuleViewHolder holder;
   
   @UiThread
   public GuessingRuleAdapter$GuessingRuleViewHolder_ViewBinding(GuessingRuleAdapter.GuessingRuleViewHolder target, View source) {
      this.holder = target;
      target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
      target.ruleContent = Utils.findRequiredViewAsType(source, R.id.rule_content, "field 'ruleContent'", TextView.class);
   }
   
   /**
    * Clears the holder reference and both views. A second call throws IllegalStateException.
    */
   @Override
   @CallSuper
   public void unbind() {
      GuessingRuleAdapter.GuessingRuleViewHolder target = this.holder;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.holder = null;
         target.itemLayout = null;
         target.ruleContent = null;
      }
   }
}
