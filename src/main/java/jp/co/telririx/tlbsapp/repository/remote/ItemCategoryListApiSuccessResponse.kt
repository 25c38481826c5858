/*
 * Success variant of ItemCategoryListApiResponse carrying the raw category list body.
 */
package jp.co.telririx.tlbsapp.repository.remote

import okhttp3.ResponseBody

data class ItemCategoryListApiSuccessResponse(val body: ResponseBody) :
    ItemCategoryListApiResponse()
