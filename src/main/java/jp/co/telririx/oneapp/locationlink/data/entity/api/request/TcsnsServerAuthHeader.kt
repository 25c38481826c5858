/*
 * Supplies the API key as the single x-api-key header entry for IApiHeader.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.request

data class TcsnsServerAuthHeader(val apiKey: String = "YOUR_API_KEY") : IApiHeader {

    override fun toMap(): Map<String, String> {
        return mapOf("x-api-key" to apiKey)
    }
}
