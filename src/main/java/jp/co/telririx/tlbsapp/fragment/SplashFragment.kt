/*
 * Shows the splash layout and keeps a first-open date, stored as a Tokyo-time "yyyy/MM/dd" string
 * in private shared preferences. On the first run that date is written. On later runs the whole
 * days since then are computed, and while they are 14 or fewer a screen-view bundle goes to
 * ServiceBridge.listener. Once the activity exists, an Event is posted to startEvent on the
 * SplashViewModel shared with the activity.
 */
package jp.co.telririx.tlbsapp.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.tlbsapp.R
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.viewmodel.SplashViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class SplashFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes the model to the host activity, so other fragments of that
     * activity see the same startEvent.
     */
    private val viewModel: SplashViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.splash_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("splash view created")

        val SIMPLE_DATE_FORMAT = "yyyy/MM/dd"
        // Pinning the zone to Asia/Tokyo makes the stored day and the parsed midnight independent
        // of the device zone.
        var sdf = SimpleDateFormat(SIMPLE_DATE_FORMAT).apply {timeZone = TimeZone.getTimeZone("Asia/Tokyo")}
        var current = Date()
        var currentDateStr = sdf.format(current)
        Log.d("splash", "onViewCreated: currentDateStr = $currentDateStr")

        // With no attached activity this is null, so nothing is stored and the first-run branch
        // below does nothing.
        val preference = activity?.applicationContext?.getSharedPreferences("firstOpenDate", Context.MODE_PRIVATE)
        val firstOpenDateStr = preference?.getString("Tcsns_firstOpenDate", null)
        Log.d("splash", "onViewCreated: firstOpenDateStr = $firstOpenDateStr")

        // A missing key means first launch, and today's date becomes the reference for later
        // launches.
        if (firstOpenDateStr == null) {
            //Store first open date in SharedPreferences
            preference?.edit()?.run {
                putString("Tcsns_firstOpenDate", currentDateStr)
                apply()
            }
            Log.d("splash", "onViewCreated: stored currentDateStr as Tcsns_firstOpenDate")
        } else {
            // The stored string holds only a date, so it parses to midnight Tokyo time of that
            // day.
            val firstOpenDate = sdf.parse(firstOpenDateStr)
            // convert truncates to whole days: 14 days 23 hours after that midnight gives 14, and
            // 15 days gives 15.
            val diff = TimeUnit.DAYS.convert(current.time - firstOpenDate.time, TimeUnit.MILLISECONDS)
            Log.d("splash", "onViewCreated: diff = $diff")
            val SIMPLE_DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss"
            // The bound is inclusive, so events are sent up to and including day 14 and stop from
            // day 15.
            if (diff <= 14) {
                // The timestamp needs time of day, so the formatter is rebuilt with seconds
                // precision in the same zone.
                sdf = SimpleDateFormat(SIMPLE_DATE_TIME_FORMAT).apply {timeZone = TimeZone.getTimeZone("Asia/Tokyo")}
                currentDateStr = sdf.format(current)
                val event = Bundle().apply {
                    putString("type", "log_event")
                    putString("event_name", "screen_view")
                    putString("screen_name", "moviLink_スプラッシュ")
                    putString("screen_class", "smp_moviLink_splash")
                    putString("lapsed_days_from_first_open", "${diff}")
                    putString("timestamp", "${currentDateStr}")
                }
                val listener = ServiceBridge.listener
                // When no listener is set, the event is dropped silently.
                listener?.putValue("LAUNC", event)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.d("splash activity created")
        super.onActivityCreated(savedInstanceState)

        observe()

        // postValue delivers on the main thread later, and the Event wrapper lets observers handle
        // the start signal once.
        viewModel.startEvent.postValue(Event<Unit>(Unit))
    }

    private fun observe() {

        Timber.d("splash observe")

    }

    companion object {
        fun newInstance() = SplashFragment()
    }


}
