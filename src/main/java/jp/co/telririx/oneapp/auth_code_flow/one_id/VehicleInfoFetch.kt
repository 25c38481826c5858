/*
 * Fetches telema auth data for a relation ID and turns it into a VehicleData wrapped in
 * TelemaAuthResult. Option types from the contract extra are gathered first, skipping nulls at
 * every level. A VehicleData is built only when auth, vehicle info, vehicle name info and
 * navigation info are all present. Otherwise success carries null, and any thrown error becomes
 * failed.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.model.VehicleData
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RelationIdKind

internal suspend fun AuthManager.vehicleInfoFetch(accessToken: String, relationIdKind: RelationIdKind): AuthManager.TelemaAuthResult {
    return try{
        val telemaAuthResult = dataRepository.fetchTelemaAuth(
            accessToken,
            relationIdKind
        )

        val optionTypes = arrayListOf<String>()
        // Each null level of the chain skips collection, leaving optionTypes empty. For example,
        // entries with option types ["A", null] yield ["A"].
        telemaAuthResult.contractExtra?.optionServiceInformationList?.optionServiceInformation?.forEach() {
            it.optionType?.let {
                optionTypes.add(it)
            }
        }

        // navigationInfo is required here even though none of its fields are copied into
        // VehicleData.
        if (telemaAuthResult.auth != null &&
            telemaAuthResult.vehicleInfo != null &&
            telemaAuthResult.vehicleNameInfo != null &&
            telemaAuthResult.navigationInfo != null) {
            // A missing passport or vehicle name becomes an empty string, and the collected option
            // types become hasContractLepList.
            AuthManager.TelemaAuthResult.success(VehicleData(
                relationId = relationIdKind.relationId,
                passport = telemaAuthResult.auth.passport ?: "",
                location = telemaAuthResult.vehicleInfo.licenseText,
                groupNumber = telemaAuthResult.vehicleInfo.groupNumber,
                kana = telemaAuthResult.vehicleInfo.kana,
                serialNumber = telemaAuthResult.vehicleInfo.serialNumber,
                vehicleName = telemaAuthResult.vehicleNameInfo.name ?: "",
                modelType = telemaAuthResult.vehicleInfo.dispatchModelType,
                serverConnectionInfo = telemaAuthResult.generation,
                vin = telemaAuthResult.vehicleInfo.vin,
                vehicleMakerCode = telemaAuthResult.vehicleInfo.vehicleMakerCode,
                hasContractLepList = optionTypes))
        } else {
            AuthManager.TelemaAuthResult.success(null)
        }
    } catch (error: Throwable) {
        // Every throw from the fetch or the mapping becomes a failed result, so callers receive a
        // value instead of an exception.
        AuthManager.TelemaAuthResult.failed(error)
    }
}
