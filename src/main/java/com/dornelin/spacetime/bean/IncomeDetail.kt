/*
 * Holds a title string with a nullable RichRecord as one value.
 */
package com.dornelin.spacetime.bean

data class IncomeDetail(val dataTitle:String,val richesRecordVo:RichRecord?) {
}
