package jp.co.telririx.tlbsapp.repository.remote

import android.widget.ImageView
import okhttp3.Response
import okhttp3.ResponseBody
import timber.log.Timber

sealed class ItemThumbnailApiResponse() {
    companion object {
        /**
         * This checks the HTTP status and for a body on a raw OkHttp response. itemId and
         * the possibly null view are passed through.
         */
        fun create(response: Response, itemId: String, itemThumbnailView: ImageView?): ItemThumbnailApiResponse {
            val body: ResponseBody? = response.body
            return if (body == null || !response.isSuccessful) {
                ItemThumbnailApiErrorResponse(null)
            } else {
                ItemThumbnailApiSuccessResponse(body, itemId, itemThumbnailView)
            }
        }

        /**
         * Logs the throwable; the error result keeps neither itemId nor view.
         */
        fun create(t: Throwable): ItemThumbnailApiErrorResponse {
            Timber.e(t)
            return ItemThumbnailApiErrorResponse(null)
        }
    }
}
