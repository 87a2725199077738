/*
 * Lets subclasses choose a layout for each view type through getItemLayout, falling back to
 * layoutResId.
 */
package com.dornelin.spacetime.base

abstract class MultipleAdapter<T>(list: List<T>) : BaseAdapter<T>(list) {
    open fun getItemLayout(viewType: Int): Int = layoutResId

    override fun getLayoutId(viewType: Int) = getItemLayout(viewType)
}
