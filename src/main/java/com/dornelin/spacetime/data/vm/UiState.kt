/*
 * Holds process-wide LiveData states shared by screens. Each alias is the same object as its
 * source, so setting one updates both.
 */
package com.dornelin.spacetime.data.vm

import androidx.lifecycle.MutableLiveData

object UiState {
    @JvmField val showVoiceTips = MutableLiveData<Boolean>()
    @JvmField val unreadCount = MutableLiveData<Int>()
    @JvmField val isMuted = MutableLiveData<Boolean>()
    @JvmField val isVisible =  MutableLiveData<Boolean>()
    @JvmField var selectedTab = MutableLiveData<Int>()
    @JvmField var isRefreshing = MutableLiveData<Boolean>()
    @JvmField val isDarkMode = MutableLiveData<Boolean>()
    // Java callers' names for the states above (MainActivity, GameChoiceDialog, GuessSizeFragment).
    @JvmField val chatRedVisible = isMuted
    /**
     * tabIndex keeps the object that selectedTab held at initialization, and reassigning
     * selectedTab does not move it.
     */
    @JvmField val tabIndex = selectedTab
    @JvmField val inviteReset = showVoiceTips
    @JvmField val fortuneSelected = isVisible
    @JvmField val loginTagShown = isDarkMode
    @JvmField val fortunePlaying = MutableLiveData<Boolean>()
}
