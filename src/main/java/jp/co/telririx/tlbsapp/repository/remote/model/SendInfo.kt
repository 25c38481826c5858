/*
 * Groups a client name, destinations, and nullable Departure and Optional values.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class SendInfo(
    val client_name: String,
    val destination: ArrayList<Destination>,
    val departure: Departure?,
    val optional: Optional?
)
