/*
 * Gives the use cases a shared Bundle entry point: a request Bundle becomes a typed input, is
 * processed, and is turned back into a Bundle. Implementations supply createInput and the typed
 * getValue, and the Bundle overload calls them in that order. Every Exception is converted into a
 * failed CommonOutput bundle, so callers receive a result instead of a thrown error.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

import android.os.Bundle

import jp.co.telririx.oneapp.locationlink.domain.usecase.exception.ServerErrorException
import jp.co.telririx.oneapp.locationlink.domain.usecase.input.UseCaseInput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.CommonOutput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.UseCaseOutput
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

interface GetValueUseCaseInterface<Input : UseCaseInput, Output : UseCaseOutput> {
    /**
     * Default log tag; implementations that do not override it, including both use cases shown,
     * log under this name.
     */
    val TAG: String
        get() = "GetValueUseCaseInterface"

    /**
     * 要求に応じたロジックを実行する.
     *
     * @param bundle Bundle
     */
    fun getValue(bundle: Bundle): Bundle {
        // Both the request and response bundles are written to the debug log.
        return try {
            LogUtil.d(TAG, "位置連動サービスIFリクエスト: [$bundle]")
            val output = getValue(createInput(bundle)).toBundle()
            LogUtil.d(TAG, "位置連動サービスIFレスポンス: [$output]")
            output
        } catch (e: ServerErrorException) {
            val output = CommonOutput(
                CommonOutput.Result.Fail,
                "対向サーバへのAPI呼び出しに失敗しました　(${e.stackTraceToString()}, statusCode:${e.statusCode}, responseCode:${e.responseCode}, responseMessage:${e.responseMessage})"
            ).toBundle()
            LogUtil.d(TAG, "位置連動サービスIFレスポンス: [$output]")
            LogUtil.d(TAG, "位置連動サービスIFレスポンス エラー内容: [$e]")
            output
        } catch (e: Exception) {
            val output = CommonOutput(
                CommonOutput.Result.Fail,
                "不明なエラーが発生しました　(stacktrace:${e.stackTraceToString()})"
            ).toBundle()
            LogUtil.d(TAG, "位置連動サービスIFレスポンス: [$output]")
            LogUtil.d(TAG, "位置連動サービスIFレスポンス エラー内容: [$e]")
            output
        }
    }

    /**
     * 要求に応じたロジックを実行する.
     *
     * @param input 処理に使用する情報.
     * @return 処理結果.
     */
    fun getValue(input: Input): Output

    /**
     * Inputインスタンスを生成する.
     *
     * @param bundle Bundle
     * @return Inputのサブクラス
     */
    fun createInput(bundle: Bundle): Input
}
