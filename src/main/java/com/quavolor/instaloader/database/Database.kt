/*
 * Room database with one table of story items at schema version 2, storing media item lists
 * through a JSON type converter and exposing a 1-to-2 migration object.
 */
package com.quavolor.instaloader.database

import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@androidx.room.Database(entities = [StoryItemEntity::class], version = 2)
@TypeConverters(MediaItemConverter::class)
abstract class Database : RoomDatabase() {
    abstract fun storyItemDao(): StoryItemDao

    companion object{
        val MIGRATION_1_2: Migration = object : Migration(1,2){
            override fun migrate(database: SupportSQLiteDatabase) {
            }

        }
    }
}
