/*
 * Wraps one non-null ArrayList of User2 in a data class.
 */
package com.dornelin.spacetime.bean

import java.util.ArrayList

data class SearchResult(val searchVoList: ArrayList<User2>) {}
