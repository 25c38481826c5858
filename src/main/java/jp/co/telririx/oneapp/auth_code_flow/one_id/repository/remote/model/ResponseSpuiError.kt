/*
 * Presents a ResponseTelemaAuth result as a Serializable SpuiError: its code becomes error, and
 * any code other than "000000" counts as an error.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

import java.io.Serializable

data class ResponseSpuiError(
    val result: ResponseTelemaAuth.AttributesResult,
    val errorMessage: String?
) : SpuiError, Serializable {
    override val error: String
        get() = result.code

    override val errorDescription: String?
        get() = errorMessage

    override val isError: Boolean
        get() = result.code != "000000"
}
