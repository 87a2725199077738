/*
 * Shows or hides the soft keyboard through InputMethodManager. Also switches the status bar
 * between light and dark icons through system UI visibility flags.
 */
package com.dornelin.spacetime.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object WindowUtil {
    fun showKeyboard(activity: Activity) {
        val systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // This toggles rather than shows, so calling it while the keyboard is already visible can
        // hide it.
        systemService.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    fun hideKeyboard(activity: Activity, edit: EditText) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (manager.isActive) {
            // Hiding needs the window token of a view in the focused window; the EditText supplies
            // it.
            manager.hideSoftInputFromWindow(edit.windowToken, 0)
        }
    }

    fun setLightStatusBar(activity: Activity, lightStatusBar: Boolean) {
        val decorView = activity.window.decorView
        var systemUIVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            systemUIVisibility = systemUIVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // This assignment replaces the whole visibility value, clearing any flags set earlier.
        // Below API 23, only LAYOUT_STABLE is set.
        decorView.systemUiVisibility = systemUIVisibility
    }
}
