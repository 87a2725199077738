/*
 * Plays one URL at a time through a shared MediaPlayer and reports through an Int callback. play
 * creates the player or stops and resets the existing one, then prepares it asynchronously.
 * onPrepared either starts playback or, when autoPlay is false, passes back the duration in
 * milliseconds. The negative codes mark outcomes: -200 completion, -300 playback error, -500 setup
 * failed after retries. Completion releases the player, so the next play builds a new one.
 */
package com.dornelin.spacetime.fragment.new_

import android.media.AudioManager
import android.media.MediaPlayer
import com.dornelin.spacetime.utils.logDebug

object AudioPlayer : MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
	MediaPlayer.OnErrorListener {
	private var player: MediaPlayer? = null
	private var autoPlay = false
	private var completionCallback: ((Int) -> Unit)? = null
	override fun onCompletion(mp: MediaPlayer?) {
		logDebug(this, "onCompletion")
		// The callback is invoked before release() because release clears it.
		completionCallback?.invoke(-200)
		release()
	}

	override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
		logDebug(this, "onError")
		completionCallback?.invoke(-300)
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true
	}

	override fun onPrepared(mp: MediaPlayer) {
		logDebug(this, "onPrepared")
		if (autoPlay) player?.start()
		else completionCallback?.invoke(mp.duration)
	}

	fun play(url: String, autoPlay: Boolean = false, callback: ((Int) -> Unit)? = null) {
		try {
			if (player == null) {
				player = MediaPlayer().apply {
					setOnPreparedListener(this@AudioPlayer)
					setOnCompletionListener(this@AudioPlayer)
					setOnErrorListener(this@AudioPlayer)
				}
			} else {
				player?.stop()
				player?.reset()
			}
			completionCallback = callback
			AudioPlayer.autoPlay =autoPlay
			player?.apply {
				setAudioStreamType(AudioManager.STREAM_MUSIC)
				setDataSource(url)
				prepareAsync()
			}
			// A successful setup resets the count, so a later failure gets a fresh set of
			// attempts.
			retryCount = 1
		} catch (e: Exception) {
			retryCount++
			release()
			// The count starts at 1, so failures raise it to 2 and 3 (both retried) and then 4,
			// which reports -500. That makes three attempts in all, and retries keep the
			// caller's autoPlay.
			if (retryCount > 3) {
				retryCount = 1
				callback?.invoke(-500)
			} else {
				play(url, autoPlay, callback)
			}
		}
	}

	private var retryCount = 1


	/**
	 * The callback is cleared only when a player exists.
	 */
	fun release() {
		player?.apply {
			if (isPlaying) {
				stop()
				reset()
			}
			release()
			player = null
			completionCallback = null
		}
	}

	fun stop() = release()

}
