/*
 * Groups an outing plan's departure and destination lists with its code, QR id and creation date;
 * only those three fields are non-null.
 */
package jp.co.telririx.tlbsapp.repository.local.model

import java.util.ArrayList

data class GoingOutPlanEntity(

	val code: String,
	val route_point_name: String?,
	val publication: String?,
	val departures: ArrayList<Departures>?,
	val destinations: ArrayList<Destinations>?,
	val qr_id: String,
	val creation_date: String,
	val read_count: String?

)
