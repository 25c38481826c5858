/*
 * Stores and reads AuthInfo rows, each holding a client id and secret, a scope and an access
 * token, in a Room-managed SQLite table. The constructor builds two insert adapters and two
 * reusable delete statements. One adapter replaces conflicting rows and the other aborts on them.
 * Each write method wraps one of these in its own transaction. The select methods bind their
 * arguments into a pooled query and map each cursor row back into an AuthInfo with a nested
 * Client. Each of the six DAO operations first asserts it is not running inside a suspending
 * transaction.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

import jp.co.telririx.oneapp.auth_code_flow.credentials.vo.AuthInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AuthInfoDao_Impl extends AuthInfoDao {
  // Database that owns the transactions and statement pools every operation uses.
  private final RoomDatabase __db;

  // Backs insert(...) with INSERT OR REPLACE, so a row that conflicts under the table's
  // constraints is replaced instead of making the statement fail.
  private final EntityInsertionAdapter<AuthInfo> __insertionAdapterOfAuthInfo;

  // Backs insertAll with INSERT OR ABORT, so a conflict throws. insertAll then never marks its
  // transaction successful, and endTransaction rolls back every row of that list, not just the
  // failing one.
  private final EntityInsertionAdapter<AuthInfo> __insertionAdapterOfAuthInfo_1;

  // Handed out by acquire and returned by release, so delete can reuse one compiled statement
  // between calls instead of compiling the SQL each time.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public AuthInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuthInfo = new EntityInsertionAdapter<AuthInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AuthInfo` (`scope`,`accessToken`,`client_id`,`client_secret`) VALUES (?,?,?,?)";}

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
        // The nested Client is flattened into the two columns client_id and client_secret.
        final AuthInfo.Client _tmpClient = value.getClient();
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
        return "INSERT OR ABORT INTO `AuthInfo` (`scope`,`accessToken`,`client_id`,`client_secret`) VALUES (?,?,?,?)";}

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
        final AuthInfo.Client _tmpClient = value.getClient();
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

  // Empty because every column read or written here is a plain String, so no type converters are
  // needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      __db.beginTransaction();
      try {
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
  public void delete(String clientId, String clientSecret, String scope) {
    __db.assertNotSuspendingTransaction();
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
    // The arguments are bound before the transaction begins, and the statement is released only
    // after endTransaction, whatever the outcome.
    try {
      __db.beginTransaction();
      try {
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
  public void insert(AuthInfo... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAuthInfo.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<AuthInfo> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAuthInfo_1.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AuthInfo select(String clientId, String clientSecret, String scope) {
    final String _sql = "SELECT * FROM AuthInfo WHERE client_id = ? AND client_secret = ? AND scope = ?";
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
    // Runs outside a transaction, with cursor copying off and no cancellation signal.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the mapping holds whatever order SELECT * returns them
      // in. A missing column throws.
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "client_secret");
      final AuthInfo _result;
      // moveToFirst returns false on an empty result, which is what turns no match into a null
      // return.
      if(_cursor.moveToFirst()) {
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
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfClientId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfClientId);
        }
        final String _tmpSecret;
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _tmpSecret = null;
        } else {
          _tmpSecret = _cursor.getString(_cursorIndexOfClientSecret);
        }
        // Rebuilds the nested Client from its two flattened columns, then passes it into AuthInfo
        // with scope and token.
        final AuthInfo.Client _tmpClient = new AuthInfo.Client(_tmpId,_tmpSecret);
        _result = new AuthInfo(_tmpClient,_tmpScope,_tmpAccessToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to RoomSQLiteQuery's pool even when mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AuthInfo> selectAll() {
    final String _sql = "SELECT * FROM AuthInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "client_secret");
      final List<AuthInfo> _result = new ArrayList<AuthInfo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once, in the
      // order SQLite returns them.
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
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfClientId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfClientId);
        }
        final String _tmpSecret;
        if (_cursor.isNull(_cursorIndexOfClientSecret)) {
          _tmpSecret = null;
        } else {
          _tmpSecret = _cursor.getString(_cursorIndexOfClientSecret);
        }
        final AuthInfo.Client _tmpClient = new AuthInfo.Client(_tmpId,_tmpSecret);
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
