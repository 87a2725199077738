/*
 * One-layout adapter: every row has view type 0 and uses the layoutResId passed in or set by a
 * subclass.
 */
package com.dornelin.spacetime.base

abstract class SingleAdapter<T> : BaseAdapter<T> {

    constructor(list: List<T>, resId: Int) : super(list) {
        this.layoutResId = resId
    }

    override fun getLayoutId(viewType: Int) = layoutResId

    constructor(list: List<T>) : super(list)

    override fun getItemType(position: Int) = 0

}
