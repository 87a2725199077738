/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern. A new formatter is built on every
 * call, using the default locale and time zone.
 */
package com.dornelin.spacetime.utils

import java.text.SimpleDateFormat
import kotlin.jvm.JvmStatic

object DateFormatUtils {

    @JvmStatic
    fun formatTime(ms: Long, format: String?): String {
        val dateFormat = SimpleDateFormat(format)
        return dateFormat.format(ms)
    }

    @JvmStatic
    fun format(ms: Long, format: String?) = formatTime(ms, format)

}
