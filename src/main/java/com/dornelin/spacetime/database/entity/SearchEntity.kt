package com.dornelin.spacetime.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One search-history entry (table Search of the Room database hsk2020): sid grows with each
 * insert, so a larger sid is a newer search.
 */
@Entity(tableName = "Search")
data class SearchEntity(
    @PrimaryKey(autoGenerate = true) var sid: Long? = null,
    var value: String
)
