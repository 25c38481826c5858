/*
 * Builds HTTP clients that share one OkHttp client with 120-second connect and read timeouts,
 * body-level logging that redacts the x-api-key header, and a Stetho network interceptor. One
 * method returns a raw OkHttp call that carries an API key header. The other two return Retrofit
 * proxies of HttpService, which differ only in the Moshi instance used to convert bodies.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object HttpServiceProvider {
    private const val CONNECT_TIMEOUT = 120L
    private const val READ_TIMEOUT = 120L
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    /**
     * Created once with the object and shared by every call and Retrofit instance handed out here,
     * so they all use its connection pool and interceptors.
     */
    private val httpClient: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .addNetworkInterceptor(HttpLoggingInterceptor().apply { redactHeader("x-api-key") }.setLevel(HttpLoggingInterceptor.Level.BODY))
            .addNetworkInterceptor(StethoInterceptor())
            .build()

    fun provideHttpServiceForHTML(url: String, apiKey: String):Call{
        // The call is only built, not run; the caller must execute or enqueue it.
        return httpClient.newCall(Request.Builder().url(url).addHeader("x-api-key", apiKey).build())
    }

    fun provideHttpServiceForJSON(): HttpService {
        return Retrofit.Builder()
            .baseUrl("http://baseurl.com")
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(httpClient)
            .build()
            .create(HttpService::class.java)
    }

    fun provideHttpServiceForFile(): HttpService {
        return Retrofit.Builder()
            .baseUrl("http://baseurl.com")
            .addConverterFactory(MoshiConverterFactory.create())
            .client(httpClient)
            .build()
            .create(HttpService::class.java)
    }
}
