/*
 * Forwards every tick of the polling timer to VoicePoller and ignores the tick value.
 */
package com.dornelin.spacetime.fragment.new_

import io.reactivex.functions.Consumer

internal object PollTickConsumer : Consumer<Long> {
	override fun accept(tick: Long?) {
		VoicePoller.onTick()
	}
}
