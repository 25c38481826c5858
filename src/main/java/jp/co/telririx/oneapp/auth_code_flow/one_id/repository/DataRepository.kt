/*
 * Acts as the single entry point for the OneID token flow. It keeps the client id, client secret,
 * scope and last result in AuthPreference, keeps token rows in the OneID AuthDatabase, and calls
 * the token, user, session, license and SPUI remote repositories. A typical remote call is
 * unwrapped the same way: ApiSuccessResponse yields the body, ApiErrorResponse rethrows its
 * exception, and ApiEmptyResponse becomes a NullPointerException unless the operation expects no
 * body. The token flows read the three preference values, look up the matching AuthInfo row, call
 * the token endpoint and write the returned pair back as a new AuthInfo, so storeAuthInfo has to
 * run first or they throw IllegalStateException.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import jp.co.telririx.oneapp.ResponseType
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local.AuthDatabase as CredentialsAuthDatabase
import jp.co.telririx.oneapp.auth_code_flow.credentials.vo.AuthInfo as CredentialsAuthInfo
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.AuthDatabase
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.AuthPreference
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.ApiEmptyResponse
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.ApiErrorResponse
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.ApiSuccessResponse
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.LicenseRepository
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.SessionRepository
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.SpuiRepository
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.TokenRepository
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.UserRepository
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RelationIdKind
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseGetUserProfile
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseRelationId
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTokenIntrospection
import jp.co.telririx.oneapp.auth_code_flow.one_id.vo.AuthInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import unnamed.Const

/**
 * The private constructor means the one instance comes from getInstance, which also supplies the
 * Context the fields below depend on.
 */
class DataRepository private constructor() {

	private val TAG = DataRepository::class.java.name

	companion object {

		/**
		 * Overwritten on every getInstance call and always assigned before instance is first read;
		 * this order matters because the constructor passes it straight to AuthPreference and the
		 * lazy DAOs read it later.
		 */
		private lateinit var context: Context

		/**
		 * Built once, on the first getInstance call; later calls reuse it even when they pass a
		 * different Context.
		 */
		private val instance: DataRepository by lazy {
			DataRepository()
		}

		fun getInstance(context: Context): DataRepository {
			// Storing applicationContext means this process-wide object does not keep a caller's
			// Activity alive.
			this.context = context.applicationContext
			return instance
		}
	}

	// init local storage & repository
	private val preference = AuthPreference(context)
	private val tokenRepository = TokenRepository()
	private val userRepository = UserRepository()
	private val sessionRepository = SessionRepository()
	private val licenseRepository = LicenseRepository()
	private val spuiRepository = SpuiRepository()

	/**
	 * Opened through AuthDatabase.getInstance only on first use, not while the constructor runs.
	 */
	private val authInfoDao by lazy {
		AuthDatabase.getInstance(context).authInfoDao()
	}

	/**
	 * A separate database for the credentials flow; requestAuthToken clears it and
	 * hasCredentialsAccessToken reads it.
	 */
	private val credentialsAuthInfoDao by lazy {
		CredentialsAuthDatabase.getInstance(context).authInfoDao()
	}

	/**
	 * Returns whatever the preference holds; the token flows treat an empty string as not
	 * configured and throw.
	 */
	private fun fetchClientID(): String {
		Log.d(TAG, "fetch client id")
		return preference.clientId
	}

	private fun fetchClientSecret(): String {
		Log.d(TAG, "fetch client secret")
		return preference.clientSecret
	}

	private fun fetchScope(): String {
		Log.d(TAG, "fetch scope")
		return preference.scope
	}

	/**
	 * Asks the session endpoint to wrap redirectUrl in a URL bound to the given access token. On
	 * success the body's URL is returned. An error whose code is invalid_request yields
	 * Const.USER_INFO_URL for both callers, getWithdrawalUrl included. Any other error code, and
	 * an empty body, throw.
	 */
	private fun getSessionCreateUrl(accessToken: String, redirectUrl: String): String {
		return when (val response = sessionRepository.requestSessionCreate(accessToken, redirectUrl)) {
			is ApiSuccessResponse -> {
				response.body.let { data ->
					Log.d(TAG, "url with session: ${data.url}")
					data.url
				}
			}
			is ApiErrorResponse ->{
				Log.e(TAG, response.errorMessage)
				when(response.error){
					//	an invalid request falls back to the plain user info url
					"invalid_request" -> { Const.USER_INFO_URL.value }
					else -> throw response.exception
				}
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}
	}

	//	delete auth token
	private fun requestDeleteToken(accessToken: String, clientId: String, clientSecret: String) {
		// Success and an empty body both count as revoked. Only an error response throws, after
		// its message is logged, which stops requestAuthTokenRevoke before it deletes the local
		// row.
		when (
			val response =
				tokenRepository.requestAuthTokenRevoke(accessToken, clientId, clientSecret)
		) {
			is ApiSuccessResponse -> {
				//	nothing
			}
			is ApiErrorResponse -> {
				Log.e(TAG, response.errorMessage)
				throw response.exception
			}
			is ApiEmptyResponse -> {
				//	nothing
			}
		}
	}

	//	request user info
	private fun requestUserInfo(accessToken: String): String {
		// Only the userId field of the user info body is returned.
		return when (val response = userRepository.requestUserInfo(accessToken)) {
			is ApiSuccessResponse -> {
				response.body.userId
			}
			is ApiErrorResponse -> {
				throw response.exception
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}

	}

	private fun storeClientId(clientId: String) {
		Log.d(TAG, "store client id : $clientId")
		preference.clientId = clientId
	}

	private fun storeClientSecret(clientSecret: String) {
		// The secret itself is masked in the log, unlike the client id and the scope.
		Log.d(TAG, "store client secret : ***")
		preference.clientSecret = clientSecret
	}

	fun clearResult() {
		Log.d(TAG, "clear result")
		preference.clearResult()
	}

	fun fetchDeleteUserProfile(accessToken: String, passport: String?) {
		when (val apiResponse = spuiRepository.fetchDeleteUserProfile(accessToken, passport.orEmpty())) {
			is ApiSuccessResponse -> throw Exception("invalid response")
			is ApiErrorResponse -> throw apiResponse.exception
			is ApiEmptyResponse -> Unit
		}
	}

	/**
	 * A null passport is sent as an empty string; the profile body is returned as received, and an
	 * error or an empty body throws.
	 */
	fun fetchGetUserProfile(accessToken: String, passport: String?): ResponseGetUserProfile {
		return when (val apiResponse = spuiRepository.fetchGetUserProfile(accessToken, passport.orEmpty())) {
			is ApiSuccessResponse -> {
				apiResponse.body
			}
			is ApiErrorResponse -> {
				throw apiResponse.exception
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}
	}

	/**
	 * Success and an empty body both count as done, so nothing is returned and only an error
	 * response throws; the fields other than passport are passed through as given, nulls included.
	 */
	fun fetchPutUserProfile(
		accessToken: String,
		passport: String?,
		memoryPosJp: String?,
		historyMemoryPosJp: String?,
		searchWordHistory: List<String>?
	) {
		when (
			val apiResponse =
				spuiRepository.fetchPutUserProfile(
					accessToken,
					passport.orEmpty(),
					memoryPosJp,
					historyMemoryPosJp,
					searchWordHistory
				)
		) {
			is ApiSuccessResponse -> Unit
			is ApiErrorResponse -> throw apiResponse.exception
			is ApiEmptyResponse -> Unit
		}
	}

	/**
	 * Unwrapped like the other fetch calls: body on success, the API exception on error,
	 * NullPointerException on an empty body.
	 */
	fun fetchRelationId(accessToken: String): ResponseRelationId {
		return when (val apiResponse = licenseRepository.fetchRelationId(accessToken)) {
			is ApiSuccessResponse -> {
				apiResponse.body
			}
			is ApiErrorResponse -> {
				throw apiResponse.exception
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}
	}

	/**
	 * requestAuthToken compares this value with ResponseType.CANCEL to decide whether to clear it.
	 */
	fun fetchResult(): String {
		Log.d(TAG, "fetch result")
		return preference.result
	}

	/**
	 * One of three fetchTelemaAuth overloads. This one passes a RelationIdKind to the SPUI
	 * repository and logs both outcomes at error level.
	 */
	fun fetchTelemaAuth(accessToken: String, relationIdKind: RelationIdKind): ResponseTelemaAuth {
		return when (val apiResponse = spuiRepository.fetchTelemaAuth(accessToken, relationIdKind)) {
			is ApiSuccessResponse -> {
				Log.e(TAG, "テレマアクセス認証successレスポンス")
				apiResponse.body
			}
			is ApiErrorResponse -> {
				Log.e(TAG, "テレマアクセス認証errorレスポンス")
				throw apiResponse.exception
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}
	}

	//	application - one_id --------------------

	fun getAuthInfo(clientId: String, clientSecret: String, scope: String): AuthInfo? {
		// Returns the DAO's lookup for explicit keys, which can be null when no row matches.
		return authInfoDao.select(clientId, clientSecret, scope)
	}

	/**
	 * Same lookup, keyed by the values last saved through storeAuthInfo or storeScope.
	 */
	fun getCurrentAuthInfo(): AuthInfo? {
		return authInfoDao.select(fetchClientID(), fetchClientSecret(), fetchScope())
	}

	fun getOneIdAuthInfoList(): List<AuthInfo>? {
		// An empty table is reported as null, so callers never receive an empty list.
		return authInfoDao.selectAll().takeIf { it.isNotEmpty() }
	}

	/**
	 * Delegates to the token repository's URI builder with its default code-challenge and
	 * login-prompt options.
	 */
	fun getRequestAuthUrl(clientId: String, scope: String): Uri {
		return tokenRepository.getRequestAuthUri(clientId, scope)
	}

	/**
	 * Refreshes the stored token pair, saves it, then returns a session URL that redirects to
	 * Const.USER_INFO_URL. Each preference value and both stored tokens must be present, otherwise
	 * IllegalStateException is thrown before any network call.
	 */
	fun getUserInfoUrl(): Uri {
		//	by request data
		val clientId: String = fetchClientID().also {
			if (it.isNotEmpty()) {
			} else {
				throw IllegalStateException("Failure to fetch client id")
			}
		}
		val clientSecret: String = fetchClientSecret().also {
			if (it.isNotEmpty()) {
			} else {
				throw IllegalStateException("Failure to fetch client secret")
			}
		}
		val scope: String = fetchScope().also {
			if (it.isNotEmpty().not()) {
				throw IllegalStateException("Failure to fetch scope")
			}
		}

		//	by local storage
		val authInfo = authInfoDao.select(clientId, clientSecret, scope)

		//	by local storage
		val accessToken = authInfo?.accessToken.also {
			// A missing AuthInfo row makes authInfo null, so isNullOrEmpty throws here exactly as
			// it does for an empty token.
			if (it.isNullOrEmpty().not()) {
			} else {
				throw IllegalStateException("Failure to fetch access token")
			}
		}

		val refreshToken = authInfo?.refreshToken.also {
			if (it.isNullOrEmpty().not()) {
			} else {
				throw IllegalStateException("Failure to fetch refresh token")
			}
		}

		//	request
		return when (
			val response = tokenRepository.requestAuthTokenRefresh(refreshToken ?: "", clientId, clientSecret)
		) {
			is ApiSuccessResponse -> {
				// Declared outside let and assigned inside it, so the new access token stays in
				// scope for the session call below.
				val accessTokenResult: String
				val refreshTokenResult: String
				response.body.let { data ->
					//	auth を save
					accessTokenResult = data.accessToken
					refreshTokenResult = data.refreshToken
					Log.d(TAG, "access token: ***")
					Log.d(TAG, "refresh token: ***")

					val mAuthInfo = AuthInfo(
						client = AuthInfo.Client(clientId, clientSecret),
						scope = scope,
						accessToken = accessTokenResult,
						refreshToken = refreshTokenResult
					)

					// The new pair is written under the same client id, secret and scope, so
					// getCurrentAuthInfo can find it by those keys.
					authInfoDao.insert(mAuthInfo)
				}
				// The session URL is requested with the freshly issued access token, not the
				// stored one.
				Uri.parse(getSessionCreateUrl(accessTokenResult, Const.USER_INFO_URL.value))
			}
			is ApiErrorResponse -> {
				Log.e(TAG, response.errorMessage)
				throw response.exception
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}
	}

	/**
	 * Runs the same preference and token checks and the same refresh as getUserInfoUrl; only the
	 * redirect target differs.
	 */
	fun getWithdrawalUrl(): Uri {
		//	by request data
		val clientId: String = fetchClientID().also {
			if (it.isNotEmpty()) {
			} else {
				throw IllegalStateException("Failure to fetch client id")
			}
		}
		val clientSecret: String = fetchClientSecret().also {
			if (it.isNotEmpty()) {
			} else {
				throw IllegalStateException("Failure to fetch client secret")
			}
		}
		val scope: String = fetchScope().also {
			if (it.isNotEmpty().not()) {
				throw IllegalStateException("Failure to fetch scope")
			}
		}

		//	by local storage
		val authInfo = authInfoDao.select(clientId, clientSecret, scope)

		//	by local storage
		val accessToken = authInfo?.accessToken.also {
			if (it.isNullOrEmpty().not()) {
			} else {
				throw IllegalStateException("Failure to fetch access token")
			}
		}

		val refreshToken = authInfo?.refreshToken.also {
			if (it.isNullOrEmpty().not()) {
			} else {
				throw IllegalStateException("Failure to fetch refresh token")
			}
		}

		//	request
		return when (
			val response = tokenRepository.requestAuthTokenRefresh(refreshToken ?: "", clientId, clientSecret)
		) {
			is ApiSuccessResponse -> {
				val accessTokenResult: String
				val refreshTokenResult: String
				response.body.let { data ->
					//	auth を save
					accessTokenResult = data.accessToken
					refreshTokenResult = data.refreshToken
					Log.d(TAG, "access token: ***")
					Log.d(TAG, "refresh token: ***")

					val mAuthInfo = AuthInfo(
						client = AuthInfo.Client(clientId, clientSecret),
						scope = scope,
						accessToken = accessTokenResult,
						refreshToken = refreshTokenResult
					)

					authInfoDao.insert(mAuthInfo)
				}

				// The withdrawal page is reached without a code challenge and without a new login prompt.
				val mRedirectUrl = tokenRepository.getRequestAuthUri(clientId, scope, Const.WITHDRAWAL_URL.value, doCodeChallenge = false, doPromptLogin = false).toString()
				// The authorization URI is wrapped in a session URL, so the withdrawal page opens
				// inside the refreshed session. An invalid_request error here yields
				// Const.USER_INFO_URL, not the withdrawal page.
				Uri.parse(getSessionCreateUrl(accessTokenResult, mRedirectUrl))
			}
			is ApiErrorResponse -> {
				Log.e(TAG, response.errorMessage)
				throw response.exception
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}
	}

	fun hasCredentialsAccessToken(): Boolean {
		lateinit var authInfoList : List<CredentialsAuthInfo>
		// runBlocking on Dispatchers.IO blocks the calling thread until the query finishes;
		// authInfoList is lateinit because it is assigned inside the coroutine block.
		runBlocking(Dispatchers.IO) {
			authInfoList = credentialsAuthInfoDao.selectAll()
		}
		// True when the credentials table has at least one row; the whole list is logged as well.
		return authInfoList.isNotEmpty().also {
			Log.d(TAG, "hasCredentialsAccessToken: $it, authInfoList = $authInfoList")
		}
	}

	fun hasOneIdAccessToken(): Boolean {
		lateinit var authInfoList : List<AuthInfo>
		// Same blocking pattern as hasCredentialsAccessToken, run against the OneID table.
		runBlocking(Dispatchers.IO) {
			authInfoList = authInfoDao.selectAll()
		}
		return authInfoList.isNotEmpty().also {
			Log.d(TAG, "hasOneIdAccessToken: $it, authInfoList = $authInfoList")
		}
	}

	/**
	 * アクセストークンを取得及びユーザーIDの取得
	 */
	fun requestAuthToken(code: String): String? {
		// A stored cancel result from an earlier attempt is cleared before the new code is
		// exchanged; any other stored result is kept.
		if (fetchResult() == ResponseType.CANCEL.value) {
			clearResult()
		}
		//	by request data
		val clientId: String = fetchClientID().also {
			// require evaluates this lambda only when the check fails, and the lambda throws
			// IllegalStateException itself. An empty value therefore raises IllegalStateException
			// rather than require's usual IllegalArgumentException.
			require(value = it.isNotEmpty()) {
				throw IllegalStateException("Failure to fetch client_id")
			}
		}

		val clientSecret: String = fetchClientSecret().also {
			require(value = it.isNotEmpty()) {
				throw IllegalStateException("Failure to fetch client_secret")
			}
		}

		//	request
		return when (val response = tokenRepository.requestAuthToken(code, clientId, clientSecret)) {
			is ApiSuccessResponse -> {
				// The body yields access and refresh tokens and, optionally, an id token. When an
				// id token is present, it is split on dots and its second segment, the payload, is
				// base64url-decoded to JSON; for a token a.b.c only b is decoded. The user id
				// returned is the sub claim, or null when no id token came back.
				response.body.let { data ->
					val accessToken = data.accessToken
					val refreshToken = data.refreshToken
					Log.d(TAG, "access token: ***")
					Log.d(TAG, "refresh token: ***")

					//check id token
					val userId = if (data.idToken.isNullOrEmpty().not()) {
						//	the id token payload is base64url encoded
						val idTokenStr = String(
							Base64.decode(data.idToken!!.split(".")[1].toByteArray(Charsets.UTF_8), Base64.URL_SAFE),
							Charsets.UTF_8
						)
						// A new Moshi instance with KotlinJsonAdapterFactory is built on each call
						// to map the payload JSON onto IdTokenEntity. The result of fromJson is
						// asserted non-null, so a payload that parses to null throws.
						val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
							.adapter(IdTokenEntity::class.java)
						val idTokenEntity = adapter.fromJson(idTokenStr)!!
						idTokenEntity.sub.also {
							Log.d(TAG, "user id: $it")
						}
					} else {
						Log.d(TAG, "not idToken")
						null
					}

					//	auth を save
					val authInfo = AuthInfo(
						client = AuthInfo.Client(clientId, clientSecret),
						scope = fetchScope(),
						accessToken = accessToken,
						refreshToken = refreshToken
					)
					// The new OneID row is saved under the scope from preferences, and then the
					// credentials table is cleared. After that, hasCredentialsAccessToken reports
					// false until the credentials flow stores a token again.
					authInfoDao.insert(authInfo)

					//	credentials auth info clear
					credentialsAuthInfoDao.clear()

					// Leaves only the let block; its value becomes the result of the when, and so
					// of the method.
					return@let userId
				}
			}
			is ApiErrorResponse -> {
				Log.d(TAG, "oneid_auth: throw error response")
				throw response.exception
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}
	}

	/**
	 * リフレッシュトークンを取得してAuthInfoを保存する
	 */
	fun requestAuthTokenRefresh() {
		Log.d(TAG, "request refresh token")
		//	by request
		val clientId: String = fetchClientID().also {
			if (it.isNotEmpty()) {
			} else {
				throw IllegalStateException("Failure to fetch client id")
			}
		}
		val clientSecret: String = fetchClientSecret().also {
			if (it.isNotEmpty()) {
			} else {
				throw IllegalStateException("Failure to fetch client secret")
			}
		}
		val scope: String = fetchScope().also {
			if (it.isNotEmpty()) {
			} else {
				throw IllegalStateException("Failure to fetch scope")
			}
		}

		//	by local storage
		val authInfo = authInfoDao.select(clientId, clientSecret, scope)
		// Unlike getUserInfoUrl, this flow needs only a stored refresh token, not an access token.
		val refreshToken = authInfo?.refreshToken.also {
			if (it.isNullOrEmpty().not()) {
			} else {
				throw IllegalStateException("Failure to fetch refresh token")
			}
		}
		//	request
		when (val response = tokenRepository.requestAuthTokenRefresh(refreshToken ?: "", clientId, clientSecret)) {
			is ApiSuccessResponse -> {
				response.body.let { data ->
					//	auth を save
					val accessToken = data.accessToken
					val refreshTokenResult = data.refreshToken
					Log.d(TAG, "access token: ***")
					Log.d(TAG, "refresh token: ***")

					val authInfo = AuthInfo(
						client = AuthInfo.Client(clientId, clientSecret),
						scope = scope,
						accessToken = accessToken,
						refreshToken = refreshTokenResult
					)

					// The refreshed pair is stored under the same keys; the no-argument
					// fetchTelemaAuth reads it back right after.
					authInfoDao.insert(authInfo)
				}
			}
			is ApiErrorResponse -> {
				Log.e(TAG, response.errorMessage)
				throw response.exception
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}
	}

	/**
	 * アクセストークンを無効化してAuthInfoを削除する
	 */
	fun requestAuthTokenRevoke() {
		// Revokes at the server first and deletes locally second; if revocation throws, the local
		// row is left in place.
		Log.d(TAG, "request auth token revoke")
		//	by request data
		val clientId: String = fetchClientID().also {
			if (it.isNotEmpty()) {
			} else {
				throw IllegalStateException("Failure to fetch client id")
			}
		}

		val clientSecret: String = fetchClientSecret().also {
			if (it.isNotEmpty()) {
			} else {
				throw IllegalStateException("Failure to fetch client secret")
			}
		}

		val scope: String = fetchScope().also {
			if (it.isNotEmpty()) {
			} else {
				throw IllegalStateException("Failure to fetch scope")
			}
		}
		//	by local storage
		val authInfo = authInfoDao.select(clientId, clientSecret, scope)
		val accessToken = authInfo?.accessToken.also {
			if (it.isNullOrEmpty().not()) {
			} else {
				throw IllegalStateException("Failure to fetch access token")
			}
		}

		//	request
		requestDeleteToken(accessToken ?: "", clientId, clientSecret)
		//	auth を delete
		authInfoDao.delete(clientId, clientSecret, scope)
	}


	fun requestTokenIntrospection(
		token : String,
		clientId: String,
		clientSecret: String
	): ResponseTokenIntrospection {
		// Introspects the given token with explicitly passed client credentials instead of the
		// stored ones.
		val response = tokenRepository.requestAuthTokenIntrospection(token, clientId, clientSecret)
		Log.d(TAG, "requestTokenIntrospection start")
		return when (response) {
			is ApiSuccessResponse -> {
				Log.d(TAG, "requestTokenIntrospection ApiSuccessResponse")
				response.body
			}
			is ApiErrorResponse -> {
				Log.d(TAG, "requestTokenIntrospection ApiErrorResponse")
				throw response.exception
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}
	}

	/**
	 * Saves the three values that every token flow reads back through fetchClientID,
	 * fetchClientSecret and fetchScope.
	 */
	fun storeAuthInfo(clientId: String, clientSecret: String, scope: String) {
		storeClientId(clientId)
		storeClientSecret(clientSecret)
		storeScope(scope)
	}

	/**
	 * The value stays in preferences until clearResult runs; requestAuthToken clears it when it
	 * equals ResponseType.CANCEL.
	 */
	fun storeResult(result: String) {
		Log.d(TAG, "store result : $result")
		preference.result = result
	}

	fun storeScope(scope: String) {
		Log.d(TAG, "store scope : $scope")
		preference.scope = scope
	}

	/**
	 * Compares the value with the state held by the token repository; a null state matches only a
	 * null stored state. Returns true on a match and otherwise throws, so it never returns false.
	 */
	fun validateState(state: String?): Boolean {
		Log.d(TAG, "validate state: base ${tokenRepository.state} : $state")
		return if (state == tokenRepository.state) {
			true
		} else {
			throw IllegalStateException("Invalid state")
		}
	}

	/**
	 * Passport overload: a null passport is sent as an empty string.
	 */
	fun fetchTelemaAuth(
		accessToken: String,
		passport: String?
	): ResponseTelemaAuth {
		return when (val apiResponse = spuiRepository.fetchTelemaAuth(accessToken, passport.orEmpty())) {
			is ApiSuccessResponse -> {
				apiResponse.body
			}
			is ApiErrorResponse -> {
				throw apiResponse.exception
			}
			is ApiEmptyResponse -> throw NullPointerException("Response body is null or empty")
		}
	}

	//	OneID logout and the telematics token as AuthManager runs them --------------------

	/**
	 * Logout: the access token is revoked at the server and its row deleted.
	 */
	fun fetchDeleteCredential(scope: String, code: String) {
		// The code is only logged. The scope is stored first because requestAuthTokenRevoke looks
		// up the row by the stored scope.
		Log.d(TAG, "delete credential: $code")
		storeScope(scope)
		requestAuthTokenRevoke()
	}

	fun clearTokens() {
		// Clears the OneID table through the DAO without any server call, unlike
		// requestAuthTokenRevoke.
		authInfoDao.clear()
	}

	/**
	 * Refreshes the stored OneID token; its access token opens the licence and telematics calls.
	 */
	fun fetchTelemaAuth(): AuthInfo {
		// After the refresh, getCurrentAuthInfo reads by the same client id, secret and scope the
		// refresh just wrote under; requireNotNull throws IllegalArgumentException if no row is
		// returned.
		requestAuthTokenRefresh()
		return requireNotNull(getCurrentAuthInfo())
	}
}
