/*
 * Collects nine nullable Model sections and a nullable title into one value, so any section may be
 * absent.
 */
package com.dornelin.spacetime.bean

/**
 * Generated equality compares all ten fields, and a null section matches only another null.
 */
data class SumHonorRank(val popularKing:Model?,
                             val championTeam:Model?,
                             val secondTeam:Model?,
                             val thirdTeam:Model?,
                             val topTenAward:Model?,
                             val winningUsers:Model?,
                             val championUsers:Model?,
                             val secondUsers:Model?,
                             val thirdUsers:Model?,
                             val title:String?) {}
