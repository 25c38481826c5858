/*
 * Turns the outcome of a receipt verification call into either a success or an error result. Both
 * factories keep the given process type, so the caller can continue the same flow whichever way
 * the call went.
 */
package jp.co.telririx.tlbsapp.repository.remote

import com.android.billingclient.api.Purchase
import jp.co.telririx.tlbsapp.fragment.BillingFragment
import jp.co.telririx.tlbsapp.repository.remote.model.ReceiptVerificationResult
import retrofit2.Response
import timber.log.Timber

sealed class ReceiptVerificationResultApiResponse {

    companion object {
        /**
         * Retrofit gives a null body for non-2xx responses, so those also become errors. The
         * errorTag is always null from these factories.
         */
        fun create(response:Response<ReceiptVerificationResult>, purchase:Purchase, processType: BillingFragment.ProcessTypeAfterItemGetting): ReceiptVerificationResultApiResponse {
            val body = response.body()
            return if (body == null) {
                ReceiptVerificationResultApiErrorResponse(null, processType)
            } else {
                ReceiptVerificationResultApiSuccessResponse(body, purchase, processType)
            }
        }
        fun create(t: Throwable, processType: BillingFragment.ProcessTypeAfterItemGetting): ReceiptVerificationResultApiResponse {
            Timber.e(t)
            return ReceiptVerificationResultApiErrorResponse(null, processType)
        }
    }
}
