/*
 * Serializes a RequestTelemaAuth into an SPML XML document and wraps it as an OkHttp request body,
 * for use as a Retrofit request converter. Elements are written in a fixed order inside one SPML
 * root: COMMON, then the AUTH block, then whichever GET_* elements are set.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RequestTelemaAuth

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Converter

/**
 * SPML Request Converters
 */
class TelemaAuthRequestConverter : Converter<RequestTelemaAuth, RequestBody> {
    override fun convert(requestData: RequestTelemaAuth): RequestBody {

        val privateXml = StringBuilder().apply {
            append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            append("<SPML>")
            val common = requestData.common
            // COMMON is always present; a null common yields an empty element rather than being
            // left out.
            append("<COMMON>${common ?: ""}</COMMON>")
            append("<AUTH>")
            append("<ACCESS_TOKEN>${requestData.auth.accessToken}</ACCESS_TOKEN>")
            // Each optional AUTH child is written only when non-null, so a null id leaves no tag
            // at all, while ACCESS_TOKEN above is always written.
            requestData.auth.userId?.let { append("<USER_ID>${it}</USER_ID>") }
            requestData.auth.gbookId?.let { append("<GBOOK_ID>${it}</GBOOK_ID>") }
            requestData.auth.cardId?.let { append("<CARD_ID>${it}</CARD_ID>") }
            requestData.auth.subaruId?.let { append("<SUBARU_ID>${it}</SUBARU_ID>") }
            append("</AUTH>")
            requestData.getDeviceDirectionInfo?.let { append("<GET_DEVICE_DIRECTION_INFO>${it}</GET_DEVICE_DIRECTION_INFO>") }
            requestData.getDeviceInfo?.let { append("<GET_DEVICE_INFO>${it}</GET_DEVICE_INFO>") }
            requestData.getVehicleNameInfo?.let { append("<GET_VEHICLE_NAME_INFO>${it}</GET_VEHICLE_NAME_INFO>") }
            requestData.getContractExtraInfo?.let { append("<GET_CONTRACT_EXTRA_INFO>${it}</GET_CONTRACT_EXTRA_INFO>") }
            append("</SPML>")
        }.toString()

        // With no charset in the media type, toRequestBody encodes the string as UTF-8, which
        // matches the encoding declared in the prolog.
        return privateXml.toRequestBody("application/xml".toMediaTypeOrNull())
    }
}
