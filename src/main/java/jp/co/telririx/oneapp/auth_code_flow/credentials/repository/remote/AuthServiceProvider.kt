/*
 * Singleton that builds the Retrofit AuthService aimed at the client-auth server URI. Each
 * provideAuthService call creates a new Retrofit instance. All of them share one Moshi converter
 * and one OkHttp client, so timeouts, logging and the connection pool are common to every service
 * returned.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote

import android.net.Uri
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import unnamed.Const

/**
 * Auth Service Provider.
 */
object AuthServiceProvider {
    private val moshi: Moshi =
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

    /**
     * Both timeouts are in seconds, giving two minutes to connect and two minutes between reads
     * before the call throws.
     */
    private const val CONNECT_TIMEOUT = 120L

    private const val READ_TIMEOUT = 120L

    private val httpClient: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            // Request and response bodies carry client secrets and tokens, so only the basic line is logged
            .addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            .build()

    /**
     * Parsed from the constant on every access, so each newly built service reads the current
     * value.
     */
    val baseUri: Uri
        get() = Uri.parse(Const.SERVER_URI_CLIENT_AUTH.value)

    /**
     * Provide Auth Service.
     *
     * @return [AuthService] instance.
     */
    fun provideAuthService(): AuthService =
        Retrofit.Builder()
            .baseUrl(baseUri.toString())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(httpClient)
            .build()
            .create(AuthService::class.java)
}
