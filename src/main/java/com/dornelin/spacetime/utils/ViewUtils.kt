package com.dornelin.spacetime.utils

import android.view.View

fun View.bindClick(onClickListener: View.OnClickListener) {
    setOnClickListener(onClickListener)
}
