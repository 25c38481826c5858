/*
 * Holds a parsed API response: a required result code, an optional error message and optional
 * nested groups for auth passport, contract extras, device direction, navigation, DCM, vehicle,
 * vehicle name and card data. As a SpuiError, it exposes the result code as the error and the
 * message as the description. isError compares the code against four fixed success codes kept in
 * the companion object. generation combines device-direction and navigation data into a single
 * navigation generation string.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

import java.io.Serializable

/**
 * 端末連携API Response Body
 */
@Suppress("unused")
data class ResponseTelemaAuth(
    val result: AttributesResult,
    val errorMessage: String?,
    val auth: AttributesAuth?,
    val contractExtra: AttributeContractExtra?,
    val deviceDirectionInfo: AttributesDeviceDirection?,
    val navigationInfo: AttributesNavigation?,
    val dcmInfo: AttributesDcm?,
    val vehicleInfo: AttributesVehicle?,
    val vehicleNameInfo: AttributesVehicleName?,
    val cardInfo: AttributesCardInfo?
) : SpuiError {

    /**
     * The raw code is returned even when the call succeeded, for example "000000", so callers must
     * check isError rather than whether this value is present.
     */
    override val error: String get() = result.code
    override val errorDescription: String? get() = errorMessage
    /**
     * Only exact matches to the four companion codes count as success; "100100" gives false, while
     * "100101" or an empty code gives true.
     */
    override val isError: Boolean get() {
        return when (result.code) {
            TYPE_RESULT_CODE_SUCCESS12, TYPE_RESULT_CODE_SUCCESS11, TYPE_RESULT_CODE_SUCCESS,
            TYPE_RESULT_CODE_SUCCESS13 -> false
            else -> true
        }
    }

    /**
     * Device direction wins: navigationGeneration "1" yields "21" even if navigationName contains
     * Phase3. Otherwise a name containing "Phase3" yields "17". A missing group or name yields ""
     * through Other.
     */
    val generation: String
        get() = when {
            this.deviceDirectionInfo?.navigationGeneration == AttributesDeviceDirection.NavigationGenerationValue.Navi21.value -> NavigationGeneration.Navi21.value
            // A device-direction value of "0" is not checked above, so it reaches this name test
            // as well.
            this.navigationInfo?.navigationName?.let {
                // The leading and trailing .* make this a case-sensitive substring test, and a new
                // Regex is built on every read of generation.
                Regex(pattern = ".*Phase3.*").containsMatchIn(it)
            } ?: false -> NavigationGeneration.Navi17.value
            else -> NavigationGeneration.Other.value
        }

    // Result codes that are not treated as errors
    companion object {
        private const val TYPE_RESULT_CODE_SUCCESS = "000000"
        private const val TYPE_RESULT_CODE_SUCCESS11 =
            "100100"
        private const val TYPE_RESULT_CODE_SUCCESS12 =
            "100110"
        private const val TYPE_RESULT_CODE_SUCCESS13 = "100060"
    }

    /**
     * These values are the strings that generation returns; Other's empty value marks a generation
     * that could not be determined.
     */
    enum class NavigationGeneration(val value: String) {
        Navi17("17"), Navi21("21"), Other("");
    }

    /**
     * 結果情報
     */
    data class AttributesResult(val code: String) : Serializable

    data class AttributesAuth(
        val passport: String?,
        val passportExpire: String?
    )

    data class AttributesCardInfo(
        val result: String?,
        val resultCode: String?,
        // -- 以下、会員情報
        val cardId: String?,
        val gbookId: String?,
        val userId: String?,
        val syadaiNo: String?,
        val nameKanji: String?,
        val nameKanji2: String?,
        val lstNameKana: String?,
        val fstNameKana: String?,
        val birthDay: String?,
        val postNo: String?,
        val address1: String?,
        val address2: String?,
        val address3: String?,
        val telephoneNumber: String?,
        val sex: String?,
        val cellPhone: String?,
        val faxNo: String?,
        val email: String?,
        val rtaCarNum: String?,
        val nickName: String?,
        val saleType: String?,
        val carName: String?,
        val colorCode: String?,
        val regNoTbbName: String?,
        val regNoCarType: String?,
        val regNoGyotaiCode: String?,
        val regNobrdNo: String?,
        val moteXpDate: String?,
        val lexusAuthSign: String?,
        val glinkContract: String?,
        val cardKind: String?,
        val salesChannel: String?,
        val internalMemberId: String?
    )

    data class AttributesDcm(
        val result: String?,
        val resultCode: String?,
        val dcmPhoneNumber: String?,
        val dcmModelYear: String?
    )

    data class AttributesDeviceDirection(
        val result: String?,
        val resultCode: String?,
        val dcmGeneration: String?,
        val navigationGeneration: String?,
        val dcmModelYear: String?,
        val navigationServiceType: String?,
    ) {
        // These are the codes received in navigationGeneration, which differ from the output
        // strings of NavigationGeneration; generation compares only against Navi21.
        enum class NavigationGenerationValue(val value: String) {
            Navi17("0"),
            Navi21("1"),
        }
    }

    data class AttributesNavigation(
        val result: String?,
        val resultCode: String?,
        val navigationSerial: String?,
        val serviceDivision: String?,
        val programVersion: String?,
        val navigationName: String?
    )

    /**
     * Every field from dispatchModelType onward is declared non-null, unlike the earlier fields
     * and the other groups, so Kotlin lets callers read them without null checks.
     */
    data class AttributesVehicle(
        val result: String?,
        val resultCode: String?,
        val bodyColorCode: String?,
        val carModelType: String?,
        val carFrameNumber: String?,
        val dispatchModelType: String,
        val groupNumber: String,
        val kana: String,
        val licenseText: String,
        val serialNumber: String,
        val landTransportOfficeCode: String,
        val salesModelType: String,
        val vin: String,
        val vehicleMakerCode: String,
        val vehicleNameCode: String,
        val vehicleRegistDate: String
    )

    data class AttributesVehicleName(
        val result: String?,
        val resultCode: String?,
        val name: String?
    )

    /**
     * Reaching each optionType takes safe calls through two nullable layers: the information-list
     * holder and the list itself.
     */
    data class AttributeContractExtra(val optionServiceInformationList: AttributeOptionServiceInformationList?)

    data class AttributeOptionServiceInformationList(val optionServiceInformation: List<AttributeOptionServiceInformation>?)

    data class AttributeOptionServiceInformation(val optionType: String?)
}
