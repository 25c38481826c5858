/*
 * Sends the user's settings to the server and reads them back into the local database.
 * sendSettingInfo wraps a copy of the given settings, minus margin_time and sync_method, together
 * with member_id. getSettingInfo posts member_id and, on a successful reply, writes the returned
 * settings object through TSettingsDao before telling the caller. Exceptions while preparing
 * either request are logged and no callback is made.
 */
package scheduler.service.httpService

import okhttp3.Response
import org.json.JSONObject
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class SettingService {

    companion object {
        private var settingLanguage: String? = null
    }

    /**
     * 設定送信リクエスト処理
     *
     * @param json 設定情報
     */
    fun sendSettingInfo(json: JSONObject, callback: HttpServiceManager.AsyncCallback) {

        try {
            val path = CommonConst.API_UPDATESETTING_PATH

            val jsonObject = JSONObject()
            jsonObject.put("member_id", CommonUtils.userId)
            jsonObject.put("settings", getUpdateSettingRequestParam(json))
            LogUtils.d("update settings request = $jsonObject")
            // callback is passed straight to HttpServiceManager, so the caller sees its success
            // and failure results unchanged.
            HttpServiceManager.asyncPost(path, jsonObject, callback)
        } catch (e: Exception) {
            LogUtils.e(e)
        }

    }

    /**
     * 設定取得リクエスト処理
     *
     */
    fun getSettingInfo(callback: HttpServiceManager.AsyncCallback?, dbErrorCallback: (() -> Unit)? = null) {
        try {
            LogUtils.d("設定取得実行")
            val memberId = CommonUtils.userId
            val path = CommonConst.API_READSETTING_PATH
            val jsonObject = JSONObject()
            jsonObject.put("member_id", memberId)
            HttpServiceManager.asyncPost(path, jsonObject, object : HttpServiceManager.AsyncCallback {

                override fun onSuccess(response: Response, content: String) {
                    try {
                        val jsonObject = JSONObject(content)
                        // A missing or JSON-null settings value skips the database write and is
                        // still reported as success.
                        if(!jsonObject.isNull("settings")){
                            // use closes the Realm when the block ends, including through the
                            // early return below, which leaves onSuccess entirely.
                            RealmFactory.getRealm().use { realm ->
                                if (!TSettingsDao(realm).updateSettingData(jsonObject.getJSONObject("settings"))) {
                                    // When dbErrorCallback is given, it takes the place of
                                    // callback's failure report, so callback gets no call at all
                                    // for a failed write.
                                    if(dbErrorCallback!=null) {
                                        LogUtils.e("設定情報更新失敗")
                                        dbErrorCallback.invoke()
                                    }
                                    else {
                                        LogUtils.e("設定取得IF失敗")
                                        callback?.onFailure(response, null, null)
                                    }
                                    return
                                }
                            }
                            callback?.onSuccess(response, content)
                            return
                        }
                        else {
                            callback?.onSuccess(response, content)
                            return
                        }
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                    // Reached only when parsing or the database write throws. The response is then
                    // reported with no result code and no exception.
                    callback?.onFailure(response, null, null)
                }


                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    callback?.onFailure(response, resultCode, throwable)
                }
            })
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 設定更新時に送信するJSONObjectを作成する
     *
     * @param json 引数で取得する原本のJSONObject
     * @return 原本から不要な項目を除いたJSONObject
     */
    private fun getUpdateSettingRequestParam(json: JSONObject): JSONObject {
        var rtnJson = json
        try {
            // Copying through toString leaves the caller's object unchanged. For example,
            // {"margin_time":10,"sync_method":1,"theme":2} yields {"theme":2}. If the copy throws,
            // the original is returned with nothing removed.
            rtnJson = JSONObject(json.toString())
            // delete not use params.
            rtnJson.remove("margin_time")
            rtnJson.remove("sync_method")
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return rtnJson
    }
}
