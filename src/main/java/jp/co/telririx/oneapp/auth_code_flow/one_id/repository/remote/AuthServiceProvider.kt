/*
 * Builds AuthService instances against the OneID server address taken from Const. Every instance
 * shares one Moshi and one OkHttpClient with 120-second connect and read timeouts. Each
 * provideAuthService call builds a fresh Retrofit.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import android.net.Uri
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import unnamed.Const

/**
 * OneID server: the authorize page (baseUri + "authz") and the token endpoints.
 */
object AuthServiceProvider {
    private const val CONNECT_TIMEOUT = 120L
    private const val READ_TIMEOUT = 120L
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .build()

    /**
     * This is a getter, not a stored value, so the string is parsed again on each read.
     */
    val baseUri: Uri
        get() = Uri.parse(Const.ONEID_SERVER_URI.value)

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so that the relative paths in
     * AuthService resolve under it.
     */
    fun provideAuthService(): AuthService = Retrofit.Builder()
        .baseUrl(baseUri.toString())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .client(httpClient)
        .build()
        .create(AuthService::class.java)

}
