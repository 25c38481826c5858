package jp.co.telririx.oneapp.locationlink.domain.model

/**
 * 経路候補
 *
 * @property transportationPlanNo 交通計画No
 * @property contentIds コンテンツID
 */
data class RouteCandidate constructor(
    val transportationPlanNo: String,
    val contentIds: Set<String>
)
