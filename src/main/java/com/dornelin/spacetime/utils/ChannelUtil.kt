package com.dornelin.spacetime.utils

import kotlin.jvm.JvmStatic

object ChannelUtil {
    /**
     * 读取 concealGuess 配置，值为 0 时返回 true
     */
    @JvmStatic
    fun isGuessConcealed(): Boolean {
        val concealGuess = ConfigHelper.getInt("concealGuess", 1)
        return concealGuess == 0
    }

    /** Callers' names for the same setting. */
    @JvmStatic fun isReviewChannel() = isGuessConcealed()

    @JvmStatic fun isValid() = isGuessConcealed()

}
