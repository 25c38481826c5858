/*
 * Gathers the vehicle records for the access token's relation ids and opens vehicle selection with
 * them. A failed lookup aborts the whole flow by rethrowing its error, while a success without
 * data is skipped. With a passport, the telema auth call's vehicle info is passed to the
 * selection. If that call throws, or no passport is given, the selection still opens, just without
 * that info.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.util.Log
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.model.VehicleData
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseRelationId

/**
 * 車両選択処理を分岐する.
 */
@Throws(Throwable::class)
internal suspend fun AuthManager.showSelectVehicleFlow(
    accessToken: String,
    responseRelationId: ResponseRelationId,
    passport: String?,
    isVisibleBackButton: Boolean
) {
    val resultVehicles = getVehicleInfo(accessToken, responseRelationId.getRelationIdList())
    val vehicles = mutableListOf<VehicleData>()
    for (resultVehicle in resultVehicles) {
        when (resultVehicle) {
            is AuthManager.TelemaAuthResult.success -> {
                resultVehicle.data?.let {
                    vehicles.add(it)
                }
            }
            is AuthManager.TelemaAuthResult.failed -> {
                throw resultVehicle.error
            }
            else -> {
            }
        }
    }
    if (vehicles.size > 1) {
        // The selection receives vehicles in ascending relationId order. Lists of zero or one
        // element need no sorting.
        vehicles.sortBy { it.relationId }
    }

    if (passport != null) {
        try {
            val telemaAuthResult = dataRepository.fetchTelemaAuth(accessToken, passport)
            Log.d(TAG, "テレマアクセス成功")
            showSelectVehicle(accessToken, vehicles, telemaAuthResult.vehicleInfo, null, isVisibleBackButton)
        } catch (t: Throwable) {
            Log.d(TAG, "テレマアクセス失敗")
            Log.d(TAG, "Throwable : $t")
            showSelectVehicle(accessToken, vehicles, null, null, isVisibleBackButton)
        }
    } else {
        Log.d(TAG, "パスポート無し")
        showSelectVehicle(accessToken, vehicles, null, null, isVisibleBackButton)
    }
}
