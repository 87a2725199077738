/*
 * When UiState.selectedTab becomes 2, sets it back to 0; null and other values are left as they
 * are.
 */
package com.dornelin.spacetime.module.fortune

import androidx.lifecycle.Observer
import com.dornelin.spacetime.data.vm.UiState

class TabObserver(
    private val uiState: UiState
) : Observer<Int> {

    override fun onChanged(tab: Int?) {
        if (tab != null && tab == 2) {
            UiState.selectedTab.value = 0
        }
    }

}
