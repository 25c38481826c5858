/*
 * End point with required coordinates; name, transportation, cost and the three use flags may be
 * null.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class Destination(
    val latitude: Double,
    val longitude: Double,
    val point_name: String?,
    val transportation: String?,
    val cost: String?,
    val smart_ic_flag: Boolean?,
    val ferry_use_flag: Boolean?,
    val narrowroad_use_flag: Boolean?
)
