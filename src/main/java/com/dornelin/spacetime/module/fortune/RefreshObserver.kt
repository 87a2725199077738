/*
 * When UiState.isDarkMode becomes true, refreshes the fragment unless firstLaunch is still set,
 * then resets the flag to false.
 */
package com.dornelin.spacetime.module.fortune

import androidx.lifecycle.Observer
import com.dornelin.spacetime.data.vm.UiState

class RefreshObserver(
    private val uiState: UiState,
    private val fragment: FortuneFragment
) : Observer<Boolean> {

    override fun onChanged(refresh: Boolean) {
        fragment.run {
            if (refresh) {
                if (!firstLaunch) refreshIfNeeded()
                UiState.isDarkMode.value = false //重置状态
            }
        }
    }
}
