/*
 * Applies an electric-vehicle-mode flag to the stored location-link settings, then reports each
 * resulting setting change to the server as a settings-change operation event. The settings
 * repository returns one (intent, reason) entry per change, and each entry becomes an event whose
 * reason is passed through causedByEVMode. The upload runs inside the access-token callback, and
 * only when there is at least one change. A retryable server error puts every event into the retry
 * queue before it is rethrown, so the interface's bundle entry point reports a failure.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

import android.content.Context
import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.data.repository.AuthRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LocationLinkRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LoclinkSettingsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.OperationRetryQueueRepository
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkSettingChanges
import jp.co.telririx.oneapp.locationlink.domain.model.OperationEvent
import jp.co.telririx.oneapp.locationlink.domain.usecase.exception.ServerErrorException
import jp.co.telririx.oneapp.locationlink.domain.usecase.input.NoticeSetEVModeInput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.CommonOutput
import jp.co.telririx.oneapp.locationlink.domain.usecase.service.AuthService
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate
import java.util.UUID

class NoticeSetEVModeUseCase(
    context: Context,
) : RequestUseCaseInterface<NoticeSetEVModeInput, CommonOutput> {

    private val loclink = LocationLinkRepository()
    private val authRepo = AuthRepository()
    private val authService = AuthService(context)
    private val loclinkSettingsRepo = LoclinkSettingsRepository()
    private val retryQueue = OperationRetryQueueRepository()

    override fun createInput(bundle: Bundle): NoticeSetEVModeInput {
        return NoticeSetEVModeInput(bundle)
    }

    /**
     * Only ServerErrorException is declared here, but a missing identification throws a plain
     * Exception, which the bundle entry point reports with its generic error message.
     */
    @Throws(ServerErrorException::class)
    override fun request(
        input: NoticeSetEVModeInput,
        completion: (CommonOutput) -> Unit
    ) {
        // 1. ユーザデータのUUIDを取得
        val identification = authRepo.getIdentification()
            ?: throw Exception("UUID/Subが存在しません")

        // 2. 電気自動車モードを位置連動設定に反映
        val changes = LoclinkSettingChanges(chargingSpot = input.evMode.toBoolean())
        // Settings are written locally before any server call, so a later server failure leaves
        // the new setting in place and only the events are kept for a retry.
        val resetIntents = loclinkSettingsRepo.updateLoclinkSettings(identification, changes)

        // 3. 変更された設定ごとに操作イベントを作成（電気自動車モード起因の値として記録）
        val events = resetIntents.map { (intent, reason) ->
            OperationEvent(
                UUID.randomUUID().toString(),
                identification,
                OperationEvent.EventType.SettingsChange,
                LocalDate.getCurrentDate(),
                null, null, null, null, null, null, null, null,
                intent,
                reason.causedByEVMode(),
                null, null
            )
        }.toTypedArray()

        try {
            // 4. イベントをサーバ通知
            if (resetIntents.isNotEmpty()) {
                // The header passed to this callback is what the event upload is sent with; when
                // there are no changes the whole call is skipped and success is still reported.
                authService.requestAccessToken(3, 5000) { header, _ ->
                    loclink.logDisplayOperationEvent(header, null, events)
                }
            }
            // 5. 処理成功を返す
            completion(
                CommonOutput(
                    result = CommonOutput.Result.Success,
                    message = "電気自動車モード更新通知時の処理に成功しました"
                )
            )
        } catch (err: ServerErrorException) {
            // Events are not queued for non-retryable errors, so they are dropped; in both cases
            // the error is rethrown to the caller.
            if (err.isRetryable) {
                events.forEach { retryQueue.insertOrUpdate(it) }
            }
            throw err
        }
    }
}
