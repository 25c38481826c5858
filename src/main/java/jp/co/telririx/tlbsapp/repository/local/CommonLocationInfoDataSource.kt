/*
 * Converts current-location info between a nested Bundle and a JSON string kept under one key in
 * encrypted preferences. setCommonLocationInfo reads the nested Bundles, builds a
 * CurrentLocationInfoEntity stamped with the current UTC time, serializes it with Moshi, stores
 * it, and then sends a notice through ServiceBridge. getCommonLocationInfo reverses this by
 * parsing the stored JSON and copying back only the fields that are present. Both methods use the
 * same preference key, the same adapter and the same Bundle key names, so the data survives a
 * write followed by a read.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.tlbsapp.repository.local.model.CurrentLocationInfoEntity
import jp.co.telririx.tlbsapp.utils.getDoubleOrNull
import jp.co.telririx.tlbsapp.utils.getIntOrNull

class CommonLocationInfoDataSource(context: Context) {
    private val sharedPreferencesWithEncryption = SharedPreferencesWithEncryption(context)
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    /**
     * One adapter serves both methods, so the JSON that is written always has the shape that is
     * later parsed.
     */
    private val adapter: JsonAdapter<CurrentLocationInfoEntity> = moshi.adapter(CurrentLocationInfoEntity::class.java)

    /**
     * Always returns an outer Bundle. Its "current_location_info" entry is null when nothing is
     * stored, and otherwise holds a Bundle rebuilt from the stored JSON.
     */
    fun getCommonLocationInfo(): Bundle {
        val json = sharedPreferencesWithEncryption.getString("Tcsns_current_location_info", null)
        val bundle = Bundle()
        // An empty string is treated the same as a missing value.
        if (json == null || json.isEmpty()) {
            bundle.putBundle("current_location_info", null)
            return bundle
        }
        // If fromJson yields null, the safe calls below leave every part null, so an empty inner
        // Bundle is returned.
        val currentLocationInfoEntity = adapter.fromJson(json)
        val coordinateEntity = currentLocationInfoEntity?.coordinate
        val coordinate = if (coordinateEntity != null) {
            Bundle().apply {
                // A null field leaves its key out rather than storing a default value.
                coordinateEntity.datum?.let { datum ->
                    putString("datum", datum)
                }
                coordinateEntity.lat?.let { lat ->
                    putDouble("lat", lat)
                }
                coordinateEntity.lon?.let { lon ->
                    putDouble("lon", lon)
                }
            }
        } else {
            null
        }
        val linkidDataEntity = currentLocationInfoEntity?.linkidData
        val linkidData = if (linkidDataEntity != null) {
            Bundle().apply {
                linkidDataEntity.format?.let { format ->
                    putString("format", format)
                }
                linkidDataEntity.version?.let { version ->
                    putInt("version", version)
                }
                linkidDataEntity.level?.let { level ->
                    putInt("level", level)
                }
                // These snake_case keys must match the ones read in setCommonLocationInfo, for
                // example "region_code" for regionCode.
                linkidDataEntity.regionCode?.let { regionCode ->
                    putInt("region_code", regionCode)
                }
                linkidDataEntity.linkid?.let { linkId ->
                    putInt("linkid", linkId)
                }
                linkidDataEntity.linkDiff?.let { linkDiff ->
                    putInt("link_diff", linkDiff)
                }
                linkidDataEntity.direction?.let { direction ->
                    putString("direction", direction)
                }
            }
        } else {
            null
        }
        val currentLocationInfo = Bundle().apply {
            // coordinate is non-null exactly when coordinateEntity is, so this check only decides
            // whether the key is added.
            if (coordinateEntity != null) {
                putBundle("coordinate", coordinate)
            }
            if (linkidDataEntity != null) {
                putBundle("linkid_data", linkidData)
            }
            if (currentLocationInfoEntity?.locationLastUpdateTime != null) {
                putString("location_last_update_time", currentLocationInfoEntity.locationLastUpdateTime)
            }
        }
        bundle.putBundle("current_location_info", currentLocationInfo)

        return bundle
    }

    /**
     * Returns false if building, serializing or storing throws. Otherwise it stores the value,
     * sends the notice and returns true.
     */
    fun setCommonLocationInfo(bundle: Bundle): Boolean {
        try {
            val currentLocationInfo = bundle.getBundle("current_location_info")
            val coordinate = currentLocationInfo?.getBundle("coordinate")
            val linkIdData = currentLocationInfo?.getBundle("linkid_data")
            // The pattern ends in a literal 'Z', so the formatter must run in UTC for the text to
            // be correct.
            val sdf = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                Locale.US
            )
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            // When the input has no current_location_info, result is null, and that null is
            // serialized and written under the key.
            val result = currentLocationInfo?.let {
                CurrentLocationInfoEntity(
                    coordinate = coordinate?.let {
                        CurrentLocationInfoEntity.Coordinate(
                            datum = it.getString("datum"),
                            lat = it.getDoubleOrNull("lat"),
                            lon = it.getDoubleOrNull("lon")
                        )
                    },
                    linkidData = linkIdData?.let {
                        CurrentLocationInfoEntity.LinkidData(
                            format = it.getString("format"),
                            version = it.getIntOrNull("version"),
                            level = it.getIntOrNull("level"),
                            regionCode = it.getIntOrNull("region_code"),
                            linkid = it.getIntOrNull("linkid"),
                            linkDiff = it.getIntOrNull("link_diff"),
                            direction = it.getString("direction")
                        )
                    },
                    locationLastUpdateTime = sdf.format(Date())

                )
            }
            val jsonString = adapter.toJson(result)
            sharedPreferencesWithEncryption.putString("Tcsns_current_location_info", jsonString)
        } catch (ex: Exception) {
            Log.d("setCommonLocationInfo", ex.stackTrace.toString())
            // Returning here skips the notice below, so no notice is sent for a failed write.
            return false
        }

        // The notice is sent only after the write call has returned without an exception.
        val noticeSetLocationInfo = Bundle()
        noticeSetLocationInfo.putString("type", "notice_set_common_location_info")
        ServiceBridge.request("LOCLINK", noticeSetLocationInfo, LocationServiceListener())
        return true
    }
}
