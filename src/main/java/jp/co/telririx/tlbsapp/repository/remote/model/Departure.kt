/*
 * Starting point whose coordinates and name may each be null.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class Departure(
    val latitude: Double?,
    val longitude: Double?,
    val point_name: String?
)
