/*
 * Compares two sequences of Excellent items position by position, and judges them equal only when
 * every commonUrl matches and both run out together.
 */
package com.dornelin.spacetime.utils

import com.dornelin.spacetime.bean.Excellent

object ExcellentUtils {

    @JvmStatic
    fun areCommonUrlsEqual(oldExcellents: Iterator<Excellent>, newExcellents: Iterator<Excellent>): Boolean {
        while (oldExcellents.hasNext()) {
            if (newExcellents.hasNext()) {
                val oldExcellent = oldExcellents.next()
                val newExcellent = newExcellents.next()
                if (oldExcellent.commonUrl != newExcellent.commonUrl) {
                    return false // 不一样时返回 false
                }
            } else {
                return false
            }
        }
        // Reached once old is exhausted, so this is true only if new is too: old [a,b] against new
        // [a,b,c] gives false, two empty iterators give true, and both iterators are consumed.
        return !newExcellents.hasNext()
    }
}
