/*
 * Shows short or long toasts through the application context from App, so callers need no Context
 * of their own; null text shows nothing.
 */
package com.dornelin.spacetime.utils

import android.widget.Toast
import com.dornelin.spacetime.application.App

object ToastUtils {

    /**
     * 短时间显示 Toast
     */
    @JvmStatic
    fun showShortToast(text: String?) {
        if (text != null) {
            Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun showToast(text: String?) = showShortToast(text)

    /**
     * 长时间显示 Toast
     */
    @JvmStatic
    fun showLongToast(text: String?) {
        if (text != null) {
            Toast.makeText(App.getContext(), text, Toast.LENGTH_LONG).show()
        }
    }

}
