/*
 * Holds one destination point with an index, a name and coordinates, all as non-null strings.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class Destinations(
	val index : String,
	val point_name : String,
	val latitude : String,
	val longitude : String
)
