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
}
