/*
 * Reads and writes content records in a Realm database, matched by content_id. Each record holds
 * an optional nested content tree and the id of the last story that referenced it. Every method
 * gets a Realm from the data source inside `use`, which closes it when the block ends. Every write
 * runs inside one executeTransaction, so an exception cancels the whole batch. updateContents can
 * register ids with a null content, which updateContent later fills in and getNullContent finds.
 * The removal paths delete nested objects leaves-first, because once a parent is deleted its links
 * can no longer be followed to reach its children.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import jp.co.telririx.oneapp.locationlink.data.datasource.realm.RealmDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.GetContentsResponse
import jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent
import jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents
import jp.co.telririx.oneapp.locationlink.domain.model.Contents
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil
import java.util.Date

class ContentsRepository {
    val TAG = "ContentsRepository"

    /**
     * Every method takes realmInstance from this source and closes it through use before
     * returning.
     */
    private val dataSource = RealmDataSource<StorableContents>()

    /**
     * コンテンツ取得
     */
    fun getContents(contentId: String): Contents? {
        // findFirst gives null when no record has this content_id, so the method returns null too.
        return dataSource.realmInstance.use { realm ->

            val result = realm
                .where(StorableContents::class.java)
                .equalTo("content_id", contentId)
                .findFirst()

            LogUtil.d(TAG, "コンテンツ取得:${result?.model}")

            return@use result?.model
        }
    }


    /**
     * コンテンツ取得
     *
     * @return 該当コンテンツが無い場合はnull
     */
    fun getContents(serviceName: String, storyId: String?): List<Contents>? {
        // A non-null storyId adds a match on last_received_story_id, while null matches any story;
        // both branches drop records whose expiration_date is earlier than the current date.
        if (storyId != null) {
            return dataSource.realmInstance.use { realm ->
                val result = realm
                    .where(StorableContents::class.java)
                    .equalTo("content.service_info.service_name", serviceName)
                    .greaterThanOrEqualTo("content.expiration_date", LocalDate.getCurrentDate())
                    .equalTo("last_received_story_id", storyId)
                    .findAll()

                result.forEach {
                    LogUtil.d(TAG, "コンテンツ取得:${it.model}")
                }
                // An empty match is turned into null rather than an empty list, so callers must
                // check for null.
                result.map { it.model }.ifEmpty { null }
            }
        }
        else {
            return dataSource.realmInstance.use { realm ->
                val result = realm
                    .where(StorableContents::class.java)
                    .equalTo("content.service_info.service_name", serviceName)
                    .greaterThanOrEqualTo("content.expiration_date", LocalDate.getCurrentDate())
                    .findAll()

                result.forEach {
                    LogUtil.d(TAG, "コンテンツ取得:${it.model}")
                }
                result.map { it.model }.ifEmpty { null }
            }
        }
    }

    /**
     * Returns the records whose content link is null, such as the placeholders updateContents
     * registers.
     */
    fun getNullContent(): List<Contents> {
        return dataSource.realmInstance.use { realm ->
            val result = realm
                .where(StorableContents::class.java)
                .isNull("content")
                .findAll()

            result.forEach {
                LogUtil.d(TAG, "コンテンツ取得:${it.model}")
            }
            // Never returns null: no match gives an empty list.
            result.map { it.model }.ifEmpty { emptyList() }
        }
    }

    /**
     * コンテンツ更新（挿入）
     */
    fun update(item: Contents) {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction { r ->

                val result = StorableContents.create(item)
                // insertOrUpdate overwrites any stored object with the same primary key instead of
                // failing on a duplicate.
                r.insertOrUpdate(result)
            }
        }
    }

    /**
     * コンテンツ更新
     *
     * @param contentIds コンテンツIDリスト
     * @param storyId ストーリーID
     * @return 最終更新ストーリーID更新済みコンテンツIDリスト
     */
    fun updateContents(
        contentIds: List<String>,
        storyId: String
    ): List<String> {
        // 更新済みコンテンツIDリスト
        val updatedContentIds: ArrayList<String> = ArrayList()

        // Each id is handled in the same transaction. A stored record only gets its story id
        // replaced, and its id goes into the result. A missing id is stored as a placeholder with
        // null content and is left out of the result. Example: ids [A, B] with only A stored
        // returns [A] and adds B as a placeholder.
        return dataSource.realmInstance.use { realm ->
            realm.executeTransaction { r ->
                contentIds.forEach { contentId ->
                    val targetContents = r
                        .where(StorableContents::class.java)
                        .equalTo("content_id", contentId)
                        .findFirst()

                    if (targetContents !== null) {
                        // コンテンツを既存

                        // 最終更新ストーリーIDのみ更新（部分更新）
                        targetContents.last_received_story_id = storyId
                        updatedContentIds.add(contentId)

                        r.insertOrUpdate(targetContents)

                        LogUtil.d(TAG, "最終更新ストーリーID更新")
                    }
                    else {
                        // コンテンツがない（新規登録）

                        val contents = Contents(
                            contentId = contentId,
                            content = null,
                            lastReceivedStoryId = storyId
                        )

                        val info = StorableContents.create(contents)


                        r.insertOrUpdate(info)

                        LogUtil.d(TAG, "コンテンツ追加")
                    }
                }
            }
            // The list is returned only after the transaction commits; if it throws, the exception
            // propagates instead.
            updatedContentIds
        }
    }

    /**
     * コンテンツ更新
     *
     * @param contentUpdates コンテンツ更新情報
     */
    fun updateContent(contentUpdates: Contents.Content) {
        // Replaces the content tree of an existing record and keeps its content_id and
        // last_received_story_id.
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction { r ->
                val targetContents = r
                    .where(StorableContents::class.java)
                    .equalTo("content_id", contentUpdates.contentId)
                    .findFirst()


                if (targetContents == null) {
                    // Throwing inside executeTransaction cancels the transaction, so nothing is
                    // changed when the id is not stored.
                    throw java.lang.Exception("更新対象のコンテンツが見つかりません")
                }

                // The old tree is deleted before the new record is inserted, leaves first, because
                // each child is reached through its still-undeleted parent.
                if (targetContents.content != null) {
                    targetContents.content?.publication_period?.deleteFromRealm()
                    targetContents.content?.content_provider?.deleteFromRealm()
                    targetContents.content?.content_info?.location?.facilityInfo?.deleteFromRealm()
                    // image is a collection, so every element is deleted rather than a single
                    // object.
                    targetContents.content?.content_info?.location?.displayInfo?.image?.deleteAllFromRealm()

                    targetContents.content?.content_info?.location?.displayInfo?.deleteFromRealm()
                    targetContents.content?.content_info?.location?.soundInfo?.deleteFromRealm()
                    targetContents.content?.content_info?.location?.deleteFromRealm()

                    targetContents.content?.content_info?.deleteFromRealm()
                    targetContents.content?.service_info?.deleteFromRealm()

                    targetContents.content?.deleteFromRealm()
                }
                // The new record is built from the stored ids plus the incoming content and
                // written by insertOrUpdate.
                val newContent = StorableContents.create(Contents(
                    contentId = targetContents.content_id,
                    content = contentUpdates,
                    lastReceivedStoryId = targetContents.last_received_story_id
                )
                )
                r.insertOrUpdate(newContent)

                LogUtil.d(TAG, "コンテンツ更新")
            }
        }
    }

    /**
     * コンテンツ更新
     *
     * @param contentUpdate コンテンツ更新情報
     */
    fun updateContentUpdate(contentUpdate: GetContentsResponse.ContentUpdate) {
        // Queries StorableContent, the nested content type, rather than StorableContents, and
        // changes only its expiration_date.
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction { r ->
                val targetContents = r
                    .where(StorableContent::class.java)
                    .equalTo("content_id", contentUpdate.contentId)
                    .findFirst()


                if (targetContents == null) {
                    throw java.lang.Exception("更新対象のコンテンツが見つかりません")
                }

                // This is the date that getContents compares with the current date, so changing it
                // decides whether the content is still returned.
                targetContents.expiration_date = LocalDate.utcStringToDate(contentUpdate.expirationDate)

                r.insertOrUpdate(targetContents)

                LogUtil.d(TAG, "コンテンツ更新")
            }
        }
    }

    /**
     * コンテンツ無効化（最終更新ストーリーIDのクリア）
     *
     * @param contentIds 対象外とするコンテンツIDリスト
     * @param storyId ストーリーID
     */
    fun updateDisableContent(
        contentIds: List<String>?,
        storyId: String
    ) {
        // Clears the story id of every record with this storyId, except the listed ids. Example:
        // A, B and C carry story S and contentIds is [A], so B and C are cleared. A null or empty
        // list clears all three. Cleared records no longer match getContents for that story.
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction { r ->

                var query = r
                    .where(StorableContents::class.java)
                    .equalTo("last_received_story_id", storyId)

                contentIds?.forEach {
                    // Each listed id adds one more AND condition, so the query excludes all of
                    // them.
                    query = query.and().notEqualTo("content_id", it)
                }

                val targetContents = query.findAll()

                targetContents.forEach {
                    LogUtil.d(TAG, "${it.content_id}の最終更新ストーリーIDを空文字に設定")
                    // These are live objects from the open transaction, so the change is saved on
                    // commit without insertOrUpdate.
                    it.last_received_story_id = ""
                }
            }
        }
    }

    /**
     * コンテンツ削除
     */
    fun delete(contentId: String) {
        // When no record matches, every ?. chain below stops at null, and only the log line runs.
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction { r ->
                val targetContents = r
                    .where(StorableContents::class.java)
                    .equalTo("content_id", contentId)
                    .findFirst()

                targetContents?.content?.publication_period?.deleteFromRealm()
                targetContents?.content?.content_provider?.deleteFromRealm()
                targetContents?.content?.content_info?.location?.facilityInfo?.deleteFromRealm()
                targetContents?.content?.content_info?.location?.displayInfo?.image?.deleteAllFromRealm()
                targetContents?.content?.content_info?.location?.displayInfo?.deleteFromRealm()
                targetContents?.content?.content_info?.location?.soundInfo?.deleteFromRealm()
                targetContents?.content?.content_info?.location?.deleteFromRealm()
                targetContents?.content?.content_info?.deleteFromRealm()
                targetContents?.content?.service_info?.deleteFromRealm()
                targetContents?.content?.deleteFromRealm()
                // The record itself goes last, after everything reached through its content link.
                targetContents?.deleteFromRealm()

                LogUtil.d(TAG, "コンテンツ削除")
            }
        }
    }

    /**
     * コンテンツ一括削除
     *
     * @return 削除したコンテンツIDリスト
     */
    fun deleteExpiredContents(date: Date): List<String> {
        // Returns the ids of records whose publication_period end is strictly earlier than date;
        // records without that period do not match the comparison.
        val deleteIds = ArrayList<String>()

        dataSource.realmInstance.use { realm ->
            realm.executeTransaction { r ->
                val deleteResults = r
                    .where(StorableContents::class.java)
                    .lessThan("content.publication_period.end", date)
                    .findAll()

                deleteResults.forEach {
                    LogUtil.d(TAG, "掲載期間が終了しているコンテンツを削除(contentID:${it.content_id})")
                    // The id is copied before the object is deleted, because a deleted object can
                    // no longer be read.
                    deleteIds.add(it.content_id)
                    it.content?.publication_period?.deleteFromRealm()
                    it.content?.content_provider?.deleteFromRealm()
                    it.content?.content_info?.location?.facilityInfo?.deleteFromRealm()
                    it.content?.content_info?.location?.displayInfo?.image?.deleteAllFromRealm()
                    it.content?.content_info?.location?.displayInfo?.deleteFromRealm()
                    it.content?.content_info?.location?.soundInfo?.deleteFromRealm()
                    it.content?.content_info?.location?.deleteFromRealm()
                    it.content?.content_info?.deleteFromRealm()
                    it.content?.service_info?.deleteFromRealm()
                    it.content?.deleteFromRealm()
                    it.deleteFromRealm()
                }
            }
        }

        // The list is filled inside the transaction; if it throws, the exception propagates and
        // this return is not reached.
        return deleteIds
    }

}
