/*
 * Holds one OkHttpClient for the service and returns it unchanged on every later access. The
 * client is built on first access with 60-second connect, write and read timeouts and a
 * GzipRequestInterceptor.
 */
package scheduler.service.httpService

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import scheduler.service.utils.LogUtils

object HttpServiceUtils {

    private const val TIMEOUT = 60

    /**
     * Null until okHttpClient is first read; after that it keeps the built client.
     */
    private var client: OkHttpClient? = null

    /**
     * OkHttpクライアントの生成を行う
     *
     * はじめて呼ばれた場合生成、それ以降は生成済みのインスタンスを使用し返す
     */
    val okHttpClient: OkHttpClient
        get() {
            if (client != null) {
                return client!!
            }

            val builder = OkHttpClient.Builder()
                .connectTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            builder.addInterceptor(GzipRequestInterceptor())

            client = builder.build()
            return client!!
        }

    private fun measureLog(message: String) {
        LogUtils.d("【計測】$message")
    }
}
