/*
 * Debug logging that writes to Logcat only while debugEnabled is true; a tag may be a String used
 * as is, or any other object, whose fully qualified class name then becomes the tag.
 */
package com.dornelin.spacetime.utils

import android.util.Log

/** Kotlin callers import logDebug as a top-level function. */
fun logDebug(tag: Any, vararg msg: Any?) = LogUtils.logDebug(tag, *msg)

object LogUtils {
    private val debugEnabled = false

    @JvmStatic
    fun logDebug(tag: Any, msg: String?) {
        if (debugEnabled && msg != null) {
            Log.d(getTagName(tag), msg)
        }
    }

    @JvmStatic
    fun logDebug(tag: Any, vararg msg: Any?) {
        if (debugEnabled) {
            // Each argument is appended followed by one space and nulls print as null, so ("a", 1)
            // logs "a 1 ".
            val builder = StringBuilder().apply {
                msg.map {
                    append("$it ")
                }
            }
            Log.d(getTagName(tag), builder.toString())
        }
    }


    @JvmStatic
    fun writeLog(tag: Any, msg: String?) = logDebug(tag, msg)

    private fun getTagName(tag: Any): String {
        return if (tag is String) {
            tag
        } else tag.javaClass.name
    }
}
