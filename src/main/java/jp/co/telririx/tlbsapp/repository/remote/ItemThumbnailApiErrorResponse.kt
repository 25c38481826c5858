/*
 * Failure variant of ItemThumbnailApiResponse, with an optional error tag.
 */
package jp.co.telririx.tlbsapp.repository.remote

data class ItemThumbnailApiErrorResponse(val errorTag: String?) : ItemThumbnailApiResponse()
