/*
 * Stores and reads a story in Realm, opening a Realm instance per call that use closes afterwards.
 * getStory returns the model of the first stored row, or null when none exists. update and delete
 * run inside one write transaction, so old rows are removed and a new one inserted together.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import io.realm.kotlin.where
import jp.co.telririx.oneapp.locationlink.data.datasource.realm.RealmDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory
import jp.co.telririx.oneapp.locationlink.domain.model.Story
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

/**
 * ストーリー情報Repository
 */
class StoryRepository {
    /* ********************
    ** 定数定義
    ** ********************/
    val TAG: String
        get() = "StoryRepository"

    /** Realmデータソース */
    private val dataSource = RealmDataSource<StorableStory>()

    /**
     * @retrun ストーリー
     */
    fun getStory(): Story? {
        // The early return inside use still closes the Realm.
        dataSource.realmInstance.use { realm ->
            val storableStory = realm.where<StorableStory>().findFirst()
            LogUtil.d(TAG, "ストーリー取得：${storableStory?.model}")
            return storableStory?.model
        }
    }

    /**
     * ストーリー更新
     * @param item 更新するストーリー
     */
    fun update(item: Story) {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                val results = it.where<StorableStory>().findAll()
                LogUtil.d(TAG, "ストーリー更新前：$results")
                // ストーリーの更新する際は全削除してから入れ替える
                results.deleteAllFromRealm()
                // Because every earlier row is deleted first, this row is the one getStory's
                // findFirst returns.
                it.insertOrUpdate(StorableStory.create(item))
                LogUtil.d(TAG, "ストーリー更新後：$item")
            }
        }
    }

    fun delete() {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                val results = it.where<StorableStory>().findAll()
                LogUtil.d(TAG, "ストーリー削除前：$results")
                results.deleteAllFromRealm()
                // Realm results stay live, so this logs the set after deletion.
                LogUtil.d(TAG, "ストーリー削除後：$results")
            }
        }
    }
}
