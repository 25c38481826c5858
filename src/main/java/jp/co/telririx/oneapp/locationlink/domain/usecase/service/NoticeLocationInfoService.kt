/*
 * Sends the device's current location to the location-link server on a timer and then acts on the
 * content IDs the server returns. startNoticeLocationInfo is the entry point. It reads the current
 * story, skips the send while the car is connected, and picks one of two intervals depending on
 * whether a story exists. Only when LastDateTimeRepository reports that this interval has passed
 * does it call requestSendLocationInfo. That call checks the linkage settings, sends the location
 * through AuthService, then updates disabled contents and passes the content IDs to
 * ContentsService. Any exception from these steps becomes a Failure that still carries the story
 * ID.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.service

import android.content.Context

import java.util.Date

import jp.co.telririx.oneapp.locationlink.data.datasource.keyvalue.KeyValueDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.NoticeLocationInfoResponse
import jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.response.GetCarConnectStatusResponse
import jp.co.telririx.oneapp.locationlink.data.repository.AuthRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LastDateTimeRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LauncherRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LocationLinkRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LoclinkSettingsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.StoryRepository
import jp.co.telririx.oneapp.locationlink.domain.usecase.Result
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class NoticeLocationInfoService(context: Context) {
    private val launcherRepository: LauncherRepository = LauncherRepository()
    private val storyRepo = StoryRepository()
    private val auth = AuthRepository()
    private val loclinkSettings = LoclinkSettingsRepository()
    private val loclink = LocationLinkRepository()
    private val contentRepo = ContentsRepository()
    private val authService = AuthService(context)
    private val contentsService = ContentsService(context)
    private val lastDateTimeRepository = LastDateTimeRepository()
    private val keyValueRepo = KeyValueDataSource(context)

    val TAG: String get() = "NoticeLocationInfoService"

    /**
     * Throws, rather than returning a Result, when location, identification or UUID are missing or
     * the request fails; startNoticeLocationInfo turns these exceptions into a Failure.
     * lastDateTime is null when there was no earlier send on record.
     */
    fun requestSendLocationInfo(lastDateTime: Date?, storyId: String?) {
        val commonLocationInfo = launcherRepository.getCommonLocationInfo()
        val currentLocationInfo = commonLocationInfo?.currentLocationInfo
            ?: throw Exception("現在地情報が存在しません")
        val uuidOrSub =
            auth.getIdentification() ?: throw Exception("UUID/Subが存在しません")
        val loclinkSettings = loclinkSettings.getLoclinkSettings(uuidOrSub)
        // The flag passed in tells the settings whether a story is active, so linkage can be
        // disabled separately for the story and no-story cases.
        if (loclinkSettings.isInformationLinkageDisabled(storyId != null)) {
            // 連携設定無効
            return
        }

        // The !! throws if no UUID is stored, which aborts the send before any network call.
        val uuid = keyValueRepo.getUuid()!!
        val noticeLocationInfoResponse =
            authService.requestAccessToken(3, 5000) { apiHeader, deleteToken ->
                loclink.noticeLocationInfo(
                    apiHeader,
                    storyId, loclinkSettings, currentLocationInfo, uuid
                )
            } as NoticeLocationInfoResponse

        // 無効コンテンツ更新
        if (lastDateTime == null && storyId != null) {
            // Disabled contents are only refreshed on the first send for a story, that is when
            // lastDateTime is null and storyId is set.
            contentRepo.updateDisableContent(
                noticeLocationInfoResponse.contentIds,
                storyId
            )
        }

        // コンテンツ頒布
        if (!noticeLocationInfoResponse.contentIds.isNullOrEmpty()) {
            // Null or empty content IDs skip distribution; storyId may be null here.
            contentsService.requestContents(
                storyId,
                noticeLocationInfoResponse.contentIds
            )
        }
    }

    fun startNoticeLocationInfo(
        noticeLocationInfoIntervalSec: Int,
        noticeLocationInfoIntervalBeforeGuidanceSec: Int
    ): jp.co.telririx.oneapp.locationlink.domain.usecase.Result<String?> {
        LogUtil.d(TAG, " 位置情報提供（周期通信） ブロック")

        // This is declared outside the try so the catch can still report whichever story ID was
        // read before the failure.
        var storyId: String? = null
        try {
            storyId = storyRepo.getStory()?.storyId
            // A null status is reported as a Failure, not thrown, and it keeps the story ID.
            val carConnectStatus = launcherRepository.getCarConnectStatus()
                ?: return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Failure(
                    Exception("接続状態が取得失敗"),
                    storyId
                )

            // ＜接続状態＞接続中の場合は送信しない
            if (carConnectStatus.status == GetCarConnectStatusResponse.CarConnectStatus.Connected) {
                // No send happens while connected, and the send timestamp is left untouched, so
                // sending resumes on the first check after disconnect once the interval has
                // passed.
                return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Success(
                    storyId
                )
            }

            // 前回通信から最短時間（遷移判定毎：ストーリー紐づけ有り）もしくは（遷移判定毎：ストーリー紐づけ無し）以上
            // の経過チェック
            val (getAndUpdateOlderDate, lastDateTime) =
                lastDateTimeRepository.getAndUpdateOlderDate(
                    LastDateTimeRepository.TypeKeys.noticeLocationInfo,
                    if (storyId != null) { // ストーリーID有り
                        // For example, with storyId "S1" the first interval argument is used; with
                        // no story, the before-guidance interval is used.
                        noticeLocationInfoIntervalSec
                    } else {
                        noticeLocationInfoIntervalBeforeGuidanceSec
                    }
                )
            if (getAndUpdateOlderDate) {
                // The previous timestamp returned with the flag lets requestSendLocationInfo tell
                // a first send from a repeat.
                requestSendLocationInfo(lastDateTime, storyId)
            }
            return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Success(storyId)

        } catch (e: Exception) {
            return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Failure(
                e,
                storyId
            )
        }
    }
}
