/*
 * Binds each Excellent item's cover image into a recycler row and reports the tapped row's
 * position through listener. The row layout defaults to item_recycler_cover, but layoutResId can
 * be reassigned.
 */
package com.dornelin.spacetime.fragment.new_

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.dornelin.spacetime.R
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.SingleAdapter
import com.dornelin.spacetime.bean.Excellent
import com.dornelin.spacetime.internet.DataListener

class CoverAdapter(list: List<Excellent>, private val recycler: RecyclerView) : SingleAdapter<Excellent>(list) {
	private var layoutRes: Int = R.layout.item_recycler_cover

	/**
	 * The layout is backed by layoutRes, so assigning layoutResId changes the layout used for
	 * rows.
	 */
	override var layoutResId: Int
		get() = layoutRes
		set(layoutResId) {
			this.layoutRes = layoutResId
		}

	override fun bindItem(holder: RecyclerViewHolder, data: Excellent, position: Int) {
		holder.loadImageDefault(R.id.cover, data.commonCover)
		timber.log.Timber.d(position.toString())
		holder.itemView.setOnClickListener {
			Log.d("RecyclerCover", "bind: $position")
			// listener is lateinit and must be assigned before any row is clicked.
			listener.result(position)
		}
	}

	fun setCoverVisible(isVisible: Boolean) {
	}

	lateinit var listener: DataListener<Int>

}
