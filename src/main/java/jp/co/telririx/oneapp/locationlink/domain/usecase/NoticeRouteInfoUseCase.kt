/*
 * Sends a route event (initial, reroute or routeview) to the location-link API and records the
 * result locally. request first passes the input through processRouteSearchEvent, which may clear
 * the stored story and leftover contents, or turn a reroute with no stored story ID into an
 * initial event. It then reads the user identifier and settings, and stops early when
 * notifications are off for the current guidance state. The API call runs inside
 * authService.requestAccessToken. On failure an initial or reroute event is put on the retry queue
 * and the exception is rethrown, so completion is not called. On success a routeview starts
 * content requests and stores a route candidate, while initial and reroute events save the story
 * and the plan number.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

import android.content.Context
import android.os.Bundle
import java.util.UUID
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.NoticeRouteInfoRequest
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.NoticeRouteInfoResponse
import jp.co.telririx.oneapp.locationlink.data.repository.AuthRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsFileRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LastDateTimeRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LocationLinkRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LoclinkSettingsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.OperationRetryQueueRepository
import jp.co.telririx.oneapp.locationlink.data.repository.RouteCandidateRepository
import jp.co.telririx.oneapp.locationlink.data.repository.StoryRepository
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkSettings
import jp.co.telririx.oneapp.locationlink.domain.model.OperationEvent
import jp.co.telririx.oneapp.locationlink.domain.model.RouteCandidate
import jp.co.telririx.oneapp.locationlink.domain.model.Story
import jp.co.telririx.oneapp.locationlink.domain.usecase.input.NoticeRouteInfoInput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.CommonOutput
import jp.co.telririx.oneapp.locationlink.domain.usecase.service.AuthService
import jp.co.telririx.oneapp.locationlink.domain.usecase.service.ContentsService
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

/**
 * ルート情報提供
 *
 * ルート情報を提供する。
 */
class NoticeRouteInfoUseCase(context: Context) :
    RequestUseCaseInterface<NoticeRouteInfoInput, CommonOutput> {

    private val storyRepo = StoryRepository()
    private val contentsRepo = ContentsRepository()
    private val routeCandidateRepo = RouteCandidateRepository()
    private val fileRepo = ContentsFileRepository(context)
    private val loclinkSettings = LoclinkSettingsRepository()
    private val loclink = LocationLinkRepository()
    private val auth = AuthRepository()
    private val contentsService = ContentsService(context)
    private val lastDateTimeRepo = LastDateTimeRepository()
    private val authService = AuthService(context)
    private val retryQueue = OperationRetryQueueRepository()

    override fun createInput(bundle: Bundle): NoticeRouteInfoInput {
        return NoticeRouteInfoInput(bundle)
    }

    /**
     * Runs on the caller's thread and reports failures by throwing, not through completion;
     * completion only ever receives a Success result.
     */
    override fun request(input: NoticeRouteInfoInput, completion: (CommonOutput) -> Unit) {
        // 経路イベントの判定
        val (modifyInput, originStoryId, retryEventType) = this.processRouteSearchEvent(input)
        // uuid/sub取得
        val uuidOrSub = auth.getIdentification() ?: throw Exception("UUID/Subが存在しません")
        // 各種設定値を取得
        val loclinkSettings = this.loclinkSettings.getLoclinkSettings(uuidOrSub)
        // 案内中かどうかを判定し、通知設定がOFFならスキップ
        val guidance = input.routeSearchEvent == NoticeRouteInfoInput.RouteSearchEvent.Initial ||
                input.routeSearchEvent == NoticeRouteInfoInput.RouteSearchEvent.Reroute
        LogUtil.d(TAG, "guidance:$guidance")
        // processRouteSearchEvent has already run by this point, so for an initial event the
        // stored story and null contents are cleared even when the request is skipped. A skipped
        // request still reports Success.
        if (loclinkSettings.isInformationLinkageDisabled(guidance)) {
            this.completeWithMessage(completion, "位置連動設定値の通知設定がOFFのため、ルート情報提供をスキップしました")
            return
        }

        // 経路情報提供APIを実行（アクセストークンリトライあり）
        val response: NoticeRouteInfoResponse = this.executeNoticeRouteInfoRequest(
            uuidOrSub,
            originStoryId,
            modifyInput,
            retryEventType,
            loclinkSettings
        )

        // ルートビュー
        if (modifyInput.routeSearchEvent == NoticeRouteInfoInput.RouteSearchEvent.Routeview) {
            val contentIds = response.contentIds
            // Needs both a non-empty content ID list and a story ID; otherwise a routeview stores
            // nothing but still reports success.
            if (!contentIds.isNullOrEmpty() && response.storyId != null) {
                contentsService.requestContents(response.storyId, contentIds.toList())
                routeCandidateRepo.addRouteCandidate(
                    RouteCandidate(
                        modifyInput.transportationPlanNo,
                        contentIds.toSet()
                    )
                )
            }
        } else {
            // 初回イベント/再探索イベントの場合は、ストーリーIDを保存します。
            // 再探索イベントの場合は、元のストーリーIDを保持します。
            val storyId: String? =
                if (modifyInput.routeSearchEvent == NoticeRouteInfoInput.RouteSearchEvent.Initial) {
                    // Example: a reroute that found a stored story ID keeps that ID. A reroute
                    // that found none was rewritten to Initial earlier, so it takes the new ID
                    // from the response.
                    response.storyId
                } else originStoryId
            storyRepo.update(Story(storyId, modifyInput.transportationPlanNo))

            if (modifyInput.routeSearchEvent == NoticeRouteInfoInput.RouteSearchEvent.Initial) {
                // Only an initial route drops earlier route candidates; a reroute keeps the ones
                // gathered for the same story.
                routeCandidateRepo.delete()
            }

            // Passes the noticeLocationInfo key to updateNullDate after each successful initial or
            // reroute event; a routeview leaves it untouched.
            this.lastDateTimeRepo.updateNullDate(
                LastDateTimeRepository.TypeKeys.noticeLocationInfo
            )
        }

        this.completeWithMessage(completion, "ルート情報提供に成功しました")
    }

    /**
     * 経路探索イベント判定
     *
     * 経路イベントを判定し、初回・再探索イベント判定時は
     * ストーリーIDの有無で処理を変更します。
     * ストーリーID未存在時は、初回イベントに変更します。
     */
    fun processRouteSearchEvent(input: NoticeRouteInfoInput): Triple<NoticeRouteInfoInput, String?, OperationEvent.InternalErrorType?> {
        // The when covers all three events. Routeview passes through unchanged, with no story ID
        // and no error type.
        return when (input.routeSearchEvent) {
            NoticeRouteInfoInput.RouteSearchEvent.Initial -> this.handleInitialRouteSearch(input)
            NoticeRouteInfoInput.RouteSearchEvent.Reroute -> this.handleRerouteEvent(input)
            NoticeRouteInfoInput.RouteSearchEvent.Routeview -> Triple(input, null, null)
        }
    }

    private fun handleInitialRouteSearch(input: NoticeRouteInfoInput): Triple<NoticeRouteInfoInput, String?, OperationEvent.InternalErrorType> {
        // Clears the stored story before the API call, so a failed initial request leaves no
        // earlier story ID in the repository.
        this.storyRepo.update(Story(null, null))
        this.cleanupRetryTargetContents()
        return Triple(
            input,
            null,
            OperationEvent.InternalErrorType.FailedInitialRouteInfoProvide
        )
    }

    private fun handleRerouteEvent(input: NoticeRouteInfoInput): Triple<NoticeRouteInfoInput, String?, OperationEvent.InternalErrorType> {
        val storyId = storyRepo.getStory()?.storyId
        // An empty story ID is treated the same as null here.
        return if (!storyId.isNullOrEmpty()) {
            LogUtil.d(TAG, "ストーリーID 有り ⇒ 再探索として続行")
            Triple(
                input,
                storyId,
                OperationEvent.InternalErrorType.FailedReRouteRouteInfoProvide
            )
        } else {
            LogUtil.d(TAG, "ストーリーID 無し ⇒ 初期探索として続行")
            // The input is copied with event Initial, but the error type stays the reroute one,
            // and the story ID returned is null or empty. The cleanup in handleInitialRouteSearch
            // is not run on this path.
            Triple(
                input.copy(routeSearchEvent = NoticeRouteInfoInput.RouteSearchEvent.Initial),
                storyId,
                OperationEvent.InternalErrorType.FailedReRouteRouteInfoProvide
            )
        }
    }

    private fun cleanupRetryTargetContents() {
        // Removes every content record that getNullContent returns, together with its directory in
        // the file repository, both keyed by contentId.
        contentsRepo.getNullContent().forEach { item ->
            this.contentsRepo.delete(item.contentId)
            this.fileRepo.deleteDirectory(item.contentId)
        }
    }

    private fun executeNoticeRouteInfoRequest(
        uuidOrSub: String,
        storyId: String?,
        modifyInput: NoticeRouteInfoInput,
        internalErrorType: OperationEvent.InternalErrorType?,
        loclinkSettings: LoclinkSettings
    ): NoticeRouteInfoResponse {
        try {
            // The lambda builds the request fields and calls the API with the header that
            // requestAccessToken supplies. Its result is cast to NoticeRouteInfoResponse, and any
            // exception from the call or from the cast reaches the catch below.
            return this.authService.requestAccessToken(5, 5000) { authHeader, _ ->
                // 車種：充電スポット設定ならBEV、それ以外ならOther
                val vehicleType: String = when (loclinkSettings.chargingSpot) {
                    // Example: chargingSpot true sends the BEV value, and false sends the Other
                    // value.
                    true -> NoticeRouteInfoRequest.VehicleType.BEV.value
                    false -> NoticeRouteInfoRequest.VehicleType.Other.value
                }
                // 端末種別
                val userDevice = NoticeRouteInfoRequest.UserInfo.UserDevice.Smartphone.value
                // 経路イベント名
                val routeEvent = when (modifyInput.routeSearchEvent) {
                    // A reroute rewritten to Initial is sent as "initial" with a null or empty
                    // story ID.
                    NoticeRouteInfoInput.RouteSearchEvent.Initial -> "initial"
                    NoticeRouteInfoInput.RouteSearchEvent.Reroute -> "reroute"
                    NoticeRouteInfoInput.RouteSearchEvent.Routeview -> "routeview"
                }
                this.loclink.noticeRouteInfo(
                    authHeader,
                    storyId,
                    vehicleType,
                    userDevice,
                    loclinkSettings,
                    routeEvent,
                    modifyInput.transportationPlanNo
                )
            } as NoticeRouteInfoResponse
        } catch (e: Exception) {
            // 初回・再探索イベントの失敗はリトライキューに登録する
            val operationEvent: OperationEvent? =
                if (modifyInput.routeSearchEvent == NoticeRouteInfoInput.RouteSearchEvent.Initial ||
                    modifyInput.routeSearchEvent == NoticeRouteInfoInput.RouteSearchEvent.Reroute
                ) {
                    // Each queued event gets a new random UUID, the user identifier, the current
                    // date, and the error type chosen by processRouteSearchEvent; all other fields
                    // are null.
                    OperationEvent(
                        UUID.randomUUID().toString(),
                        uuidOrSub,
                        OperationEvent.EventType.InternalError,
                        LocalDate.currentDate,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        internalErrorType,
                        OperationEvent.InternalErrorOs.Android
                    )
                } else {
                    // Routeview failures are not queued.
                    null
                }
            operationEvent?.let {
                this.retryQueue.insertOrUpdate(it)
            }
            // Rethrowing means request() ends here without calling completion.
            throw e
        }
    }

    /**
     * メッセージを含む成功結果を通知する。
     *
     * @param completion 完了時の処理
     * @param message メッセージ
     */
    private fun completeWithMessage(completion: (CommonOutput) -> Unit, message: String) {
        completion(CommonOutput(CommonOutput.Result.Success, message))
    }
}
