/*
 * Carries an optional license error response and a status code. The message is the response's
 * error code, or "unknown error" when the response or its errors field is null.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseLicenseError

class LicenseException(
    val responseLicense: ResponseLicenseError?,
    val statusCode: Int
) : Exception(responseLicense?.errors?.code ?: "unknown error")
