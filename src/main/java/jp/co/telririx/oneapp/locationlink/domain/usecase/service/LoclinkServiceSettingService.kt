/*
 * Reads the location-link service settings, which are two notice intervals, and refreshes them
 * from the server at most once per interval tracked by LastDateTimeRepository. When a refresh is
 * due, the request runs through AuthService, and the result is saved in
 * LoclinkServiceSettingRepository and returned. When no refresh is due, or the refresh fails, the
 * saved values are returned instead. Only a failure while checking the timestamp or reading the
 * saved values produces a Failure, and that Failure carries fixed defaults.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.service

import android.content.Context

import jp.co.telririx.oneapp.locationlink.data.entity.api.request.ApiType
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.LoclinkSettingResponse
import jp.co.telririx.oneapp.locationlink.data.repository.LastDateTimeRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LocationLinkRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LoclinkServiceSettingRepository
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkServiceSetting
import jp.co.telririx.oneapp.locationlink.domain.usecase.Result
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class LoclinkServiceSettingService(context: Context) {
    private var loclinkServiceSettingRepository: LoclinkServiceSettingRepository =
        LoclinkServiceSettingRepository()
    private val lastDateTimeRepository = LastDateTimeRepository()
    private val authService = AuthService(context)
    private val loclink = LocationLinkRepository()

    val TAG: String get() = "LoclinkServiceSettingService"

    /**
     * The returned Result is always non-null in practice, because every path ends in Success or in
     * a Failure that carries a usable setting.
     */
    fun getLoclinkSetting(): jp.co.telririx.oneapp.locationlink.domain.usecase.Result<LoclinkServiceSetting> {
        LogUtil.d(TAG, " 位置連動サービス構成設定 ブロック")
        try {

            // True means the interval for updateLoclinkSetting has passed, so a server fetch is
            // due.
            val getAndUpdateOlderDate = lastDateTimeRepository.updateOlderDate(
                LastDateTimeRepository.TypeKeys.updateLoclinkSetting,
                3600
            )

            LogUtil.d(TAG, " 位置連動サービス構成設定 更新 ： $getAndUpdateOlderDate")

            // 前回更新からN時間経過していれば更新
            if (getAndUpdateOlderDate) {
                // This inner try keeps a network, auth or cast failure from reaching the outer
                // catch, so the code falls through to the stored values rather than the hard-coded
                // defaults.
                try {
                    val loclinkSettingsResponse =
                        authService.requestAccessToken(0, 0, ApiType.API_CENTER) { apiHeader, deleteToken ->
                            loclink.getLoclinkSetting(apiHeader)
                        } as LoclinkSettingResponse

                    // The response fields map positionally to the constructor: the story-linked
                    // interval comes first, and the before-guidance interval second.
                    val loclinkSetting = LoclinkServiceSetting(
                        loclinkSettingsResponse.loclinkSetting.noticeLocationInfoInterval,
                        loclinkSettingsResponse.loclinkSetting.noticeLocationInfoIntervalBeforeGuidance
                    )

                    // The setting is persisted before it is returned, so the next call that skips
                    // the fetch reads these values.
                    loclinkServiceSettingRepository.update(loclinkSetting)

                    return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Success(
                        loclinkSetting
                    )

                } catch (e: Exception) {
                    LogUtil.d(TAG, " 設定値取得失敗")
                }
            }
            // 更新しない場合、または更新失敗時は保存済みの設定値を返す
            val loclinkSetting =
                LoclinkServiceSetting(
                    loclinkServiceSettingRepository.getLoclinkServiceSetting().noticeLocationInfoInterval,
                    loclinkServiceSettingRepository.getLoclinkServiceSetting().noticeLocationInfoIntervalBeforeGuidance
                )

            return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Success(
                loclinkSetting
            )
        } catch (e: Exception) {
            // The fallback sets the first interval to 300 and the before-guidance interval to 900,
            // so callers always get usable numbers even on Failure.
            return jp.co.telririx.oneapp.locationlink.domain.usecase.Result.Failure(
                e,
                LoclinkServiceSetting(
                    300,
                    900
                )
            )
        }
    }
}
