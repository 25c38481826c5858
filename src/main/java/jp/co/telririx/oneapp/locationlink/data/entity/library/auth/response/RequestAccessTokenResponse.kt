/*
 * Wraps the library's reply to an access token request in a typed value. The Bundle constructor
 * reads one key per field, including the same "x-authorization-code" key that the requests write.
 * Every field except type is nullable. hasContractVehicle is read through getBooleanOrNull and
 * vehicleNameList through getStringArrayList, while the other fields are read as strings.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.library.auth.response

import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum
import jp.co.telririx.oneapp.locationlink.domain.util.getBooleanOrNull

/**
 * ライブラリにリクエストするアクセストークン取得処理の結果
 */
data class RequestAccessTokenResponse(
    val type: Result,       // 動作結果（成功 / 失敗 / キャンセル）
    val message: String?,   // エラーメッセージ
    val accessToken: String?,     // アクセストークン
    val clientId: String?,        // クライアントID
    val authorizationCode: String?,     // 認可code
    val userId: String?,          // ユーザーID
    val hasContractVehicle: Boolean?,        // 契約車両の有無
    val passport: String?,        // パスポート
    val serverConnectionInfo: String?,
    val serverApikey: String?,
    val vehicleNameList: List<String?>?,
    val vehicleDiv: String?,    // 車両区分
) {
    /**
     * The Bundle constructor matches the "type" string case-sensitively against these values, so
     * "cancel" maps to Cancel. An absent or unrecognised string makes the !! throw instead of
     * producing a Result.
     */
    enum class Result(override val value: String) : StringEnum {
        Success("success"),     // 動作成功
        Fail("fail"),           // 動作失敗
        /**
         * Only this reply has a cancel outcome, while RefreshTokenResponse.Result has just success
         * and fail.
         */
        Cancel("cancel"),       // キャンセル
    }

    // Bundleから各パラメーターを取り出す場合のInitializer
    constructor(bundle: Bundle) : this(
        type = Result.values().firstOrNull { it.value == bundle.getString("type") }!!,
        message = bundle.getString("message"),
        accessToken = bundle.getString("access_token"),
        clientId = bundle.getString("client_id"),
        authorizationCode = bundle.getString("x-authorization-code"),
        userId = bundle.getString("user_id"),
        hasContractVehicle = bundle.getBooleanOrNull("has_contract_vehicle"),
        passport = bundle.getString("passport"),
        serverConnectionInfo = bundle.getString("server_connection_info"),
        serverApikey = bundle.getString("17_server_apikey"),
        vehicleNameList = bundle.getStringArrayList("vehicle_name_list"),
        vehicleDiv = bundle.getString("vehicle_div"),
    )
}
