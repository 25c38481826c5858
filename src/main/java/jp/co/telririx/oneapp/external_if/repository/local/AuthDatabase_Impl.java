/*
 * Opens and maintains a version-1 Room database with one AuthInfo table, holding an access token
 * for each client id, client secret and scope, plus a separate single-column index on each of
 * those three key columns. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops,
 * validates and opens the schema, then hands it to the helper factory from the builder. The DAO is
 * built lazily, once per database, and clearAllTables empties the table away from the main thread.
 */
package jp.co.telririx.oneapp.external_if.repository.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.telririx.oneapp.external_if.repository.local.dao.AuthInfoDao;
import jp.co.telririx.oneapp.external_if.repository.local.dao.AuthInfoDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
/** Written by hand from the credentials database: the same AuthInfo schema. */
public final class AuthDatabase_Impl extends AuthDatabase {
  // Volatile, so a DAO published under the lock in authInfoDao is seen fully built by threads that
  // read it without locking.
  private volatile AuthInfoDao _authInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares version 1. The first string after it must match the hash inserted into
    // room_master_table in createAllTables, because RoomOpenHelper checks the stored hash against
    // these strings when it opens the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AuthInfo` (`scope` TEXT NOT NULL, `accessToken` TEXT NOT NULL, `client_id` TEXT NOT NULL, `client_secret` TEXT NOT NULL, PRIMARY KEY(`client_id`, `client_secret`, `scope`))");
        // Each of the three indices covers one primary key column. onValidateSchema expects
        // exactly these names and columns, so changing one here and not there makes validation
        // fail.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AuthInfo_client_id` ON `AuthInfo` (`client_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AuthInfo_client_secret` ON `AuthInfo` (`client_secret`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_AuthInfo_scope` ON `AuthInfo` (`scope`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2c9410247a392ce75be89c3806a9a73a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only AuthInfo is dropped, and registered callbacks hear of the destructive migration
        // only after the drop. mCallbacks is null when the builder registered none.
        _db.execSQL("DROP TABLE IF EXISTS `AuthInfo`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker is initialised and before
        // user callbacks run, because both depend on it.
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
        // Removes any full-text-search sync triggers before a migration starts; nothing runs after
        // it in onPostMigrate.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAuthInfo = new HashMap<String, TableInfo.Column>(4);
        // The fourth argument gives the primary-key position: client_id 1, client_secret 2 and
        // scope 3 follow PRIMARY KEY(client_id, client_secret, scope), and accessToken's 0 means
        // it is not part of the key.
        _columnsAuthInfo.put("scope", new TableInfo.Column("scope", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthInfo.put("accessToken", new TableInfo.Column("accessToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthInfo.put("client_id", new TableInfo.Column("client_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthInfo.put("client_secret", new TableInfo.Column("client_secret", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthInfo = new HashSet<TableInfo.ForeignKey>(0);
        // Each expected index is non-unique and ascending on a single column, matching the CREATE
        // INDEX statements in createAllTables.
        final HashSet<TableInfo.Index> _indicesAuthInfo = new HashSet<TableInfo.Index>(3);
        _indicesAuthInfo.add(new TableInfo.Index("index_AuthInfo_client_id", false, Arrays.asList("client_id"), Arrays.asList("ASC")));
        _indicesAuthInfo.add(new TableInfo.Index("index_AuthInfo_client_secret", false, Arrays.asList("client_secret"), Arrays.asList("ASC")));
        _indicesAuthInfo.add(new TableInfo.Index("index_AuthInfo_scope", false, Arrays.asList("scope"), Arrays.asList("ASC")));
        final TableInfo _infoAuthInfo = new TableInfo("AuthInfo", _columnsAuthInfo, _foreignKeysAuthInfo, _indicesAuthInfo);
        final TableInfo _existingAuthInfo = TableInfo.read(_db, "AuthInfo");
        // The expected and on-disk tables must agree in columns, key order and indices. On a
        // mismatch, the result is invalid and its message holds both descriptions.
        if (! _infoAuthInfo.equals(_existingAuthInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "AuthInfo(jp.co.telririx.oneapp.external_if.vo.AuthInfo).\n"
                  + " Expected:\n" + _infoAuthInfo + "\n"
                  + " Found:\n" + _existingAuthInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2c9410247a392ce75be89c3806a9a73a", "239699bc8e6bfdda779df97a2115f24d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker reports changes to AuthInfo only; no shadow tables or views are mapped.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AuthInfo");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete is undone by endTransaction if it throws, because setTransactionSuccessful is
      // then skipped.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AuthInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint moves the change into the main file, and its cursor is closed
      // straight away. VACUUM is skipped while an enclosing transaction is still open, since
      // SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AuthInfoDao authInfoDao() {
    // The fast path reads the volatile field without locking. The second null check inside the
    // lock ensures only one AuthInfoDao_Impl is ever created for this database.
    if (_authInfoDao != null) {
      return _authInfoDao;
    } else {
      synchronized(this) {
        if(_authInfoDao == null) {
          _authInfoDao = new AuthInfoDao_Impl(this);
        }
        return _authInfoDao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, and no auto-migration specs are required either.
    return new ArrayList<>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Registers the converter classes AuthInfoDao_Impl needs, so Room can match them with
    // converter instances supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AuthInfoDao.class, AuthInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
