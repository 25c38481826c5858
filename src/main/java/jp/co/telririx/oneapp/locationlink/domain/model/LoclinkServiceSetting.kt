package jp.co.telririx.oneapp.locationlink.domain.model

/**
 * LoclinkのServiceSetting
 */
data class LoclinkServiceSetting (
    /* 位置情報通知間隔(通常) */
    val noticeLocationInfoInterval: Int,

    /* 位置情報通知間隔(案内前) */
    val noticeLocationInfoIntervalBeforeGuidance: Int,
)
