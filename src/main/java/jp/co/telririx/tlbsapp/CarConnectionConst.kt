/*
 * Holds the key names and the parameter string for car connection messages, plus two enums that
 * turn received status and type strings back into typed values, returning null for unknown
 * strings.
 */
package jp.co.telririx.tlbsapp

class CarConnectionConst {
    companion object {
        // statusキー
        const val SCREEN_STATUS_KEY = "screen_status"

        // サービスタイプキー
        const val SERVICE_TYPE_KEY = "service_type"

        // サービスタイプパラメータ値
        const val SERVICE_TYPE_PARAMETER = "car_connection_service"
    }

    // statusパラメータ値
    enum class Status(val value: String) {
        Connected("connected"), Disconnected("disconnected");

        /**
         * True only for Connected, so Disconnected gives false.
         */
        val isConnected: Boolean
            get() = this == Connected

        companion object {
            fun generateFromString(value: String): Status? {
                // The comparison is case-sensitive: "connected" gives Connected, while "Connected"
                // gives null because the stored value is lowercase.
                return values().find { it.value == value }
            }
        }
    }

    // タイプキー
    enum class Type(val value: String) {
        ChangeConnectStatus("change_connect_status"),
        AndroidautoChangeConnectStatus("androidauto_change_connect_status");

        companion object {
            /**
             * For example, "androidauto_change_connect_status" gives
             * AndroidautoChangeConnectStatus, and any other string gives null.
             */
            fun generateFromString(value: String): Type? {
                return values().find { it.value == value }
            }
        }
    }
}
