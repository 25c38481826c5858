package jp.co.telririx.tlbsapp.repository.local.model

import android.os.Bundle

/**
 * ナビ連携利用時に保持するプランBundle情報の管理
 * @param routePointName 施設名
 * @param qrId QRID
 * @param departurePointInfo 出発地情報
 * @param destinationPointList 目的地情報リスト
 * @param naviFAEntity プランのFAEntity
 */
data class NaviBundlePointPlan(
    val routePointName: String,
    val qrId: String,
    val departurePointInfo: Bundle?,
    val destinationPointList: ArrayList<Bundle>,
    val naviFAEntity: NaviFAEntity
)
