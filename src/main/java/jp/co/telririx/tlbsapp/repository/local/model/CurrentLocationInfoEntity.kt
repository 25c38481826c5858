/*
 * Holds a current location as an optional coordinate, an optional link record and a last-update
 * time string.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class CurrentLocationInfoEntity(

    val coordinate: Coordinate?,
    val linkidData: LinkidData?,
    val locationLastUpdateTime: String?

){
    data class Coordinate(

        val datum: String?,
        val lat: Double?,
        val lon: Double?
    )
    /**
     * Every link field is nullable, so callers must handle any missing value.
     */
    data class LinkidData(

        val format: String?,
        val version: Int?,
        val level: Int?,
        val regionCode: Int?,
        val linkid: Int?,
        val linkDiff: Int?,
        val direction: String?
    )
}
