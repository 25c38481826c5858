/*
 * Builds HTTP clients for the remote APIs, and all of them share one OkHttpClient with 120-second
 * connect and read timeouts, header-redacted body logging and Stetho inspection. The three
 * Retrofit factories differ only in their JSON converter. The HTML factory bypasses Retrofit and
 * returns a raw OkHttp call.
 */
package jp.co.telririx.tlbsapp.repository.remote

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object HttpServiceProvider {
    private const val CONNECT_TIMEOUT = 120L // sec
    private const val READ_TIMEOUT = 120L // sec

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    /**
     * Built once and shared by every service and call returned here, so the connection pool and
     * interceptors are common to all of them.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .addNetworkInterceptor(
            // keep API keys and passport tokens out of the logs
            HttpLoggingInterceptor().apply {
                redactHeader("x-api-key")
                redactHeader("OCP-APIM-SUBSCRIPTION-KEY")
                redactHeader("X-Passport")
            }.setLevel(HttpLoggingInterceptor.Level.BODY)
        )
        .addNetworkInterceptor(StethoInterceptor())
        .build()

    fun provideHttpServiceForJSON(): HttpService {
        // Retrofit requires a base URL, but each HttpService method passes an absolute @Url that
        // replaces it.
        return Retrofit.Builder()
            .baseUrl("http://baseurl.com")
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(httpClient)
            .build()
            .create(HttpService::class.java)
    }

    /**
     * Returns an OkHttp Call that has not been executed; the caller must execute or enqueue it,
     * and a Call can run only once.
     */
    fun provideHttpServiceForHTML(url: String, apiKey: String): Call {
        val request: Request = Request.Builder()
            .url(url)
            .addHeader("x-api-key", apiKey)
            .build()

        return httpClient.newCall(request)
    }

    fun provideHttpServiceForFile(): HttpService {
        return Retrofit.Builder()
            .baseUrl("http://baseurl.com")
            .addConverterFactory(MoshiConverterFactory.create())
            .client(httpClient)
            .build()
            .create(HttpService::class.java)
    }

    fun provideHttpServiceGsonConverterForJson(): HttpService {
        return Retrofit.Builder()
            .baseUrl("http://baseurl.com")
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
            .create(HttpService::class.java)
    }
}
