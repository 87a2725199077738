/*
 * Polls the voice API on a timer and keeps the voice URLs already handed to the playlist.
 * startPolling replaces any running timer with one that fires after 1 s and then every 10 s on the
 * main thread. Each tick requests a page, and VoicesCallback handles the result. reset stops the
 * timer, forgets played URLs and releases PlaylistPlayer.
 */
package com.dornelin.spacetime.fragment.new_

import com.dornelin.spacetime.internet.DataListener
import com.dornelin.spacetime.internet.api
import com.dornelin.spacetime.internet.callObjectVo
import java.util.concurrent.TimeUnit
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object VoicePoller {
	private var page: Int = 1

	fun onTick() {
		requestVoices()
	}

	private var firstPage = true
	private fun requestVoices() {
		// The first request after startPolling asks for 100 items; later ones ask for 5.
		val current = if (firstPage) {
			firstPage = false
			100
		} else 5
		api.findVoice(page, current).callObjectVo { VoicesCallback(it) }
	}

	var listener: DataListener<Int>? = null
	val playedUrls = ArrayList<String>()
	private var pollSubscription: Disposable? = null

	fun reset() {
		if (pollSubscription != null && !pollSubscription!!.isDisposed) pollSubscription!!.dispose()
		playedUrls.clear()
		PlaylistPlayer.release()
	}

	fun startPolling(isStop: Boolean) {
		if (pollSubscription != null && !pollSubscription!!.isDisposed) pollSubscription!!.dispose()
		pollSubscription = null
		firstPage = true
		// Passing true only cancels the timer. Ticks that arrive while the subscriber is still
		// busy are dropped instead of buffered.
		if (!isStop) pollSubscription = Flowable
			.interval(1, 10, TimeUnit.SECONDS)
			.onBackpressureDrop()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(PollTickConsumer)
	}

}
