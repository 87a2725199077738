/*
 * Converts dp to pixels and reads the status bar and screen heights from a Context's resources.
 */
package com.dornelin.spacetime.utils

import android.content.Context

object ContextHelper {

    /** Java callers reach the object as ContextHelper.Companion / ContextHelper.helper. */
    @JvmField val Companion = this
    @JvmField val helper = this

    fun dpToPx(context: Context, dpValue: Int) = dp2px(context, dpValue.toFloat())

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // If the framework's status_bar_height dimension is absent, the identifier is 0 and the
        // result is 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun adjustForStatusBar(context: Context) = getStatusBarHeight(context)

    fun dp2px(context: Context, dpValue: kotlin.Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.625 gives 26.75, which becomes
        // 26.
        return (dpValue * scale + 0.5f).toInt()
    }


    fun getScreenHeight(context: Context): Int {
        val d = context.resources.displayMetrics.heightPixels
        return d
    }

}
