/*
 * Runs the common steps that follow a shared location save: it reads the service setting, starts
 * periodic location notices, deletes unneeded contents, and resends content display events for the
 * story. Each step returns a Result. handleResult takes the value or partial value from it and
 * appends any failure's stack trace to one shared buffer, so every step runs even after an earlier
 * one fails. Only after all four steps does request throw a single exception holding every
 * collected trace; otherwise it reports Success through completion.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

import android.content.Context
import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.domain.usecase.input.NoticeSetCommonLocationInfoInput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.CommonOutput
import jp.co.telririx.oneapp.locationlink.domain.usecase.service.DeleteUnnecessaryDataService
import jp.co.telririx.oneapp.locationlink.domain.usecase.service.LoclinkServiceSettingService
import jp.co.telririx.oneapp.locationlink.domain.usecase.service.NoticeLocationInfoService
import jp.co.telririx.oneapp.locationlink.domain.usecase.service.RetryLogDisplayOperationEventService
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class NoticeSetCommonLocationInfoUseCase(context: Context) :
    RequestUseCaseInterface<NoticeSetCommonLocationInfoInput, CommonOutput> {

    override val TAG: String
        get() = "NoticeSetCommonLocationInfoUseCase"

    override fun createInput(bundle: Bundle): NoticeSetCommonLocationInfoInput {
        return NoticeSetCommonLocationInfoInput()
    }

    private val loclinkServiceSettingService = LoclinkServiceSettingService(context)
    private val noticeLocationInfoService = NoticeLocationInfoService(context)
    private val deleteUnnecessaryDataService = DeleteUnnecessaryDataService(context)
    private val retryLogDisplayOperationEventService =
        RetryLogDisplayOperationEventService(context)

    override fun request(
        input: NoticeSetCommonLocationInfoInput,
        completion: (CommonOutput) -> Unit
    ) {
        // 失敗時のスタックトレースを蓄積
        val errorStackTraces = StringBuilder()

        // LoclinkServiceSetting取得
        val loclinkServiceSetting = loclinkServiceSettingService.getLoclinkSetting()
        // A failed or empty setting gives null, so the 300-second and 900-second defaults below
        // apply.
        val setting = handleResult(loclinkServiceSetting, errorStackTraces)

        // 位置情報周期通信間隔（取得できない場合は300秒）
        val interval: Int = setting
            ?.noticeLocationInfoInterval ?: (60 * 5)

        // 非案内中の位置情報周期通信間隔（取得できない場合は900秒）
        val intervalBefGuide: Int = setting
            ?.noticeLocationInfoIntervalBeforeGuidance ?: (60 * 15)

        LogUtil.d(TAG, " 周期通信間隔:$interval")
        LogUtil.d(TAG, " 非案内中周期通信:$intervalBefGuide")

        // 位置情報通知開始
        val requestCommonInitResult = this.noticeLocationInfoService.startNoticeLocationInfo(
            interval,
            intervalBefGuide
        )
        // The story ID may be null, or a partial value from a failed start; it is still passed to
        // the resend step.
        val storyId = handleResult(requestCommonInitResult, errorStackTraces)
        LogUtil.d(TAG, " ストーリーID:$storyId")

        // 不要コンテンツ削除
        val deleteTargetsResult = this.deleteUnnecessaryDataService.deleteUnnecessaryContents()
        handleResult(deleteTargetsResult, errorStackTraces)

        // 提供済みイベント情報再通知（コンテンツ表示イベント）
        val displayEventNotifyResult =
            this.retryLogDisplayOperationEventService.retryLogDisplayOperationEvent(storyId)
        handleResult(displayEventNotifyResult, errorStackTraces)


        // Example: if only the delete step fails, the start and resend steps still ran, and the
        // thrown message holds that one trace followed by a newline.
        if (errorStackTraces.isNotEmpty()){
            throw Exception(errorStackTraces.toString())
        }

        completion(
            CommonOutput(
                CommonOutput.Result.Success,
                "共通位置情報保存通知時の処理に成功しました"
            )
        )
    }

    /**
     * 結果の値を取り出す。
     * 失敗時はスタックトレースを追記し、部分的な値を返す。
     **/
    private fun <T> handleResult(
        result: Result<T>,
        errorStackTraces: StringBuilder
    ): T? {
        // A Failure can still carry a partialValue. That value is returned, so later steps can use
        // it instead of losing the step's result.
        val value: T? = when (result) {
            is Result.Success -> {
                LogUtil.d(TAG, "ブロック処理　成功")
                result.value
            }
            is Result.Failure -> {
                LogUtil.d(TAG, "ブロック処理　失敗")
                val error = result.error
                errorStackTraces.append(error.stackTraceToString()).append('\n')
                result.partialValue
            }
        }

        return value
    }
}
