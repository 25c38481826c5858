/*
 * Holds one departure point with its name and coordinates, all kept as non-null strings.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class Departures(

	val point_name : String,
	val latitude : String,
	val longitude : String
)
