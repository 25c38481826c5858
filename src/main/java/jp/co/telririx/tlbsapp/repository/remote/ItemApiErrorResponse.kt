/*
 * Failure variant of ItemApiResponse, keeping the processType of the failed request.
 */
package jp.co.telririx.tlbsapp.repository.remote

import jp.co.telririx.tlbsapp.fragment.BillingFragment

data class ItemApiErrorResponse(val errorTag: String?, val processType: BillingFragment.ProcessTypeAfterItemGetting) :
    ItemApiResponse()
