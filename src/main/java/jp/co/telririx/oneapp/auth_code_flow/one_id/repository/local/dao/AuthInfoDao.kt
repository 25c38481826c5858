/*
 * Room data access for the auth_info table. It reads all rows or the row matching a client id,
 * secret and scope, inserts rows that replace any conflicting row, and deletes all rows or the
 * matching ones.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import jp.co.telririx.oneapp.auth_code_flow.one_id.vo.AuthInfo

@Dao
abstract class AuthInfoDao {

    @Query("SELECT * FROM auth_info")
    abstract fun selectAll(): List<AuthInfo>

    /**
     * Returns null when no row matches all three values.
     */
    @Query("SELECT * FROM auth_info WHERE client_id = :clientId AND client_secret = :clientSecret AND scope = :scope")
    abstract fun select(clientId: String, clientSecret: String, scope: String): AuthInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(vararg authInfo: AuthInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(list: List<AuthInfo>)

    @Query("DELETE FROM auth_info")
    abstract fun clear()

    /**
     * When nothing matches, the table is left unchanged.
     */
    @Query("DELETE FROM auth_info WHERE client_id = :clientId AND client_secret = :clientSecret AND scope = :scope")
    abstract fun delete(clientId: String, clientSecret: String, scope: String)
}
