package com.dornelin.spacetime.utils

import android.app.Activity

object StatusBarUtils {

    /**
     * lightStatusBar: dark status bar icons, for a light background.
     */
    fun setStatusBar(activity: Activity, lightStatusBar: Boolean) = WindowUtil.setLightStatusBar(activity, lightStatusBar)
}
