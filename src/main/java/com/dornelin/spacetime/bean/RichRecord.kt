/*
 * Carries one record's eight values as read-only properties, with generated equals, hashCode,
 * toString and copy.
 */
package com.dornelin.spacetime.bean

/**
 * remark is typed Any, so it takes any non-null value.
 */
data class RichRecord(val richesId:Long,
                            val dataTitle:String,
                            val userId:String,
                            val type:String,
                            val allCount:Long,
                            val addCount:Long,
                            val createTime:Long,
                            val remark:Any) {}
