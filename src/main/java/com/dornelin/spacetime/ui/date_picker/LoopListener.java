/*
 * Declares a one-method callback that receives an int item when an item is selected.
 */
package com.dornelin.spacetime.ui.date_picker;

public interface LoopListener {
    public void onItemSelect(int item);
}
