/*
 * Stores location-link settings built from the request input, then reports each resulting change
 * to the server as a settings-change operation event. The settings repository returns one (intent,
 * reason) entry per change. Each entry becomes an event that carries that intent and reason
 * unchanged, together with a fresh UUID and the current date. The upload happens inside the
 * access-token callback, and only when at least one change exists. On a retryable
 * ServerErrorException, all events go to the retry queue and the error is rethrown, so the
 * interface's bundle entry point reports a failure.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

import android.content.Context
import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.data.repository.AuthRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LocationLinkRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LoclinkSettingsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.OperationRetryQueueRepository
import jp.co.telririx.oneapp.locationlink.domain.model.OperationEvent
import jp.co.telririx.oneapp.locationlink.domain.usecase.exception.ServerErrorException
import jp.co.telririx.oneapp.locationlink.domain.usecase.input.SetLoclinkSettingInput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.CommonOutput
import jp.co.telririx.oneapp.locationlink.domain.usecase.service.AuthService
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate
import java.util.UUID

class SetLoclinkSettingUseCase(
    context: Context
) : RequestUseCaseInterface<SetLoclinkSettingInput, CommonOutput> {

    private val loclink = LocationLinkRepository()
    private val authRepo = AuthRepository()
    private val authService = AuthService(context)
    private val loclinkSettingsRepo = LoclinkSettingsRepository()
    private val retryQueue = OperationRetryQueueRepository()

    override fun createInput(bundle: Bundle): SetLoclinkSettingInput {
        return SetLoclinkSettingInput(bundle)
    }

    @Throws(ServerErrorException::class)
    override fun request(input: SetLoclinkSettingInput, completion: (CommonOutput) -> Unit) {
        // 1. ユーザデータのUUIDを取得
        val identification = authRepo.getIdentification()
            ?: throw Exception("UUID/Subが存在しません")

        // 2. 入力内容を位置連動設定に反映
        val changes = input.toLoclinkSettingChanges()
        // Local settings are saved before any upload, so a server failure does not undo them and
        // only the events are kept for a later retry.
        val resetIntents = loclinkSettingsRepo.updateLoclinkSettings(identification, changes)

        // 3. 変更された設定ごとに操作イベントを作成
        val events = resetIntents.map { (intent, reason) ->
            OperationEvent(
                UUID.randomUUID().toString(),
                identification,
                OperationEvent.EventType.SettingsChange,
                LocalDate.getCurrentDate(),
                null, null, null, null, null, null, null, null,
                intent,
                reason,
                null, null
            )
        }.toTypedArray()

        try {
            // 4. イベントをサーバ通知する
            if (resetIntents.isNotEmpty()) {
                // When there are no changes, no token is requested and nothing is uploaded, yet
                // the success output below is still sent.
                authService.requestAccessToken(3, 5000) { header, _ ->
                    loclink.logDisplayOperationEvent(header, null, events)
                }
            }
            // 5. 処理成功を返す
            completion(
                CommonOutput(
                    result = CommonOutput.Result.Success,
                    message = "位置連動設定値保存に成功しました"
                )
            )
        } catch (err: ServerErrorException) {
            // Events are not queued for non-retryable server errors; in either case the error is
            // rethrown.
            if (err.isRetryable) {
                events.forEach { retryQueue.insertOrUpdate(it) }
            }
            throw err
        }
    }
}
