/*
 * Holds the client id, client secret, scope and last result in AuthPreference, and stores access
 * tokens as AuthInfo rows through the Room DAO. One process-wide instance is created lazily.
 * getInstance must run before any other use, because it sets the shared context that the
 * preference field reads during construction and the DAO reads on first access. requestAuthToken
 * reads the stored credentials back, asks TokenRepository for a token and inserts it, so the
 * credentials must be stored first or it throws.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.repository

import android.content.Context
import android.util.Log
import jp.co.telririx.oneapp.ResponseType
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local.AuthDatabase
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local.AuthPreference
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local.dao.AuthInfoDao
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.ApiErrorResponse
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.ApiResponse
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.ApiSuccessResponse
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.TokenRepository
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.model.ResponseAccessToken
import jp.co.telririx.oneapp.auth_code_flow.credentials.vo.AuthInfo

class DataRepository private constructor() {

    companion object {

        /**
         * Created on the first getInstance call, after context has been assigned; every later call
         * returns this same object.
         */
        private val instance: DataRepository by
        lazy {
            DataRepository()
        }

        /**
         * Every getInstance call reassigns this, but the preference captures only the first value,
         * while the DAO uses whatever value is set when it is first accessed.
         */
        lateinit var context: Context

        fun getInstance(context: Context): DataRepository {
            this.context = context
            return instance
        }
    }

    private val TAG = DataRepository::class.java.name

    private val preference = AuthPreference(context)

    private val tokenRepository = TokenRepository()

    /**
     * The database is opened here on first use rather than at construction, so it is not built
     * until a token is read or written.
     */
    private val authInfoDao: AuthInfoDao by
    lazy {
        AuthDatabase.getInstance(context).authInfoDao()
    }

    fun clearResult() {
        Log.d(TAG, "clear result")
        preference.clearResult()
    }

    fun fetchClientID(): String {
        Log.d(TAG, "fetch client id")
        return preference.clientId
    }

    fun fetchClientSecret(): String {
        Log.d(TAG, "fetch client secret")
        return preference.clientSecret
    }

    /**
     * Returns an empty string when no result has been stored, or after clearResult.
     */
    fun fetchResult(): String {
        Log.d(TAG, "fetch result")
        return preference.result
    }

    fun fetchScope(): String {
        Log.d(TAG, "fetch scope")
        return preference.scope
    }

    /**
     * Must run before requestAuthToken and getCurrentAuthInfo, which both read these three values
     * back.
     */
    fun storeAuthInfo(clientId: String, clientSecret: String, scope: String) {
        storeClientId(clientId)
        storeClientSecret(clientSecret)
        storeScope(scope)
    }

    fun storeClientId(clientId: String) {
        Log.d(TAG, "store client id : $clientId")
        preference.clientId = clientId
    }

    fun storeClientSecret(clientSecret: String) {
        Log.d(TAG, "store client secret")
        preference.clientSecret = clientSecret
    }

    fun storeResult(result: String) {
        Log.d(TAG, "store result : $result")
        preference.result = result
    }

    fun storeScope(scope: String) {
        Log.d(TAG, "store scope : $scope")
        preference.scope = scope
    }

    fun getAuthInfo(clientId: String, clientSecret: String, scope: String): AuthInfo? =
        authInfoDao.select(clientId, clientSecret, scope)

    /**
     * With nothing stored, this queries with three empty strings.
     */
    fun getCurrentAuthInfo(): AuthInfo? =
        authInfoDao.select(fetchClientID(), fetchClientSecret(), fetchScope())

    /**
     * A stored cancel result is cleared first, so an earlier cancellation does not remain recorded
     * during this attempt.
     */
    fun requestAuthToken() {
        if (fetchResult() == ResponseType.CANCEL.value) {
            clearResult()
        }
        val clientID = fetchClientID()
        // An empty client id or secret throws IllegalStateException before any network call, while
        // an empty scope is passed through unchanged.
        if (0 < clientID.length) {
            val clientSecret = fetchClientSecret()
            if (0 < clientSecret.length) {
                val scope = fetchScope()
                val resultGrant: ApiResponse<ResponseAccessToken> =
                        tokenRepository.requestAuthToken(clientID, clientSecret, scope)
                // On success the token is inserted. On error the response's exception is rethrown
                // to the caller and nothing is written.
                when (resultGrant) {
                    is ApiSuccessResponse -> {
                        val accessToken = resultGrant.body.accessToken
                        Log.d(TAG, "access token received")
                        // The token is saved with the scope it was requested for.
                        authInfoDao.insert(
                                AuthInfo(
                                        AuthInfo.Client(clientID, clientSecret),
                                        scope,
                                        accessToken)
                        )
                    }
                    is ApiErrorResponse -> {
                        Log.d(TAG, "client_auth: throw error response")
                        throw resultGrant.exception
                    }
                }
            } else {
                throw IllegalStateException("Failure to fetch client_secret")
            }
        } else {
            throw IllegalStateException("Failure to fetch client_id")
        }
    }
}
