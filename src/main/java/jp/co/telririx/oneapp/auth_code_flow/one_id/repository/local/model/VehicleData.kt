/*
 * Carries one vehicle's identifying, naming and connection fields as non-null strings. Only the
 * contract list may be null, and it is a mutable ArrayList.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.model

data class VehicleData(
    val relationId: String,
    val passport: String,
    val location: String,
    val groupNumber: String,
    val kana: String,
    val serialNumber: String,
    val vehicleName: String,
    val modelType: String,
    val serverConnectionInfo: String,
    val vin:String,
    val vehicleMakerCode:String,
    val hasContractLepList: ArrayList<String>?
)
