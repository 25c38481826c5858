/*
 * Stores AuthInfo records (scope, access token, client id and client secret) in an SQLite table
 * through Room and reads them back. Writes go through two insertion adapters or two shared delete
 * statements, and each write runs in its own transaction on the RoomDatabase held in __db. Reads
 * bind three filter arguments, walk a Cursor and rebuild each record. The nested Client is
 * flattened into the client_id and client_secret columns on write and rebuilt from them on read.
 */
package jp.co.telririx.oneapp.external_if.repository.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.telririx.oneapp.external_if.vo.AuthInfo;
import jp.co.telririx.oneapp.external_if.vo.AuthInfo.Client;

/**
 * Both REPLACE adapters share one bind order: scope, accessToken, client_id,
 * client_secret. It must match the column list in each INSERT.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AuthInfoDao_Impl extends AuthInfoDao {
  // Every method runs its transactions and queries on this database, and the constructor binds all
  // four statement holders to it.
  private final RoomDatabase __db;

  // Used by insert; with INSERT OR REPLACE, a row that conflicts with a stored row on a unique or
  // primary key replaces that row instead of failing.
  private final EntityInsertionAdapter<AuthInfo> __insertionAdapterOfAuthInfo;

  // Used by insertAll. As for insert, a new row that clashes on the key replaces the stored row.
  private final EntityInsertionAdapter<AuthInfo> __insertionAdapterOfAuthInfo_1;

  // Compiled once and reused: delete acquires it, binds its three arguments and releases it when
  // done.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Removes every row of the table; clear acquires and releases it in the same way as delete.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public AuthInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuthInfo = new EntityInsertionAdapter<AuthInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AuthInfo` (`scope`,`accessToken`,`client_id`,`client_secret`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthInfo value) {
        // Each nullable field is written as SQL NULL through bindNull, because bindString does not
        // accept a null value.
        if (value.getScope() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getScope());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccessToken());
        }
        // getClient() is dereferenced without a null check, so the AuthInfo passed in must carry a
        // non-null Client.
        final Client _tmpClient = value.getClient();
        if (_tmpClient.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmpClient.getId());
        }
        if (_tmpClient.getSecret() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmpClient.getSecret());
        }
      }
    };
    this.__insertionAdapterOfAuthInfo_1 = new EntityInsertionAdapter<AuthInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AuthInfo` (`scope`,`accessToken`,`client_id`,`client_secret`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthInfo value) {
        if (value.getScope() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getScope());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccessToken());
        }
        final Client _tmpClient = value.getClient();
        if (_tmpClient.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmpClient.getId());
        }
        if (_tmpClient.getSecret() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmpClient.getSecret());
        }
      }
    };
    // Arguments are bound in the order client_id, client_secret, scope. Because `= NULL` is never
    // true in SQL, a null for any argument makes the statement delete no rows.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AuthInfo WHERE client_id = ? AND client_secret = ? AND scope = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AuthInfo";
        return _query;
      }
    };
  }

  // Every column is a plain string, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final AuthInfo... authInfo) {
    // Room check that throws if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The whole varargs batch shares one transaction. If any row fails, endTransaction runs
    // without setTransactionSuccessful and all rows are rolled back. An empty array commits
    // nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAuthInfo.insert(authInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<AuthInfo> authInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same all-or-nothing rule as insert applies to the whole list.
      __insertionAdapterOfAuthInfo_1.insert(authInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String clientId, final String clientSecret, final String scope) {
    __db.assertNotSuspendingTransaction();
    // The arguments are bound before the transaction begins; the statement comes from the shared
    // holder and must be released afterwards.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (clientId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clientId);
    }
    _argIndex = 2;
    if (clientSecret == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clientSecret);
    }
    _argIndex = 3;
    if (scope == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, scope);
    }
    // The outer finally releases the statement even if beginTransaction or the update throws. The
    // inner finally ends the transaction, which rolls back unless setTransactionSuccessful was
    // reached.
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is discarded, so a caller cannot tell whether any row matched.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deletes every row in one transaction; on an empty table it simply affects zero rows.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public AuthInfo select(final String clientId, final String clientSecret, final String scope) {
    // As in delete, a null argument compares as SQL NULL and matches no row, so select then
    // returns null.
    final String _sql = "SELECT * FROM AuthInfo WHERE client_id = ? AND client_secret = ? AND scope = ?";
    // Pooled query object with room for three arguments; it goes back to the pool in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (clientId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientId);
    }
    _argIndex = 2;
    if (clientSecret == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientSecret);
    }
    _argIndex = 3;
    if (scope == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scope);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the order of columns in the table does not matter, but a
      // missing column throws.
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "client_secret");
      final AuthInfo _result;
      // Only the first matching row is read and any further matches are ignored; with no match the
      // result is null.
      if (_cursor.moveToFirst()) {
        final String _tmpScope;
        if (_cursor.isNull(_cursorIndexOfScope)) {
          _tmpScope = null;
        } else {
          _tmpScope = _cursor.getString(_cursorIndexOfScope);
        }
        final String _tmpAccessToken;
        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
          _tmpAccessToken = null;
        } else {
          _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        }
        final Client _tmpClient;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpSecret;
        if (_cursor.isNull(_cursorIndexOfSecret)) {
          _tmpSecret = null;
        } else {
          _tmpSecret = _cursor.getString(_cursorIndexOfSecret);
        }
        // The nested Client is rebuilt from its two columns. The AuthInfo constructor takes
        // (client, scope, accessToken), which is not the column order.
        _tmpClient = new Client(_tmpId,_tmpSecret);
        _result = new AuthInfo(_tmpClient,_tmpScope,_tmpAccessToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AuthInfo> selectAll() {
    final String _sql = "SELECT * FROM AuthInfo";
    // This query has no WHERE clause and therefore no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "client_secret");
      // The list is sized to the row count up front; on an empty table it comes back empty, never
      // null.
      final List<AuthInfo> _result = new ArrayList<AuthInfo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final AuthInfo _item;
        final String _tmpScope;
        if (_cursor.isNull(_cursorIndexOfScope)) {
          _tmpScope = null;
        } else {
          _tmpScope = _cursor.getString(_cursorIndexOfScope);
        }
        final String _tmpAccessToken;
        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
          _tmpAccessToken = null;
        } else {
          _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        }
        final Client _tmpClient;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpSecret;
        if (_cursor.isNull(_cursorIndexOfSecret)) {
          _tmpSecret = null;
        } else {
          _tmpSecret = _cursor.getString(_cursorIndexOfSecret);
        }
        _tmpClient = new Client(_tmpId,_tmpSecret);
        _item = new AuthInfo(_tmpClient,_tmpScope,_tmpAccessToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
