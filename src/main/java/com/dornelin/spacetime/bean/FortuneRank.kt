/*
 * Wraps a nullable list of User entries that forms a ranking.
 */
package com.dornelin.spacetime.bean

import java.util.ArrayList

data class FortuneRank(val rankList: ArrayList<User>?)
