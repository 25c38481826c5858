/*
 * Refreshes the auth token, fetches the account's relation ids and reports which dialog to show by
 * comparing their hashes with the given hashed relationId. An empty list or no matching hash leads
 * to the login dialog, and a missing passport leads to vehicle selection. A stored hash is
 * compared directly; otherwise the vehicle matching the passport's vin and model type is found,
 * and its hash is saved when it matches. Every path, including any thrown error, ends in
 * stopServiceSuccessCheckSelectedVehicle with exactly one status value.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.content.Context
import android.util.Log

import jp.co.telririx.oneapp.DialogStatus
import jp.co.telririx.oneapp.RelationIdHasher
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.model.VehicleData

import unnamed.Const

/**
 * 選択中の車両がアカウントに紐づく車両と一致するかを確認し、
 * 表示するダイアログの状態を通知する
 */
internal suspend fun AuthManager.checkSelectedVehicle(scope: String, relationId: String) {
    try {

        dataRepository.storeScope(scope)
        // Refresh runs before the auth info is read, and that access token feeds every later
        // request here.
        dataRepository.requestAuthTokenRefresh()
        val auth = dataRepository.getCurrentAuthInfo()

        // A null auth info throws here and ends the check as NO_SHOW through the catch below.
        requireNotNull(auth)

        val oneId = dataRepository.fetchRelationId(auth.accessToken)

        if (oneId.data.acquisition_result.isEmpty()) {
            return stopServiceSuccessCheckSelectedVehicle(DialogStatus.SHOW_LOGIN_DIALOG.value)
        }

        // The incoming relationId is already hashed, so each fetched id is hashed the same way
        // before the membership test.
        val hashed = oneId.data.acquisition_result.map { RelationIdHasher.hashRelationId(app, it.relation_id) }

        if (!hashed.contains(relationId)) {
            return stopServiceSuccessCheckSelectedVehicle(DialogStatus.SHOW_LOGIN_DIALOG.value)
        }

        val sp = app.applicationContext.getSharedPreferences("TELEMA", Context.MODE_PRIVATE)

        val storedHashRelationId = sp.getString(Const.RELATION_ID_KEY.value, "")

        val passport = sp.getString(Const.PASSPORT.value, "")

        if (passport.isNullOrEmpty()) {

            return stopServiceSuccessCheckSelectedVehicle(DialogStatus.SHOW_SELECT_VEHICLE_DIALOG.value)

        } else if (storedHashRelationId.isNullOrEmpty()) {

            // Any failed result rethrows its error and ends the check as NO_SHOW, while successes
            // with null data are skipped.
            val results = getVehicleInfo(auth.accessToken, oneId.getRelationIdList())

            val successResult = ArrayList<VehicleData>()

            results.forEach {
                when (it) {
                    is AuthManager.TelemaAuthResult.success -> {
                        if (it.data != null) {
                            successResult.add(it.data)
                        }
                    }
                    is AuthManager.TelemaAuthResult.failed -> {
                        throw it.error
                    }
                }
            }

            val iPassVehicleInfo = dataRepository.fetchTelemaAuth(auth.accessToken, passport).vehicleInfo
            // If no vehicle matches, targetData is null and an empty string is hashed instead.
            val targetData = successResult.find {
                it.vin == iPassVehicleInfo?.vin && it.modelType == iPassVehicleInfo!!.dispatchModelType
            }

            val hashedSavedVin = RelationIdHasher.hashRelationId(app, targetData?.relationId ?: "")

            val status = if (hashedSavedVin != relationId) {
                    DialogStatus.SHOW_SELECT_VEHICLE_DIALOG
                } else {
                    // Only a matching hash is saved, so later calls take the direct comparison
                    // branch without network lookups.
                    sp.edit().putString(Const.RELATION_ID_KEY.value, relationId).apply()
                    DialogStatus.NO_SHOW
                }

            return stopServiceSuccessCheckSelectedVehicle(status.value)

        } else {

            val status = if (storedHashRelationId != relationId) {
                    DialogStatus.SHOW_SELECT_VEHICLE_DIALOG
                } else {
                    DialogStatus.NO_SHOW
                }

            return stopServiceSuccessCheckSelectedVehicle(status.value)
        }
    } catch (error: Throwable) {
        // Errors are logged and reported as NO_SHOW, so a failure never raises a dialog.
        Log.d(TAG, Log.getStackTraceString(error))
        return stopServiceSuccessCheckSelectedVehicle(DialogStatus.NO_SHOW.value)
    }
}
