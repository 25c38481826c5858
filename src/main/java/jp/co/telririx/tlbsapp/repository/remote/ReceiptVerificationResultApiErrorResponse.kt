/*
 * Failed receipt verification result with an optional error tag and the post-purchase process
 * type.
 */
package jp.co.telririx.tlbsapp.repository.remote

import jp.co.telririx.tlbsapp.fragment.BillingFragment

data class ReceiptVerificationResultApiErrorResponse(val errorTag: String?, val processType: BillingFragment.ProcessTypeAfterItemGetting) : ReceiptVerificationResultApiResponse()
