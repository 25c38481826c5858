/*
 * Declares Room queries over the AuthInfo table: lookups and deletes keyed on the client column
 * and scope, replacing inserts, and a full clear. Every method blocks the calling thread.
 */
package jp.co.telririx.oneapp.external_if.repository.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import jp.co.telririx.oneapp.external_if.vo.AUTH_INFO_CLIENT
import jp.co.telririx.oneapp.external_if.vo.AUTH_INFO_SCOPE
import jp.co.telririx.oneapp.external_if.vo.AUTH_INFO_TABLE
import jp.co.telririx.oneapp.external_if.vo.AuthInfo

@Dao
abstract class AuthInfoDao {

    @Query("SELECT * FROM $AUTH_INFO_TABLE")
    abstract fun selectAll(): List<AuthInfo>?

    @Query("SELECT * FROM $AUTH_INFO_TABLE " +
                   "WHERE $AUTH_INFO_CLIENT = :clientId AND " +
                         "$AUTH_INFO_SCOPE = :scope")
    /**
     * Gives null when no row has this client and scope.
     */
    abstract fun select(clientId: String, clientSecret: String, scope: String): AuthInfo?

    @Query("DELETE FROM $AUTH_INFO_TABLE " +
                   "WHERE $AUTH_INFO_CLIENT = :clientId AND " +
                         "$AUTH_INFO_SCOPE = :scope")
    abstract fun delete(clientId: String, clientSecret: String, scope: String)

    /**
     * With REPLACE, a new row that conflicts with an existing one on its primary key or a unique
     * index removes the old row first. Repeated inserts therefore keep one row per key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(list: List<AuthInfo>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(vararg authInfo: AuthInfo)

    @Query("DELETE FROM $AUTH_INFO_TABLE")
    abstract fun clear()

}
