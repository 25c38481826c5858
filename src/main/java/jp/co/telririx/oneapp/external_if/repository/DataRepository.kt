/*
 * Gives one shared repository that obtains client-credential access tokens through TokenRepository
 * and caches them in a Room table via AuthInfoDao. requestAccessToken either returns the token
 * from the ApiResponse, after storing it, or turns the ApiResponse subclass into an
 * AuthServiceException with an error code. getAuthInfo reads the cache back. getInstance must set
 * the application context kept in the companion before the lazy DAO is first used.
 */
package jp.co.telririx.oneapp.external_if.repository

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import jp.co.telririx.oneapp.external_if.repository.local.AuthDatabase
import jp.co.telririx.oneapp.external_if.repository.local.dao.AuthInfoDao
import jp.co.telririx.oneapp.external_if.repository.remote.ApiErrorResponse
import jp.co.telririx.oneapp.external_if.repository.remote.ApiNetworkErrorResponse
import jp.co.telririx.oneapp.external_if.repository.remote.ApiSuccessResponse
import jp.co.telririx.oneapp.external_if.repository.remote.TokenRepository
import jp.co.telririx.oneapp.external_if.util.exceptions.AuthServiceException
import jp.co.telririx.oneapp.external_if.util.exceptions.ErrorCode
import jp.co.telririx.oneapp.external_if.vo.AuthInfo

class DataRepository private constructor() {

    private val TAG: String = DataRepository::class.java.name
    private val tokenRepository = TokenRepository()
    /**
     * Built on first use from the companion context, which getInstance has already set.
     */
    private val authInfoDao: AuthInfoDao by lazy { AuthDatabase.getInstance(context).authInfoDao() }

    companion object {
        private val instance by lazy { DataRepository() }
        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context

        fun getInstance(context: Context): DataRepository {
            // Each call overwrites the stored context, but the instance itself is built only once.
            this.context = context.applicationContext
            return instance
        }
    }

    @SuppressLint("CheckResult")
    fun getAuthInfo(clientId: String, clientSecret: String, scope: String): AuthInfo? {
        // Gives null when no cached row matches. Room's blocking call cannot run on the main
        // thread.
        return authInfoDao.select(clientId, clientSecret, scope)
    }

    fun requestAccessToken(clientId: String, clientSecret: String, scope: String): String {

        val response = tokenRepository
                .requestAuthToken(clientId, clientSecret, scope)

        // Each of the three ApiResponse subclasses has a branch, so no else is needed. For
        // example, an HTTP 401 reply with a parsable error body ends as a SERVER error.
        return when (response) {
            is ApiSuccessResponse -> {
                val accessToken = response.body.accessToken
                Log.d(TAG, "access token obtained")

                try {
                    // If storing fails, the token is dropped and the failure surfaces as an OTHER
                    // error.
                    authInfoDao.insert(AuthInfo(
                            client = AuthInfo.Client(
                                    id = clientId,
                                    secret = clientSecret
                            ),
                            scope = scope,
                            accessToken = accessToken
                            )
                    )
                } catch (t : Throwable) {
                    throw AuthServiceException(t, ErrorCode.OTHER.value)
                }
                return accessToken
            }
            is ApiNetworkErrorResponse -> {
                Log.d(TAG, "client_auth: throw network error response")
                throw AuthServiceException(response.exception, ErrorCode.NETWORK.value)
            }
            is ApiErrorResponse -> {
                Log.d(TAG, "client_auth: throw error response")
                throw AuthServiceException(response.exception, ErrorCode.SERVER.value)
            }
        }
    }
}
