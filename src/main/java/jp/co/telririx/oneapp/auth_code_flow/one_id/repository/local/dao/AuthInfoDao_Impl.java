/*
 * Room-style DAO over the auth_info table, holding one OneID token set per client id, client
 * secret and scope. Inserts go through an EntityInsertionAdapter inside a transaction. Both
 * deletes share execute, which binds the triple only when a client id is given. Both selects share
 * query, which maps each cursor row to an AuthInfo with a nested Client. Every public method first
 * asserts that it is not inside a suspending transaction.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.dao;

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

import jp.co.telririx.oneapp.auth_code_flow.one_id.vo.AuthInfo;

/**
 * Written by hand from the credentials AuthInfoDao_Impl (no annotation processor here): the same
 * statements on table auth_info, with the refresh token as a fifth column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AuthInfoDao_Impl extends AuthInfoDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<AuthInfo> __insertionAdapterOfAuthInfo;
  private final SharedSQLiteStatement __preparedStmtOfDelete;
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public AuthInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuthInfo = new EntityInsertionAdapter<AuthInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose key already exists is overwritten, not rejected. The column
        // order here fixes the bind indexes below.
        return "INSERT OR REPLACE INTO `auth_info` (`scope`,`accessToken`,`refreshToken`,`client_id`,`client_secret`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthInfo value) {
        // Indexes follow the column list: 1 scope, 2 access token, 3 refresh token, 4 client id, 5
        // client secret.
        stmt.bindString(1, value.getScope());
        stmt.bindString(2, value.getAccessToken());
        stmt.bindString(3, value.getRefreshToken());
        stmt.bindString(4, value.getClient().getId());
        stmt.bindString(5, value.getClient().getSecret());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses the same WHERE clause as select, so delete(id, secret, scope) removes exactly the
        // rows that select(id, secret, scope) would read.
        return "DELETE FROM auth_info WHERE client_id = ? AND client_secret = ? AND scope = ?";
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM auth_info";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<AuthInfo> selectAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM auth_info", 0));
  }

  @Override
  public AuthInfo select(String clientId, String clientSecret, String scope) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        "SELECT * FROM auth_info WHERE client_id = ? AND client_secret = ? AND scope = ?", 3);
    _statement.bindString(1, clientId);
    _statement.bindString(2, clientSecret);
    _statement.bindString(3, scope);
    final List<AuthInfo> _rows = query(_statement);
    // Only the first row is returned, and an empty result gives null.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public void insert(AuthInfo... authInfo) {
    __db.assertNotSuspendingTransaction();
    // The whole batch runs in one transaction. If any row fails, endTransaction runs without
    // setTransactionSuccessful and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAuthInfo.insert(authInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<AuthInfo> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAuthInfo.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // clear passes a null client id, so execute binds nothing and the unparameterised DELETE
    // empties the table.
    execute(__preparedStmtOfClear, null, null, null);
  }

  @Override
  public void delete(String clientId, String clientSecret, String scope) {
    execute(__preparedStmtOfDelete, clientId, clientSecret, scope);
  }

  private void execute(SharedSQLiteStatement shared, String clientId, String clientSecret, String scope) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = shared.acquire();
    // The client id alone decides whether to bind. clear passes null for all three, and delete
    // passes its own three arguments.
    if (clientId != null) {
      _stmt.bindString(1, clientId);
      _stmt.bindString(2, clientSecret);
      _stmt.bindString(3, scope);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally, so the shared statement is returned even when the update or
      // the transaction throws.
      shared.release(_stmt);
    }
  }

  private List<AuthInfo> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name, so the mapping does not depend on the column order of
      // SELECT *. A missing column throws.
      final int _scope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
      final int _accessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _refreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
      final int _clientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _clientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "client_secret");
      final List<AuthInfo> _result = new ArrayList<AuthInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The AuthInfo constructor takes client, scope, access token and refresh token, which is
        // not the table's column order.
        final AuthInfo.Client _client = new AuthInfo.Client(_cursor.getString(_clientId), _cursor.getString(_clientSecret));
        _result.add(new AuthInfo(_client, _cursor.getString(_scope), _cursor.getString(_accessToken), _cursor.getString(_refreshToken)));
      }
      return _result;
    } finally {
      // On every path the cursor is closed and the query is released back to Room's pool,
      // including when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
