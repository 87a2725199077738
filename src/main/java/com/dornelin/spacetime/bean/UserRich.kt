package com.dornelin.spacetime.bean

/**
 * The user's riches inside [Fortune]; every field may be absent from the server's answer.
 */
data class UserRich(val userId: String?,
                    val degree: String?,               //富华度
                    val userTitle: String?,            //称谓
                    val worldRank: Int?,               //世界排名
                    val priceTag: Long?,               //财富
                    val country: String?,              //主权国家
                    val grade: String?,                //阶级
                    val propertyInvestment: Long?,     //投资额度
                    val financialConsumption: Long?,   //消费额度
                    val finance: Long?,                //财物
                    val cash: Long?,                   //现金
                    val petUrl: String?                //宠物视频
)
