package jp.co.telririx.oneapp.auth_code_flow.credentials.vo

/**
 * Client credentials, requested scope and access token held together as one value.
 */
internal data class AuthInfo(
    val client: Client,
    val scope: String,
    val accessToken: String
) {

    data class Client(
        val id: String,
        val secret: String
    )
}
