/*
 * Maps a category list request's Retrofit response or exception to either a success with the body
 * or an error. A null body, which Retrofit gives for a non-2xx status, counts as failure.
 */
package jp.co.telririx.tlbsapp.repository.remote

import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber

sealed class ItemCategoryListApiResponse() {
    companion object {
        fun create(response: Response<ResponseBody>): ItemCategoryListApiResponse {
            val body: ResponseBody? = response.body()
            return if (body == null) {
                ItemCategoryListApiErrorResponse(null)
            } else {
                ItemCategoryListApiSuccessResponse(body)
            }
        }

        fun create(t: Throwable): ItemCategoryListApiResponse {
            Timber.e(t)
            return ItemCategoryListApiErrorResponse(null)
        }
    }
}
