/*
 * Reads and writes the location-link settings stored in Realm as StorableLoclinkSettings, matched
 * on the "uuid_or_sub" field. Both the read and the update take that key from the UUID held by
 * KeyValueDataSource, reached through Realm's application context. They throw
 * IllegalStateException when the context or the UUID is null. When no row exists, a fixed set of
 * default flags stands in. The update applies only the fields that were supplied and actually
 * differ, in one write transaction, and returns which settings changed and to what value.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import io.realm.Realm

import jp.co.telririx.oneapp.locationlink.data.datasource.keyvalue.KeyValueDataSource
import jp.co.telririx.oneapp.locationlink.data.datasource.realm.RealmDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkSettingChanges
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkSettings
import jp.co.telririx.oneapp.locationlink.domain.model.OperationEvent
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class LoclinkSettingsRepository {
    /**
     * Fallback used when no stored row matches: the key followed by six positional flags, all true
     * except the second. Which flag is which depends on the parameter order of LoclinkSettings, so
     * reordering that constructor changes these defaults.
     */
    private fun getDefaultSettings(uuidOrSub: String): LoclinkSettings {
        return LoclinkSettings(
            uuidOrSub,
            true,
            false,
            true,
            true,
            true,
            true
        )
    }

    /**
     * Tag passed to every LogUtil debug call in this class.
     */
    val TAG: String
        get() = "LoclinkSettingsRepository"

    /**
     * Each method takes realmInstance inside use{}, which closes it when the block ends, so
     * objects read from it are converted to models before the block returns.
     */
    private val dataSource = RealmDataSource<StorableLoclinkSettings>()
    /**
     * The lookup key is the UUID read from KeyValueDataSource. If Realm has no application
     * context, or getUuid yields null, this throws IllegalStateException.
     */
    fun getLoclinkSettings(uuidOrSub: String): LoclinkSettings {
        val uuid = Realm.getApplicationContext()?.let {
            KeyValueDataSource(it).getUuid()
        } ?: throw IllegalStateException("UUIDが存在しません")
        return dataSource.realmInstance.use { realm ->
            val result = realm
                .where(StorableLoclinkSettings::class.java)
                .equalTo("uuid_or_sub", uuid)
                .findFirst()
            LogUtil.d(TAG, "位置連動設定値:${result?.model}")
            // Converts the first match to its model while the Realm is still open. With no match
            // it returns the defaults without writing them.
            result?.model ?: getDefaultSettings(uuid)
        }
    }

    /**
     * Applies a partial change. Each non-null field of input that differs from the stored value is
     * written and recorded in the returned map. For example, if the stored notification is true,
     * input.notification is false and every other field is null, the result is {Notification:
     * False} and only that flag is written. If nothing differs, the map comes back empty.
     */
    fun updateLoclinkSettings(
        uuidOrSub: String,
        input: LoclinkSettingChanges
    ): Map<OperationEvent.SettingType, OperationEvent.SettingValue> {
        val uuid = Realm.getApplicationContext()?.let {
            KeyValueDataSource(it).getUuid()
        } ?: throw IllegalStateException("UUIDが存在しません")
        // Filled inside the transaction and returned after the Realm is closed; it holds only enum
        // keys and values.
        val log: MutableMap<OperationEvent.SettingType, OperationEvent.SettingValue> = mutableMapOf()
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                val current = realm
                    .where(StorableLoclinkSettings::class.java)
                    .equalTo("uuid_or_sub", uuid)
                    .findFirst()
                LogUtil.d(TAG, "位置連動設定値 更新前:${current?.model}")
                // With no existing row, a new object is built from the defaults, so the
                // comparisons below are made against the default values.
                val settings =
                    current ?: StorableLoclinkSettings.create(getDefaultSettings(uuid))
                // A null field means leave unchanged. A value equal to the current one is neither
                // logged nor written, so the map lists only real transitions.
                input.notification?.let { incoming ->
                    if (settings.notification != incoming) {
                        log[OperationEvent.SettingType.Notification] = if (incoming) {
                            LogUtil.d(TAG, "位置連動サービス [OFF -> ON]")
                            OperationEvent.SettingValue.True
                        } else {
                            LogUtil.d(TAG, "位置連動サービス [ON -> OFF]")
                            OperationEvent.SettingValue.False
                        }
                        settings.notification = incoming
                    }
                }
                input.chargingSpot?.let { incoming ->
                    if (settings.charging_spot != incoming) {
                        log[OperationEvent.SettingType.ChargingSpot] = if (incoming) {
                            LogUtil.d(TAG, "充電スポット案内 [OFF -> ON]")
                            OperationEvent.SettingValue.True
                        } else {
                            LogUtil.d(TAG, "充電スポット案内 [ON -> OFF]")
                            OperationEvent.SettingValue.False
                        }
                        settings.charging_spot = incoming
                    }
                }
                input.sapaRecommendation?.let { incoming ->
                    if (settings.sapa_recommendation != incoming) {
                        log[OperationEvent.SettingType.SapaRecommendation] = if (incoming) {
                            LogUtil.d(TAG, "おすすめ案内 [OFF -> ON]")
                            OperationEvent.SettingValue.True
                        } else {
                            LogUtil.d(TAG, "おすすめ案内 [ON -> OFF]")
                            OperationEvent.SettingValue.False
                        }
                        settings.sapa_recommendation = incoming
                    }
                }
                input.notificationSound?.let { incoming ->
                    if (settings.notificationSound != incoming) {
                        log[OperationEvent.SettingType.NotificationSound] = if (incoming) {
                            LogUtil.d(TAG, "通知音設定 [OFF -> ON]")
                            OperationEvent.SettingValue.True
                        } else {
                            LogUtil.d(TAG, "通知音設定 [ON -> OFF]")
                            OperationEvent.SettingValue.False
                        }
                        settings.notificationSound = incoming
                    }
                }
                // The guidance flag is reported under SettingType.Voice.
                input.guidance?.let { incoming ->
                    if (settings.guidance != incoming) {
                        log[OperationEvent.SettingType.Voice] = if (incoming) {
                            LogUtil.d(TAG, "音声設定 [OFF -> ON]")
                            OperationEvent.SettingValue.True
                        } else {
                            LogUtil.d(TAG, "音声設定 [ON -> OFF]")
                            OperationEvent.SettingValue.False
                        }
                        settings.guidance = incoming
                    }
                }
                input.constructionBanner?.let { incoming ->
                    if (settings.construction_banner != incoming) {
                        log[OperationEvent.SettingType.ConstructionBanner] = if (incoming) {
                            LogUtil.d(TAG, "集中工事バナー [OFF -> ON]")
                            OperationEvent.SettingValue.True
                        } else {
                            LogUtil.d(TAG, "集中工事バナー [ON -> OFF]")
                            OperationEvent.SettingValue.False
                        }
                        settings.construction_banner = incoming
                    }
                }
                // Runs even when no field changed, so the first call for a key still stores the
                // default row.
                realm.insertOrUpdate(settings)
                LogUtil.d(TAG, "位置連動設定値 更新後:${settings}")
            }
        }
        return log
    }

    /**
     * Writes a complete settings object straight through the data source, without the UUID lookup
     * or change tracking used by updateLoclinkSettings.
     */
    fun insertOrUpdate(item: LoclinkSettings) {
        val storable = StorableLoclinkSettings.create(item)
        dataSource.insertOrUpdate(storable)
    }
}
