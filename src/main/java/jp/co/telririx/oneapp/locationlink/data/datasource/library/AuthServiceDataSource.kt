/*
 * Sends authentication requests through ServiceBridge under the "AUTH" category, converting each
 * request object to a Bundle. Status and identification are read synchronously with getValue.
 * Token requests are started asynchronously with start and answered through a listener that wraps
 * the caller's handler. Synchronous results that are not Strings come back as null.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.library

import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.oneapp.locationlink.data.datasource.library.servicelistener.RefreshTokenListener
import jp.co.telririx.oneapp.locationlink.data.datasource.library.servicelistener.RequestAccessTokenListener
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request.GetAuthorizationStatusRequest
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request.GetIdentificationRequest
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request.RefreshTokenRequest
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request.RequestAccessTokenRequest
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.response.RefreshTokenResponse
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.response.RequestAccessTokenResponse
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class AuthServiceDataSource {

    companion object {
        private const val category = "AUTH"
    }

    private val TAG = this.javaClass.name

    /**
     * Returns null when the bridge value is absent or not a String, because of the safe cast.
     */
    fun getAuthorizationStatus(request: GetAuthorizationStatusRequest): String? {
        val value = ServiceBridge.getValue(category, request.toBundle())
        return value as? String
    }

    /**
     * The handler is called later by RequestAccessTokenListener.onStop with the parsed response,
     * or with null if parsing fails.
     */
    fun requestAccessToken(request: RequestAccessTokenRequest, handler: (RequestAccessTokenResponse?) -> Unit) {
        LogUtil.d(TAG, "アクセストークン取得リクエスト: [$request]")
        ServiceBridge.start(category, request.toBundle(), RequestAccessTokenListener(handler))
    }

    /**
     * Follows the same flow as requestAccessToken, but through RefreshTokenListener.
     */
    fun refreshAccessToken(request: RefreshTokenRequest, handler: (RefreshTokenResponse?) -> Unit) {
        LogUtil.d(TAG, "アクセストークンリフレッシュ要求リクエスト: [$request]")
        ServiceBridge.start(category, request.toBundle(), RefreshTokenListener(handler))
    }

    fun getIdentification(): String? {
        LogUtil.d(TAG, "識別情報取得リクエスト")
        val value = ServiceBridge.getValue(category, GetIdentificationRequest().toBundle())
        LogUtil.d(TAG, "識別情報取得レスポンス: [$value]")
        return value as? String
    }
}
