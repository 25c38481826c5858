/*
 * Wraps a present response body as success. A null body or any throwable, which is logged first,
 * becomes an error carrying no tag.
 */
package jp.co.telririx.tlbsapp.repository.remote

import okhttp3.ResponseBody

import retrofit2.Response

import timber.log.Timber

sealed class FreeItemInfoListApiResponse {
    companion object {
        fun create(response: Response<ResponseBody>) =
            response.body()?.let { body ->
                FreeItemInfoListApiSuccessResponse(body = body)
            } ?: FreeItemInfoListApiErrorResponse(errorTag = null)

        fun create(t: Throwable): FreeItemInfoListApiResponse {
            Timber.e(t)
            return FreeItemInfoListApiErrorResponse(errorTag = null)
        }
    }
}
