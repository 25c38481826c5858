/*
 * Builds the Retrofit AuthService used for token calls. It points at the configured server URL,
 * and every service it creates shares one OkHttp client and one Moshi instance.
 */
package jp.co.telririx.oneapp.external_if.repository.remote

import android.net.Uri
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import unnamed.Const

object AuthServiceProvider {

    private const val CONNECT_TIMEOUT = 120L //seconds
    private const val READ_TIMEOUT = 120L //seconds

    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()


    /**
     * Connect and read each allow 120 seconds, so a stalled server can hold a blocking call for up
     * to two minutes per phase.
     */
    private val httpClient = OkHttpClient.Builder()
                                         .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                                         .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .addNetworkInterceptor(HttpLoggingInterceptor().apply {
                // bodies carry client secrets and tokens, so only the request line and status are logged
                level = HttpLoggingInterceptor.Level.BASIC
            })
                                         .build()

    fun getBaseUri(): Uri {
        val target = Const.EXTERNAL_IF_SERVER_URL.value
        return Uri.parse(target)
    }

    fun provideAuthService(): AuthService {
        return Retrofit.Builder()
                .baseUrl(getBaseUri().toString())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(httpClient)
                .build()
                .create(AuthService::class.java)
    }
}
