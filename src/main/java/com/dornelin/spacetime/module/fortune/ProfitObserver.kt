/*
 * Shows a profit toast when UiState.isRefreshing turns true while the fragment is in MainActivity
 * on tab 4 with network. It then resets the flag to false, so each signal shows the toast once.
 */
package com.dornelin.spacetime.module.fortune

import androidx.lifecycle.Observer
import com.dornelin.spacetime.activity.MainActivity
import com.dornelin.spacetime.data.vm.UiState
import com.dornelin.spacetime.utils.CommonUtils
import com.dornelin.spacetime.utils.ToastUtils

class ProfitObserver(
    private val uiState: UiState,
    private val fragment: FortuneFragment
) : Observer<Boolean> {
    override fun onChanged(refreshing: Boolean) {
        fragment.run {
            if (activity !is MainActivity) return
            if (refreshing) {
                if (CommonUtils.isNetworkConnected(requireContext())
                    && (requireActivity() as MainActivity).currentTab == 4
                ) {
                    ToastUtils.showShortToast("收益进账了，哈哈，发发发！")
                    // Setting false calls this observer again, and the refreshing check ignores
                    // it.
                    UiState.isRefreshing.value = false
                }
            }
        }
    }

}
