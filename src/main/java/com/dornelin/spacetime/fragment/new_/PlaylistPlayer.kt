/*
 * Plays a queue of audio paths in order through one MediaPlayer. enqueue appends paths and starts
 * playback only when idle. playNext prepares the head of the queue, and each completion or error
 * drops the head and moves on. listener receives 100 when an item starts preparing and 200 when
 * the queue is empty. The head stays in the queue while it plays.
 */
package com.dornelin.spacetime.fragment.new_

import android.media.AudioManager
import android.media.MediaPlayer
import com.dornelin.spacetime.internet.DataListener
import com.dornelin.spacetime.utils.logDebug

object PlaylistPlayer : MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
	MediaPlayer.OnErrorListener {
	private var player: MediaPlayer? = null
	lateinit var listener: DataListener<Int>
	private val queue = ArrayList<String>()
	private var preparing = false

	private var paused = false

	private fun playNext() {
		if (queue.isNotEmpty()) {
			// Unlike the empty branch, this call has no isInitialized check, so listener must be
			// set before anything is enqueued.
			listener.result(100)
			prepareSource(queue[0])
			logDebug(this, "current ${queue[0]}" )
		} else {
			//所有声音播放完毕
			if (::listener.isInitialized) listener.result(200)
		}
	}

	override fun onCompletion(mp: MediaPlayer?) {
		logDebug(this, "onCompletion")
		player?.stop()
		player?.reset()
		// The head is removed only once it has finished.
		queue.removeAt(0)
		playNext()
	}

	override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
		logDebug(this, "onError $what $extra")
		preparing = false
		if (!paused) {
			if (queue.isNotEmpty()) {
				// the player must leave the error state before it takes a new source
				player?.reset()
				queue.removeAt(0)
				playNext()
			}
		}
		return true
	}

	override fun onPrepared(mp: MediaPlayer?) {
		logDebug(this, "onPrepared")
		preparing = false
		if (!paused) mp?.start()
	}

	private fun prepareSource(path: String) {
		if (this.player == null) {
			this.player = MediaPlayer().apply {
				setOnPreparedListener(this@PlaylistPlayer)
				setOnCompletionListener(this@PlaylistPlayer)
				setOnErrorListener(this@PlaylistPlayer)
			}
		}
		player?.apply {
			setAudioStreamType(AudioManager.STREAM_MUSIC)
			setDataSource(path)
			prepareAsync()
			// While this is true, enqueue will not start another item over the pending
			// prepareAsync.
			preparing = true
		}
	}

	fun setVolumeState(state: Int) {
		// Any other state value is ignored.
		when (state) {
			// mute
			1 -> player?.setVolume(0f, 0f)
			// full volume
			2 -> player?.setVolume(1f, 1f)
		}
	}

	fun release() {
		player?.apply {
			if (isPlaying) {
				stop()
				reset()
			}
			release()
			player = null
		}
		// The queue is cleared even when no player exists.
		queue.clear()
		preparing = false
	}

	fun enqueue(urls: ArrayList<String>) {
		logDebug(this, "addDataOrigin $queue")
		logDebug(this, "addDataSource $urls")
		// This is read before addAll. For example, with [a] playing, enqueue([b, c]) sees hasData
		// true and does not call playNext, so b starts only after a completes.
		val hasData = queue.size > 0
		this.queue.addAll(urls)
		if (!preparing && !hasData && !paused) playNext()
	}
}
