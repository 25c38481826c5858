/*
 * Routes calls from the host to location-link use cases chosen by the Bundle's "type" string.
 * request builds a use case with the Application and leaves answering the listener to it, while
 * getValue builds one with no arguments and returns its result directly. The init block runs once
 * per instance, before any call can reach it, and sets up logging and Realm and stores two server
 * URLs on LocationLinkServiceProvider. The start and stop overloads do nothing, and isAcceptable
 * rejects every intent.
 */
package jp.co.telririx.oneapp.locationlink

import android.app.Application
import android.content.Intent
import android.os.Bundle
import io.realm.Realm
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.oneapp.lib.service.ServiceManager
import jp.co.telririx.oneapp.locationlink.data.datasource.api.LocationLinkServiceProvider
import jp.co.telririx.oneapp.locationlink.domain.usecase.GetContentsUseCase
import jp.co.telririx.oneapp.locationlink.domain.usecase.GetLoclinkSettingUseCase
import jp.co.telririx.oneapp.locationlink.domain.usecase.LogDisplayOperationEventUseCase
import jp.co.telririx.oneapp.locationlink.domain.usecase.NoticeEndGuidanceUseCase
import jp.co.telririx.oneapp.locationlink.domain.usecase.NoticeRouteInfoUseCase
import jp.co.telririx.oneapp.locationlink.domain.usecase.NoticeSetCommonLocationInfoUseCase
import jp.co.telririx.oneapp.locationlink.domain.usecase.NoticeSetEVModeUseCase
import jp.co.telririx.oneapp.locationlink.domain.usecase.SetLoclinkSettingUseCase
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

/**
 * 位置連動サービス (category "LOCLINK").
 *
 * The host loads it by class name. It shows no screen: ServiceBridge requests are handed to the
 * use case named by the bundle's "type". getValue answers at once with the result Bundle; request
 * answers later through listener.onCompleted.
 */
class LocationLinkServiceManager(application: Application) : ServiceManager(
    application,
    application.getString(R.string.service_name),
    null,
    CATEGORY
) {
    companion object {
        /**
         * Passed to the superclass as this service's category.
         */
        const val CATEGORY = "LOCLINK"
        private const val TAG = "LocationLinkServiceManager"
    }

    /**
     * Every construction repeats this setup; the URLs are written to shared
     * LocationLinkServiceProvider properties, so the instance built last sets them.
     */
    init {
        LogUtil.initialize(application)
        Realm.init(application)
        // The URL strings come from the tlbsapp resources, not from this module's R.
        LocationLinkServiceProvider.locationLinkUrl = application.getString(jp.co.telririx.tlbsapp.R.string.loclink_api_url)
        LocationLinkServiceProvider.centerUrl = application.getString(jp.co.telririx.tlbsapp.R.string.loclink_center_url)
    }

    /**
     * No screen is shown, so this overload and the ones below leave the listener uncalled.
     */
    override fun start(launchParams: Intent, listener: ServiceListener) {}

    override fun start(params: Bundle, listener: ServiceListener) {}

    override fun start(listener: ServiceListener) {}

    override fun stop() {}

    override fun stop(params: Bundle) {}

    override fun isAcceptable(launchParams: Intent): Boolean = false

    override fun request(param: Bundle, listener: ServiceListener) {
        val app = getApplication<Application>()
        // A missing "type" gives null and falls to else like any unknown string; for example
        // "notice_end_guidance" builds NoticeEndGuidanceUseCase.
        val useCase = when (param.getString("type")) {
            "notice_route_info" -> NoticeRouteInfoUseCase(app)
            "notice_end_guidance" -> NoticeEndGuidanceUseCase(app)
            "log_display_operation_event" -> LogDisplayOperationEventUseCase(app)
            "set_loclink_setting" -> SetLoclinkSettingUseCase(app)
            "notice_set_common_location_info" -> NoticeSetCommonLocationInfoUseCase(app)
            "notice_set_ev_mode" -> NoticeSetEVModeUseCase(app)
            else -> {
                LogUtil.d(TAG, "unknown request: [$param]")
                // For an unknown type the listener receives no onCompleted call.
                return
            }
        }
        useCase.request(param, listener)
    }

    /**
     * category is not read; only the bundle's "type" selects the use case.
     */
    override fun getValue(category: String, param: Bundle): Any? {
        val useCase = when (param.getString("type")) {
            "get_contents" -> GetContentsUseCase()
            "get_loclink_setting" -> GetLoclinkSettingUseCase()
            else -> {
                LogUtil.d(TAG, "unknown getValue: [$param]")
                // Unknown or missing types return null, so callers must handle a null result.
                return null
            }
        }
        return useCase.getValue(param)
    }
}
