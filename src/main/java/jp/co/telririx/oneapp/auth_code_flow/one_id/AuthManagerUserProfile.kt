/*
 * Runs a user profile get, put or delete, chosen by ifNumber and authorized with the passport of
 * one of the token's vehicles. Vehicle lookup works as in the selection flow: failures rethrow,
 * successes without data are dropped, and the rest are sorted by relationId. The service is
 * stopped through stopServiceCancel when no vehicle has serverConnectionInfo "21", or when
 * ifNumber is not "011", "012" or "013". Put and delete catch every error and show it in the
 * fragment's error dialog. The get branch has no catch here, so anything getUserProfile throws
 * leaves this function.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.model.VehicleData
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseRelationId
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.UserProfileException

@Throws(Throwable::class)
internal suspend fun AuthManager.userProfileFlow(
    accessToken: String,
    responseRelationId: ResponseRelationId,
    ifNumber: String,
    memoryPosJp: String,
    historyMemoryPosJp: String,
    searchWordHistory: List<String>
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
    // Because the list is sorted first, the loop below picks the vehicle with the greatest
    // relationId among those of type "21". For example, if relation ids 1 and 3 both have that
    // type, the passport of 3 is used.
    if (vehicles.size > 1) {
        vehicles.sortBy { it.relationId }
    }

    // the last "21" type vehicle's passport is used
    var reservedPassport: String? = null
    for (vehicle in vehicles) {
        if (vehicle.serverConnectionInfo == "21") {
            reservedPassport = vehicle.passport
        }
    }

    if (reservedPassport != null) {
        // Call one of 3 API methods depending on if number
        when (ifNumber) {
            "011" -> {
                // get
                getUserProfile(accessToken, reservedPassport)
            }
            "012" -> {
                // put
                try {
                    // first make sure a user profile exists
                    val userProfileResponse = dataRepository.fetchGetUserProfile(accessToken, reservedPassport)
                    // The value read here is not used further. What matters is that a throw from
                    // fetchGetUserProfile skips putUserProfile and lands in the catch below.
                    userProfileResponse.data.vehicleUserProfile
                    // then update an existing user profile
                    putUserProfile(
                        accessToken,
                        reservedPassport,
                        memoryPosJp,
                        historyMemoryPosJp,
                        searchWordHistory
                    )
                } catch (t: Throwable) {
                    // A UserProfileException whose error code is one of the six listed gets
                    // message 1006. Any other code, a null response or errors object, or any other
                    // Throwable gets 1005. For example, code "190000" gives 1006, while "190002"
                    // gives 1005.
                    if (t is UserProfileException) {
                        val userProfileErrorCodes = listOf(
                            "100020",
                            "100030",
                            "190000",
                            "190001",
                            "299023",
                            "299024"
                        )
                        if (userProfileErrorCodes.contains(t.responseUserProfile?.errors?.code)) {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                        } else {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }
                    } else {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
            }
            "013" -> {
                // delete
                try {
                    // first make sure a user profile exists
                    val userProfileResponse = dataRepository.fetchGetUserProfile(accessToken, reservedPassport)
                    // As in the put branch, a throw from this fetch skips deleteUserProfile and
                    // goes to the catch.
                    userProfileResponse.data.vehicleUserProfile
                    // then delete an existing user profile
                    deleteUserProfile(accessToken, reservedPassport)
                } catch (e: Throwable) {
                    // Uses the same code-to-message mapping as the put branch: the six listed
                    // codes give 1006 and everything else gives 1005.
                    if (e is UserProfileException) {
                        val userProfileErrorCodes = listOf(
                            "100020",
                            "100030",
                            "190000",
                            "190001",
                            "299023",
                            "299024"
                        )
                        if (userProfileErrorCodes.contains(e.responseUserProfile?.errors?.code)) {
                            fragment.showErrorDialog(e, DialogStrings.TLBS_ERR_MSG_1006.value)
                        } else {
                            fragment.showErrorDialog(e, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }
                    } else {
                        fragment.showErrorDialog(e, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
            }
            else -> {
                stopServiceCancel("wrong if number")
            }
        }
    } else {
        stopServiceCancel("no 21 type vehicle")
    }
}
