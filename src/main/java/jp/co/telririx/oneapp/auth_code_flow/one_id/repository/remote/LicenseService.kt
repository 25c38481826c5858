/*
 * Declares one license endpoint, a POST to api/request_relation_id resolved against the provider's
 * base URL, whose RequestRelationId goes out as a JSON body and whose reply is read as
 * ResponseRelationId.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RequestRelationId
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseRelationId
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LicenseService {
    @POST("api/request_relation_id")
    fun requestRelationId(@Body request: RequestRelationId): Call<ResponseRelationId>
}
