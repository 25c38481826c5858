/*
 * Parses a nested response Bundle into an optional current location made of a coordinate, an
 * optional link record and an update time. Each nested Bundle is read by its own constructor:
 * "current_location_info" holds "coordinate" and, optionally, "linkid_data". A missing optional
 * sub-bundle becomes null, while a missing required string or bundle throws a NullPointerException
 * through !!.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.response

import android.os.Bundle

import jp.co.telririx.oneapp.locationlink.domain.util.getIntOrNull

data class GetCommonLocationInfoResponse(val currentLocationInfo: LocationInfo?) {
    data class LocationInfo(
        val coordinate: Coordinate,
        val linkidData: LinkidData?,
        val locationLastUpdateTime: String
    ) {
        data class Coordinate(
            val datum: String,
            val lat: Double,
            val lon: Double
        ) {
            /**
             * A missing lat or lon is read as getDouble's default of 0.0 rather than raising an
             * error.
             */
            constructor(bundle: Bundle) : this(
                datum = bundle.getString("datum")!!,
                lat = bundle.getDouble("lat"),
                lon = bundle.getDouble("lon")
            )
        }

        data class LinkidData(
            val format: String,
            val version: Int,
            val level: Int?,
            val regionCode: Int,
            val linkid: Int,
            val linkDiff: Int,
            val direction: String
        ) {
            /**
             * A missing int key is read as 0, and only level is nullable.
             */
            constructor(bundle: Bundle) : this(
                format = bundle.getString("format")!!,
                version = bundle.getInt("version"),
                level = bundle.getIntOrNull("level"),
                regionCode = bundle.getInt("region_code"),
                linkid = bundle.getInt("linkid"),
                linkDiff = bundle.getInt("link_diff"),
                direction = bundle.getString("direction")!!
            )
        }

        constructor(bundle: Bundle) : this(
            coordinate = Coordinate(bundle.getBundle("coordinate")!!),
            linkidData = bundle.getBundle("linkid_data")?.let { LinkidData(it) },
            locationLastUpdateTime = bundle.getString("location_last_update_time")!!
        )
    }

    /**
     * A Bundle without this key gives a null currentLocationInfo instead of throwing.
     */
    constructor(bundle: Bundle) : this(
        currentLocationInfo = bundle.getBundle("current_location_info")
            ?.let { LocationInfo(it) }
    )
}
