/*
 * Contract for header sets that turn themselves into a name-to-value header map.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.request

interface IApiHeader {
    fun toMap(): Map<String, String>
}
