/*
 * Wires the rule row's views into a GuessingRuleViewHolder's fields and clears them again; the
 * constructor looks up both views by id, and unbind drops them and may run only once per binding.
 */
package com.dornelin.spacetime.adapter.sing;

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
   * Holds the bound holder until unbind; null afterwards marks the binding as cleared.
   */
  private GuessingRuleAdapter.GuessingRuleViewHolder target;

  @UiThread
  public GuessingRuleAdapter$GuessingRuleViewHolder_ViewBinding(
      GuessingRuleAdapter.GuessingRuleViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the row or the
    // view is not a LinearLayout.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
    target.ruleContent = Utils.findRequiredViewAsType(source, R.id.rule_content, "field 'ruleContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuessingRuleAdapter.GuessingRuleViewHolder target = this.target;
    // A second unbind fails here instead of silently nulling nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.ruleContent = null;
  }
}
