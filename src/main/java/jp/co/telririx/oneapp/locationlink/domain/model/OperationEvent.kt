package jp.co.telririx.oneapp.locationlink.domain.model

import java.util.Date

import jp.co.telririx.oneapp.locationlink.domain.util.IntEnum
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

/**
 * 操作イベント
 *
 * @property id 操作イベントID
 * @property uuidOrSub UUID又はSub
 * @property eventType イベント種別
 * @property eventDatetime イベント発生日時
 *
 * @property storyId ストーリーID
 * @property transportationPlanNo 交通計画No
 * @property contentId コンテンツID
 * @property actionType アクション種別
 * @property actionParam アクションパラメータ
 * @property datum 測地系
 * @property lat 緯度
 * @property lon 経度
 * @property settingType 設定種別
 * @property settingValue 設定値
 * @property internalErrorType 内部エラー種別
 * @property internalErrorOS 内部エラー発生OS
 */
data class OperationEvent constructor(
    val id: String,
    val uuidOrSub: String,
    val eventType: EventType,
    val eventDatetime: Date,
    val storyId: String?,
    val transportationPlanNo: String?,
    val contentId: String?,
    val actionType: Int?,
    val actionParam: Int?,
    val datum: Datum?,
    val lat: Double?,
    val lon: Double?,
    val settingType: SettingType?,
    val settingValue: SettingValue?,
    val internalErrorType: InternalErrorType?,
    val internalErrorOS: InternalErrorOs?
) {
    /** イベント種別 */
    enum class EventType(override val num: Int) : IntEnum {
        /** コンテンツアクション */
        ContentsAction(1),
        /** ルート情報提供 */
        RouteInfo(2),
        /** 環境設定変更 */
        SettingsChange(3),
        /** 内部エラー */
        InternalError(-1),
    }

    /** 測地系 */
    enum class Datum(override val value: String) : StringEnum {
        /** 日本測地系 */
        Tokyo("tokyo"),
        /** 世界測地系 */
        WGS84("wgs84")
    }

    /** 設定種別 */
    enum class SettingType(override val num: Int) : IntEnum {
        /** 通知 */
        Notification(1),
        /** 充電スポット通知 */
        ChargingSpot(2),
        /** SA/PA推奨通知 */
        SapaRecommendation(3),
        /** 通知音のON/OFF */
        NotificationSound(4),
        /** 音声のON/OFF */
        Voice(5),
        /** 工事バナーの通知のON/OFF */
        ConstructionBanner(6)
    }

    /** 設定値 */
    enum class SettingValue(override val num: Int) : IntEnum {
        /**
         * In num, bit 0 holds the on/off state and bit 1 marks EV-mode origin, e.g.
         * TrueCausedByEVMode is 1 + 2 = 3.
         */
        False(0),
        True(1),
        FalseCausedByEVMode(2),
        TrueCausedByEVMode(3);
        /**
         * 与えられた値がfalseまたはtrue の場合、同じ設定がEVモードによって設定された場合の値を返す。
         * それ以外の場合はそのまま返す
         */
        fun causedByEVMode(): SettingValue {
            // Calling this twice gives the same result as once: False becomes FalseCausedByEVMode,
            // and EV-mode values pass through unchanged.
            return when(this) {
                False -> FalseCausedByEVMode
                True -> TrueCausedByEVMode
                else -> this
            }
        }
    }

    /** 内部エラー種別 */
    enum class InternalErrorType(override val num: Int) : IntEnum {
        /** 初回ルート情報提供失敗 */
        FailedInitialRouteInfoProvide(1),
        /** 再ルート時ルート情報提供失敗 */
        FailedReRouteRouteInfoProvide(2),
    }

    /** 内部エラー発生OS */
    enum class InternalErrorOs(override val num: Int) : IntEnum {
        /**
         * Each code comes from num, not the entry's position, so reordering entries leaves Android
         * at 1 and IOS at 2.
         */
        Android(1),
        IOS(2)
    }
}
