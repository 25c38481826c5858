/*
 * Declares the Retrofit endpoints. Five POST calls send a JSON request body, and one GET fetches a
 * settings JSON file. Every call takes a header map that Retrofit sends as request headers. Paths
 * are relative, so the host comes from the base URL of the Retrofit instance that created the
 * service. LocationLinkServiceProvider builds this interface against two different base URLs.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.api

import jp.co.telririx.oneapp.locationlink.data.entity.api.request.GetContentsRequest
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.LogDisplayOperationEventRequest
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.NoticeEndGuidanceRequest
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.NoticeLocationInfoRequest
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.NoticeRouteInfoRequest
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.GetContentsResponse
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.LoclinkSettingResponse
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.LogDisplayOperationEventResponse
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.NoticeEndGuidanceResponse
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.NoticeLocationInfoResponse
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.NoticeRouteInfoResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * ロケーションリンクサービスインターフェース定義
 *
 */
interface LocationLinkService {

    @POST("noticeLocationInfo")
    fun noticeLocationInfo(
        @HeaderMap query: Map<String, String>,
        @Body body: NoticeLocationInfoRequest
    ): Call<NoticeLocationInfoResponse>

    @POST("noticeRouteInfo")
    fun noticeRouteInfo(
        @HeaderMap query: Map<String, String>,
        @Body body: NoticeRouteInfoRequest
    ): Call<NoticeRouteInfoResponse>

    /**
     * Each method returns an unexecuted Call, so the request is sent only when the caller executes
     * or enqueues it.
     */
    @POST("noticeEndGuidance")
    fun noticeEndGuidance(
        @HeaderMap query: Map<String, String>,
        @Body body: NoticeEndGuidanceRequest
    ): Call<NoticeEndGuidanceResponse>

    @POST("getContents")
    fun getContents(
        @HeaderMap query: Map<String, String>,
        @Body body: GetContentsRequest
    ): Call<GetContentsResponse>

    @POST("logDisplayOperationEvent")
    fun logDisplayOperationEvent(
        @HeaderMap query: Map<String, String>,
        @Body body: LogDisplayOperationEventRequest
    ): Call<LogDisplayOperationEventResponse>

    /**
     * A plain GET of a fixed file name with no body, resolved against whichever base URL the
     * service was built with.
     */
    @GET("tcsn_loclink_setting_a.json")
    fun getLoclinkSetting(
        @HeaderMap query: Map<String, String>,
    ): Call<LoclinkSettingResponse>

}
