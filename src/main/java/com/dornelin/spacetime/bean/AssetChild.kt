/*
 * Immutable record for one message entry: title, content, type, time, remark and style codes, with
 * no nullable fields, not even the three typed Any.
 */
package com.dornelin.spacetime.bean

/**
 * Data class equality, hashCode and copy cover all twelve constructor properties.
 */
data class AssetChild(val id: Long,
                      val smId: String,
                      val title: String,             //标题
                      val content: String,           //内容
                      val type: String,              //类型
                      val createTime: Long,          //时间
                      val remark: String,            //备注
                      val cartoonPattern: Long,      //漫画样式
                      val effectsPattern: Int,       //效果样式
                      val bgmAddress: Any,
                      val songId: Any,
                      val activityClass: Any
                      )
