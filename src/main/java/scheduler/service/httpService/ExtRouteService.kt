/*
 * Fetches extended route settings from the server for the current user and calendar and rebuilds
 * two local Realm tables from the reply. getExtRoute first reads the calendar id from settings,
 * then posts member_id and calendar_id asynchronously. On success it replaces the extended-route
 * rows with the search_types array when that field is present and not null, then resets the route
 * table and rebuilds basic routes from every stored extended-route row. Local database failures go
 * to dbErrorCallback when it is given, otherwise to callback.onFailure, and the caller's onSuccess
 * runs only after both table updates succeed.
 */
package scheduler.service.httpService

import android.annotation.SuppressLint

import okhttp3.Response

import org.json.JSONObject

import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.MExtRouteDao
import scheduler.service.realm.dao.TRouteDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class ExtRouteService{
    /**
     * When dbErrorCallback is non-null it takes over reporting of database write failures from
     * callback; failures reported by HttpServiceManager always go to callback.
     */
    fun getExtRoute(callback: HttpServiceManager.AsyncCallback?, dbErrorCallback: (() -> Unit)? = null) {

        try {
            LogUtils.d("拡張ルート取得実行")

            val mid = CommonUtils.userId

            val cid:Long
            try {
                // use closes the Realm when the block ends, even on exception; because use is
                // inline and runs its block exactly once, the val cid can be assigned inside it.
                RealmFactory.getRealm().use { realm ->
                    val sqlTsetting = TSettingsDao(realm)
                    cid = sqlTsetting.getCalendarIdSettingLong()
                }
            }
            catch (e: Exception){
                LogUtils.e(e)
                // If the calendar ID cannot be read, one failure callback is called and this returns.
                if (dbErrorCallback != null) {
                    dbErrorCallback.invoke()
                } else {
                    callback?.onFailure(null, null, e)
                }
                // The request is never sent when the calendar id could not be read.
                return
            }

            try {
                val path = CommonConst.API_READEXTROUTE_PATH
                val json = JSONObject().apply {
                    put("member_id", mid)
                    put("calendar_id", cid)
                }
                HttpServiceManager.asyncPost(
                    url = path,
                    request = json,
                    callback = object : HttpServiceManager.AsyncCallback { //コールバック関数を設定
                        override fun onFailure(
                            response: Response?,
                            resultCode: String?,
                            throwable: Throwable?
                        ) {
                            callback?.onFailure(response, resultCode, throwable) // 非同期処理の失敗時に元の処理を実行
                        }

                        @SuppressLint("NewApi")
                        override fun onSuccess(response: Response, content: String) {
                            try {
                                val jsonObject = JSONObject(content)

                                // When search_types is missing or JSON null, the extended-route
                                // table keeps its current rows and only the route rebuild below
                                // runs.
                                if (!jsonObject.isNull("search_types")) {
                                    RealmFactory.getRealm().use { realm ->
                                        val sqlMViaContainRoute = MExtRouteDao(realm)
                                        if (!sqlMViaContainRoute.resetExtRoute()) {
                                            // A failed reset jumps to the catch at the end of
                                            // onSuccess, which reports through callback.onFailure
                                            // even when dbErrorCallback is set.
                                            throw Exception()
                                        }
                                        if (!MExtRouteDao(realm).updateExtRoute(jsonObject.getJSONArray("search_types"))
                                        ) {
                                            if (dbErrorCallback != null) {
                                                LogUtils.e("拡張ルート更新失敗")
                                                dbErrorCallback.invoke()
                                            } else {
                                                LogUtils.e("拡張ルート取得IF失敗")
                                                callback?.onFailure(response, null, null) // 非同期処理の失敗時に元の処理を実行
                                            }
                                            // Because use is inline, this return leaves onSuccess
                                            // itself, so the route rebuild and callback.onSuccess
                                            // are skipped.
                                            return
                                        }
                                    }
                                }

                                RealmFactory.getRealm().use { realm ->
                                    val sqlTRouteDao = TRouteDao(realm)
                                    if (!sqlTRouteDao.resetRoute()) {
                                        throw Exception()
                                    }
                                    // Basic routes are derived from the extended routes just
                                    // stored, so this step must follow the update above within the
                                    // same response.
                                    if (!TRouteDao(realm).setBasicRoute(MExtRouteDao(realm).selExtRouteDataAll())) {
                                        if (dbErrorCallback != null) {
                                            LogUtils.e("探索種別更新失敗")
                                            dbErrorCallback.invoke()
                                        } else {
                                            LogUtils.e("拡張ルート取得IF失敗")
                                            callback?.onFailure(response, null, null) // 非同期処理の失敗時に元の処理を実行
                                        }
                                        return
                                    }
                                }

                                // Passes the raw response and content on unchanged, after both
                                // tables were rewritten.
                                callback?.onSuccess(response, content) // 非同期処理の成功時に元の処理を実行
                            } catch (e: Exception) {
                                LogUtils.e(e)
                                callback?.onFailure(response, null, null) // 非同期処理の失敗時に元の処理を実行
                                return
                            }
                        }
                    }
                )
            }
            catch (e: Exception){
                LogUtils.e(e)
                // Errors thrown while building or sending the request are only logged, and neither
                // callback is called.
                return
            }

        }catch (e :Exception){
            LogUtils.e(e)
        }
    }
}
