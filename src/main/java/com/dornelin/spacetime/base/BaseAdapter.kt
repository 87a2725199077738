/*
 * RecyclerView adapter base over a fixed list. Each row's view type comes from getItemType, and
 * its layout from layoutResId or else getLayoutId(viewType). Binding passes from bindItem to
 * convert to bindData, so a subclass overrides whichever one it needs. Click handling is wired to
 * each holder when it is created.
 */
package com.dornelin.spacetime.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T>(val list: List<T>) : RecyclerView.Adapter<RecyclerViewHolder>() {

    /**
     * -1 means unset, and onCreateViewHolder then asks getLayoutId for the view type.
     */
    protected open var layoutResId = -1
    private var itemClickAction: ((T, Int) -> Unit)? = null
    private var itemClickListener: ItemClickListener<T>? = null
    lateinit var context: Context

    /** The rows, as subclasses read them (dataList / getDataList()). */
    val dataList: List<T> @JvmName("dataList") get() = list
    fun getDataList(): List<T> = list
    val data: List<T> get() = list

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = getItemType(position)

    abstract fun getItemType(position: Int): Int

    protected fun getItemClickAction() = itemClickAction

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        // context is lateinit and assigned only here, so reading it before the first holder is
        // created throws.
        context = parent.context
        val layoutId = if (layoutResId != -1) {
            layoutResId
        } else getLayoutId(viewType)
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder = RecyclerViewHolder(parent.context, view)
        // The lambda reads layoutPosition at click time, not the position at creation, so a
        // recycled holder reports its current row.
        holder.itemView.setOnClickListener {
            itemClickAction?.invoke(list[holder.layoutPosition], holder.layoutPosition)
        }
        // a listener set through setOnItemClickListener replaces the click action
        if (itemClickListener != null) {
            // The listener is checked when the holder is created, so setting it after holders
            // exist affects only holders created later.
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemClick(list[holder.layoutPosition], holder.layoutPosition)
            }
        }
        return holder
    }

    abstract fun getLayoutId(viewType: Int): Int

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        bindItem(holder, list[position], position)
    }

    open fun bindItem(holder: RecyclerViewHolder, item: T, position: Int) = convert(holder, item, position)

    /** Subclasses bind a row by overriding bindItem, convert or bindData. */
    open fun convert(holder: RecyclerViewHolder, data: T, position: Int) = bindData(holder, data, position)

    open fun bindData(holder: RecyclerViewHolder, data: T, position: Int) {}

    /**
     * Returns this so calls can chain, and passing null clears the action.
     */
    fun setItemClickAction(
        action: ((T, Int) -> Unit)?
    ): BaseAdapter<T> {
        itemClickAction = action
        return this
    }

    fun setOnItemClick(action: (T, Int) -> Unit) = setItemClickAction(action)

    fun setOnAssetClickListener(action: (T, Int) -> Unit) = setItemClickAction(action)

    fun interface ItemClickListener<M> {
        fun onItemClick(item: M, position: Int)
    }

    fun setOnItemClickListener(itemClickListener: ItemClickListener<T>) {
        this.itemClickListener = itemClickListener
    }

}
