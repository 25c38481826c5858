/*
 * Pairs a ServiceListener with a passport string that may be null.
 */
package jp.co.telririx.tlbsapp.repository.local.model

import jp.co.telririx.oneapp.lib.service.ServiceListener

data class PreVehicleInfo(
    val listener: ServiceListener,
    val passport: String?
)
