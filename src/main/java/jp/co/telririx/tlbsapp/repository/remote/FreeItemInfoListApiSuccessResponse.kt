/*
 * Success variant of FreeItemInfoListApiResponse carrying the raw response body.
 */
package jp.co.telririx.tlbsapp.repository.remote

import okhttp3.ResponseBody

data class FreeItemInfoListApiSuccessResponse
    (val body: ResponseBody) : FreeItemInfoListApiResponse()
