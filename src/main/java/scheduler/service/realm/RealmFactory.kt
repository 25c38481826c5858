/*
 * Builds one Realm configuration on first use, named after the app's package name plus .realm, and
 * caches it. The same configuration serves both for opening Realm instances and for deleting the
 * database file.
 */
package scheduler.service.realm

import io.realm.Realm
import io.realm.RealmConfiguration

import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

object RealmFactory {

    private var realmConfig: RealmConfiguration? = null
    fun getRealm(): Realm {
        return Realm.getInstance(getRealmConf())
    }

    fun deleteRealm(){
        LogUtils.d("DB削除処理実行")
        Realm.deleteRealm(getRealmConf())
    }

    private fun getRealmConf(): RealmConfiguration {
        if (realmConfig != null) return realmConfig!!

        val realmName = CommonUtils.appContext.packageName + ".realm"
        realmConfig = RealmConfiguration.Builder()
                .name(realmName)
                .deleteRealmIfMigrationNeeded()
                .build()
        return realmConfig!!
    }
}
