package unnamed

/**
 * Build-time settings of the AUTH service: the base URLs of its servers (OneID, session, telematics,
 * licence, token and user pages), its client ids and secrets, the redirect URIs it answers to and
 * the names of its preferences. In this build every server is on 127.0.0.1:18090.
 */
enum class Const(val value: String) {
    BUILD_TYPE("debug"),

    // OneID (authorization code flow)
    ONEID_SERVER_URI("http://127.0.0.1:18090/oneid/"),
    CLIENT_ID("oneapp-client"),
    CLIENT_SECRET("oneapp-secret"),
    RETURNED_CLIENT_ID("oneapp-client"),
    REDIRECT_URI_SCHEME("tlbsapp"),
    REDIRECT_URI_HOST("oneid"),
    REDIRECT_URI_PATH("/callback"),
    BACK_URI_SCHEME("tlbsapp"),
    BACK_URI_HOST("oneid"),
    BACK_URI_PATH("/back"),
    REDIRECT_WITHDRAWAL_SUCCESS_URI_SCHEME("tlbsapp"),
    REDIRECT_WITHDRAWAL_SUCCESS_URI_HOST("withdrawal"),
    REDIRECT_WITHDRAWAL_SUCCESS_URI_PATH("/success"),
    REDIRECT_WITHDRAWAL_FAILURE_URI_SCHEME("tlbsapp"),
    REDIRECT_WITHDRAWAL_FAILURE_URI_HOST("withdrawal"),
    REDIRECT_WITHDRAWAL_FAILURE_URI_PATH("/failure"),
    CHROME_PACKAGE_NAME("com.android.chrome"),

    // client credentials flow
    SERVER_URI_CLIENT_AUTH("http://127.0.0.1:18090/client/"),
    CLIENT_ID_CLIENT_AUTH("oneapp-anonymous"),
    CLIENT_SECRET_CLIENT_AUTH("anonymous-secret"),
    RETURNED_CLIENT_ID_CLIENT_AUTH("oneapp-anonymous"),

    // external IF, telematics, licence, session and web pages
    EXTERNAL_IF_SERVER_URL("http://127.0.0.1:18090/external/"),
    SPUI_SERVER_URI("http://127.0.0.1:18090/spui/"),
    LICENSE_SERVER_URI("http://127.0.0.1:18090/license/"),
    SESSION_SERVER_URI("http://127.0.0.1:18090/session/"),
    USER_INFO_URL("http://127.0.0.1:18090/web/userinfo"),
    WITHDRAWAL_URL("http://127.0.0.1:18090/web/withdrawal"),
    VEHICLE_DIV_LIST_URL("http://127.0.0.1:18090/web/vehicle_div_list.json"),
    SERVER_API_KEY("stub-17-api-key"),

    // preference files and keys
    PREF_FILE_NAME_FA("oneid_info"),
    PREF_NAME_SUB("sub"),
    PASSPORT("passport"),
    VEHICLE_NAME_LIST_KEY("vehicle_name_list"),
    SERVER_CONNECTION_INFO_KEY("server_connection_info"),
    VEHICLE_DIV_KEY("vehicle_div"),
    VEHICLE_DIV_LIST_KEY("vehicle_div_list"),
    HAS_CONTRACT_LEP_KEY("has_contract_lep"),
    RELATION_ID_KEY("relation_id"),
    GET_IDENTIFICATION_NO_ID("no_id"),
}
