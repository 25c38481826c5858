/*
 * Maintains the TRoute table in the Realm given to the constructor. Rows are wiped, rebuilt from
 * the SearchType enum plus routes supplied by the caller, and then looked up by index, by
 * search_type or as a list of names. Each write runs inside a Realm transaction that is committed
 * on success and cancelled on any exception. Reads log any exception and return an empty list or
 * null. setBasicRoute assigns the index values that getRouteDataByIndex later matches.
 */
package scheduler.service.realm.dao

import io.realm.Realm
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject
import scheduler.service.realm.model.TRoute
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.utils.LogUtils
import scheduler.service.utils.RoteData

class TRouteDao(private val realm: Realm) {
    /**
     * Deletes every TRoute row in one transaction. Returns true after the commit, or false after
     * logging and rolling back if any step throws.
     */
    fun resetRoute(): Boolean{
        return try{
            realm.beginTransaction()
            val list =  realm.where(TRoute::class.java).findAll()
            list.deleteAllFromRealm()
            realm.commitTransaction()
            true
        }catch(e: Exception){
            LogUtils.e(e)
            if (realm.isInTransaction) realm.cancelTransaction()
            false
        }
    }

    fun setBasicRoute(exRouteList: ArrayList<RoteData>): Boolean {
        // The transaction is begun outside the try, so an exception from beginTransaction itself
        // reaches the caller instead of producing false.
        realm.beginTransaction()
        return  try {
            val routeList = SettingsConst.SearchType.length
            var custom = JSONArray()
            val exData = exRouteList
            var cnt = 0;

            // Built-in routes take indexes 0 until SearchType.length in enum order. For example,
            // with 3 search types and 2 extra routes, the rows get indexes 0, 1, 2 and then 3, 4.
            for(i in 0 until routeList) {
                val num = SettingsConst.SearchType.getEnumByIndex(i)
                val json = JSONObject()
                json.put("index", i)
                json.put("search_type", num.id)
                json.put("search_type_name", num.getText())
                custom.put(json)
                cnt ++
            }
            // extra routes are numbered after the built-in search types
            for(i in 0 until exData.size){
                exRouteList[0].search_type
                val json = JSONObject()
                json.put("index", cnt)
                json.put("search_type", exData[i].search_type)
                json.put("search_type_name", exData[i].search_type_name)
                custom.put(json)
                cnt++
            }
            // createOrUpdate matches existing rows by TRoute's primary key and inserts the rest.
            // Rows not present in this array are left as they are, because nothing is deleted
            // here.
            realm.createOrUpdateAllFromJson(TRoute::class.java, custom)
            realm.commitTransaction()

            true
        }catch(e: Exception){
            LogUtils.e(e)
            LogUtils.d("設定DB更新失敗")
            if (realm.isInTransaction) realm.cancelTransaction()
            false
        }

    }

    /**
     * Collects search_type_name from every TRoute in the order findAll yields them, or returns an
     * empty list if the query throws.
     */
    fun getRouteDataName(): ArrayList<String>{
        return try{
            val routeList = realm.where(TRoute::class.java).findAll()
            val routeName = ArrayList<String>()
            for(i in routeList){
                routeName.add(i.search_type_name)
            }
            return routeName
        }catch (e: Exception) {
            LogUtils.e(e)
            return ArrayList<String>()
        }

    }

    /**
     * Returns the first row whose index equals indexId, or null when none matches or the query
     * fails.
     */
    fun getRouteDataByIndex(indexId: Int): TRoute?{
        return try {
            realm.where<TRoute>(TRoute::class.java).equalTo("index", indexId).findFirst()
        }catch (e: Exception){
            LogUtils.e(e)
            null
        }
    }
    /**
     * Matches on the search_type column, which holds the enum id or extra route id written by
     * setBasicRoute. Returns null when nothing matches or on error.
     */
    fun getRouteDataById(l: Int): TRoute? {
        return try{
            realm.where(TRoute::class.java).equalTo("search_type", l).findFirst()
        }catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }


}
