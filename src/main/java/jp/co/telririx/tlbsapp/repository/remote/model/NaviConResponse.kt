/*
 * Response with required ret and code integers, plus optional message and urlschema strings.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class NaviConResponse(
    val ret: Int,
    val code: Int,
    val message: String?,
    val urlschema: String?
)
