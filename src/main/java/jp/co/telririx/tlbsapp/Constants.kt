/*
 * Holds string keys and values grouped under the CAR_CONNECTION, AUTH, LAUNC and LOCLINK
 * categories, plus a set of LINK_NAVI_002 values. Every member is a const val in the companion
 * object, so callers read it as Constants.NAME and the compiler inlines each string where it is
 * used; a changed value takes effect only in code that is recompiled. Each name joins a category,
 * a three-digit group number and a role suffix such as TYPE_VALUE or KEY. Constants in different
 * groups often hold the same string, so editing one leaves the others unchanged.
 */
package jp.co.telririx.tlbsapp

class Constants {
    companion object {
        const val COMMON_LOCATION_INFO_KEY = "Tcsns_current_location_info"
        const val HOME_INFO_KEY = "Tcsns_homeinfo"
        const val CAR_CONNECTION_CATEGORY_NAME = "CAR_CONNECTION"
        const val AUTH_CATEGORY_NAME = "AUTH"
        /**
         * The value is shorter than the constant's name and matches the LAUNC heading used for the
         * LINK_LAUNC_ constants below; string comparison is exact, so LAUNCHER would not match it.
         */
        const val LAUNCHER_CATEGORY_NAME = "LAUNC"
        const val LOCLINK_CATEGORY_NAME = "LOCLINK"

        /**
         * Generic key names shared across the categories; LINK_LAUNC_018_CATEGORY and
         * LINK_LAUNC_018_RESULT hold these same two strings under other names.
         */
        const val LINK_COMMON_CATEGORY_KEY = "category"
        const val LINK_COMMON_TYPE_KEY = "type"

        // CAR_CONNECTION
        const val LINK_CAR_CONNECTION_001_TYPE_VALUE = "androidauto_change_connect_status"
        /**
         * The connected and disconnected strings here are the same text as
         * LINK_LAUNC_023_CONNECTED and LINK_LAUNC_023_DISCONNECTED, but they are separate
         * constants and can drift apart if only one pair is edited.
         */
        const val LINK_CAR_CONNECTION_001_STATUS_KEY = "status"
        const val LINK_CAR_CONNECTION_001_STATUS_CONNECTED = "connected"
        const val LINK_CAR_CONNECTION_001_STATUS_DISCONNECTED = "disconnected"

        // AUTH
        const val LINK_AUTH_009_TYPE_GET_AUTHORIZATION_STATUS = "get_authorization_status"

        // x-authorization-code
        const val LINK_AUTH_009_X_AUTHORIZATION_CODE = "x-authorization-code"

        // oneid auth
        const val LINK_AUTH_009_X_AUTHORIZATION_CODE_COMMON_AUTH = "common_auth"
        const val LINK_AUTH_009_AUTHORIZATION_STATUS_ONEID_AUTH = "oneid_auth"

        const val CHECK_SELECTED_VEHICLE = "check_selected_vehicle"
        /**
         * The three showDialog values are digit strings, not numbers, so they must be compared as
         * text: "1" matches the select-vehicle value, and an Int 1 would never equal it.
         */
        const val LINK_AUTH_012_SHOW_DIALOG_NO_SHOW = "0"
        const val LINK_AUTH_012_SHOW_DIALOG_SHOW_SELECT_VEHICLE_DIALOG = "1"
        const val LINK_AUTH_012_SHOW_DIALOG_SHOW_LOGIN_DIALOG = "2"
        const val LINK_AUTH_SHOW_DIALOG = "showDialog"
        const val LINK_AUTH_RELATION_ID_KEY = "relationId"
        const val LINK_AUTH_SCOPE = "scope"
        /**
         * Two scope tokens in one space-separated string, the form OAuth 2.0 uses for its scope
         * parameter; splitting on the space gives openid and ul_session.
         */
        const val LINK_AUTH_SCOPE_OPEN_ID = "openid ul_session"

        // LAUNC
        const val LINK_LAUNC_001_TYPE_VALUE = "put_value"
        /**
         * Key names for the log_event group; LINK_LAUNC_027_CONTENT_TYPE and
         * LINK_LAUNC_027_EVENT_NAME reuse the content_type and event_name strings under their own
         * names.
         */
        const val LINK_LAUNC_004_TYPE_VALUE = "log_event"
        const val LINK_LAUNC_004_EVENT_NAME_KEY = "event_name"
        const val LINK_LAUNC_004_CONTENT_TYPE_KEY = "content_type"
        const val LINK_LAUNC_004_CONTENT_VERSION_KEY = "content_version"
        const val LINK_LAUNC_004_ITEM_ID_KEY = "item_id"
        const val LINK_LAUNC_004_TIMESTAMP_KEY = "timestamp"
        const val LINK_LAUNC_004_SCREEN_NAME_KEY = "screen_name"
        const val LINK_LAUNC_004_SCREEN_CLASS_KEY = "screen_class"
        const val LINK_LAUNC_004_QR_ID = "qr_id"
        const val LINK_LAUNC_004_PUBLICATION = "publication"
        const val LINK_LAUNC_004_CREATION_DATE = "creation_date"
        const val LINK_LAUNC_004_CLIENT_NAME = "client_name"
        const val LINK_LAUNC_004_AD_ID = "ad_id"
        /**
         * The value keeps an upper-case URL, unlike the snake_case keys around it, so a
         * case-sensitive lookup for client_url would miss it.
         */
        const val LINK_LAUNC_004_CLIENT_URL = "client_URL"
        const val LINK_LAUNC_004_EXTERNAL_URL = "external_url"
        const val LINK_LAUNC_004_EXTERNAL_POI_NAME = "external_poi_name"
        const val LINK_LAUNC_004_POINT_NAME = "point_name"
        const val LINK_LAUNC_004_ROUTE_POINT_NAME = "route_point_name"
        const val LINK_LAUNC_004_PROCESSING_RESULT = "processing_result"
        const val LINK_LAUNC_004_ERROR_TYPE = "error_type"
        const val LINK_LAUNC_004_READ_COUNT = "read_count"
        const val LINK_LAUNC_004_LAPSED_DAYS_FROM_FIRST_OPEN_KEY = "lapsed_days_from_first_open"

        // screen values
        const val LINK_LAUNC_004_SCREEN_VIEW_VALUE = "screen_view"

        // parameter
        const val LINK_LAUNC_004_SELECT_CONTENT_VALUE = "select_content"

        // free item
        const val LINK_LAUNC_004_FREE_ITEM_EVENT_NAME = "free_item_download"
        /**
         * The item_type key pairs with icon as its only value defined here.
         */
        const val LINK_LAUNC_004_FREE_ITEM_ITEM_TYPE_KEY = "item_type"
        const val LINK_LAUNC_004_FREE_ITEM_ITEM_TYPE_ICON = "icon"

        const val LINK_LAUNC_004_LOADING = "loading_type"
        const val LINK_LAUNC_005_COUNTUP = "countup"
        const val LINK_LAUNC_005_TRIGGER_REVIEW = "trigger_review"
        const val LINK_LAUNC_006_TYPE_VALUE = "item_details"
        /**
         * This key is camelCase itemId, a different string from the item_id held by
         * LINK_LAUNC_004_ITEM_ID_KEY, so the two cannot be swapped.
         */
        const val LINK_LAUNC_006_ITEM_ID_KEY = "itemId"
        const val LINK_LAUNC_007_TYPE_VALUE = "show_item"
        const val LINK_LAUNC_008_TYPE_VALUE = "request_purchase_restore"

        /**
         * The latitude and longitude strings in this group are the same text as those in the 018
         * and 019 groups.
         */
        const val LINK_LAUNC_009_TYPE_VALUE = "put_home_info"
        const val LINK_LAUNC_009_TELEPHONE_NUMBER_VALUE = "telephoneNumber"
        const val LINK_LAUNC_009_ADDRESS_VALUE = "address"
        const val LINK_LAUNC_009_LATITUDE_VALUE = "latitude"
        const val LINK_LAUNC_009_LONGITUDE_VALUE = "longitude"
        const val LINK_LAUNC_009_NAME_VALUE = "name"
        const val LINK_LAUNC_010_TYPE_VALUE = "get_home_info"
        const val LINK_LAUNC_011_TYPE_VALUE = "regist_device"
        const val LINK_LAUNC_011_USER_ID = "userId"
        const val LINK_LAUNC_011_USER_TYPE = "userType"

        const val LINK_LAUNC_012_TYPE_VALUE = "item_list"

        const val LINK_LAUNC_014_TYPE_VALUE = "login_dialog"
        /**
         * Eight call types numbered "1" to "8" as strings; a new type needs a value none of these
         * already use.
         */
        const val LINK_LAUNC_014_CALL_TYPE = "callType"
        const val LINK_LAUNC_014_CALL_TYPE_LOGIN = "1"
        const val LINK_LAUNC_014_CALL_TYPE_CAR = "2"
        const val LINK_LAUNC_014_CALL_TYPE_SCHEDULE = "3"
        const val LINK_LAUNC_014_CALL_TYPE_SCHEDULE_LOGGEDIN = "4"
        const val LINK_LAUNC_014_CALL_TYPE_LOGOUT = "5"
        const val LINK_LAUNC_014_CALL_TYPE_MYLEXUS_LOGIN = "6"
        const val LINK_LAUNC_014_CALL_TYPE_MYTMYL_LOGIN = "7"
        const val LINK_LAUNC_014_CALL_TYPE_MYTMYL_CAR_CHANGE_LOGIN = "8"

        const val LINK_LAUNC_016_TYPE_VALUE = "get_badge_flag"

        const val LINK_LAUNC_017_TYPE_VALUE = "regist_badge_flag"
        const val LINK_LAUNC_017_MENU_NAME = "menuName"

        const val LINK_LAUNC_018_TYPE_VALUE = "coordinate_transfer"
        /**
         * Despite the RESULT suffix, this holds "type", the same string as LINK_COMMON_TYPE_KEY,
         * so both constants name one key.
         */
        const val LINK_LAUNC_018_RESULT = "type"
        const val LINK_LAUNC_018_RESULT_SUCCESS = "success"
        const val LINK_LAUNC_018_RESULT_FAIL = "fail"
        const val LINK_LAUNC_018_RESULT_NETWORK_FAIL = "network_fail"
        const val LINK_LAUNC_018_RESULT_NAVI_CONNECTION_FAIL = "navi_connection_fail"
        const val LINK_LAUNC_018_COORDINATES_LIST = "coordinatesList"
        const val LINK_LAUNC_018_COORDINATES_NAME = "name"
        const val LINK_LAUNC_018_COORDINATES_LATITUDE = "latitude"
        const val LINK_LAUNC_018_COORDINATES_LONGITUDE = "longitude"
        const val LINK_LAUNC_018_TARGET = "target"
        /**
         * Holds "category", the same string as LINK_COMMON_CATEGORY_KEY.
         */
        const val LINK_LAUNC_018_CATEGORY = "category"
        /**
         * A digit string, compared as text like the other numeric-looking values in this file.
         */
        const val LINK_LAUNC_018_TARGET_VALUE = "1"
        /**
         * A custom-scheme URI string rather than a key; its scheme and host must match exactly
         * wherever it is parsed or matched.
         */
        const val LINK_LAUNC_018_CALL_URL = "tlbsapp://appLinkage"

        const val LINK_LAUNC_019_TYPE_VALUE = "get_vehicle_info"
        /**
         * Key names for the get_vehicle_info group; several are wrapped onto two lines only for
         * length.
         */
        const val LINK_LAUNC_019_PASSPORT_KEY = "passport"
        const val LINK_LAUNC_019_ACCESS_TOKEN_KEY = "access_token"
        const val LINK_LAUNC_019_CONNECTOR_STATUS_KEY = "connector_status"
        const val LINK_LAUNC_019_PLUG_IN_HISTORY_KEY = "plug_in_history"
        const val LINK_LAUNC_019_PLUG_STATUS_KEY = "plug_status"
        const val LINK_LAUNC_019_CHARGE_START_TIME_KEY = "charge_start_time"

        const val LINK_LAUNC_019_CHARGE_REMAINING_AMOUNT_KEY = "charge_remaining_amount"
        const val LINK_LAUNC_019_CHARGE_UPPER_LIMIT_FUNCTION_KEY = "charge_upper_limit_function"
        const val LINK_LAUNC_019_CHARGE_UPPER_LIMIT_SETTING_KEY = "charge_upper_limit_setting"
        const val LINK_LAUNC_019_CHARGE_WEEK_KEY = "charge_week"
        const val LINK_LAUNC_019_CHARGE_TYPE_KEY = "charge_type"
        const val LINK_LAUNC_019_EV_TRAVELABLE_DISTANCE_KEY = "travelable_distance"
        const val LINK_LAUNC_019_GASOLINE_TRAVELABLE_DISTANCE_KEY = "gasoline_travelable_distance"
        const val LINK_LAUNC_019_GASOLINE_TRAVELABLE_DISTANCE_UNIT_KEY =
            "gasoline_travelable_distance_unit"
        const val LINK_LAUNC_019_FUEL_GAUGE_KEY = "fuel_gauge"
        const val LINK_LAUNC_019_FUEL_GAUGE_STATUS_KEY = "fuel_gauge_status"
        const val LINK_LAUNC_019_EV_TRAVELABLE_DISTANCE_SUBTRACTION_RATE_KEY =
            "ev_travelable_distance_subtraction_rate"
        const val LINK_LAUNC_019_GASOLINE_POWER_SUPPLY_POSSIBLE_TIME_KEY =
            "gasoline_power_supply_possible_time"
        const val LINK_LAUNC_019_BATTERY_POWER_SUPPLY_POSSIBLE_TIME_KEY =
            "battery_power_supply_possible_time"

        const val LINK_LAUNC_019_VEHICLE_INFO_ACQUISITION_DATETIME_KEY =
            "vehicle_info_acquisition_datetime"
        const val LINK_LAUNC_019_POSITION_INFO_ACQUISITION_DATETIME_KEY =
            "position_info_acquisition_datetime"
        const val LINK_LAUNC_019_SETTING_CHANGE_ACCEPTANCE_STATUS_KEY =
            "setting_change_acceptance_status"
        const val LINK_LAUNC_019_REMAINING_CHARGE_TIME_DISPLAY_STATUS_KEY =
            "remaining_charge_time_display_status"
        const val LINK_LAUNC_019_REMAINING_CHARGE_TIME_KEY = "remaining_charge_time"
        const val LINK_LAUNC_019_CHARGE_END_TIME_KEY = "charge_end_time"
        const val LINK_LAUNC_019_MESSAGE_KEY = "message"
        const val LINK_LAUNC_019__CHARGE_UPPER_LIMIT_SELECTIONS_KEY = "charge_upper_limit_selections"
        const val LINK_LAUNC_019_LATITUDE_KEY = "latitude"
        const val LINK_LAUNC_019_LONGITUDE_KEY = "longitude"

        const val LINK_LAUNC_020_TYPE_VALUE = "karte_view_event"
        const val LINK_LAUNC_020_VIEW_NAME = "view_name"
        const val LINK_LAUNC_020_CATEGORY = "category"
        const val LINK_LAUNC_020_TITLE = "title"

        // karte
        const val LINK_LAUNC_020_VALUES = "values"
        /**
         * The success string here is the same text as LINK_LAUNC_025_SUCCESS and
         * LINK_LAUNC_029_SUCCESS.
         */
        const val LINK_LAUNC_020_SUCCESS = "success"
        const val LINK_LAUNC_021_TYPE_VALUE = "set_common_location_info"
        const val LINK_LAUNC_021_FORMAT = "format"
        const val LINK_LAUNC_021_VERSION = "version"
        const val LINK_LAUNC_021_REGION_CODE = "region_code"
        const val LINK_LAUNC_021_LOCATION_LAST_UPDATE_TIME = "location_last_update_time"
        const val LINK_LAUNC_021_CURRENT_LOCATION_INFO = "current_location_info"
        const val LINK_LAUNC_021_DATUM = "datum"
        const val LINK_LAUNC_021_COORDINATE = "coordinate"
        /**
         * These keys are the short lat and lon, not the latitude and longitude strings used by the
         * 009, 018 and 019 groups, so code for one group cannot read the other's keys.
         */
        const val LINK_LAUNC_021_LAT = "lat"
        const val LINK_LAUNC_021_LON = "lon"
        const val LINK_LAUNC_021_LINK_DIFF = "link_diff"
        const val LINK_LAUNC_021_LINKID = "linkid"
        const val LINK_LAUNC_021_LEVEL = "level"
        const val LINK_LAUNC_021_DIRECTION = "direction"

        const val LINK_LAUNC_021_LINKID_DATA = "linkid_data"

        const val LINK_LAUNC_022_TYPE_VALUE = "get_common_location_info"

        const val LINK_LAUNC_023_TYPE_VALUE = "get_car_connect_status"
        const val LINK_LAUNC_023_CONNECTED = "connected"
        const val LINK_LAUNC_023_DISCONNECTED = "disconnected"
        const val LINK_LAUNC_025_TYPE_VALUE = "show_external_link"
        const val LINK_LAUNC_025_SUCCESS = "success"
        const val LINK_LAUNC_027_TYPE_VALUE = "qr_log_event"
        const val LINK_LAUNC_027_CONTENT_TYPE = "content_type"
        const val LINK_LAUNC_027_EVENT_NAME = "event_name"
        const val LINK_LAUNC_027_VALUES = "values"

        const val LINK_LAUNC_028_TYPE_VALUE = "set_ev_mode"
        /**
         * The ev_mode key string is shared by LINK_LAUNC_029_EVMODE and LINK_LOCLINK_008_EVMODE;
         * on is "1" and off is "0", both as text.
         */
        const val LINK_LAUNC_028_EV_MODE = "ev_mode"
        const val LINK_LAUNC_028_EV_MODE_ON = "1"
        const val LINK_LAUNC_028_EV_MODE_OFF = "0"

        /**
         * The groups are not kept in numeric order here: 031 sits before 029 and 030, so look for
         * a group by name, not position.
         */
        const val LINK_LAUNC_031_TYPE_VALUE = "crash_event"
        const val LINK_LAUNC_031_CRASH_LOG_VALUE = "log"
        const val LINK_LAUNC_031_CRASH_THROWABLE_VALUE = "throwable"

        const val LINK_LAUNC_029_TYPE_VALUE = "get_ev_mode"
        const val LINK_LAUNC_029_SUCCESS = "success"
        const val LINK_LAUNC_029_EVMODE = "ev_mode"

        const val LINK_LAUNC_030_TYPE_VALUE = "set_day_night_mode"
        /**
         * Kotlin string equality is case-sensitive, so day or night in lower case would not match
         * these values.
         */
        const val LINK_LAUNC_030_DAY = "Day"
        const val LINK_LAUNC_030_NIGHT = "Night"
        const val LINK_LAUNC_030_THEME_TYPE = "themeType"

        // LOCLINK
        const val LINK_LOCLINK_007_TYPE_VALUE = "notice_set_common_location_info"
        const val LINK_LOCLINK_008_TYPE_VALUE = "notice_set_ev_mode"
        const val LINK_LOCLINK_008_EVMODE = "ev_mode"

        /**
         * Four login-necessary values from "0" to "3", held as strings.
         */
        const val LINK_NAVI_002_LOGIN_NECESSARY_NOT_LOGIN = "0"
        const val LINK_NAVI_002_LOGIN_NECESSARY_LEP_LOGIN = "1"
        const val LINK_NAVI_002_LOGIN_NECESSARY_MYTMYL_LOGIN = "2"
        const val LINK_NAVI_002_LOGIN_NECESSARY_MYTMYL_LOGIN_CAR_CHANGE = "3"
        /**
         * Holds only a host-style string with no scheme; the constants after it are query key
         * names and the short strings myc, myl and myt.
         */
        const val LINK_NAVI_002_MYTMYL_URL = "deeplink.example"
        const val LINK_NAVI_002_MYTMYL_URL_QUERY_KEY_DEEP_LINK_SUB1 = "deep_link_sub1"
        const val LINK_NAVI_002_MYTMYL_URL_QUERY_KEY_DEEP_LINK_VALUE = "deep_link_value"
        const val LINK_NAVI_002_MYTMYL_URL_QUERY_KEY_DEEP_LINK_VALUE_MYC = "myc"
        const val LINK_NAVI_002_MYTMYL_URL_QUERY_KEY_DEEP_LINK_VALUE_MYL = "myl"
        const val LINK_NAVI_002_MYTMYL_URL_QUERY_KEY_DEEP_LINK_VALUE_MYT = "myt"
    }
}
