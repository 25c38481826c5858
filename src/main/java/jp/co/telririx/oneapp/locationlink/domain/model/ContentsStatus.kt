package jp.co.telririx.oneapp.locationlink.domain.model

import java.util.Date

/**
 * 表示済みコンテンツ状態
 */
data class ContentsStatus (
    /* コンテンツID */
    val contentId: String,

    /* 表示日時 */
    val lastDisplayedDatetime: Date,
)
