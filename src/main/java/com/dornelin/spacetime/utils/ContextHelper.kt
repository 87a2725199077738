package com.dornelin.spacetime.utils

import android.content.Context

object ContextHelper {

    fun dp2px(context: Context, dpValue: kotlin.Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }


    fun getScreenHeight(context: Context): Int {
        val d = context.resources.displayMetrics.heightPixels
        return d
    }

}
