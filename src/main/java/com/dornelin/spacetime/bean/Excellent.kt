/*
 * Describes one listed item by URL, id, type, cover and author name, each nullable.
 */
package com.dornelin.spacetime.bean

/**
 * visibility is the only var, so it can change without copy.
 */
data class Excellent(val commonUrl: String?,
                     val commonId: String?,  //相应id
                     val type: String?,      //类型
                     val commonCover: String?,   //封面
                     val nickName: String?,  //作者
                     var visibility: Boolean)
