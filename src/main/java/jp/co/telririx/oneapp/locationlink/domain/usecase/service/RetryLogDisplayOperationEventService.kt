/*
 * Resends queued display and operation events to the server, at most once per interval tracked
 * under the operationRetry key. Before sending, it prunes the queue: it drops entries belonging to
 * other identities and old entries, then reads what remains for the current UUID/Sub. The entries
 * are copied into OperationEvent objects and sent in one request through AuthService. After a full
 * success, all sent entries are removed. After a server error flagged for deletion, only the
 * entries at the indices the server lists are removed. Every Result this service returns carries
 * null as its value.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.service

import android.content.Context

import jp.co.telririx.oneapp.locationlink.data.entity.api.response.LogDisplayOperationEventResponse
import jp.co.telririx.oneapp.locationlink.data.repository.AuthRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LastDateTimeRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LocationLinkRepository
import jp.co.telririx.oneapp.locationlink.data.repository.OperationRetryQueueRepository
import jp.co.telririx.oneapp.locationlink.domain.model.OperationEvent
import jp.co.telririx.oneapp.locationlink.domain.usecase.Result
import jp.co.telririx.oneapp.locationlink.domain.usecase.exception.ServerErrorException
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class RetryLogDisplayOperationEventService(context: Context) {
    private val lastDateTimeRepository = LastDateTimeRepository()
    private val auth = AuthRepository()
    private val retryQueue = OperationRetryQueueRepository()
    private val authService = AuthService(context)
    private val loclink = LocationLinkRepository()

    val TAG: String get() = "RetryLogDisplayOperationEventService"

    fun retryLogDisplayOperationEvent(storyId: String?): jp.co.telririx.oneapp.locationlink.domain.usecase.Result<Exception?> {
        LogUtil.d(TAG, " 表示操作実績連携リトライ ブロック")
        LogUtil.d(TAG, " ストーリーID_C:${storyId}")
        try {
            // 前回更新後一定時間以上経過していなければ、処理不要
            // 前回更新後一定時間以上経過していれば、処理実行
            // 前回更新日時取得
            if (!lastDateTimeRepository.updateOlderDate(
                    LastDateTimeRepository.TypeKeys.operationRetry,
                    300
                )
            ) {
                // 処理不要
                return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Success(
                    null
                )
            }

            // 本アプリのUUID/Sub取得
            // リトライ操作キューの削除＆取得
            val uuidOrSub =
                auth.getIdentification() ?: return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Failure(
                    Exception("UUID/Subが存在しません"),
                    null
                )

            // Pruning runs before the read, so entries from a previous identity or entries past
            // the age cutoff are never resent.
            retryQueue.deleteNotEqualUuidOrSub(uuidOrSub)
            retryQueue.deleteOlderEventDate()
            // The list order matters, because a server error response refers to entries by their
            // position in this list.
            val eventDateTimeLatestList = retryQueue.getOlderEventDate(uuidOrSub)

            if (eventDateTimeLatestList.isEmpty()) {
                LogUtil.d(TAG, " キュー取得件数0件 処理終了")
                return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Success(
                    null
                )
            }

            // 送信用にキューの内容を複製
            val operationEvents = eventDateTimeLatestList.map {
                OperationEvent(
                    it.id, it.uuidOrSub, it.eventType,
                    it.eventDatetime, it.storyId, it.transportationPlanNo,
                    it.contentId, it.actionType, it.actionParam, it.datum,
                    it.lat, it.lon, it.settingType, it.settingValue,
                    it.internalErrorType, it.internalErrorOS
                )
            }

            // リトライ(共通リトライ失敗時は例外発生)
            try {
                // The server response is not inspected on success; any normal return is treated as
                // acceptance of the whole batch.
                authService.requestAccessToken(3, 5000) { apiHeader, deleteToken ->
                    loclink.logDisplayOperationEvent(
                        apiHeader,
                        storyId,
                        operationEvents.toTypedArray()
                    )
                }

                // 取得時のリトライ対象キュー削除
                retryQueue.deleteTargetRetryQueue(
                    eventDateTimeLatestList
                )
            } catch (e: ServerErrorException) {
                if (e.isDeleteRetry) {
                    // An index outside the fetched list throws, and the outer catch turns that
                    // into a Failure. For example, indices [0, 2] on a list of three entries
                    // delete the first and third entries and keep the second.
                    val response = e.response as LogDisplayOperationEventResponse
                    // 削除対象の場合はindexから削除するキューを取得して削除
                    retryQueue.deleteTargetRetryQueue(
                        response.index?.map { index ->
                            eventDateTimeLatestList[index]
                        } ?: emptyList()
                    )

                    return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Success(
                        null
                    )
                }
            }


        } catch (e: Exception) {
            // The outer catch also receives a ServerErrorException whose response is not the
            // expected LogDisplayOperationEventResponse, because the cast fails.
            return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Failure(
                e,
                null
            )
        }

        // This is also reached after a ServerErrorException without the delete flag; that
        // exception is swallowed and the queue is left intact for the next interval.
        return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Success(null)
    }


}
