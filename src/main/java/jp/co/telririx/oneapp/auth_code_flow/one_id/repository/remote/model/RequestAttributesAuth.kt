/*
 * Bundles a required access token with four optional, nullable IDs.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

data class RequestAttributesAuth(
    val accessToken: String,
    val userId: String?,
    val gbookId: String?,
    val cardId: String?,
    val subaruId: String?,
)
