/*
 * Fetches location-link contents for a story, stores their embedded media as files and saves the
 * result through ContentsRepository. requestContents first registers the requested IDs, then
 * splits them into IDs still without content, fetched with one request each, and IDs already
 * received, fetched together in a single update request; every request goes through AuthService
 * with retries. Whatever the requests return is gathered and passed to saveContents, which decodes
 * Base64 media, writes it via ContentsFileRepository and stores each content with file paths in
 * place of the encoded data. Errors for one request or one content are logged and skipped rather
 * than thrown.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.service

import android.content.Context
import android.util.Base64
import jp.co.telririx.oneapp.locationlink.data.datasource.keyvalue.KeyValueDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.GetContentsResponse
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.GetContentsResponse.Content.ContentInfo.Location
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.GetContentsResponse.Content.ContentInfo.Location.DisplayInfo
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.GetContentsResponse.Content.ContentInfo.Location.SoundInfo
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsFileRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LocationLinkRepository
import jp.co.telririx.oneapp.locationlink.domain.model.Contents
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class ContentsService(context: Context) {

    private val loclink = LocationLinkRepository()
    /**
     * Wraps every getContents call, supplying the auth header and the retry policy.
     */
    private val authService = AuthService(context)
    private val keyValueRepo = KeyValueDataSource(context)
    private val contentsRepo = ContentsRepository()
    private val fileRepo = ContentsFileRepository(context)

    val TAG = "ContentsService"


    /**
     * A null storyId is stored as an empty string, and the database update runs before anything
     * else, even if a later step fails.
     */
    fun requestContents(storyId: String?, contentsIdList: List<String>) {
        LogUtil.d(TAG, " コンテンツ取得")

        // DB更新
        contentsRepo.updateContents(contentIds = contentsIdList, storyId = storyId ?: "")

        // 未受信コンテンツID取得
        val unreceivedContentsList: List<Contents> = contentsRepo.getNullContent()
        val allUnreceivedContentIds: List<String> = unreceivedContentsList.map { it.contentId }
        // 新規、差分対象に分ける
        val unreceivedContentIds: MutableList<String> = mutableListOf()
        val receivedContentIds: MutableList<String> = mutableListOf()
        // Each requested ID is classed by whether getNullContent returned it after the update;
        // e.g. requesting A and B when only A comes back fetches A on its own and sends B in the
        // update request.
        for (contentId in contentsIdList) {
            if (allUnreceivedContentIds.contains(contentId)) {
                unreceivedContentIds.add(contentId)
            } else {
                receivedContentIds.add(contentId)
            }
        }
        LogUtil.d(TAG, "コンテンツIDリスト生成 allUnreceivedContentIds:$allUnreceivedContentIds, unreceivedContentIds:$unreceivedContentIds, receivedContentIds$receivedContentIds")

        // Unlike the request failures below, a missing UUID is not caught and ends the method with
        // a NullPointerException before any request.
        val uuid = keyValueRepo.getUuid()!!

        var contentList: Array<GetContentsResponse.Content> = arrayOf()
        var contentUpdateList: Array<GetContentsResponse.ContentUpdate> = arrayOf()

        // 新規取得
        for (id in unreceivedContentIds) {
            // One request per new ID means a failure, after AuthService's retries, drops only that
            // ID; the other IDs still reach saveContents.
            try {
                val response = requestGetContents(storyId, arrayOf(id), arrayOf(), uuid)
                response.contents?.let {
                    // Array += builds a new array each time, appending this response's items to
                    // those from earlier requests.
                    contentList += it
                }
                response.contentUpdates?.let {
                    contentUpdateList += it
                }
            } catch (e: Exception) {
                LogUtil.d(TAG, "新規コンテンツ取得・保存失敗（ループ処理継続）$e")
            }
        }
        // 取得済み差分更新
        if (receivedContentIds.isNotEmpty()) {
            // All received IDs go in one request, so its failure leaves every one of them
            // un-updated this round.
            try {
                val response = requestGetContents(
                    storyId,
                    arrayOf(),
                    receivedContentIds.toTypedArray(),
                    uuid
                )
                response.contents?.let {
                    contentList += it
                }
                response.contentUpdates?.let {
                    contentUpdateList += it
                }
            } catch (e: Exception) {
                LogUtil.d(TAG, "取得済みコンテンツ更新失敗$e")
            }
        }
        // Runs even if every request failed; both arrays are then empty and nothing is saved.
        saveContents(contentList, contentUpdateList)
    }

    private fun requestGetContents(
        storyId: String?,
        unreceivedContentIds: Array<String>,
        receivedContentIds: Array<String>,
        uuid: String
    ):
            GetContentsResponse {
        // Up to four attempts per call: three retries with 5-second waits for server errors and
        // immediate retries after a 401 refresh; vehicleDiv is ignored and the default API_SERVER
        // header is used.
        return authService.requestAccessToken(
            maxRetryCount = 3,
            retryIntervalMillisec = 5000
        ) { header, _ ->
            loclink.getContents(header, storyId, unreceivedContentIds, receivedContentIds, uuid)
        }
    }

    private fun saveContents(
        contentsArray: Array<GetContentsResponse.Content>,
        contentUpdateArray: Array<GetContentsResponse.ContentUpdate>
    ) {
        LogUtil.d(TAG, " コンテンツ保存・管理")
        try {
            for (content: GetContentsResponse.Content in contentsArray) {
                try {
                    // All decoding happens before any file for this content is written, so a
                    // malformed Base64 field skips the content without writing any of its files.
                    val location: Location = content.contentInfo.location
                    val displayInfo: DisplayInfo? = location.displayInfo
                    val iconDisplayIconByte: ByteArray? =
                        displayInfo?.icon?.let { toByte(it) }
                    val displayImageList: List<ByteArray>? =
                        displayInfo?.image?.let { toByteList(it) }
                    val soundInfo: SoundInfo? = location.soundInfo
                    val notificationSoundByte: ByteArray? =
                        soundInfo?.notificationSound?.let { toByte(it) }
                    val guidanceSoundByte: ByteArray? = soundInfo?.guidance?.let { toByte(it) }

                    // 保存
                    val iconDisplayIconPath: String? =
                        if (iconDisplayIconByte != null) {
                            // Each saved file's path is read back from the repository and replaces
                            // the encoded data in the stored record; a field absent from the
                            // response stays null.
                            fileRepo.saveIconDisplayIcon(content.contentId, iconDisplayIconByte)
                            fileRepo.getIconDisplayIconPath(content.contentId)
                        } else null
                    val displayImagePath: Array<String>? =
                        if (displayImageList != null) {
                            fileRepo.saveDisplayImage(content.contentId, displayImageList)
                            fileRepo.getDisplayImagePath(content.contentId)
                        } else null
                    val notificationSoundPath: String? =
                        if (notificationSoundByte != null) {
                            fileRepo.saveNotificationSound(content.contentId, notificationSoundByte)
                            fileRepo.getNotificationSound(content.contentId)
                        } else null
                    val guidanceSoundPath: String? =
                        if (guidanceSoundByte != null) {
                            fileRepo.saveGuidanceSound(content.contentId, guidanceSoundByte)
                            fileRepo.getGuidanceSoundPath(content.contentId)
                        } else null

                    // 構造化
                    val replaceDisplayInfo: DisplayInfo? =
                        displayInfo?.copy(
                            icon = iconDisplayIconPath,
                            image = displayImagePath
                        )
                    val replaceSound: SoundInfo? =
                        soundInfo?.copy(
                            notificationSound = notificationSoundPath,
                            guidance = guidanceSoundPath
                        )
                    // The data-class copies rebuild the content with only the media fields
                    // changed, leaving the response objects themselves unmodified.
                    val replaceLocation: Location =
                        location.copy(displayInfo = replaceDisplayInfo, soundInfo = replaceSound)
                    val replaceContent = content.copy(
                        contentInfo = content.contentInfo.copy(
                            location = replaceLocation
                        )
                    )

                    // The stored Contents therefore holds file paths, not Base64, for the icon,
                    // the images and both sounds.
                    contentsRepo.updateContent(replaceContent.toContent())
                } catch (e: Exception) {
                    // Catches any failure for this one content, whether from decoding, file
                    // writing or the database update, so the loop continues with the next.
                    LogUtil.d(TAG, " 保存失敗：デコード失敗$e")
                }
            }
        } catch (e: Exception) {
            LogUtil.d(TAG, " 保存失敗$e")
        }

        // Content updates are applied after all contents, each in its own try, regardless of
        // whether content saving failed.
        for (contentUpdate: GetContentsResponse.ContentUpdate in contentUpdateArray) {
            try {
                contentsRepo.updateContentUpdate(contentUpdate)
            } catch (e: Exception) {
                LogUtil.d(TAG, " コンテンツ更新失敗$e")
            }
        }
    }

    /**
     * One undecodable element fails the whole list and therefore the whole content.
     */
    private fun toByteList(base64StringList: Array<String>): List<ByteArray> {
        return base64StringList.map { toByte(it) }
    }

    private fun toByte(base64String: String): ByteArray {
        // DEFAULT decoding accepts line breaks and throws IllegalArgumentException on malformed
        // input, which saveContents catches per content.
        return Base64.decode(base64String, Base64.DEFAULT)
    }
}
