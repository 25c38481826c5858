/*
 * Successful receipt verification, holding the parsed server result, the Purchase it verified and
 * the process type to continue with.
 */
package jp.co.telririx.tlbsapp.repository.remote

import com.android.billingclient.api.Purchase
import jp.co.telririx.tlbsapp.fragment.BillingFragment
import jp.co.telririx.tlbsapp.repository.remote.model.ReceiptVerificationResult

data class ReceiptVerificationResultApiSuccessResponse(val body:ReceiptVerificationResult, val purchase: Purchase, val processType: BillingFragment.ProcessTypeAfterItemGetting) : ReceiptVerificationResultApiResponse()
