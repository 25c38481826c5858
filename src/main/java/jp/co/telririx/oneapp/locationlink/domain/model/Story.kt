package jp.co.telririx.oneapp.locationlink.domain.model

/**
 * ストーリー
 *
 * @property storyId ストーリーID
 * @property transportationPlanNo 交通計画No
 */
data class Story constructor(
    val storyId: String?,
    val transportationPlanNo: String?
)
