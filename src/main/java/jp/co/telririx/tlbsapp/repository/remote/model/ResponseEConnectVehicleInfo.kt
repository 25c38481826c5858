/*
 * Describes, as nested Kotlin data classes, the JSON body of a vehicle-info response for Moshi to
 * map by the exact key names in the annotations. Only the return code and the two result statuses
 * are declared non-null; every section and every other field is nullable, so a reply may carry any
 * mix of position, vehicle state, remote-control result and realtime-status result. Status-like
 * values stay raw Int codes, and times and dates stay raw Strings; this file gives no meaning to
 * their values and parses no formats.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

import com.squareup.moshi.Json

/**
 * The top-level reply implements EConnectError. Callers should null-check each of the four
 * sections before reading it, since any of them may be absent.
 */
data class ResponseEConnectVehicleInfo(
        @Json(name = "ReturnCode")            val returnCode: String,
        @Json(name = "PositionInfo")          val positionInfo: PositionInfo?,
        @Json(name = "VehicleInfo")           val vehicleInfo: VehicleInfo?,
        @Json(name = "RemoteControlResult")   val remoteControlResult: RemoteControlResult?,
        @Json(name = "RealtimeStatusResult")  val realtimeStatusResult: RealtimeStatusResult?
        ) : EConnectError {

    /**
     * Both coordinates are nullable Doubles, so code that builds a map point must handle a fix
     * that lacks either value.
     */
    data class PositionInfo(
            @Json(name = "AcquisitionDatetime") val acquisitionDatetime: String?,
            @Json(name = "Longitude") val longitude: Double?,
            @Json(name = "Latitude") val latitude: Double?)

    /**
     * Groups the climate, charging and solar sections under one acquisition time, and each section
     * may be missing on its own.
     */
    data class VehicleInfo(
            @Json(name = "AcquisitionDatetime") val acquisitionDatetime: String?,
            @Json(name = "RemoteHvacInfo") val remoteHvacInfo: RemoteHvacInfo?,
            @Json(name = "ChargeInfo") val chargeInfo: ChargeInfo?,
            @Json(name = "SolarPowerGenerationInfo") val solarPowerGenerationInfo: SolarPowerGenerationInfo?
        ){

        /**
         * The key "Temperaturelevel" has a lowercase l, unlike its neighbours. Moshi matches keys
         * case-sensitively, so changing the casing in the annotation would leave the field null.
         */
        data class RemoteHvacInfo(
                @Json(name = "RemoteHvacMode") val remoteHvacMode: Int?,
                @Json(name = "RemoteHvacProhibitionSignal") val remoteHvacProhibitionSignal: Int?,
                @Json(name = "Temperaturelevel") val temperaturelevel: Int?,
                @Json(name = "SettingTemperature") val settingTemperature: Float?,
                @Json(name = "BlowerStatus") val blowerStatus: Int?,
                @Json(name = "FrontDefoggerStatus") val frontDefoggerStatus: Int?,
                @Json(name = "RearDefoggerStatus") val rearDefoggerStatus: Int?,
                @Json(name = "FrontSeatHeaterStatus") val frontSeatHeaterStatus: Int?,
                @Json(name = "RearSeatHeaterStatus") val rearSeatHeaterStatus: Int?,
                @Json(name = "SteeringHeaterStatus") val steeringHeaterStatus: Int?,
                @Json(name = "FunctionInfoFixedStatus") val functionInfoFixedStatus: Int?,
                @Json(name = "LatestAcStartTime") val latestAcStartTime: String?,
                @Json(name = "TemperatureDisplayFlag") val temperatureDisplayFlag: Int?
        )
        /**
         * Holds charge and fuel state as separate nullable fields, so a reply can fill only the
         * electric or only the gasoline values. Distances, times and limits arrive as bare numbers
         * with no unit, apart from the gasoline distance, which has its own unit code field.
         */
        data class ChargeInfo(
                @Json(name = "PlugStatus") val plugStatus: Int?,
                @Json(name = "PlugInHistory") val plugInHistory: Int?,
                @Json(name = "RemainingChargeTime") val remainingChargeTime: Int?,
                @Json(name = "EvTravelableDistance") val evTravelableDistance: Float?,
                @Json(name = "RemainingChargeTimeDisplayStatus") val remainingChargeTimeDisplayStatus: Int?,
                @Json(name = "EvTravelableDistanceSubtractionRate") val evTravelableDistanceSubtractionRate: Int?,
                @Json(name = "ChargeRemainingAmount") val chargeRemainingAmount: Int?,
                @Json(name = "SettingChangeAcceptanceStatus") val settingChangeAcceptanceStatus: Int?,
                @Json(name = "ChargeType") val chargeType: Int?,
                @Json(name = "ChargeWeek") val chargeWeek: Int?,
                @Json(name = "ChargeStartTime") val chargeStartTime: String?,
                @Json(name = "ChargeEndTime") val chargeEndTime: String?,
                @Json(name = "ConnectorStatus") val connectorStatus: Int?,
                @Json(name = "BatteryPowerSupplyPossibleTime") val batteryPowerSupplyPossibleTime: Int?,
                @Json(name = "GasolinePowerSupplyPossibleTime") val gasolinePowerSupplyPossibleTime: Int?,
                @Json(name = "FuelGage") val fuelGage: Int?,
                @Json(name = "FuelGageStatus") val fuelGageStatus: Int?,
                @Json(name = "GasolineTravelableDistance") val gasolineTravelableDistance: Int?,
                @Json(name = "GasolineTravelableDistanceUnit") val gasolineTravelableDistanceUnit: Int?,
                @Json(name = "ChargeUpperLimitFunction") val chargeUpperLimitFunction: Int?,
                @Json(name = "ChargeUpperLimitSetting") val chargeUpperLimitSetting: Int?,
                @Json(name = "ChargeUpperLimitSelections") val chargeUpperLimitSelections: Int?
        )
        /**
         * The solar totals sit beside a single monthly entry rather than a list, so each reply
         * describes at most one month.
         */
        data class SolarPowerGenerationInfo(
                @Json(name = "SolarInfoAvailable") val solarInfoAvailable: Int?,
                @Json(name = "SolarCumulativeEvTravelableDistance") val solarCumulativeEvTravelableDistance: Float?,
                @Json(name = "SolarCumulativePowerGeneration") val solarCumulativePowerGeneration: Int?,
                @Json(name = "MonthlySolarCumulativePowerGeneration") val monthlySolarCumulativePowerGeneration: MonthlySolarCumulativePowerGeneration?
        ){
            // The key "value" is lowercase, unlike the capitalised "Year" and "Month", and the
            // annotation must keep it that way to match.
            data class MonthlySolarCumulativePowerGeneration(
                    @Json(name = "Year") val year: Int?,
                    @Json(name = "Month") val month: Int?,
                    @Json(name = "value") val value: Int?
            )
        }
    }

    /**
     * Status is the only non-null field, so it is the one value a caller can read without a null
     * check. Result, error code and remaining air-conditioning time may all be absent.
     */
    data class RemoteControlResult(
            @Json(name = "Status") val status: Int,
            @Json(name = "Result") val result: Int?,
            @Json(name = "ErrorCode") val errorCode: Int?,
            @Json(name = "AcRemainingTime") val acRemainingTime: Int?,
            @Json(name = "RemoteHvacFactor") val remoteHvacFactor: Int?
    )

    /**
     * Uses the same Status/Result pair as the remote-control result, with Status required and
     * Result optional.
     */
    data class RealtimeStatusResult(
            @Json(name = "Status") val status: Int,
            @Json(name = "Result") val result: Int?
    )
}
