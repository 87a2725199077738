/*
 * Kotlin singleton with keyboard helpers: hiding calls InputMethodManager directly with the view's
 * window token, while showing is forwarded unchanged to WindowUtil.showKeyboard.
 */
package com.dornelin.spacetime.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Hides the soft keyboard opened for the given view's window.
     */
    fun hideKeyboard(activity: Activity, view: View) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(activity: Activity) = WindowUtil.showKeyboard(activity)
}
