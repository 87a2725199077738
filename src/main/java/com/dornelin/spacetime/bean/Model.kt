/*
 * Groups a nullable User list, a nullable title and an integer type.
 */
package com.dornelin.spacetime.bean

import java.util.ArrayList

data class Model(val prizeList: ArrayList<User>?, val dataTitle:String?, val type:Int) {

}
