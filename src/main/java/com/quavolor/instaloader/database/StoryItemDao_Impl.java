/*
 * Maps StoryItemEntity objects to and from rows of the stories table and exposes each operation as
 * an RxJava source that does its work only when subscribed. The constructor prepares one insertion
 * adapter and two shared update statements against the database handed in. Each write method binds
 * its arguments, runs inside a transaction and then releases its shared statement. The two queries
 * bind their argument at call time and turn rows into entities each time the callable runs. The
 * media item list passes through MediaItemConverter: it is turned into text on insert and parsed
 * back on every read, while the deleted flag is set by the update methods and filters getStories.
 */
package com.quavolor.instaloader.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class StoryItemDao_Impl implements StoryItemDao {
  /**
   * Database that every statement and query here runs against; each write opens its transaction on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement for a whole entity.
   */
  private final EntityInsertionAdapter<StoryItemEntity> __insertionAdapterOfStoryItemEntity;

  /**
   * One converter instance serves bind and both read paths, so its text must round-trip:
   * fromString has to accept whatever toString produces.
   */
  private final MediaItemConverter __mediaItemConverter = new MediaItemConverter();

  /**
   * Reused UPDATE statement that sets the deleted flag on every row; acquire and release bracket
   * each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reused UPDATE statement that sets the deleted flag on the single row matching an id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateItem;

  public StoryItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoryItemEntity = new EntityInsertionAdapter<StoryItemEntity>(__db) {
      @Override
      public String createQuery() {
        // The sixteen placeholders follow the table's column order, and bind fills them by the
        // same positions 1 to 16, so adding a column means changing both.
        return "INSERT OR REPLACE INTO `stories` (`column_story_id`,`column_story_short_code`,`column_story_image_url`,`column_story_video_url`,`column_story_is_video`,`column_story_width`,`column_story_height`,`column_story_path`,`column_story_create_date`,`column_owner_id`,`column_owner_is_verified`,`column_owner_profile_pic_url`,`column_owner_username`,`column_owner_full_name`,`column_story_media_items`,`column_story_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoryItemEntity value) {
        stmt.bindLong(1, value.getStoryId());
        // A null reference field binds NULL, but every column is NOT NULL with no default, so
        // REPLACE resolution falls back to abort and the insert fails with a constraint error.
        if (value.getStoryShortCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStoryShortCode());
        }
        if (value.getStoryImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoryImageUrl());
        }
        if (value.getStoryVideoUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStoryVideoUrl());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; both read paths treat any non-zero value as true.
        _tmp = value.getStoryIsVideo() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getStoryWidth());
        stmt.bindLong(7, value.getStoryHeight());
        if (value.getStoryPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStoryPath());
        }
        stmt.bindLong(9, value.getStoryCreateDate());
        stmt.bindLong(10, value.getOwnerId());
        final int _tmp_1;
        _tmp_1 = value.getOwnerIsVerified() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        if (value.getOwnerProfilePicUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOwnerProfilePicUrl());
        }
        if (value.getOwnerUsername() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOwnerUsername());
        }
        if (value.getOwnerFullName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOwnerFullName());
        }
        final String _tmp_2;
        // The whole media list is stored as the single text value the converter produces.
        _tmp_2 = __mediaItemConverter.toString(value.getStoryMediaItems());
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.getStoryDeleted() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
      }
    };
    // This updates rather than deletes: every row gets the given flag and all rows stay in the
    // table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE stories SET column_story_deleted=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The second placeholder is the story id, so at most one row changes because
        // column_story_id is the primary key.
        final String _query = "UPDATE stories SET column_story_deleted=? WHERE column_story_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insert(final StoryItemEntity storyItemEntity) {
    // Nothing runs until subscription. Each subscription performs one insert in its own
    // transaction and emits the row id.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // column_story_id is an INTEGER primary key and so serves as the rowid, meaning the
          // emitted value equals the story id (inserting story 17 emits 17). An existing row with
          // that id is replaced, including its deleted flag.
          long _result = __insertionAdapterOfStoryItemEntity.insertAndReturnId(storyItemEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // If setTransactionSuccessful was not reached, endTransaction rolls back and the
          // exception reaches the Single as an error.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll(final boolean isDeleted) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired for each call and released in finally after the
        // transaction closes, so a later call can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        final int _tmp;
        // For example, deleteAll(true) binds 1 and sets column_story_deleted to 1 on every row,
        // while deleteAll(false) binds 0 and clears the flag on all of them.
        _tmp = isDeleted ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        __db.beginTransaction();
        try {
          // The changed-row count is discarded, so the Completable completes whether zero or many
          // rows matched.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable updateItem(final long id, final boolean isDeleted) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateItem.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isDeleted ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // updateItem(7, true) runs SET column_story_deleted=1 WHERE column_story_id=7. An id with
        // no row changes nothing and still completes.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateItem.release(_stmt);
        }
      }
    });
  }

  @Override
  public Maybe<List<StoryItemEntity>> getStories(boolean isDeleted) {
    // Returns the stories carrying the given flag, with the newest create date first.
    final String _sql = "SELECT * FROM stories WHERE column_story_deleted=? ORDER BY column_story_create_date DESC";
    // The query comes from Room's shared pool and is bound now, at call time, so the flag stays
    // fixed for every later subscription of the returned Maybe.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isDeleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return Maybe.fromCallable(new Callable<List<StoryItemEntity>>() {
      @Override
      public List<StoryItemEntity> call() throws Exception {
        // Runs on the subscribing thread at each subscription, with no cursor copy and no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once per query, and a missing column throws
          // before any row is read.
          final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_id");
          final int _cursorIndexOfStoryShortCode = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_short_code");
          final int _cursorIndexOfStoryImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_image_url");
          final int _cursorIndexOfStoryVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_video_url");
          final int _cursorIndexOfStoryIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_is_video");
          final int _cursorIndexOfStoryWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_width");
          final int _cursorIndexOfStoryHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_height");
          final int _cursorIndexOfStoryPath = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_path");
          final int _cursorIndexOfStoryCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_create_date");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "column_owner_id");
          final int _cursorIndexOfOwnerIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "column_owner_is_verified");
          final int _cursorIndexOfOwnerProfilePicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "column_owner_profile_pic_url");
          final int _cursorIndexOfOwnerUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "column_owner_username");
          final int _cursorIndexOfOwnerFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "column_owner_full_name");
          final int _cursorIndexOfStoryMediaItems = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_media_items");
          final int _cursorIndexOfStoryDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_deleted");
          // The list is never null, so the Maybe always emits a list, empty when no row matches,
          // rather than completing without a value.
          final List<StoryItemEntity> _result = new ArrayList<StoryItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StoryItemEntity _item;
            final long _tmpStoryId;
            _tmpStoryId = _cursor.getLong(_cursorIndexOfStoryId);
            final String _tmpStoryShortCode;
            if (_cursor.isNull(_cursorIndexOfStoryShortCode)) {
              _tmpStoryShortCode = null;
            } else {
              _tmpStoryShortCode = _cursor.getString(_cursorIndexOfStoryShortCode);
            }
            final String _tmpStoryImageUrl;
            if (_cursor.isNull(_cursorIndexOfStoryImageUrl)) {
              _tmpStoryImageUrl = null;
            } else {
              _tmpStoryImageUrl = _cursor.getString(_cursorIndexOfStoryImageUrl);
            }
            final String _tmpStoryVideoUrl;
            if (_cursor.isNull(_cursorIndexOfStoryVideoUrl)) {
              _tmpStoryVideoUrl = null;
            } else {
              _tmpStoryVideoUrl = _cursor.getString(_cursorIndexOfStoryVideoUrl);
            }
            final boolean _tmpStoryIsVideo;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStoryIsVideo);
            // Any non-zero stored integer reads as true, matching the 1 or 0 that bind writes.
            _tmpStoryIsVideo = _tmp_1 != 0;
            final int _tmpStoryWidth;
            _tmpStoryWidth = _cursor.getInt(_cursorIndexOfStoryWidth);
            final int _tmpStoryHeight;
            _tmpStoryHeight = _cursor.getInt(_cursorIndexOfStoryHeight);
            final String _tmpStoryPath;
            if (_cursor.isNull(_cursorIndexOfStoryPath)) {
              _tmpStoryPath = null;
            } else {
              _tmpStoryPath = _cursor.getString(_cursorIndexOfStoryPath);
            }
            final long _tmpStoryCreateDate;
            _tmpStoryCreateDate = _cursor.getLong(_cursorIndexOfStoryCreateDate);
            final long _tmpOwnerId;
            _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
            final boolean _tmpOwnerIsVerified;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOwnerIsVerified);
            _tmpOwnerIsVerified = _tmp_2 != 0;
            final String _tmpOwnerProfilePicUrl;
            if (_cursor.isNull(_cursorIndexOfOwnerProfilePicUrl)) {
              _tmpOwnerProfilePicUrl = null;
            } else {
              _tmpOwnerProfilePicUrl = _cursor.getString(_cursorIndexOfOwnerProfilePicUrl);
            }
            final String _tmpOwnerUsername;
            if (_cursor.isNull(_cursorIndexOfOwnerUsername)) {
              _tmpOwnerUsername = null;
            } else {
              _tmpOwnerUsername = _cursor.getString(_cursorIndexOfOwnerUsername);
            }
            final String _tmpOwnerFullName;
            if (_cursor.isNull(_cursorIndexOfOwnerFullName)) {
              _tmpOwnerFullName = null;
            } else {
              _tmpOwnerFullName = _cursor.getString(_cursorIndexOfOwnerFullName);
            }
            final List<MediaItemEntity> _tmpStoryMediaItems;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStoryMediaItems)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfStoryMediaItems);
            }
            // The stored text is parsed back into the media list on every read, so parsing cost
            // grows with the number of rows returned.
            _tmpStoryMediaItems = __mediaItemConverter.fromString(_tmp_3);
            final boolean _tmpStoryDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfStoryDeleted);
            _tmpStoryDeleted = _tmp_4 != 0;
            // Arguments are passed by position, so their order must match the StoryItemEntity
            // constructor's parameter order.
            _item = new StoryItemEntity(_tmpStoryId,_tmpStoryShortCode,_tmpStoryImageUrl,_tmpStoryVideoUrl,_tmpStoryIsVideo,_tmpStoryWidth,_tmpStoryHeight,_tmpStoryPath,_tmpStoryCreateDate,_tmpOwnerId,_tmpOwnerIsVerified,_tmpOwnerProfilePicUrl,_tmpOwnerUsername,_tmpOwnerFullName,_tmpStoryMediaItems,_tmpStoryDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when this callable becomes unreachable,
        // because each subscription reruns it with the same bound argument.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<StoryItemEntity> findItemById(long id) {
    // Looks up one story by its primary key, whether or not it is flagged as deleted.
    final String _sql = "SELECT * FROM stories WHERE column_story_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound now, so each subscription repeats the lookup for this same id.
    _statement.bindLong(_argIndex, id);
    return Maybe.fromCallable(new Callable<StoryItemEntity>() {
      @Override
      public StoryItemEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_id");
          final int _cursorIndexOfStoryShortCode = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_short_code");
          final int _cursorIndexOfStoryImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_image_url");
          final int _cursorIndexOfStoryVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_video_url");
          final int _cursorIndexOfStoryIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_is_video");
          final int _cursorIndexOfStoryWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_width");
          final int _cursorIndexOfStoryHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_height");
          final int _cursorIndexOfStoryPath = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_path");
          final int _cursorIndexOfStoryCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_create_date");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "column_owner_id");
          final int _cursorIndexOfOwnerIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "column_owner_is_verified");
          final int _cursorIndexOfOwnerProfilePicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "column_owner_profile_pic_url");
          final int _cursorIndexOfOwnerUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "column_owner_username");
          final int _cursorIndexOfOwnerFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "column_owner_full_name");
          final int _cursorIndexOfStoryMediaItems = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_media_items");
          final int _cursorIndexOfStoryDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "column_story_deleted");
          final StoryItemEntity _result;
          // At most one row is read; the primary key rules out a second match.
          if(_cursor.moveToFirst()) {
            final long _tmpStoryId;
            _tmpStoryId = _cursor.getLong(_cursorIndexOfStoryId);
            final String _tmpStoryShortCode;
            if (_cursor.isNull(_cursorIndexOfStoryShortCode)) {
              _tmpStoryShortCode = null;
            } else {
              _tmpStoryShortCode = _cursor.getString(_cursorIndexOfStoryShortCode);
            }
            final String _tmpStoryImageUrl;
            if (_cursor.isNull(_cursorIndexOfStoryImageUrl)) {
              _tmpStoryImageUrl = null;
            } else {
              _tmpStoryImageUrl = _cursor.getString(_cursorIndexOfStoryImageUrl);
            }
            final String _tmpStoryVideoUrl;
            if (_cursor.isNull(_cursorIndexOfStoryVideoUrl)) {
              _tmpStoryVideoUrl = null;
            } else {
              _tmpStoryVideoUrl = _cursor.getString(_cursorIndexOfStoryVideoUrl);
            }
            final boolean _tmpStoryIsVideo;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStoryIsVideo);
            _tmpStoryIsVideo = _tmp != 0;
            final int _tmpStoryWidth;
            _tmpStoryWidth = _cursor.getInt(_cursorIndexOfStoryWidth);
            final int _tmpStoryHeight;
            _tmpStoryHeight = _cursor.getInt(_cursorIndexOfStoryHeight);
            final String _tmpStoryPath;
            if (_cursor.isNull(_cursorIndexOfStoryPath)) {
              _tmpStoryPath = null;
            } else {
              _tmpStoryPath = _cursor.getString(_cursorIndexOfStoryPath);
            }
            final long _tmpStoryCreateDate;
            _tmpStoryCreateDate = _cursor.getLong(_cursorIndexOfStoryCreateDate);
            final long _tmpOwnerId;
            _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
            final boolean _tmpOwnerIsVerified;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOwnerIsVerified);
            _tmpOwnerIsVerified = _tmp_1 != 0;
            final String _tmpOwnerProfilePicUrl;
            if (_cursor.isNull(_cursorIndexOfOwnerProfilePicUrl)) {
              _tmpOwnerProfilePicUrl = null;
            } else {
              _tmpOwnerProfilePicUrl = _cursor.getString(_cursorIndexOfOwnerProfilePicUrl);
            }
            final String _tmpOwnerUsername;
            if (_cursor.isNull(_cursorIndexOfOwnerUsername)) {
              _tmpOwnerUsername = null;
            } else {
              _tmpOwnerUsername = _cursor.getString(_cursorIndexOfOwnerUsername);
            }
            final String _tmpOwnerFullName;
            if (_cursor.isNull(_cursorIndexOfOwnerFullName)) {
              _tmpOwnerFullName = null;
            } else {
              _tmpOwnerFullName = _cursor.getString(_cursorIndexOfOwnerFullName);
            }
            final List<MediaItemEntity> _tmpStoryMediaItems;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfStoryMediaItems)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfStoryMediaItems);
            }
            _tmpStoryMediaItems = __mediaItemConverter.fromString(_tmp_2);
            final boolean _tmpStoryDeleted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfStoryDeleted);
            _tmpStoryDeleted = _tmp_3 != 0;
            _result = new StoryItemEntity(_tmpStoryId,_tmpStoryShortCode,_tmpStoryImageUrl,_tmpStoryVideoUrl,_tmpStoryIsVideo,_tmpStoryWidth,_tmpStoryHeight,_tmpStoryPath,_tmpStoryCreateDate,_tmpOwnerId,_tmpOwnerIsVerified,_tmpOwnerProfilePicUrl,_tmpOwnerUsername,_tmpOwnerFullName,_tmpStoryMediaItems,_tmpStoryDeleted);
          } else {
            // A null result makes Maybe.fromCallable complete without a value, so a missing id
            // shows up as an empty Maybe rather than an error.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query only once the callable is unreachable, as getStories does, so
        // repeated subscriptions can still reuse it.
        _statement.release();
      }
    });
  }
}
