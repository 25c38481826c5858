/*
 * Builds the Retrofit SessionService for the session server with a Kotlin-aware Moshi converter
 * and a private OkHttp client, which has 120-second connect and read timeouts and no interceptors.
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

object SessionServiceProvider {
    private const val CONNECT_TIMEOUT = 120L
    private const val READ_TIMEOUT = 120L
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .build()

    /**
     * Parsed again from the configured constant each time; Retrofit needs its path to end in a
     * slash so that relative paths such as check and delete resolve beneath it.
     */
    val baseUri: Uri
        get() = Uri.parse(Const.SESSION_SERVER_URI.value)

    fun provideSessionService(): SessionService = Retrofit.Builder()
        .baseUrl(baseUri.toString())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .client(httpClient)
        .build()
        .create(SessionService::class.java)

}
