/*
 * Builds the facility search request body from the current user's id, the search word and an
 * optional position. It posts the body through HttpServiceManager and passes success and failure
 * straight through to the caller's callback.
 */
package scheduler.service.httpService

import okhttp3.Response
import org.json.JSONObject
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class NaviService {

    /**
     * 施設検索リクエスト処理
     */
    fun callApiSearchFacility(searchWord: String, latLng: Pair<Double, Double>?, callback: HttpServiceManager.AsyncCallback) {

        try {
            val path = CommonConst.API_SEARCH_FACILITY_PATH
            val jsonObject = JSONObject()

            jsonObject.put("member_id", CommonUtils.userId)
            jsonObject.put("search_word", searchWord)

            // Coordinates are sent as strings, e.g. Pair(35.0, 139.5) gives "35.0" and "139.5".
            // With a null position both keys are left out.
            latLng?.let {
                jsonObject.put("search_latitude", it.first.toString())
                jsonObject.put("search_longitude", it.second.toString())
            }
            HttpServiceManager.asyncPost(path, jsonObject, object : HttpServiceManager.AsyncCallback {

                override fun onSuccess(response: Response, content: String) {
                    callback.onSuccess(response, content)
                }

                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    callback.onFailure(response, resultCode, throwable)
                }

            })
        } catch (e: Exception) {
            // An exception while building the body is only logged, so callback is never called.
            LogUtils.e(e)
        }

    }
}
