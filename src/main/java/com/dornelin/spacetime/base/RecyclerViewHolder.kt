/*
 * Row holder that caches looked-up child views in a SparseArray by id and offers typed getters and
 * setters for text, visibility and images. Image loading goes through GlideHelper with the context
 * passed to the two-argument constructor.
 */
package com.dornelin.spacetime.base

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder : RecyclerView.ViewHolder {
    /**
     * Both this and context are assigned only by the two-argument constructor, which BaseAdapter
     * uses.
     */
    private lateinit var views: SparseArray<View>
    lateinit var context: Context

    constructor(mView: View) : super(mView)

    private fun findViewById(id: Int): View? {
        var view = views[id]
        // A miss also stores a null result, so an id absent from the layout is searched again on
        // each call.
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view
    }

    fun setText(i: Int, s: String?) {
        // A null string leaves the current text unchanged rather than clearing it.
        if (s != null) {
            getTextView(i)?.text = s
        }
    }

    fun getTextView(i: Int): TextView? {
        return findViewById(i) as TextView?
    }

    /**
     * Unchecked cast: a wrong T is not caught here but only where the result is used as that type.
     */
    fun <T : View?> getView(i: Int) = findViewById(i) as T?

    /** getView without a type argument. */
    @JvmName("getAnyView")
    fun getView(i: Int): View? = findViewById(i)

    fun <T : View?> findView(i: Int) = getView<T>(i)

    constructor(context: Context, mView: View) : this(mView) {
        this.context = context
        views = SparseArray()
    }

    fun setVisible(i: Int, z: Boolean) {
        // False hides the view with GONE, so it also gives up its layout space.
        getView<View>(i)?.visibility = if (z) {
            View.VISIBLE
        } else View.GONE
    }

    fun getImageView(i: Int) = findViewById(i) as ImageView?

    fun loadImage(i: Int, s: String?, placeholderRes: Int = -1): ImageView? {
        // A null url returns null and leaves the image unchanged. A placeholderRes of -1 means no
        // placeholder.
        s ?: return null
        val imageView = getImageView(i)?.apply {
            if (placeholderRes != -1) {
                GlideHelper.with(this@RecyclerViewHolder.context)
                    .load(s)
                    .placeholder(placeholderRes)
                    .into(this)
            } else {
                GlideHelper.with(this@RecyclerViewHolder.context)
                    .load(s)
                    .into(this)
            }
        }
        return imageView
    }

    fun setImageRes(i: Int, resId: Int) {
        getImageView(i)?.setImageResource(resId)
    }

    fun setImageResource(i: Int, resId: Int) = setImageRes(i, resId)

    fun setImageUrl(i: Int, s: String?, placeholderRes: Int) = loadImage(i, s, placeholderRes)

    fun loadImageDefault(i: Int, s: String?) = loadImage(i, s)

}
