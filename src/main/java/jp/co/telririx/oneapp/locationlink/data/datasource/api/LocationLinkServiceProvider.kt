/*
 * Builds LocationLinkService instances through Retrofit, with Moshi for JSON and one shared OkHttp
 * builder that carries the gzip interceptors. The two factory methods differ only in the base URL
 * they use. The caller's timeout is applied to connect, read and write alike.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import scheduler.service.httpService.GzipRequestInterceptor

object LocationLinkServiceProvider {

    /** Base URLs; LocationLinkServiceManager sets them from the app's settings (loclink_*_url). */
    var locationLinkUrl = "https://api01.locationlink.example/locationlink/v1/"
    /**
     * Retrofit's baseUrl rejects a URL whose path does not end in '/', so any replacement value
     * must keep the trailing slash.
     */
    var centerUrl = "https://api01.center.example/stage00/"

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Each provide call sets its timeouts on this shared builder. Each built client keeps the
     * values it had at build(), while the builder holds them until the next call.
     */
    private val httpClientBuilder = OkHttpClient.Builder()
        .addInterceptor(GzipRequestInterceptor())
        .addInterceptor(GzipResponseInterceptor())
        .addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))

    /**
     * For example, 5000 gives 5 seconds each for connect, read and write.
     */
    fun provideLocationLinkService(timeoutMillisec: Int): LocationLinkService {
        val httpClient = httpClientBuilder
            .connectTimeout(timeoutMillisec.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillisec.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(timeoutMillisec.toLong(), TimeUnit.MILLISECONDS)
            .build()
        // locationLinkUrl is read here at call time, so changing it affects only services created
        // afterwards.
        val retrofit = Retrofit.Builder()
            .baseUrl(locationLinkUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(httpClient)
            .build()
        return retrofit.create(LocationLinkService::class.java)
    }

    /**
     * Same construction as above, but resolved against centerUrl.
     */
    fun provideLocationLinkCenter(timeoutMillisec: Int): LocationLinkService {
        val httpClient = httpClientBuilder
            .connectTimeout(timeoutMillisec.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillisec.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(timeoutMillisec.toLong(), TimeUnit.MILLISECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(centerUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(httpClient)
            .build()
        return retrofit.create(LocationLinkService::class.java)
    }
}
