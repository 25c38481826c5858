/*
 * Defines the contract for use cases driven by a Bundle: implementers turn a Bundle into a typed
 * input and answer through a completion callback, while a shared default method runs that flow off
 * the caller's thread. The default method wraps createInput and the typed request in one try, so a
 * failure at either step becomes a Fail CommonOutput bundle. That bundle is passed to the same
 * listener a success would reach.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

import android.os.Bundle
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.oneapp.locationlink.domain.usecase.exception.ServerErrorException
import jp.co.telririx.oneapp.locationlink.domain.usecase.input.UseCaseInput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.CommonOutput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.UseCaseOutput
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

interface RequestUseCaseInterface<Input: UseCaseInput, Output: UseCaseOutput> {

    /**
     * This is the log tag for the default request, and implementers may override the getter.
     */
    val TAG: String
        get() = "RequestUseCaseInterface"

    fun createInput(bundle: Bundle): Input

    @Throws(ServerErrorException::class)
    fun request(input: Input, completion: (Output) -> Unit)

    fun request(bundle: Bundle, listener: ServiceListener) {
        // A new IO-dispatcher scope is created for each call and the Deferred is discarded, so
        // this method returns at once and the listener is invoked on an IO thread.
        CoroutineScope(Dispatchers.IO).async {
            try {
                LogUtil.d(TAG, "位置連動サービスIFリクエスト: [${bundle}]")
                request(createInput(bundle)) {
                    listener.onCompleted(it.toBundle().also {
                        LogUtil.d(TAG, "位置連動サービスIFレスポンス: [${it}]")
                    })
                }
            } catch (err: ServerErrorException) {
                // Server failures put the status code, response code and response message into the
                // Fail message, alongside the stack trace.
                CommonOutput(
                    result = CommonOutput.Result.Fail,
                    message = "対向サーバへのAPI呼び出しに失敗しました　("
                            + "${err.stackTraceToString()}, "
                            + "statusCode:${err.statusCode}, "
                            + "responseCode:${err.responseCode}, "
                            + "responseMessage:${err.responseMessage})"
                ).toBundle().also {
                    LogUtil.d(TAG, "位置連動サービスIFレスポンス: [${it}]")
                    LogUtil.d(TAG, "位置連動サービスIFレスポンス エラー内容: [${err}]")
                    listener.onCompleted(it)
                }
            } catch (err: Exception) {
                CommonOutput(
                    result = CommonOutput.Result.Fail,
                    message = "不明なエラーが発生しました　(stacktrace:${err.stackTraceToString()})"
                ).toBundle().also {
                    LogUtil.d(TAG, "位置連動サービスIFレスポンス: [${it}]")
                    LogUtil.d(TAG, "位置連動サービスIFレスポンス エラー内容: [${err}]")
                    listener.onCompleted(it)
                }
            }
        }
    }
}
