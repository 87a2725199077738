package com.dornelin.spacetime.bean

/**
 * Answer of voiceUserCountController: how many users have their voice switched on.
 */
class VoiceUserCount(val voiceUserCount: Int = 0)
