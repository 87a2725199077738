/*
 * Both functions launch a coroutine in the owner's lifecycle scope that calls PushManager's
 * initBqmm and then Beta.checkUpgrade. A null owner does nothing, and context is unused.
 */
package com.dornelin.spacetime.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tencent.bugly.beta.Beta
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object StatusBarHelper {
    @JvmStatic
    fun checkUpgrade(lifecycle: LifecycleOwner?, context: Context) {
        if (lifecycle != null) {
            lifecycle.lifecycleScope.launch {
                PushManager.getInstance().initBqmm()
                Beta.checkUpgrade(false, false)
            }
        }
    }

    @JvmStatic
    fun applyStatusBar(lifecycle: LifecycleOwner?, context: Context) = checkUpgrade(lifecycle, context)
}
