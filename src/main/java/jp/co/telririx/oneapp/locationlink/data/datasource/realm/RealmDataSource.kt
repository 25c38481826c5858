/*
 * Opens the LocationLink.realm file with only this library's Realm classes at schema version 3,
 * writes objects in single transactions, and upgrades older files in place. Each read of
 * realmInstance opens a separate reference, and insertOrUpdate closes its reference through use.
 * When an older file is opened, Realm runs Migration.migrate. Its version blocks run one after
 * another, so a version 1 file goes through both the version 2 re-keying of settings and the
 * version 3 table changes.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.realm

import android.content.Context
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmMigration
import io.realm.RealmObject
import java.util.Date
import jp.co.telririx.oneapp.locationlink.data.datasource.keyvalue.KeyValueDataSource
import jp.co.telririx.oneapp.locationlink.data.repository.AuthRepository
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class RealmDataSource<StoreObject: RealmObject> {
    companion object {
        /**
         * Must match the last migration block; raising it needs a new oldSchemaVersion check in
         * migrate.
         */
        private const val schemaVersion = 3L
    }

    private val config = RealmConfiguration
        .Builder()
        .modules(LocationLinkRealmModule())
        .name("LocationLink.realm")
        .schemaVersion(schemaVersion)
        .migration(Migration())
        .build()

    /**
     * Every access opens a new reference to the file, so callers must close what they get.
     */
    val realmInstance: Realm
        get() = Realm.getInstance(config)

    /**
     * Writes the object, replacing any row with the same primary key; use closes the instance even
     * when the transaction throws, and executeTransaction rolls back on failure.
     */
    fun insertOrUpdate(item: StoreObject) =
        realmInstance.use {
            it.executeTransaction { transactionRealm ->
                transactionRealm.insertOrUpdate(item)
            }
        }

    class Migration: RealmMigration {
        /**
         * Each data source builds its own Migration, so equality by type lets Realm treat their
         * configurations for the same file as identical.
         */
        override fun equals(other: Any?) = other is Migration
        override fun hashCode() = Migration::class.java.hashCode()

        private val TAG = this.javaClass.name

        override fun migrate(realm: DynamicRealm, oldSchemaVersion: Long, newSchemaVersion: Long) {
            LogUtil.d(TAG, "Migration Start: oldVersion: [$oldSchemaVersion] newVersion: [$newSchemaVersion]")
            val schema = realm.schema

            if (oldSchemaVersion < 2L) {
                LogUtil.d(TAG, "Migration when [oldSchemaVersion < 2]: Start")
                // Both values feed the pruning below; uuid stays null when Realm has no
                // application context.
                val identification = AuthRepository().getIdentification()
                LogUtil.d(TAG, "Migration when [oldSchemaVersion < 2]: identification: [$identification]")
                val uuid = Realm.getApplicationContext()?.let {
                    KeyValueDataSource(it).getUuid()
                }
                LogUtil.d(TAG, "Migration when [oldSchemaVersion < 2]: uuid: [$uuid]")

                // When both values are known, each settings row whose key differs from
                // identification is deleted: keys a and b with identification b leave only b.
                // Otherwise every row is deleted.
                schema["StorableLoclinkSettings"]!!.transform { obj ->
                    if (uuid != null && identification != null) {
                        val pk = obj.getString("uuid_or_sub")
                        LogUtil.d(TAG, "Migration when [oldSchemaVersion < 2]: enumelate setting pk: [$pk]")
                        if (pk != identification) {
                            obj.deleteFromRealm()
                            LogUtil.d(TAG, "Migration when [oldSchemaVersion < 2]: setting record deleted pk: [$pk]")
                        }
                    } else {
                        obj.deleteFromRealm()
                        LogUtil.d(TAG, "Migration when [oldSchemaVersion < 2]: setting record deleted unconditionally")
                    }
                }
                // The key is dropped so the surviving row can be rekeyed to uuid before the
                // primary key is restored; at most one row survives, because the old keys were
                // unique.
                schema["StorableLoclinkSettings"]!!.removePrimaryKey()
                    .transform { obj ->
                        obj.setString("uuid_or_sub", uuid)
                        LogUtil.d(TAG, "Migration when [oldSchemaVersion < 2]: set uuid to a remaining setting record")
                    }
                    .addPrimaryKey("uuid_or_sub")
            }

            if (oldSchemaVersion < 3L) {
                LogUtil.d(TAG, "Migration when [oldSchemaVersion < 3]: Start")
                // スキーマの変更
                schema.create("StorableContentsStatus")
                    .addField("content_id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("last_displayed_datetime", Date::class.java, FieldAttribute.REQUIRED)
                // Int::class.java is the primitive int, so the new column is non-nullable; the
                // same holds for the Boolean column below.
                schema["StorableLoclinkServiceSetting"]!!
                    .addField("NoticeLocationInfoIntervalBeforeGuidance", Int::class.java)
                schema["StorableLoclinkSettings"]!!
                    .addField("construction_banner", Boolean::class.java)

                // Has no primary key; its rows live as list entries in
                // StorableRouteCandidate.content_ids.
                val storableContentIdSchema = schema.create("StorableContentId")
                    .addField("content_id", String::class.java, FieldAttribute.REQUIRED)
                schema.create("StorableRouteCandidate")
                    .addField("transportation_plan_no", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addRealmListField("content_ids", storableContentIdSchema)
                LogUtil.d(TAG, "Migration when [oldSchemaVersion < 3]: schema changed")

                // 既存データの変更
                schema["StorableLoclinkSettings"]!!
                    .transform { obj ->
                        obj.setBoolean("construction_banner", true)
                        LogUtil.d(TAG, "Migration when [oldSchemaVersion < 3]: set StorableLoclinkSettings.constructionBanner true")
                    }
                // Every existing service setting row is removed, leaving the table empty after the
                // upgrade.
                schema["StorableLoclinkServiceSetting"]!!
                    .transform { obj ->
                        obj.deleteFromRealm()
                        LogUtil.d(TAG, "Migration when [oldSchemaVersion < 3]: delete StorableLoclinkServiceSetting")
                    }
                // setNull needs UpdateLoclinkSettingLastDateTime to be a nullable field, or the
                // migration throws.
                schema["StorableLastDateTime"]!!
                    .transform { obj ->
                        obj.setNull("UpdateLoclinkSettingLastDateTime")
                        LogUtil.d(TAG, "Migration when [oldSchemaVersion < 3]: set StorableLastDateTime.UpdateLoclinkSettingLastDateTime null")
                    }
            }
        }
    }
}
