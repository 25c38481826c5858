/*
 * Wraps a Realm supplied by the caller to load, list and clear MExtRoute rows. An update upserts a
 * JSON array inside one transaction and cancels that transaction on failure, so the Realm is not
 * left in write mode. The read turns rows into RoteData and turns any error into an empty list.
 */
package scheduler.service.realm.dao

import io.realm.Realm
import io.realm.RealmResults

import org.json.JSONArray

import scheduler.service.realm.model.MExtRoute
import scheduler.service.utils.LogUtils
import scheduler.service.utils.RoteData

class MExtRouteDao(private val realm: Realm) {
    /**
     * Returns true only when a non-null array was committed. Null input returns false without
     * opening a transaction.
     */
    fun updateExtRoute(extRouteData: JSONArray?): Boolean {
        LogUtils.d("【計測】 num extRoute:${extRouteData?.length() ?: 0}")
        if (extRouteData != null) {
            realm.beginTransaction()
            try {
                realm.createOrUpdateAllFromJson(MExtRoute::class.java, extRouteData)
                realm.commitTransaction()
                return true
            } catch (e: Exception) {
                LogUtils.e(e)
                LogUtils.d("設定DB更新失敗")
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                return false
            }
        }

        return false
    }

    fun selExtRouteDataAll(): ArrayList<RoteData> {
        try {
            val results = realm.where(MExtRoute::class.java).findAll()

            val navi: ArrayList<RoteData> = ArrayList()

            // Skips rows whose search_type is 0 or whose search_type_name or search_type_str is
            // empty. For example, a row with type 3 and an empty search_type_str is dropped, even
            // though only the type and the name go into RoteData.
            results.forEach { route ->
                if (route.search_type != 0L) {
                    if (route.search_type_name != "" && route.search_type_str != "") {
                        navi.add(
                                RoteData(
                                        route.search_type,
                                        route.search_type_name,
                                )
                        )
                    }
                }
            }

            return navi
        } catch (e: Exception) {
            LogUtils.e(e)
            return ArrayList()
        }
    }

    /**
     * Deletes every MExtRoute row in one transaction. A false result means the delete was rolled
     * back.
     */
    fun resetExtRoute(): Boolean {
        try {
            realm.beginTransaction()
            realm.where(MExtRoute::class.java).findAll().deleteAllFromRealm()
            realm.commitTransaction()
        } catch (e: Exception) {
            LogUtils.e(e)
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            return false
        }
        return true
    }

    /**
     * The results are live and tied to this DAO's Realm, so they can only be used while that Realm
     * stays open.
     */
    fun findAll(): RealmResults<MExtRoute> {
        return realm.where(MExtRoute::class.java).findAll()
    }

    /**
     * executeTransaction commits the block, or cancels it if the block throws.
     */
    fun deleteAll() {
        realm.executeTransaction {
            val result = findAll()
            result?.deleteAllFromRealm()
        }
    }

}
