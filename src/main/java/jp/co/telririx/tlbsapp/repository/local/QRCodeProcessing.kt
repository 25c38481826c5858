/*
 * Turns a QR-code link into a navigation plan. getRoutePoint sends the link's hash and the
 * AdIdDataSource value to the QR server. On the UI thread it then either shows an error snackbar
 * or publishes the converted plan once through qrEndEvent. createPointPlan does the conversion: it
 * sorts destinations, parses coordinates into Bundles and HTML-decodes names. A missing or
 * unparsable field yields null, and the callback treats that like a failed request.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.google.android.material.snackbar.Snackbar
import jp.co.telririx.tlbsapp.R
import jp.co.telririx.tlbsapp.repository.local.model.GoingOutPlanEntity
import jp.co.telririx.tlbsapp.repository.local.model.NaviBundlePointPlan
import jp.co.telririx.tlbsapp.repository.local.model.NaviFAEntity
import jp.co.telririx.tlbsapp.repository.local.model.ReceiptGetInputQRInfo
import jp.co.telririx.tlbsapp.repository.remote.HttpServiceProvider
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.utils.FireBaseOutPutLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * QR code link, step 2: the last path segment of the link is the plan's hash; the QR server
 * answers with the plan (departure and destinations), which is handed on as a
 * NaviBundlePointPlan through qrEndEvent.
 */
class QRCodeProcessing {

    /**
     * Wrapped in Event, so an observer reading with getContentIfNotHandled acts on a plan only
     * once, even after it re-subscribes.
     */
    val qrEndEvent = MutableLiveData<Event<NaviBundlePointPlan>>()

    fun getRoutePoint(qrUrl: Uri, activity: FragmentActivity) {
        val hash = qrUrl.lastPathSegment
        // A link with no path segment gives a null hash, which goes straight to the error snackbar
        // without any request.
        if (hash.isNullOrEmpty()) {
            showError(activity)
            return
        }
        // An empty id is sent as null rather than as an empty string.
        val adId = AdIdDataSource().getAdId()
        // Gson: the plan's lists are ArrayLists, which Moshi does not read
        HttpServiceProvider.provideHttpServiceGsonConverterForJson()
            .getInputQRInfo(
                getServiceKeyList().GetInputQRInfoURL,
                getServiceKeyList().QrCodeApiKey,
                ReceiptGetInputQRInfo(hash, if (adId.isEmpty()) null else adId)
            ).enqueue(object : Callback<GoingOutPlanEntity> {
                override fun onResponse(call: Call<GoingOutPlanEntity>, response: Response<GoingOutPlanEntity>) {
                    // A non-2xx reply has a null body in Retrofit, so it takes the same error path
                    // as a body that createPointPlan rejects.
                    val plan = response.body()
                    val pointPlan = plan?.let { createPointPlan(it) }
                    // The conversion above runs on the callback's thread. Only the snackbar and
                    // the LiveData write are moved onto the UI thread, where setting value is
                    // allowed.
                    activity.runOnUiThread {
                        if (plan == null || pointPlan == null) {
                            Timber.d("QR plan not received: ${response.code()}")
                            showError(activity)
                        } else {
                            FireBaseOutPutLog.fireQrCodeBaseOutPutLog(plan, LOADING_TYPE)
                            qrEndEvent.value = Event(pointPlan)
                        }
                    }
                }

                override fun onFailure(call: Call<GoingOutPlanEntity>, t: Throwable) {
                    Timber.e(t, "QR plan request failed")
                    activity.runOnUiThread { showError(activity) }
                }
            })
    }

    /** null when the plan has no destination or a coordinate is not a number. */
    fun createPointPlan(plan: GoingOutPlanEntity): NaviBundlePointPlan? {
        val destinations = plan.destinations ?: return null
        val destinationList = ArrayList<Bundle>()
        // Destinations are ordered by their numeric index, and an index that is not a number sorts
        // last. sortedBy keeps server order among ties, so indices "2", "x", "1" become "1", "2",
        // "x".
        for (destination in destinations.sortedBy { it.index.toIntOrNull() ?: Int.MAX_VALUE }) {
            // These returns leave createPointPlan itself, so one bad coordinate drops the whole
            // plan, not just that stop.
            val latitude = destination.latitude.toDoubleOrNull() ?: return null
            val longitude = destination.longitude.toDoubleOrNull() ?: return null
            destinationList.add(Bundle().apply {
                putDouble("latitude", latitude)
                putDouble("longitude", longitude)
                putString("name", htmlDecode(destination.point_name))
            })
        }
        if (destinationList.isEmpty()) {
            return null
        }
        // The departure is optional, and a null or empty list gives a null departure. A departure
        // whose coordinates do not parse still makes the whole plan null, because let is inlined
        // and its return leaves the function.
        val departure = plan.departures?.firstOrNull()?.let {
            val latitude = it.latitude.toDoubleOrNull() ?: return null
            val longitude = it.longitude.toDoubleOrNull() ?: return null
            Bundle().apply {
                putDouble("latitude", latitude)
                putDouble("longitude", longitude)
                putString("name", htmlDecode(it.point_name))
            }
        }
        // The display name is decoded and defaults to empty, while NaviFAEntity receives the raw
        // route_point_name, which may be null.
        return NaviBundlePointPlan(
            htmlDecode(plan.route_point_name ?: ""),
            plan.qr_id,
            departure,
            destinationList,
            NaviFAEntity(
                plan.qr_id,
                plan.route_point_name,
                plan.publication,
                plan.creation_date,
                plan.read_count,
                LOADING_TYPE
            )
        )
    }

    /** The plan's texts come HTML-escaped. */
    fun htmlDecode(text: String): String {
        // For example, "A &amp; B" becomes "A & B", and tags such as <b> are interpreted and
        // dropped from the string.
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString()
    }

    private fun showError(activity: FragmentActivity) {
        // Without a content view no snackbar is shown, and the error passes silently.
        val view = activity.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(view, activity.getString(R.string.app_links_location_intelligence_error), Snackbar.LENGTH_LONG).show()
    }

    companion object {
        private const val LOADING_TYPE = "QR"
    }
}
