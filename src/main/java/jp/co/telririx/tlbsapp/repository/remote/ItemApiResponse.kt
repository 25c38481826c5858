/*
 * Turns an item request's Retrofit response, or a thrown error, into either a success carrying the
 * body or an error, keeping itemId and processType with the result.
 */
package jp.co.telririx.tlbsapp.repository.remote

import jp.co.telririx.tlbsapp.fragment.BillingFragment
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber

sealed class ItemApiResponse() {
    companion object {
        fun create(
            response: Response<ResponseBody>, itemId: String,
            processType: BillingFragment.ProcessTypeAfterItemGetting
        ): ItemApiResponse {
            // Retrofit gives a null body for non-2xx responses, so those also become errors.
            val body: ResponseBody? = response.body()
            return if (body == null) {
                ItemApiErrorResponse(null, processType)
            } else {
                ItemApiSuccessResponse(body, itemId, processType)
            }
        }

        fun create(t: Throwable, processType: BillingFragment.ProcessTypeAfterItemGetting): ItemApiErrorResponse {
            Timber.e(t)
            return ItemApiErrorResponse(null, processType)
        }
    }
}
