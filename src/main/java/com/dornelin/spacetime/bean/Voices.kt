package com.dornelin.spacetime.bean

import java.util.ArrayList

/**
 * A page of voice clips, with how many users have their voice switched on.
 */
class Voices(val voices: ArrayList<Voice>? = null,
             val voiceUserCount: Int = 0)
