/*
 * Concrete Room database for the newsitem and newscategory tables: it creates, drops and validates
 * their schema when SQLite opens the file, and hands out DAOs built on first use. Opening goes
 * through createOpenHelper, whose delegate creates the tables on first use and checks the stored
 * identity hash. After any migration it also compares each table's actual columns with the
 * expected ones. onOpen stores the live database and starts the invalidation tracker, which
 * watches the same two tables. The DAO getters and clearAllTables all work on this one instance,
 * so the DAO fields are shared by every thread using it.
 */
package org.elrivio.news.logic.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.news.dao.NewsCategoryDao;
import app.news.dao.NewsItemDao;
import app.news.dao.NewsItemDaoImpl;

public final class LocalDatabase_Impl extends LocalDatabase {
  /**
   * volatile so that a DAO assigned inside the synchronized block is fully visible to threads that
   * take the unlocked fast path in its getter.
   */
  private volatile NewsCategoryDao _newsCategoryDao;

  private volatile NewsItemDao _newsItemDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are registered; only these two table names are watched, so
    // observers hear about writes to them and nothing else.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "newsitem","newscategory");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 9: a file at a lower version is upgraded through the migrations registered on
    // the builder in getInstance before it is validated.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `newsitem` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `NEWS_ID` INTEGER, `TITLE` TEXT, `SUMMARY` TEXT, `URL` TEXT, `IMAGE_URL` TEXT, `IMAGE` BLOB, `CONTENT` TEXT, `DATE` INTEGER, `DATE_MODIFIED` INTEGER, `CATEGORIES` TEXT, `READ` INTEGER, `OFFLINE` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `newscategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `CATEGORY_ID` TEXT, `NAME` TEXT)");
        // room_master_table holds one row, id 42, with the schema identity hash; on later opens
        // the stored value is compared with the hashes passed to RoomOpenHelper, and a mismatch
        // stops the open, so a schema change needs both updated together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '087be69c285dc27cd9314d4ae72098be')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called for a destructive migration; both tables are dropped before any callback's
        // onDestructiveMigration runs.
        _db.execSQL("DROP TABLE IF EXISTS `newsitem`");
        _db.execSQL("DROP TABLE IF EXISTS `newscategory`");
        if (LocalDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LocalDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LocalDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (LocalDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LocalDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LocalDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so that the tracker setup and the callbacks invoked below already
        // find the open database on this instance.
        LocalDatabase_Impl.this.mDatabase = _db;
        LocalDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (LocalDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LocalDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LocalDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNewsitem = new HashMap<String, TableInfo.Column>(13);
        _columnsNewsitem.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsNewsitem.put("NEWS_ID", new TableInfo.Column("NEWS_ID", "INTEGER", false, 0, null, 1));
        _columnsNewsitem.put("TITLE", new TableInfo.Column("TITLE", "TEXT", false, 0, null, 1));
        _columnsNewsitem.put("SUMMARY", new TableInfo.Column("SUMMARY", "TEXT", false, 0, null, 1));
        _columnsNewsitem.put("URL", new TableInfo.Column("URL", "TEXT", false, 0, null, 1));
        _columnsNewsitem.put("IMAGE_URL", new TableInfo.Column("IMAGE_URL", "TEXT", false, 0, null, 1));
        _columnsNewsitem.put("IMAGE", new TableInfo.Column("IMAGE", "BLOB", false, 0, null, 1));
        _columnsNewsitem.put("CONTENT", new TableInfo.Column("CONTENT", "TEXT", false, 0, null, 1));
        _columnsNewsitem.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 0, null, 1));
        _columnsNewsitem.put("DATE_MODIFIED", new TableInfo.Column("DATE_MODIFIED", "INTEGER", false, 0, null, 1));
        _columnsNewsitem.put("CATEGORIES", new TableInfo.Column("CATEGORIES", "TEXT", false, 0, null, 1));
        _columnsNewsitem.put("READ", new TableInfo.Column("READ", "INTEGER", false, 0, null, 1));
        _columnsNewsitem.put("OFFLINE", new TableInfo.Column("OFFLINE", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsitem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsitem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsitem = new TableInfo("newsitem", _columnsNewsitem, _foreignKeysNewsitem, _indicesNewsitem);
        // Reads the table's real layout from SQLite; any difference in column name, type,
        // nullability or primary-key position fails validation. The method returns at the first
        // mismatching table, so newscategory is checked only when newsitem matches.
        final TableInfo _existingNewsitem = TableInfo.read(_db, "newsitem");
        if (! _infoNewsitem.equals(_existingNewsitem)) {
          return new RoomOpenHelper.ValidationResult(false, "newsitem(org.elrivio.news.logic.db.entity.NewsItemEntity).\n"
                  + " Expected:\n" + _infoNewsitem + "\n"
                  + " Found:\n" + _existingNewsitem);
        }
        final HashMap<String, TableInfo.Column> _columnsNewscategory = new HashMap<String, TableInfo.Column>(3);
        _columnsNewscategory.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsNewscategory.put("CATEGORY_ID", new TableInfo.Column("CATEGORY_ID", "TEXT", false, 0, null, 1));
        _columnsNewscategory.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewscategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewscategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewscategory = new TableInfo("newscategory", _columnsNewscategory, _foreignKeysNewscategory, _indicesNewscategory);
        final TableInfo _existingNewscategory = TableInfo.read(_db, "newscategory");
        if (! _infoNewscategory.equals(_existingNewscategory)) {
          return new RoomOpenHelper.ValidationResult(false, "newscategory(org.elrivio.news.logic.db.entity.NewsCategoryEntity).\n"
                  + " Expected:\n" + _infoNewscategory + "\n"
                  + " Found:\n" + _existingNewscategory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "087be69c285dc27cd9314d4ae72098be", "ae84231a95eca4861477ff06db65aa30");
    // Uses the name from the configuration, so the file opened is the one given to
    // Room.databaseBuilder; the factory carried in the configuration chooses the SQLite
    // implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses the main thread because the deletes, the checkpoint and VACUUM all block on disk
    // I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `newsitem`");
      _db.execSQL("DELETE FROM `newscategory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies logged pages into the main file;
      // the cursor is closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so when this call is nested in a caller's
      // transaction the file is left unshrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations; upgrades rely only on the manual migrations added in getInstance.
    return new ArrayList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Both DAO types report the converter list of the single implementation class that backs them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NewsCategoryDao.class, NewsItemDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NewsItemDao.class, NewsItemDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public NewsCategoryDao getNewsCategoryDao() {
    // Double-checked lazy creation: the unlocked read returns quickly once the DAO exists, and the
    // second check under the lock stops two threads from each constructing one.
    if (_newsCategoryDao != null) {
      return _newsCategoryDao;
    } else {
      synchronized(this) {
        if(_newsCategoryDao == null) {
          _newsCategoryDao = new NewsItemDaoImpl(this);
        }
        return _newsCategoryDao;
      }
    }
  }

  @Override
  public NewsItemDao getNewsItemDao() {
    // Same double-checked pattern as getNewsCategoryDao, with its own field; both lock on this
    // database instance.
    if (_newsItemDao != null) {
      return _newsItemDao;
    } else {
      synchronized(this) {
        if(_newsItemDao == null) {
          _newsItemDao = new NewsItemDaoImpl(this);
        }
        return _newsItemDao;
      }
    }
  }
}
