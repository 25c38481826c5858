/*
 * Base result shared by the API responses, with a nullable result code and message. Its enum lets
 * Moshi map six-digit JSON strings to codes. The first digit of each code sorts it as a success,
 * an application error or an internal error.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.response

import com.squareup.moshi.Json
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

open class ResultInfo(
    @Json(name = "res_code") open val responseCode: ResponseCode?,
    @Json(name = "message") open val message: String?
) {
    enum class ResponseCode(override val value: String) : StringEnum {
        @Json(name = "000000")
        Success("000000"),

        @Json(name = "000001")
        SuccessExistFailedContents("000001"),

        @Json(name = "100001")
        InvalidParameter("100001"),

        @Json(name = "100002")
        StoryBlockApiError("100002"),

        @Json(name = "200001")
        DbError("200001"),

        @Json(name = "200002")
        StoryBlockApiInternalError("200002"),

        @Json(name = "299999")
        InternalError("299999");

        val isSuccess: Boolean
            get() {
                // Only the leading digit is checked, so SuccessExistFailedContents ("000001") also
                // reports success, and "100002" reports an application error instead.
                return value[0] == '0'
            }

        val isApplicationError: Boolean
            get() {
                return value[0] == '1'
            }

        val isInternalError: Boolean
            get() {
                return value[0] == '2'
            }
    }
}
