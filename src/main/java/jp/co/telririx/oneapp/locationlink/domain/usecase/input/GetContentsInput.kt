/*
 * Carries the trigger type, an optional coordinate and an optional plan number for fetching
 * contents, and can be rebuilt from an Android Bundle.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.input

import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum
import jp.co.telririx.oneapp.locationlink.domain.util.getDoubleOrNull

data class GetContentsInput(
    val triggerType: TriggerType,
    val coordinate: Coordinate?,
    val transportationPlanNo: String?,
) : UseCaseInput {
    /**
     * A missing or unknown trigger_type makes the lookup null, so the !! throws; a missing
     * coordinate sub-bundle just yields a null coordinate.
     */
    constructor(bundle: Bundle) : this(
        triggerType = TriggerType.entries.firstOrNull { it.value == bundle.getString("trigger_type") }!!,
        coordinate = bundle.getBundle("coordinate")?.let { Coordinate(it) },
        transportationPlanNo = bundle.getString("transportation_plan_no"),
    )

    data class Coordinate(
        val datum: String,
        val lat: Double,
        val lon: Double,
    ) {
        // Every key is required here, so a missing datum, lat or lon throws.
        constructor(bundle: Bundle) : this(
            datum = bundle.getString("datum")!!,
            lat = bundle.getDoubleOrNull("lat")!!,
            lon = bundle.getDoubleOrNull("lon")!!
        )
    }

    enum class TriggerType(override val value: String) : StringEnum {
        EntrySapa("entry_sapa"),
        ParkingSapa("parking_sapa"),
        Parking("parking"),
        Routeview("routeview"),
    }
}
