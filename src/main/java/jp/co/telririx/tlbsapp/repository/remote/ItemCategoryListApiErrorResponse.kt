/*
 * Failure variant of ItemCategoryListApiResponse, with an optional error tag.
 */
package jp.co.telririx.tlbsapp.repository.remote

data class ItemCategoryListApiErrorResponse(val errorTag: String?) :
    ItemCategoryListApiResponse()
