/*
 * Carries an EV mode flag parsed from the ev_mode Bundle key.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.input

import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

data class NoticeSetEVModeInput(
    val evMode: EVMode,
) : UseCaseInput {

    constructor(bundle: Bundle) : this(
        evMode = EVMode.entries.firstOrNull { it.value == bundle.getString("ev_mode") }!!,
    )

    /**
     * Wire values are "0" and "1"; only on maps to true, and any other string fails in the Bundle
     * constructor.
     */
    enum class EVMode(override val value: String) : StringEnum {
        off("0"),
        on("1");

        fun toBoolean() = this == on
    }
}
