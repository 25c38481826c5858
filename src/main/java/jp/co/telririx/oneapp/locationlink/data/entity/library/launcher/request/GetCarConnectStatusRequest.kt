/*
 * Packs a get_car_connect_status request into a Bundle whose only entry is this type string under
 * "type".
 */
package jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.request

import android.os.Bundle

class GetCarConnectStatusRequest() {
    private val type = "get_car_connect_status"

    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("type", type)
        }
    }
}
