/*
 * Aggregates a user's wealth view: a UserRich summary, two lists of Asset groups, two flags, rank
 * and price change values, and income records.
 */
package com.dornelin.spacetime.bean

import java.util.ArrayList

/**
 * Every property is a nullable val; the two per-user flags are Strings, not Booleans.
 */
data class Fortune(val userRiches: UserRich?,
                   val propertyInvestment: ArrayList<Asset>?,
                   val financialConsumption: ArrayList<Asset>?,
                   val petBackGround: String?,
                   val isAttendant: String?,      //当前用户是否管家
                   val isSteal: String?,          //当前用户是否可以偷取
                   val priceTagUpOrDown: Int?,
                   val rankUpOrDown: Int?,
                   val incomeDetails: ArrayList<RichRecord>?      //收益明细
                   )
