/*
 * Defines the schema of the stories table and ties it into Room's open, create, migrate and
 * validate steps. createOpenHelper passes a RoomOpenHelper callback to the configured SQLite
 * helper factory. On a new file that callback creates the table, its index and the identity row.
 * On a destructive migration it drops the table, and on open it checks the live schema against the
 * expected columns and index. createInvalidationTracker registers stories so that observers learn
 * of writes, clearAllTables empties it, and storyItemDao builds one shared DAO bound to this
 * database on first use.
 */
package com.quavolor.instaloader.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database for the single `stories` table at schema version 2. Creating, opening and
 * validating the file all go through the helper built in createOpenHelper.
 */
@SuppressWarnings("unchecked")
public final class Database_Impl extends Database {
  /**
   * Built on first use by storyItemDao. It is volatile so that a thread reading it as non-null
   * outside the lock also sees a fully constructed DAO.
   */
  private volatile StoryItemDao _storyItemDao;

  /**
   * Room calls this when the database is built. The delegate callbacks below only run when the
   * returned helper actually opens the file.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2. The first hash passed to this helper must be the same string written into
    // room_master_table in createAllTables, because Room compares the two when it opens an
    // existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL and column_story_id alone is the primary key, so a second row
        // with the same id conflicts even when its short code differs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stories` (`column_story_id` INTEGER NOT NULL, `column_story_short_code` TEXT NOT NULL, `column_story_image_url` TEXT NOT NULL, `column_story_video_url` TEXT NOT NULL, `column_story_is_video` INTEGER NOT NULL, `column_story_width` INTEGER NOT NULL, `column_story_height` INTEGER NOT NULL, `column_story_path` TEXT NOT NULL, `column_story_create_date` INTEGER NOT NULL, `column_owner_id` INTEGER NOT NULL, `column_owner_is_verified` INTEGER NOT NULL, `column_owner_profile_pic_url` TEXT NOT NULL, `column_owner_username` TEXT NOT NULL, `column_owner_full_name` TEXT NOT NULL, `column_story_media_items` TEXT NOT NULL, `column_story_deleted` INTEGER NOT NULL, PRIMARY KEY(`column_story_id`))");
        // onValidateSchema expects this exact index name, uniqueness and column order, so any
        // change here needs the same change there.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_stories_column_story_id_column_story_short_code` ON `stories` (`column_story_id`, `column_story_short_code`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id combined with INSERT OR REPLACE keeps exactly one identity row, however
        // often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aee18c0e126a75c295265246314c1e1b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration. Only stories exists to drop; Room then rebuilds the
        // schema through createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `stories`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // This is reached only for a new file, after createAllTables, so user callbacks can rely
        // on the tables existing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is recorded and the invalidation tracker is set up before any user onOpen
        // callback runs, so those callbacks see a database with its tracker in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of stories. Each Column takes the name, type affinity, NOT NULL flag,
        // primary-key position (1 for column_story_id, 0 for the rest) and no default value.
        final HashMap<String, TableInfo.Column> _columnsStories = new HashMap<String, TableInfo.Column>(16);
        _columnsStories.put("column_story_id", new TableInfo.Column("column_story_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_story_short_code", new TableInfo.Column("column_story_short_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_story_image_url", new TableInfo.Column("column_story_image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_story_video_url", new TableInfo.Column("column_story_video_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_story_is_video", new TableInfo.Column("column_story_is_video", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_story_width", new TableInfo.Column("column_story_width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_story_height", new TableInfo.Column("column_story_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_story_path", new TableInfo.Column("column_story_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_story_create_date", new TableInfo.Column("column_story_create_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_owner_id", new TableInfo.Column("column_owner_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_owner_is_verified", new TableInfo.Column("column_owner_is_verified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_owner_profile_pic_url", new TableInfo.Column("column_owner_profile_pic_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_owner_username", new TableInfo.Column("column_owner_username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_owner_full_name", new TableInfo.Column("column_owner_full_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_story_media_items", new TableInfo.Column("column_story_media_items", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStories.put("column_story_deleted", new TableInfo.Column("column_story_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStories = new HashSet<TableInfo.Index>(1);
        _indicesStories.add(new TableInfo.Index("index_stories_column_story_id_column_story_short_code", true, Arrays.asList("column_story_id","column_story_short_code")));
        final TableInfo _infoStories = new TableInfo("stories", _columnsStories, _foreignKeysStories, _indicesStories);
        // Reads the live table's columns, foreign keys and indices. Equality with the expected
        // TableInfo decides whether the file may be used.
        final TableInfo _existingStories = TableInfo.read(_db, "stories");
        // On a mismatch, Room refuses to open the database and reports this text, which holds both
        // the expected and the found descriptions.
        if (! _infoStories.equals(_existingStories)) {
          return new RoomOpenHelper.ValidationResult(false, "stories(com.quavolor.instaloader.database.StoryItemEntity).\n"
                  + " Expected:\n" + _infoStories + "\n"
                  + " Found:\n" + _existingStories);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aee18c0e126a75c295265246314c1e1b", "d61c678ff1032dddb62708578b892e79");
    // Routes the database name and the RoomOpenHelper callback into whatever helper factory the
    // configuration carries.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow or view tables, so stories is the only table whose writes notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "stories");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because the delete
    // and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so that it removes either every row or, on failure, none.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `stories`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StoryItemDao storyItemDao() {
    // Fast path without locking. The second null check inside the lock stops two threads from each
    // building a DAO.
    if (_storyItemDao != null) {
      return _storyItemDao;
    } else {
      synchronized(this) {
        if(_storyItemDao == null) {
          _storyItemDao = new StoryItemDao_Impl(this);
        }
        return _storyItemDao;
      }
    }
  }
}
