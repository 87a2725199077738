package com.dornelin.spacetime.fragment.new_

import k.a.r.c_2

internal object PollTickConsumer : c_2<Long> {
	/**
	 * The tick value is ignored; each emission triggers one request.
	 */
	override fun accept(tick: Long?) {
		VoicePoller.onTick()
	}
}
