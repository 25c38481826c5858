/*
 * Holds the authentication attributes plus four optional string options named for extra info
 * groups. It can be built from raw strings or from Booleans through the secondary constructor.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

/**
 * リクエスト引数クラス「テレマ認証情報取得」
 */
data class RequestTelemaAuth(
    val common: String?,
    val auth: RequestAttributesAuth,
    val getDeviceDirectionInfo: String?,
    val getDeviceInfo: String?,
    val getVehicleNameInfo: String?,
    val getContractExtraInfo: String?
) {
    /**
     * Maps each Boolean to "1" when true and to null when false, and passes an empty common. For
     * example, getDeviceInfo = true with the other options left at their defaults gives
     * getDeviceInfo "1" and leaves the other three options null.
     */
    constructor(
        auth: RequestAttributesAuth,
        getDeviceDirectionInfo: Boolean = false,
        getDeviceInfo: Boolean = false,
        getVehicleNameInfo: Boolean = false,
        getContractExtraInfo: Boolean = false
    ) : this(
        "", auth,
        if (getDeviceDirectionInfo) "1" else null,
        if (getDeviceInfo) "1" else null,
        if (getVehicleNameInfo) "1" else null,
        if (getContractExtraInfo) "1" else null
    )
}
