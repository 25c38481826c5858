/*
 * Pairs a ServiceListener with a call-type string that cannot be null.
 */
package jp.co.telririx.tlbsapp.repository.local.model

import jp.co.telririx.oneapp.lib.service.ServiceListener

data class PreLoginDialogInfo(
    val listener: ServiceListener,
    val callType: String
)
