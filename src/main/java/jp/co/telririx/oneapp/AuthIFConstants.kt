/*
 * Shared string keys for the auth interface, grouped by the IF_RESPONSE_ and IF_REQUEST_ name
 * prefixes, plus the AUTH category value. Several request and response pairs hold the same text,
 * such as "type", "client_id", "x-authorization-code", "passport", "memory_pos" and
 * "history_memory_pos". This means both directions share one field name under separate constants.
 * Changing one side of such a pair leaves the two out of step.
 */
package jp.co.telririx.oneapp

internal const val CATEGORY: String = "AUTH"

internal const val IF_RESPONSE_TYPE_KEY: String = "type"
internal const val IF_RESPONSE_CLIENT_ID: String = "client_id"
internal const val IF_RESPONSE_AUTHORIZATION_CODE_KEY: String = "x-authorization-code"
internal const val IF_RESPONSE_ACCESS_TOKEN_KEY: String = "access_token"
internal const val IF_RESPONSE_MESSAGE_KEY: String = "message"
internal const val IF_RESPONSE_CATEGORY_KEY: String = "category"
internal const val IF_RESPONSE_USER_ID_KEY: String = "user_id"
internal const val IF_RESPONSE_COMPANY_CODE: String = "company_code"
internal const val IF_RESPONSE_VEHICLE_DIVISION_KEY: String = "vehicle_div"
internal const val IF_RESPONSE_HAS_CONTRACT_LEP_KEY: String = "has_contract_lep"
internal const val IF_RESPONSE_HAS_CONTRACT_VEHICLE_KEY: String = "has_contract_vehicle"
internal const val IF_RESPONSE_VEHICLE_NAME_LIST_KEY: String = "vehicle_name_list"
internal const val IF_RESPONSE_17_SERVER_APIKEY_KEY: String = "17_server_apikey"
internal const val IF_RESPONSE_SERVER_CONNECTION_INFO_KEY: String = "server_connection_info"

internal const val IF_REQUEST_TYPE_KEY: String = "type"
internal const val IF_REQUEST_CLIENT_ID: String = "client_id"
internal const val IF_REQUEST_CLIENT_SECRET: String = "client_secret"
internal const val IF_REQUEST_AUTHORIZATION_CODE_KEY: String = "x-authorization-code"
internal const val IF_REQUEST_SCOPE_KEY: String = "scope"

internal const val IF_RESPONSE_PASSPORT: String = "passport"
internal const val IF_REQUEST_PASSPORT: String = "passport"

/**
 * The response key is camelCase while the two request keys below are snake_case, so the dialog
 * keys differ by direction.
 */
internal const val IF_RESPONSE_SHOW_DIALOG: String = "showDialog"
internal const val IF_REQUEST_NO_SHOW_DIALOG: String = "no_show_dialog"
internal const val IF_REQUEST_SHOW_SELECT_VEHICLE: String = "show_select_vehicle"

/**
 * relationId is camelCase, unlike most keys in this file.
 */
internal const val IF_REQUEST_RELATION_ID: String = "relationId"

internal const val IF_RESPONSE_MEMORY_POS_KEY = "memory_pos"
internal const val IF_REQUEST_MEMORY_POS_JP = "memory_pos"
internal const val IF_RESPONSE_HISTORY_MEMORY_POS_KEY = "history_memory_pos"
/**
 * No IF_REQUEST_ constant holds search_history; the request key for search is search_word_history,
 * a different string.
 */
internal const val IF_RESPONSE_SEARCH_HISTORY_KEY = "search_history"
internal const val IF_REQUEST_HISTORY_MEMORY_POS_JP = "history_memory_pos"
internal const val IF_REQUEST_SEARCH_WORD_HISTORY = "search_word_history"
