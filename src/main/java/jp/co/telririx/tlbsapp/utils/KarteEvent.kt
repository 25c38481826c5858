/*
 * Sends a view event to the KARTE tracker and reports its outcome to a ServiceListener as a
 * bundle. karteViewEvent stores the listener and passes a KarteEventTrackCompletion, whose
 * onComplete calls back into karteViewEventCompleted with the tracker's success flag. An exception
 * thrown while tracking is reported as false through the same method.
 */
package jp.co.telririx.tlbsapp.utils

import android.os.Bundle
import io.karte.android.tracking.TrackCompletion
import io.karte.android.tracking.Tracker
import jp.co.telririx.oneapp.lib.service.ServiceListener
import timber.log.Timber

class KarteEvent {
    lateinit var listener: ServiceListener
    fun karteViewEvent(
        viewName: String,
        title: String?,
        values: HashMap<String, @JvmSuppressWildcards Any>?,
        listener: ServiceListener
    ) {
        Timber.d("karteViewEvent Start")
        try {
            val completion: TrackCompletion = KarteEventTrackCompletion(this)

            // Set before Tracker.view so the listener is in place when the completion callback
            // reports the result.
            this.listener = listener
            Tracker.view(viewName, title, values, completion)
            Timber.d("Karte event: view ($viewName, $title, $values) ")
        }catch (e: Exception) {
            Timber.d("karteViewEvent Failed")
            karteViewEventCompleted(false)
        }
    }

    /**
     * Reports to the listener stored by the latest karteViewEvent call, so it relies on that call
     * having set the lateinit field first.
     */
    fun karteViewEventCompleted(completed: Boolean) {
        Timber.d("karteViewEventCompleted Completed")
        val bundle = Bundle()
        bundle.putString("category", "LAUNC")
        bundle.putString("type", "karte_view_event")
        bundle.putBoolean("success", completed)
        listener.onCompleted(bundle)
    }

    class KarteEventTrackCompletion(karteEvent: KarteEvent) : TrackCompletion {
        val karte: KarteEvent = karteEvent

        override fun onComplete(success: Boolean) {
            Timber.d("karteEventTrackCompletion $success")
            karte.karteViewEventCompleted(success)
        }
    }
}
