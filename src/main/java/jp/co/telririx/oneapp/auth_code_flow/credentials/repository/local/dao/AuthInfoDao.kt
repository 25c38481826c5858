package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local.dao

import jp.co.telririx.oneapp.auth_code_flow.credentials.vo.AuthInfo

abstract class AuthInfoDao {
    abstract fun insert(vararg authInfo: AuthInfo)

    abstract fun insertAll(list: List<AuthInfo>)

    /**
     * Looks up by client id, secret and scope together; returns null when no entry matches all
     * three.
     */
    abstract fun select(clientId: String, clientSecret: String, scope: String): AuthInfo?

    abstract fun delete(clientId: String, clientSecret: String, scope: String)

    abstract fun clear()

    abstract fun selectAll(): List<AuthInfo>
}
