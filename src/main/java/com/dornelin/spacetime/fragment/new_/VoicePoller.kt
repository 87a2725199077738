package com.dornelin.spacetime.fragment.new_

import com.dornelin.spacetime.internet.DataListener
import com.dornelin.spacetime.internet.api
import com.dornelin.spacetime.internet.callObjectVo
import java.util.concurrent.TimeUnit
import k.a.c_2
import k.a.o.b.a
import k.a.p.b

object VoicePoller {
	private var page: Int = 1

	fun onTick() {
		requestVoices()
	}

	private var firstPage = true
	private fun requestVoices() {
		// Passes 100 on the first request after startPolling, then 5; page stays 1.
		val current = if (firstPage) {
			firstPage = false
			100
		} else 5
		api.findVoice(page, current).callObjectVo { VoicesCallback(it) }
	}

	var listener: DataListener<Int>? = null
	val playedUrls = ArrayList<String>()
	private var pollSubscription: b? = null

	/**
	 * Emptying playedUrls makes the next response count as all new.
	 */
	fun reset() {
		if (pollSubscription != null && !pollSubscription!!.isDisposed) pollSubscription!!.dispose()
		playedUrls.clear()
		PlaylistPlayer.release()
	}

	fun startPolling(isStop: Boolean) {
		// The old subscription is disposed before a new one is made, so only one poll is ever
		// active.
		if (pollSubscription != null && !pollSubscription!!.isDisposed) pollSubscription!!.dispose()
		pollSubscription = null
		firstPage = true
		// With isStop true, polling stays off and pollSubscription stays null.
		if (!isStop) pollSubscription = c_2
			.a(1, 10, TimeUnit.SECONDS)
			.c()
			.b(k.a.u.a.b())
			.a(a.a())
			.a(PollTickConsumer)
	}

}
