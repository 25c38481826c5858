/*
 * Lists three auth code types, each with a snake_case value string.
 */
package jp.co.telririx.oneapp

/**
 * 認証コードタイプのEnum
 */
enum class AuthorizationCode(val value: String) {
    ONEID_AUTH("oneid_auth"),
    CLIENT_AUTH("client_auth"),
    COMMON_AUTH("common_auth")
}
