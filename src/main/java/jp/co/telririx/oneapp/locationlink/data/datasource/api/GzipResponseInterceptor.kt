/*
 * Unpacks gzip-encoded responses itself, logs their status, headers and decoded text, and passes
 * on the response with the unpacked body. Responses without that header go through unchanged.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.api

import java.nio.charset.StandardCharsets
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.GzipSource
import okio.buffer

class GzipResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        // The header value must equal "gzip" exactly, so any other value is left alone.
        if (response.header("content-encoding") == "gzip") {
            // The whole body is unpacked into memory before anything else happens.
            val decompressedBodyString = GzipSource(response.body!!.source()).run {
                this.buffer().readByteArray()
            }
            // This keeps the original content type. The original headers, including
            // content-encoding, are carried over by newBuilder.
            val body = decompressedBodyString.toResponseBody(response.body!!.contentType())
            val logBuilder =
                StringBuilder()
            val statusCode = response.code
            val headers = response.headers
            logBuilder.apply {
                append("Status Code: $statusCode\n")
                append("Headers: $headers\n")
                body.source().run {
                    // Buffers the whole new body. Reading from a clone leaves those bytes in place
                    // for the response that is returned.
                    this.request(Long.MAX_VALUE)
                    // The text is decoded as UTF-8 whatever the content type says.
                    val responseBody = this.buffer.clone().readString(StandardCharsets.UTF_8)
                    append("Response Body: $responseBody\n")
                }
            }
            LogUtil.d("okhttp.OkHttpClient", "Response Log:\n$logBuilder")
            response = response.newBuilder().body(body).build()
        }
        return response
    }
}
