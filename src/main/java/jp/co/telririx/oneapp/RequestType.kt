/*
 * Fourteen request types, each paired with a snake_case value string. SHOW_SELECT_VEHICLE's string
 * equals IF_REQUEST_SHOW_SELECT_VEHICLE's text, so the two share one word.
 */
package jp.co.telririx.oneapp

/**
 * リクエストタイプのEnum
 */
enum class RequestType(val value: String) {
    REQUEST_ACCESS_TOKEN("request_access_token"),
    REFRESH_TOKEN("refresh_token"),
    REVOKE_ACCESS_TOKEN("revoke_access_token"),
    SHOW_USER_INFO("show_user_info"),
    RESTORE("restore"),
    REQUEST_DEAUTHORIZATION("request_deauthorization"),
    ONEID_LOGIN("oneid_login"),
    SHOW_SELECT_VEHICLE("show_select_vehicle"),
    GET_AUTHORIZATION_STATUS("get_authorization_status"),
    GET_IDENTIFICATION("get_identification"),
    GET_USER_PROFILE("get_user_profile"),
    PUT_USER_PROFILE("put_user_profile"),
    DELETE_USER_PROFILE("delete_user_profile"),
    CHECK_SELECTED_VEHICLE("check_selected_vehicle")
}
