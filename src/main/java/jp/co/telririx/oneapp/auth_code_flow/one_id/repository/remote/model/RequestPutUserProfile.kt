/*
 * Holds the body for a user-profile update as nested data classes that follow the path
 * vehicleUserProfile → commonVehicleSettings → navigationSettings → searchWordHistory, next to
 * three nullable top-level fields: generation, pushFlag and unlockFlag.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

data class RequestPutUserProfile(
    val vehicleUserProfile: VehicleUserProfile,
    val generation: Int?,
    val pushFlag: Boolean?,
    val unlockFlag: Boolean?
) {

    data class VehicleUserProfile(
        val commonVehicleSettings: CommonVehicleSettings
    ) {

        data class CommonVehicleSettings(
            val navigationSettings: NavigationSettings
        ) {

            data class NavigationSettings(
                val memoryPosJp: String?,
                val historyMemoryPosJp: String?,
                val searchWordHistory: SearchWordHistory
            ) {

                /**
                 * The history list is wrapped as value in its own object, so the wrapper must
                 * always be given even when the list itself is null.
                 */
                data class SearchWordHistory(
                    val value: List<String>?
                )
            }
        }
    }
}
