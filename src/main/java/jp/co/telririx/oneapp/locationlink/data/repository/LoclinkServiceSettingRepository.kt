/*
 * Reads and replaces the stored periodic-communication interval setting in Realm. Each call opens
 * its own Realm instance and closes it through use.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import jp.co.telririx.oneapp.locationlink.data.datasource.realm.RealmDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkServiceSetting
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

internal class LoclinkServiceSettingRepository {
    val TAG: String
        get() = "LocationSettingRepository"
    private val dataSource = RealmDataSource<StorableLoclinkServiceSetting>()

    /**
     * Returns the first stored setting, or a default built from 300 and 900 when nothing is
     * stored. This method does not insert that default.
     */
    fun getLoclinkServiceSetting(): LoclinkServiceSetting {
        dataSource.realmInstance.use { realm ->
            var item = realm.where(StorableLoclinkServiceSetting::class.java).findFirst()
            if (item == null) {
                item = StorableLoclinkServiceSetting.create(LoclinkServiceSetting(300, 900))
            }
            LogUtil.d(TAG, "周期通信間隔：${item.model}")
            return item.model
        }
    }

    fun update(item: LoclinkServiceSetting) {

        dataSource.realmInstance.use { realm ->
            realm.executeTransaction { ex ->
                val result = ex.where(StorableLoclinkServiceSetting::class.java).findAll()
                LogUtil.d(TAG, "周期通信間隔 更新前：$result")
                // All existing rows are deleted before the insert inside one transaction, so
                // findFirst afterwards sees only the new setting.
                result.deleteAllFromRealm()
                ex.insertOrUpdate(StorableLoclinkServiceSetting.create(item))
                LogUtil.d(TAG, "周期通信間隔 更新後：$result")
            }
        }
    }
}
