/*
 * Holds a thumbnail response body with its item id and optional target ImageView.
 */
package jp.co.telririx.tlbsapp.repository.remote

import android.widget.ImageView
import okhttp3.ResponseBody

data class ItemThumbnailApiSuccessResponse(val body: ResponseBody, val itemId: String, val itemThumbnailView:ImageView?) : ItemThumbnailApiResponse()
