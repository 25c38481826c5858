/*
 * Retrofit response converter that reads the whole SPML body as a string and passes it, as a byte
 * stream, to the XML parser that builds a ResponseTelemaAuth.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 * SPML Response Converters
 */
class TelemaAuthResponseConverter:
    Converter<ResponseBody, ResponseTelemaAuth> {
    private val parser = TelemaAuthResponseXmlParser()

    override fun convert(response: ResponseBody): ResponseTelemaAuth {
        return parser.convertToResponseTelemaAuth(response.string().byteInputStream())
    }
}
