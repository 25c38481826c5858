/*
 * Returns the stored location-link settings for the current user as six flags in a success output.
 * getValue first reads the UUID/sub and throws if it is missing. It then loads the settings for
 * that ID and copies each field into the output in a fixed order.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

import android.os.Bundle

import jp.co.telririx.oneapp.locationlink.data.repository.AuthRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LoclinkSettingsRepository
import jp.co.telririx.oneapp.locationlink.domain.usecase.input.GetLoclinkSettingInput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.CommonOutput
import jp.co.telririx.oneapp.locationlink.domain.usecase.output.GetLoclinkSettingOutput

/**
 * 位置連動設定値取得の処理を実行するクラス
 */
class GetLoclinkSettingUseCase : GetValueUseCaseInterface<GetLoclinkSettingInput, GetLoclinkSettingOutput> {
    private val authRepo = AuthRepository()
    private val loclinkSettingsRepo = LoclinkSettingsRepository()

    /**
     * 位置連動設定値取得の処理を実行するメソッド
     * @param input 利用上位から渡された入力パラメータ
     * @return 利用上位に返す出力値
     */
    override fun getValue(input: GetLoclinkSettingInput): GetLoclinkSettingOutput {
        // UUID/sub取得
        val uuid = authRepo.getIdentification()
            ?: throw Exception("UUID/Subが存在しません")
        // 位置連動設定値取得
        val data = loclinkSettingsRepo.getLoclinkSettings(uuid)

        // The arguments are positional, so their order must match the parameter order of
        // GetLoclinkSettingOutput.
        return GetLoclinkSettingOutput(
            CommonOutput.Result.Success,
            "位置連動設定値取得に成功しました",
            data.notification,
            data.chargingSpot,
            data.sapaRecommendation,
            data.notificationSound,
            data.guidance,
            data.constructionBanner
        )
    }

    /**
     * The bundle is ignored because this input carries no data.
     */
    override fun createInput(bundle: Bundle): GetLoclinkSettingInput {
        return GetLoclinkSettingInput()
    }
}
