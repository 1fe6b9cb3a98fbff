/*
 * Room DAO for the stories table, returning RxJava types so that each operation runs when a caller
 * subscribes.
 */
package com.quavolor.instaloader.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface StoryItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(storyItemEntity: StoryItemEntity): Single<Long>

    /**
     * Soft delete: only a row whose flag still equals isDeleted, false by default, gets flagged,
     * so a second call for the same id changes nothing.
     */
    @Query("UPDATE $TABLE_STORIES SET $COLUMN_STORY_DELETED=1 WHERE $COLUMN_STORY_ID=:id AND $COLUMN_STORY_DELETED=:isDeleted")
    fun updateItem(id: Long, isDeleted: Boolean = false): Completable
    /**
     * With the default true, this purges only rows already flagged by updateItem.
     */
    @Query("DELETE FROM $TABLE_STORIES WHERE $COLUMN_STORY_DELETED=:isDeleted")
    fun deleteAll(isDeleted:Boolean=true):Completable
    @Query("SELECT * FROM $TABLE_STORIES WHERE $COLUMN_STORY_DELETED=:isDeleted")
    fun getStories(isDeleted: Boolean = false): Maybe<List<StoryItemEntity>>
    @Query("SELECT * FROM $TABLE_STORIES WHERE $COLUMN_STORY_ID=:id")
    fun findItemById(id: Long): Maybe<StoryItemEntity>
}
