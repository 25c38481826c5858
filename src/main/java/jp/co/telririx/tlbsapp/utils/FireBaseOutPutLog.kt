/*
 * Builds analytics event bundles for destination handoffs from other apps, multi-destination app
 * links and QR-code plans, and forwards them. Each fire method fills a Bundle with event_name,
 * content_type and its own fields, then hands it to fireBaseOutPutLog. That method stamps a type
 * and a Tokyo-time timestamp, then passes the bundle to ServiceBridge.listener under the key
 * "select_content". The two QR methods share the companion's single QRCodeProcessing and
 * AdIdDataSource instances for HTML decoding and the advertising ID. fireBaseOutPutLogBeforeInit
 * is the one path that skips the bridge and logs straight to a FirebaseAnalytics instance the
 * caller supplies.
 */
package jp.co.telririx.tlbsapp.utils

import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.tlbsapp.repository.local.AdIdDataSource
import jp.co.telririx.tlbsapp.repository.local.QRCodeProcessing
import jp.co.telririx.tlbsapp.repository.local.model.GoingOutPlanEntity
import jp.co.telririx.tlbsapp.repository.local.model.NaviFAEntity
import timber.log.Timber

class FireBaseOutPutLog {

    companion object {
        private const val TAG: String = "FireBaseOutPutLog"
        /**
         * Created once with the companion and shared by both QR methods to HTML-decode point names
         * and publication text.
         */
        private val qrCodeProcessing = QRCodeProcessing()
        /**
         * Shared source of the advertising ID, which each QR event reads again through getAdId.
         */
        private val adIdDataSource = AdIdDataSource()
        private const val OTHER_APPS_LINKAGE_CONTENT_TYPE = "目的地連携（汎用）"
        private const val EXTERNAL_SERVICE_LINKAGE_CONTENT_TYPE = "外部アプリからの目的地連携"

        fun fireExternalLinkBaseOutPutLog(
            processing_result: Boolean,
            external_service_poi_name: String?,
            external_service_point_url: String?,
            intentAction: String?) {

            // Only ACTION_SEND picks the external-service content type; any other action,
            // including null, falls back to the generic one.
            val contentType : String = if (intentAction == Intent.ACTION_SEND) {
                EXTERNAL_SERVICE_LINKAGE_CONTENT_TYPE
            } else {
                OTHER_APPS_LINKAGE_CONTENT_TYPE
            }
            Timber.d("TAG:FireBaseOutPutLog,funcName:fireExternalLinkBaseOutPutLog()")
            val fireBaseOutPutData: Bundle = Bundle()
            fireBaseOutPutData.putString("event_name", "select_content")
            fireBaseOutPutData.putString("content_type", contentType)
            // Caps the name at its first 100 characters, so a 150-character name is sent as
            // characters 1 to 100; a null name is sent as an empty string.
            val poiName: String = external_service_poi_name?.take(100)
                    ?: ""
            fireBaseOutPutData.putString(
                    "external_poi_name",
                    poiName
            )
            fireBaseOutPutData.putString(
                    "processing_result",
                    processing_result.toString()
            )
            // Same rule as the POI name: at most 100 characters, and an empty string when null.
            val externalUrl: String = external_service_point_url?.take(100)
                    ?: ""
            fireBaseOutPutData.putString(
                    "external_url",
                    externalUrl
            )
            fireBaseOutPutLog(fireBaseOutPutData)
        }

        fun fireAppLinksBaseOutPutLog(
            clientName: String,
            clientURL: String,
            pointName: String,
            errorType: String,
        ) {
            Timber.d("TAG:FireBaseOutPutLog,funcName:fireAppLinksBaseOutPutLog()")
            val fireBaseOutPutData: Bundle = Bundle()
            fireBaseOutPutData.putString("event_name", "select_content")
            // Unlike the external-link method, this one sends the caller's strings as given, with
            // no length cap.
            fireBaseOutPutData.putString("content_type", "複数目的地連携")

            fireBaseOutPutData.putString("client_name", clientName)

            fireBaseOutPutData.putString("client_URL", clientURL)

            fireBaseOutPutData.putString("point_name", pointName)

            fireBaseOutPutData.putString("error_type", errorType)

            fireBaseOutPutLog(fireBaseOutPutData)
        }

        fun fireQrCodeBaseOutPutLog(
                planEntity: GoingOutPlanEntity,
                loadingType: String,
        ) {
            Timber.d("TAG:FireBaseOutPutLog,funcName:fireAppLinksBaseOutPutLog()")
            val adId = adIdDataSource.getAdId()
            val fireBaseOutPutData: Bundle = Bundle()
            fireBaseOutPutData.putString(
                    "event_name", "select_content"
            )
            fireBaseOutPutData.putString(
                    "content_type", "QRコード連携"
            )
            fireBaseOutPutData.putString(
                    "qr_id", planEntity.qr_id
            )
            // The !! means a null route_point_name or publication throws NullPointerException
            // before anything is sent.
            fireBaseOutPutData.putString(
                    "route_point_name",
                    qrCodeProcessing.htmlDecode(planEntity.route_point_name!!)
            )
            fireBaseOutPutData.putString(
                    "publication",
                    qrCodeProcessing.htmlDecode(planEntity.publication!!)
            )
            fireBaseOutPutData.putString(
                    "creation_date",
                    planEntity.creation_date
            )
            fireBaseOutPutData.putString("loading_type", loadingType)
            // A missing read count is reported as "0" rather than left out.
            fireBaseOutPutData.putString(
                    "read_count", planEntity.read_count ?: "0"
            )

            // The ad_id key is added only when an ID is available, so an empty ID leaves the key
            // absent instead of sending an empty value.
            if (adId.isNotEmpty()) {
                fireBaseOutPutData.putString("ad_id", adId)
            }
            fireBaseOutPutLog(fireBaseOutPutData)
        }

        fun fireQrCodeNaviBaseOutPutLog(
            naviFAEntity: NaviFAEntity,
            param: Bundle
        ) {
            Timber.d("TAG:FireBaseOutPutLog,funcName:fireQrCodeNaviBaseOutPutLog()")
            // Both event_name and content_type must come from the caller's bundle; if either is
            // absent the event is dropped and only the bundle is written to the debug log.
            if (param.getString("event_name", null) == null || param.getString("content_type", null) == null) {
                Timber.d("fireQrCodeNaviBaseOutPutLog $param")
            } else {
                val adId = adIdDataSource.getAdId()
                val fireBaseOutPutData: Bundle = Bundle()

                // Only these two keys are copied from param; any other entries in it are not sent.
                fireBaseOutPutData.putString(
                    "event_name", param.getString("event_name")
                )
                fireBaseOutPutData.putString(
                    "content_type", param.getString("content_type")
                )
                fireBaseOutPutData.putString(
                    "qr_id", naviFAEntity.qrId
                )
                // As in the plan path, a null routePointName or publication throws before anything
                // is sent.
                fireBaseOutPutData.putString(
                    "route_point_name",
                    qrCodeProcessing.htmlDecode(naviFAEntity.routePointName!!)
                )
                fireBaseOutPutData.putString(
                    "publication",
                    qrCodeProcessing.htmlDecode(naviFAEntity.publication!!)
                )
                fireBaseOutPutData.putString(
                    "creation_date",
                    naviFAEntity.creationDate
                )
                fireBaseOutPutData.putString(
                    "loading_type",
                    naviFAEntity.loadingType
                )
                fireBaseOutPutData.putString(
                    "read_count", naviFAEntity.readCount ?: "0"
                )

                if (adId.isNotEmpty()) {
                    fireBaseOutPutData.putString("ad_id", adId)
                }
                fireBaseOutPutLog(fireBaseOutPutData)
            }
        }

        /**
         * Writes type and timestamp into the caller's own bundle, overwriting any values already
         * under those keys. The bundle always goes out under "select_content", whatever its
         * event_name says, and nothing is sent when ServiceBridge.listener is null.
         */
        fun fireBaseOutPutLog(fireBaseOutPutData: Bundle) {
            fireBaseOutPutData.putString("type", "log_event")
            fireBaseOutPutData.putString("timestamp", getCurrentDate())
            Timber.d("TAG:FireBaseOutPutLog,fireBaseOutPutData:$fireBaseOutPutData")
            ServiceBridge.listener?.putValue("select_content", fireBaseOutPutData)
        }

        /**
         * Logs under the caller's event name directly through FirebaseAnalytics, adding a
         * timestamp but no type key, so it does not depend on ServiceBridge.
         */
        fun fireBaseOutPutLogBeforeInit(
                evenName: String,
                fireBaseOutPutData: Bundle,
                firebaseAnalytics: FirebaseAnalytics
        ) {
            fireBaseOutPutData.putString("timestamp", getCurrentDate())
            Timber.d("event_name:$evenName,fireBaseOutPutData:$fireBaseOutPutData")
            firebaseAnalytics.logEvent(evenName, fireBaseOutPutData)
        }

        private fun getCurrentDate(): String {
            // A new formatter is built on each call. Fixing the zone to Asia/Tokyo (UTC+9) makes
            // the stamp independent of the device's zone: an instant at 15:00 UTC is written as
            // 00:00:00 of the next day.
            val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            format.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
            return format.format(Date())
        }
    }
}
