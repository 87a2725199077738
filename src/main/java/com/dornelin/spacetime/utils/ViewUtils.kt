/*
 * Kotlin extensions that set a view's click listener from either a listener object or a lambda.
 */
package com.dornelin.spacetime.utils

import android.view.View

fun View.bindClick(onClickListener: View.OnClickListener) {
    setOnClickListener(onClickListener)
}

fun View.setOnClick(block: (View) -> Unit) = setOnClickListener(block)
