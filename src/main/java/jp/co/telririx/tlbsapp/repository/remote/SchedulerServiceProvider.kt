/*
 * Builds the Retrofit client for the scheduler API. It uses Moshi for JSON and one shared OkHttp
 * client with long timeouts, body logging and Stetho inspection.
 */
package jp.co.telririx.tlbsapp.repository.remote

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

object SchedulerServiceProvider {
    private const val CONNECT_TIMEOUT = 120L
    private const val READ_TIMEOUT = 120L

    /**
     * The Kotlin reflection adapter lets Moshi map Kotlin data classes.
     */
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Every service instance created below shares this client, so they all use one connection
     * pool. Connect and read timeouts are 120 seconds each.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            // the API key header is kept out of the log output
            .addNetworkInterceptor(HttpLoggingInterceptor().apply { redactHeader("x-api-key") }.setLevel(HttpLoggingInterceptor.Level.BODY))
            .addNetworkInterceptor(StethoInterceptor())
            .build()

    fun provideHttpServiceForJSON(): SchedulerService {
        return Retrofit.Builder()
                .baseUrl("http://baseurl.com")
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(httpClient)
                .build()
                .create(SchedulerService::class.java)
    }
}
