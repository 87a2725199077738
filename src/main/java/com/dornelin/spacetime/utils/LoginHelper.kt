package com.dornelin.spacetime.utils

import android.content.Context

object LoginHelper {

    /**
     * Opens the login prompt (DialogLoginActivity).
     */
    fun showLogin(context: Context) = CommonUtils.toLogin(context)
}
