/*
 * Holds departure and arrival times as nullable strings rather than parsed time types.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class Optional(
    val departure_time: String?,
    val arrival_time: String?
)
