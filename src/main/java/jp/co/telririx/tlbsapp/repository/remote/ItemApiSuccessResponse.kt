/*
 * Success variant of ItemApiResponse holding the raw body with its item id and processType.
 */
package jp.co.telririx.tlbsapp.repository.remote

import jp.co.telririx.tlbsapp.fragment.BillingFragment
import okhttp3.ResponseBody

data class ItemApiSuccessResponse(
    val body: ResponseBody,
    val itemId: String,
    val processType: BillingFragment.ProcessTypeAfterItemGetting
) : ItemApiResponse()
