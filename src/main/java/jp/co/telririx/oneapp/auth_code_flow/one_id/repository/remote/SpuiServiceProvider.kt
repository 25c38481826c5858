/*
 * Builds SpuiService proxies against the base URI from Const.SPUI_SERVER_URI. Each factory method
 * creates a new Retrofit instance per call, all sharing one OkHttpClient. The two differ only in
 * converter: TelemaAuthConverterFactory for authentication, and Moshi with the reflective Kotlin
 * adapter for profiles.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import android.net.Uri
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import unnamed.Const

object SpuiServiceProvider {
    private val moshi =
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

    /**
     * Seconds; a stalled call can block its caller up to 120 s to connect and up to 120 s between
     * reads.
     */
    private const val CONNECT_TIMEOUT = 120L
    private const val READ_TIMEOUT = 120L

    /**
     * If the configured URI has a path, it must end in a slash, or Retrofit's baseUrl() throws
     * IllegalArgumentException.
     */
    fun getBaseUri(): Uri {
        return Uri.parse(Const.SPUI_SERVER_URI.value)
    }

    // Genericな型のオブジェクトが帰ってくるAPI用
    // ex. SpuiError, ResponseTelemaAuth
    fun provideSpuiService(): SpuiService {
        return Retrofit.Builder()
            .baseUrl(getBaseUri().toString())
            .addConverterFactory(TelemaAuthConverterFactory.create())
            .client(httpClient)
            .build().create(SpuiService::class.java)
    }

    // ユーザープロファイル API 用 (Moshi で変換)
    fun provideUserProfileService(): SpuiService {
        return Retrofit.Builder()
            .baseUrl(getBaseUri().toString())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(httpClient)
            .build().create(SpuiService::class.java)
    }

    /**
     * Ready before any factory call, since the object's initializer finishes before its methods
     * run; BASIC logging records only request and response lines.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
        .build()
}
