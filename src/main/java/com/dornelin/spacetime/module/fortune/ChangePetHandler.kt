/*
 * Handles a pet adoption result code: on 1 it shows a success toast and closes the given activity.
 */
package com.dornelin.spacetime.module.fortune

import com.dornelin.spacetime.utils.ToastUtils

internal class ChangePetHandler(private val activity: PetsActivity?) : (Int) -> Unit {
    override fun invoke(it: Int) {
        if (it != 1) return
        ToastUtils.showShortToast("宠物领养成功")
        activity?.finish()
    }
}
