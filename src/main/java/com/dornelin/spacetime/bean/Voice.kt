package com.dornelin.spacetime.bean

/**
 * One voice clip of the contest's voice room (rows of findVoiceByPage / findVoiceBySearchText).
 * playing and check are screen state, not sent by the server.
 */
class Voice(val userId: String = "",
            val voiceId: String = "",
            val nickName: String? = null,
            val duration: Int = 0,
            val voiceUrl: String = "",
            val headUrl: String? = null,
            val createTime: Long = 0,
            var playing: Boolean = false,
            var check: Boolean = false)
