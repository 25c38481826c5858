package jp.co.telririx.oneapp.locationlink.domain.model

import java.util.Date

/**
 * 最終を取得した日時
 */
data class LastDateTime (
    /* LOCLINK設定更新の最終取得日時 */
    val updateLoclinkSettingLastDateTime: Date? = null,

    /* 位置情報通知の最終更新日時(エリアイン・アウト検知処理実行日時) */
    val noticeLocationInfoLastDateTime: Date? = null,

    /* コンテンツ削除の最終実行日時 */
    val deleteContentsLastDateTime: Date? = null,

    /* 運用リトライの最終実行日時 */
    val operationRetryLastDateTime: Date? = null,
)
