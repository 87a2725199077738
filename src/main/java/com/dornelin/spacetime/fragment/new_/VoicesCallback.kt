/*
 * Handles each voice-page response. It reports voiceUserCount to VoicePoller.listener, then queues
 * on PlaylistPlayer the URLs not yet in playedUrls and records them there.
 */
package com.dornelin.spacetime.fragment.new_

import com.dornelin.spacetime.bean.Voices
import com.dornelin.spacetime.utils.logDebug

internal object VoicesCallback : (Voices?) -> Unit {
	override fun invoke(voices: Voices?) {
		handleVoices(voices)
	}


	private fun handleVoices(it: Voices?) {
		if (it != null) VoicePoller.listener?.result(it.voiceUserCount)
		if (it == null) return
		val voices = it.voices
		if (voices == null || voices.isEmpty()) return
		// This skips the response when the first recorded URL equals the response's last URL.
		// After a first batch, that means the same newest item came back again.
		if (VoicePoller.playedUrls.isEmpty() || VoicePoller.playedUrls.first() != voices.last().voiceUrl) {
			//data changed
			val newData = ArrayList<String>()
			voices.forEach { v ->
				if (VoicePoller.playedUrls.isNotEmpty()) {
					if (VoicePoller.playedUrls.find { it == v.voiceUrl } == null) {
						// Inserting at index 0 reverses the response order. For example, the
						// response [a, b, c] with nothing played yields [c, b, a], so c is queued
						// and played first.
						newData.add(0, v.voiceUrl)
					}
				} else newData.add(0, v.voiceUrl)
			}
			if (newData.isNotEmpty()) {
				logDebug(VoicePoller, "origin ${VoicePoller.playedUrls.size} ${VoicePoller.playedUrls}")
				// Recorded in that reversed order, so after the first batch playedUrls.first() is
				// the last voice of that response, the value checked above.
				VoicePoller.playedUrls.addAll(newData)
				logDebug(VoicePoller, "news ${newData.size} $newData")

				PlaylistPlayer.enqueue(newData)

				// Collects every URL in the response, only for the log line below.
				val newDataNews = ArrayList<String>()
				voices.forEach { v ->
					newDataNews.add(v.voiceUrl)

				}
				logDebug(VoicePoller, "newData ${newData.size} $newDataNews")

			}

		}
	}
}
