/*
 * Turns the "status" string of a response Bundle into a car connection status enum by matching it
 * against each constant's string value.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.response

import android.os.Bundle

import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

data class GetCarConnectStatusResponse(
    val status: CarConnectStatus
) {
    /**
     * Each constant holds the exact string it is compared with, and the comparison is
     * case-sensitive, so "Connected" falls back to Disconnected.
     */
    enum class CarConnectStatus(override val value: String) : StringEnum {
        Connected("connected"),
        Disconnected("disconnected")
    }

    // Unknown or missing status values are treated as disconnected
    constructor(bundle: Bundle) : this(
        status = bundle.getString("status").let { statusValue ->
            CarConnectStatus.values().firstOrNull { it.value == statusValue }
        } ?: CarConnectStatus.Disconnected
    )
}
