/*
 * Retrofit converter factory that claims only the telematics auth request and response types and
 * hands them to their XML converters. Any other type gets null, which makes Retrofit ask the next
 * registered factory.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import java.lang.reflect.Type
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RequestTelemaAuth
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Hands the telematics auth XML request and response to their converters.
 */
class TelemaAuthConverterFactory private constructor() : Converter.Factory() {
    companion object {
        fun create() = TelemaAuthConverterFactory()
    }

    /**
     * The type is compared with ==, so only RequestTelemaAuth itself matches, not a subclass or a
     * parameterised type.
     */
    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? = if (type == RequestTelemaAuth::class.java) TelemaAuthRequestConverter() else null

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? = if (type == ResponseTelemaAuth::class.java) TelemaAuthResponseConverter() else null
}
