/*
 * Builds location-link API requests from domain values and sends each one synchronously through a
 * service from LocationLinkServiceProvider. Each method converts the IApiHeader to a map for the
 * call's headers and wraps either the HTTP response or a caught exception in an ApiResponse. In
 * most methods the whole body is inside the try, so callers receive failures as values rather than
 * exceptions. The class holds no state, so its methods can be called in any order. Five calls use
 * provideLocationLinkService, while the settings fetch uses provideLocationLinkCenter.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import jp.co.telririx.oneapp.locationlink.data.datasource.api.ApiResponse
import jp.co.telririx.oneapp.locationlink.data.datasource.api.LocationLinkServiceProvider
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.GetContentsRequest
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.IApiHeader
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
import jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.response.GetCommonLocationInfoResponse
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkSettings
import jp.co.telririx.oneapp.locationlink.domain.model.OperationEvent
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate

internal class LocationLinkRepository {
    /**
     * Sends the current position together with the user's content toggles, so the server can
     * choose contents for that location.
     */
    fun noticeLocationInfo(
        headers: IApiHeader,
        storyId: String?,
        loclinkService: LoclinkSettings,
        locationInfo: GetCommonLocationInfoResponse.LocationInfo,
        uuid: String
    ): ApiResponse<NoticeLocationInfoResponse> {
        return try {
            // The destination congestion, destination event and leisure conditions are always sent
            // as null, and the one constructionBanner setting fills both the route-view and
            // parking banner flags. uuid is sent only when there is no story: with storyId "S1" it
            // becomes null, and with a null storyId the given uuid goes out.
            val request = NoticeLocationInfoRequest(
                storyId,
                NoticeLocationInfoRequest.ContentsCondition(
                    chargingSpot = loclinkService.chargingSpot,
                    sapaRecommendation = loclinkService.sapaRecommendation,
                    destinationCongestion = null,
                    destinationEvent = null,
                    leisureRelated = null,
                    constructionBannerRouteview = loclinkService.constructionBanner,
                    constructionBannerParking = loclinkService.constructionBanner
                ),
                NoticeLocationInfoRequest.LocationInfo(
                    coordinate = NoticeLocationInfoRequest.LocationInfo.Coordinate(
                        locationInfo.coordinate.datum,
                        locationInfo.coordinate.lat,
                        locationInfo.coordinate.lon
                    ),
                    linkidData = locationInfo.linkidData?.let {
                        // linkidData is optional, so a location without link data sends a null
                        // block instead of a block of empty fields.
                        NoticeLocationInfoRequest.LocationInfo.LinkidData(
                            format = it.format,
                            version = it.version,
                            level = it.level,
                            regionCode = it.regionCode,
                            linkid = it.linkid,
                            linkDiff = it.linkDiff,
                            direction = it.direction
                        )
                    }
                ),
                locationLastUpdateTime = locationInfo.locationLastUpdateTime,
                uuid = if (storyId == null) uuid else null
            )
            val service = LocationLinkServiceProvider.provideLocationLinkService(30000)
            // execute() blocks the calling thread until the server answers or fails, so callers
            // should run this method off the UI thread.
            ApiResponse.create(service.noticeLocationInfo(headers.toMap(), request).execute())
        } catch (e: Exception) {
            // Any exception raised while building the request, creating the service or calling the
            // network becomes an error ApiResponse instead of propagating.
            ApiResponse.create(e)
        }
    }

    /**
     * Reports a route search with the vehicle, device and content conditions; it sends no uuid,
     * even when storyId is null.
     */
    fun noticeRouteInfo(
        headers: IApiHeader,
        storyId: String?,
        vehicleDiv: String?,
        userDevice: String?,
        loclinkService: LoclinkSettings,
        routeSearchEvent: String,
        transportationPlanNo: String
    ): ApiResponse<NoticeRouteInfoResponse> {
        return try {
            // The vehicle and device strings are matched against each enum constant's value, and a
            // string that matches no constant is sent as null rather than rejected. The condition
            // fields follow the same null and banner rules as noticeLocationInfo.
            val request = NoticeRouteInfoRequest(
                storyId,
                vehicleDiv = NoticeRouteInfoRequest.VehicleType.values().find { it.value == vehicleDiv },
                userInfo = NoticeRouteInfoRequest.UserInfo(
                    userDevice = NoticeRouteInfoRequest.UserInfo.UserDevice.values().find { it.value == userDevice }
                ),
                contentsCondition = NoticeRouteInfoRequest.ContentsCondition(
                    chargingSpot = loclinkService.chargingSpot,
                    sapaRecommendation = loclinkService.sapaRecommendation,
                    destinationCogestion = null,
                    destinationEvent = null,
                    leisureRelated = null,
                    constructionBannerRouteview = loclinkService.constructionBanner,
                    constructionBannerParking = loclinkService.constructionBanner
                ),
                routeSearchEvent = routeSearchEvent,
                transportationPlanNo = transportationPlanNo
            )
            val service = LocationLinkServiceProvider.provideLocationLinkService(30000)

            ApiResponse.create(
                service.noticeRouteInfo(headers.toMap(), request).execute()
            )
        } catch (e: Exception) {
            ApiResponse.create(e)
        }
    }

    /**
     * Asks for the given contents and passes the IDs the client already holds, in
     * receivedContentIds. The uuid rule is the same as in noticeLocationInfo.
     */
    fun getContents(
        headers: IApiHeader,
        storyId: String?,
        contentIds: Array<String>,
        receivedContentIds: Array<String>,
        uuid: String
    ): ApiResponse<GetContentsResponse> {
        return try {
            val service = LocationLinkServiceProvider.provideLocationLinkService(30000)
            val request = GetContentsRequest(
                storyId,
                contentIds,
                receivedContentIds,
                uuid = if (storyId == null) uuid else null
            )
            ApiResponse.create(service.getContents(headers.toMap(), request).execute())
        } catch (e: Exception) {
            ApiResponse.create(e)
        }
    }

    /**
     * Unlike the other story calls, storyId is non-null here and no uuid is sent, so this call can
     * only follow a known story.
     */
    fun noticeEndGuidance(
        headers: IApiHeader,
        storyId: String,
        guideEndType: String
    ): ApiResponse<NoticeEndGuidanceResponse> {
        return try {
            val service = LocationLinkServiceProvider.provideLocationLinkService(30000)
            val request = NoticeEndGuidanceRequest(
                storyId,
                guideEndType
            )

            ApiResponse.create(service.noticeEndGuidance(headers.toMap(), request).execute())
        } catch (e: Exception) {
            ApiResponse.create(e)
        }
    }

    /**
     * Uploads logged screen and operation events in one request, and an empty array produces a
     * request with no events.
     */
    fun logDisplayOperationEvent(
        headers: IApiHeader,
        storyId: String?,
        operationEvents: Array<OperationEvent>
    ): ApiResponse<LogDisplayOperationEventResponse> {
        return try {
            val service = LocationLinkServiceProvider.provideLocationLinkService(30000)
            // Each event is mapped in array order. Its time is formatted through
            // LocalDate.dateToLocalMilisecString, and the optional setting and error enums become
            // their num codes, or null when absent.
            val events = operationEvents.map {
                LogDisplayOperationEventRequest.Event(
                    eventType = it.eventType.num,
                    eventDatetime = LocalDate.dateToLocalMilisecString(it.eventDatetime),
                    storyId = it.storyId,
                    transportationPlanNo = it.transportationPlanNo,
                    contentId = it.contentId,
                    actionType = it.actionType,
                    actionParam = it.actionParam,
                    coordinate = it.datum?.let { datum ->
                        LogDisplayOperationEventRequest.Event.Coordinate(
                            datum = when (datum) {
                                // Only the Tokyo and WGS84 datums map to request codes, and any
                                // other datum sends a coordinate with a null datum. An event with
                                // no datum sends no coordinate at all, even if lat and lon are
                                // set.
                                OperationEvent.Datum.Tokyo -> LogDisplayOperationEventRequest.Event.Coordinate.Datum.Tokyo.num
                                OperationEvent.Datum.WGS84 -> LogDisplayOperationEventRequest.Event.Coordinate.Datum.WGS84.num
                                else -> null
                            },
                            lat = it.lat,
                            lon = it.lon
                        )
                    },
                    settingType = it.settingType?.num,
                    settingValue = it.settingValue?.num,
                    internalErrorType = it.internalErrorType?.num,
                    internalErrorOS = it.internalErrorOS?.num
                )
            }.toTypedArray()
            val request = LogDisplayOperationEventRequest(
                storyId,
                events
            )

            ApiResponse.create(service.logDisplayOperationEvent(headers.toMap(), request).execute())
        } catch (e: Exception) {
            ApiResponse.create(e)
        }
    }

    fun getLoclinkSetting(headers: IApiHeader): ApiResponse<LoclinkSettingResponse> {
        // The service is created outside the try, so an exception thrown while providing it
        // reaches the caller instead of becoming an error ApiResponse.
        val service = LocationLinkServiceProvider.provideLocationLinkCenter(30000)
        try {
            return ApiResponse.create(service.getLoclinkSetting(headers.toMap()).execute())
        } catch (e: Exception) {
            return ApiResponse.create(e);
        }
    }
}
