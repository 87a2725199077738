/*
 * Room database over the SearchEntity table, reached through SearchDao. getDatabase builds the
 * database file once and caches it in bd. The instance property returns null until that first
 * call.
 */
package com.dornelin.spacetime.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dornelin.spacetime.database.dao.SearchDao
import com.dornelin.spacetime.database.entity.SearchEntity

@Database(entities = [SearchEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getDao(): SearchDao

    companion object {
        private var bd: AppDatabase? = null

        val instance: AppDatabase?
            get() = bd

        /**
         * Synchronized so two first callers cannot each build a separate database.
         */
        @Synchronized
        fun getDatabase(context: Context): AppDatabase {
            val instance = instance
            if (instance != null) {
                return instance
            } else {
                return Room.databaseBuilder(context, AppDatabase::class.java, "hsk2020").build().also { bd = it }
            }
        }

        fun getInstance(context: Context): AppDatabase = getDatabase(context)
    }
}
