/*
 * Records that a user acted on a content item: for display actions it first updates local display
 * state, then builds one operation event and sends it through an authenticated API call. The event
 * is assembled from the input, the stored story and the last known location. On a retryable server
 * error, the same event is stamped with the user identification and put in a retry queue before
 * the error is rethrown. Success is reported only through the completion callback, and failures
 * surface as exceptions.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

import android.content.Context
import android.os.Bundle

import java.util.UUID

import jp.co.telririx.oneapp.locationlink.data.repository.AuthRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentDisplayedFlagRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsStatusRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LauncherRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LocationLinkRepository
import jp.co.telririx.oneapp.locationlink.data.repository.OperationRetryQueueRepository
import jp.co.telririx.oneapp.locationlink.data.repository.StoryRepository
import jp.co.telririx.oneapp.locationlink.domain.model.Contents
import jp.co.telririx.oneapp.locationlink.domain.model.ContentsStatus
import jp.co.telririx.oneapp.locationlink.domain.model.OperationEvent
import jp.co.telririx.oneapp.locationlink.domain.usecase.exception.ServerErrorException
import jp.co.telririx.oneapp.locationlink.domain.usecase.input.LogDisplayOperationEventInput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.CommonOutput
import jp.co.telririx.oneapp.locationlink.domain.usecase.service.AuthService
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil
import jp.co.telririx.oneapp.locationlink.domain.util.safeToInt

class LogDisplayOperationEventUseCase(context: Context) :
    RequestUseCaseInterface<LogDisplayOperationEventInput, CommonOutput> {
    private val storyRepo = StoryRepository()
    private val launcherRepository = LauncherRepository()
    private val authService = AuthService(context)
    private val loclink = LocationLinkRepository()
    private val auth = AuthRepository()
    private val retryQueue = OperationRetryQueueRepository()
    private val contentsRepo = ContentsRepository()
    private val contentDisplayedFlagRepo = ContentDisplayedFlagRepository()
    private val contentsStatusRepo = ContentsStatusRepository()

    @Throws(ServerErrorException::class)
    override fun request(
        input: LogDisplayOperationEventInput,
        completion: (CommonOutput) -> Unit
    ) {
        // Read once, so the content status and the event carry the same timestamp.
        val now = LocalDate.currentDate

        //表示アクションの場合、表示済みフラグとコンテンツ状態を更新する
        if (input.actionType == LogDisplayOperationEventInput.ActionType.Display.value) {
            LogUtil.d(TAG, "アクション種別が表示のため、コンテンツ取得を開始")
            val content = contentsRepo.getContents(input.contentId)
            // The flag is set only for this one service; a missing content, content body or
            // service info compares as null and leaves the flag untouched.
            if (content?.content?.serviceInfo?.serviceName == Contents.Content.ServiceInfo.Service.ConstructionBannerRouteview) {
                contentDisplayedFlagRepo.setIsContentDisplayed(true)
            }

            //表示されたコンテンツの状態を更新する
            contentsStatusRepo.update(
                ContentsStatus(
                    contentId = input.contentId,
                    lastDisplayedDatetime = now
                )
            )
        }

        // Story and location may both be absent; the event then carries null story fields and null
        // coordinates.
        val story = storyRepo.getStory()
        val currentLocationInfo = launcherRepository.getCommonLocationInfo()?.currentLocationInfo
        // uuidOrSub stays empty here and is filled only in the copy that goes into the retry
        // queue.
        val data = OperationEvent(
            id = UUID.randomUUID().toString(),
            uuidOrSub = "",
            eventType = OperationEvent.EventType.ContentsAction,
            eventDatetime = now,
            storyId = story?.storyId,
            transportationPlanNo = story?.transportationPlanNo,
            contentId = input.contentId,
            actionType = input.actionType
                .safeToInt("アクション種別の型変換に失敗しました"),
            actionParam = input.actionParameter
                .safeToInt("アクションパラメータの型変換に失敗しました"),
            datum = OperationEvent.Datum.values().find {
                // Picks the enum entry whose value equals the stored datum; with no location or no
                // matching entry, datum is null.
                it.value == currentLocationInfo?.coordinate?.datum
            },
            lat = currentLocationInfo?.coordinate?.lat,
            lon = currentLocationInfo?.coordinate?.lon,
            null,
            null,
            null,
            null
        )

        // The display state above is written before this call, so it stays updated even when
        // sending fails.
        try {
            // The event is sent as a one-element array under the story id; a ServerErrorException
            // from the token request or the send reaches the catch below.
            authService.requestAccessToken(3, 5000) { header, _ ->
                loclink.logDisplayOperationEvent(
                    headers = header,
                    storyId = story?.storyId,
                    operationEvents = arrayOf(data)
                )
            }

            completion.invoke(
                CommonOutput(
                    result = CommonOutput.Result.Success,
                    message = "コンテンツ表示操作実績連携に成功しました"
                )
            )
        } catch (e: ServerErrorException) {
            // リトライ対象エラーの場合、LocationLinkAPI呼び出しをリトライキューへ登録
            if (e.isRetryable) {
                // Without an identification a plain Exception is thrown here, so the event is not
                // queued and the server error is not rethrown.
                val userId = auth.getIdentification() ?: throw Exception("UUID/Subが存在しません")
                retryQueue.insertOrUpdate(
                    data.copy(uuidOrSub = userId)
                )
            }
            // Retryable or not, the caller still sees the failure after any queuing.
            throw e
        }
    }

    override fun createInput(bundle: Bundle): LogDisplayOperationEventInput =
        LogDisplayOperationEventInput(bundle)
}
