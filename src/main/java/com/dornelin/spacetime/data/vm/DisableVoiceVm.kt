/*
 * Fetches voices by key, ten per page, into voices, and asks the server to switch a single voice
 * off. loadVoices keeps page, lastKey and isLoading across calls, and it drops a call made while
 * isLoading is still set. Observers of voicesLiveData read voices after it fires.
 */
package com.dornelin.spacetime.data.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dornelin.spacetime.application.App
import com.dornelin.spacetime.bean.Voice
import com.dornelin.spacetime.internet.callBaseVo
import com.dornelin.spacetime.internet.callObjectVo
import com.dornelin.spacetime.internet.getApi
import com.dornelin.spacetime.utils.PreferenceUtils

class DisableVoiceVm : ViewModel() {

    var isLoading = false

    val voices = ArrayList<Voice>()
    val voicesLiveData = MutableLiveData<Any>()
    var page = 1
    private var lastKey = ""

    fun disableVoice(voice: Voice, block: (voiceDisabled: Boolean) -> Unit) {
        val sk = PreferenceUtils.getSessionId(App.getContext())
        val map = hashMapOf(
                "userId" to voice.userId,
                "voiceSwitch" to "OFF",
                "voiceId" to voice.voiceId,
                "offSecond" to 120,
                "jessionId" to sk
        )
        // block gets true only when the callback value is 1; any other value gives false.
        getApi().disableVoice(sk, voice.userId, "OFF", voice.voiceId, 120).callBaseVo(true) {
            if (it == 1) {
                block(true)
            } else block(false)
        }
    }

    fun loadVoices(key: String, isRefresh: Boolean = false) {

        // For example, after loads with key "a" leave page at 3, a call with key "b" starts again
        // at page 1 and clears voices when its results arrive.
        val restart = isRefresh || key != lastKey
        if (isRefresh) {
            page = 1
        } else if (key != lastKey) page = 1

        if (isLoading) return
        isLoading = true

        getApi().findVoiceByScore(page, key, 10).callObjectVo(true) {
            val list = it?.voices
            if (list != null) {
                // Only a refresh or a changed key clears the list; other loads append.
                if (restart) {
                    voices.clear()
                }
                voices.addAll(list)

                voicesLiveData.value = 1
                // page advances only when a list arrived, so a null result asks for the same page
                // on the next call.
                page++
            }
            isLoading = false
        }

        lastKey = key
    }
}
