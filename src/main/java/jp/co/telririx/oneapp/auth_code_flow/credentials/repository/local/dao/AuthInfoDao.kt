/*
 * Room data-access object for AuthInfo rows, which are looked up or deleted by the exact client
 * id, secret and scope together, or read and cleared as a whole.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import jp.co.telririx.oneapp.auth_code_flow.credentials.vo.AuthInfo

@Dao
abstract class AuthInfoDao {
    /**
     * On a key conflict the existing row is overwritten instead of the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(vararg authInfo: AuthInfo)

    @Insert
    abstract fun insertAll(list: List<AuthInfo>)

    /**
     * Returns null when no row matches all three values.
     */
    @Query("SELECT * FROM AuthInfo WHERE client_id = :clientId AND client_secret = :clientSecret AND scope = :scope")
    abstract fun select(clientId: String, clientSecret: String, scope: String): AuthInfo?

    @Query("DELETE FROM AuthInfo WHERE client_id = :clientId AND client_secret = :clientSecret AND scope = :scope")
    abstract fun delete(clientId: String, clientSecret: String, scope: String)

    @Query("DELETE FROM AuthInfo")
    abstract fun clear()

    @Query("SELECT * FROM AuthInfo")
    abstract fun selectAll(): List<AuthInfo>
}
