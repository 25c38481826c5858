/*
 * Routes calls arriving through ServiceBridgeInterface to handlers chosen by a category string
 * and, for most calls, a "type" entry in the Bundle. The handlers are the main and billing view
 * models, Firebase Analytics and Crashlytics, or the ServiceManager registered under that category
 * in serviceList. start and request pass a ServiceListener along so results come back
 * asynchronously, while putValue and getValue answer synchronously and give a bare Object when
 * nothing is produced. A companion-level list of Request records with WAIT, STARTED and FINISHED
 * states is shared by every instance, and its first entry counts as the current request.
 */
package jp.co.telririx.tlbsapp.bridge

import android.os.Build
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import jp.co.telririx.oneapp.lib.bridge.ServiceBridgeInterface
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.oneapp.lib.service.ServiceManager
import jp.co.telririx.tlbsapp.repository.local.model.AppLinkageInfo
import jp.co.telririx.tlbsapp.repository.local.model.PreLoginDialogInfo
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.utils.KarteEvent
import jp.co.telririx.tlbsapp.utils.ReviewAPI
import jp.co.telririx.tlbsapp.viewmodel.BillingViewModel
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * start, stop, getValue and request fall back to serviceList for categories other than "LAUNC";
 * putValue never consults it.
 */
class MyBridge(
    private val viewModel: MainViewModel,
    private val billingViewModel: BillingViewModel,
    private val serviceList: Map<String, ServiceManager>,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val firebaseCrashlytics: FirebaseCrashlytics
) : ServiceBridgeInterface {
    /**
     * Members here belong to the class rather than to an instance, so the request list and
     * finishRequest are reachable without a MyBridge object and are shared by all instances.
     */
    companion object {
        private const val MAX_LOOP_COUNT = 10
        internal val requests = mutableListOf<Request>()

        /**
         * Marks only the head of the list as FINISHED without removing it; an empty list is left
         * untouched.
         */
        fun finishRequest() {
            requests.getOrNull(0)?.let {
                it.state = Request.State.FINISHED
            }
        }
    }

    private var requestJob: Job? = null

    /**
     * Groups one call's arguments with a mutable state that starts at WAIT.
     */
    class Request(val category: String, val param: Bundle, val listener: ServiceListener) {
        enum class State {
            WAIT,
            STARTED,
            FINISHED
        }

        var state = State.WAIT
    }

    /**
     * Unmatched "LAUNC" types and categories missing from serviceList are ignored, and in those
     * cases the listener is never called from here.
     */
    override fun start(category: String, param: Bundle, listener: ServiceListener) {
        Timber.d("ServiceBridge.start: category=$category, param=${param.toString()}")

        when (category) {
            "LAUNC" -> {
                // A safe cast, so a missing or non-String "type" becomes null and matches no
                // branch.
                val type: String? = param.get("type") as? String
                when (type) {
                    "show_item" -> {
                        viewModel.showItemShop(listener)
                    }
                    "request_purchase_restore" -> {
                        // An absent callType is passed on as an empty string.
                        val callType = param.getString("callType", "")
                        viewModel.restoreWithoutItemShop(callType, listener)
                    }
                    "login_dialog" -> {
                        val callType = param.getString("callType", "")
                        val dialogInfo = PreLoginDialogInfo(listener, callType)
                        viewModel.showPreLoginDialog(dialogInfo)
                    }
                    "coordinate_transfer" -> {
                        val target = param.getString("target", "")
                        // coordinatesList has to be present as a serialized ArrayList of Bundles;
                        // a missing entry makes this non-null cast throw.
                        val coordinatesList = param.getSerializable("coordinatesList") as ArrayList<Bundle>
                        val appLinkageInfo = AppLinkageInfo(listener, target, coordinatesList)
                        viewModel.appLinkageStart(appLinkageInfo)
                    }
                }
            }
            else -> {
                val service = serviceList[category]
                service?.let {
                    // An empty Bundle selects the listener-only overload, so a manager never
                    // receives a parameter set with no entries.
                    if (param.isEmpty)
                        it.start(listener)
                    else
                        it.start(param, listener)
                }
            }
        }
    }

    override fun stop(category: String) {
        Timber.d("ServiceBridge.stop: category=$category")
        // Unknown categories are a no-op.
        serviceList[category]?.stop()
    }

    /**
     * Keeps the interface's non-null return by substituting a bare Object whenever the handler
     * produced null.
     */
    override fun putValue(category: String, param: Bundle): Any {
        return getValueFromService(category, param) ?: Object()
    }

    /**
     * Dispatches on "type" alone, whatever the category; category matters only to the review call.
     * Branches that only cause side effects leave the result null.
     */
    private fun getValueFromService(category: String, param: Bundle): Any? {
        Timber.d("ServiceBridge.putValue: category=$category, param=${param.toString()}")

        var result: Any? = null
        when (val type: String? = param.get("type") as? String) {
            "put_value" -> {
                // Every key except "type" is copied as a String into one row, and non-String
                // values become null. For example, {type=put_value, a="1"} yields a one-element
                // list holding {a="1"}.
                val dataList = arrayListOf<Bundle>()
                val dataRow = Bundle()
                for (key in param.keySet()) {
                    if (key != "type") {
                        dataRow.putString(key, param.getString(key))
                    }
                }
                dataList.add(dataRow)
                viewModel.notificationUpdate(dataList)
            }
            "log_event" -> {
                // Without an event name the method returns null at once, so putValue returns a
                // bare Object.
                val eventName = param.getString("event_name") ?: return result
                val eventParams = Bundle()
                for (key in param.keySet()) {
                    // Drops the two routing keys so only the caller's own fields reach Analytics.
                    if (key != "type" && key != "event_name") {
                        eventParams.putString(key, param.getString(key))
                    }
                }
                Log.d("LINK_LAUNC_004", "eventName=$eventName, eventParams=$eventParams")
                firebaseAnalytics.logEvent(eventName, eventParams)
            }
            "trigger_review" -> {
                ReviewAPI.reviewApiCallJudgment(param, category, viewModel.activity)
            }
            "regist_device" -> {
                // Only userType is checked; a null userId is still passed to registerDevice.
                val id = param.getString("userId")
                val type = param.getString("userType")

                // 引数が不正な場合
                if (type == null) {
                    // Returned as a Boolean, so the caller receives false rather than a bare
                    // Object.
                    return false
                }
                // Blocks the calling thread until the Deferred from registerDevice completes, so
                // its value can be returned synchronously.
                result = runBlocking {
                    viewModel.registerDevice(id, type).await()
                }
            }
            "put_home_info" -> {
                viewModel.setHomeInfo(param)
            }
            "regist_badge_flag" -> {
                // If menuName is absent, result stays null.
                param.getString("menuName")?.let {
                    result = viewModel.putMenuFlag(it)
                }
            }
            "set_common_location_info" -> {
                result = viewModel.setCommonLocationInfo(param)
            }
            "qr_log_event" -> {
                Timber.d("qr_log_event $param")
                param.getBundle("values")?.let {
                    viewModel.qrLogEvent(it)
                }
            }
            "set_ev_mode" -> {
                result = viewModel.setEVMode(param)
            }
            "set_day_night_mode" -> {
                result = viewModel.switchNightMode(param)
            }
            "crash_event" -> {
                // API 33 and later use the typed getSerializable overload; older releases use the
                // untyped one and a safe cast, so a value that is not a Throwable becomes null.
                val throwable: Throwable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    param.getSerializable(
                        "throwable",
                        Throwable::class.java
                    )?.also {
                        Timber.d("LINK_LAUNC_031 crashlytics, crash stacktrace:\n ${it.stackTraceToString()}")
                    }
                } else {
                    param.getSerializable("throwable").let {
                        if (it != null) {
                            (it as? Throwable)?.also {
                                Timber.d("LINK_LAUNC_031 crashlytics, crash stacktrace:\n ${it.stackTraceToString()}")
                            }
                        } else {
                            null
                        }
                    }
                }

                // The custom log line is written before recordException so that it is included
                // with the recorded non-fatal report, and it is skipped entirely when no Throwable
                // is present.
                if (throwable != null) {
                    param.getString("log")?.also {
                        Timber.d("LINK_LAUNC_031 crashlytics, crash custom log=$it")
                        firebaseCrashlytics.log(it)
                    }
                    firebaseCrashlytics.recordException(throwable)
                } else {
                    Timber.d("LINK_LAUNC_031 crashlytics, throwable instance is null")
                }
            }
        }
        return result
    }

    /**
     * Tries the built-in "LAUNC" types first. A null result, whether from an unknown type, another
     * category or a handler returning null, then falls through to serviceList, so even "LAUNC"
     * reaches a manager if one is registered under it.
     */
    override fun getValue(category: String, param: Bundle): Any {
        Timber.d("ServiceBridge.getValue: category=$category, param=${param.toString()}")

        var result: Any? = null
        when (category) {
            "LAUNC" -> {
                when (val type: String? = param.get("type") as? String) {
                    "item_list" -> {
                        result = billingViewModel.getItemList()
                    }
                    "item_details" -> {
                        result = billingViewModel.getItemDetails(param.getString("itemId"))
                    }
                    "get_home_info" -> {
                        result = viewModel.getHomeInfo()
                    }
                    "get_badge_flag" -> {
                        result = viewModel.getMenuFlag()
                    }
                    "get_common_location_info" -> {
                        result = viewModel.getCommonLocationInfo()
                    }
                    "get_car_connect_status" -> {
                        result = viewModel.getCarConnectStatus()
                    }
                    "get_ev_mode" -> {
                        result = viewModel.getEVMode()
                    }
                }
            }
            else -> {
            }
        }

        if(result == null) {
            serviceList[category]?.let {
                result = it.getValue(category, param)
            }
        }
        // A bare Object stands for "no value" because the return type is non-null.
        return result ?: Object()
    }

    /**
     * For "LAUNC", a missing type returns immediately and an unknown type does nothing.
     */
    override fun request(category: String, param: Bundle, listener: ServiceListener) {
        Timber.d("ServiceBridge.start: category=$category, param=${param.toString()}")

        when (category) {
            "LAUNC" -> {
                when (param.getString("type") ?: return) {
                    "show_external_link" -> {
                        // postValue lets this run off the main thread; the Event wrapper carries
                        // the listener to whoever observes the LiveData.
                        viewModel.showExternalLinkEvent.postValue(Event(listener))
                    }
                    "karte_view_event" -> {
                        // Any exception, including the one thrown by the non-null assertion when
                        // view_name is missing, is reported to the listener as a failure Bundle
                        // instead of propagating.
                        try {
                            val karteEvent = KarteEvent()
                            karteEvent.karteViewEvent(
                                param.getString("view_name")!!,
                                param.getString("title"),
                                param.getSerializable("values") as HashMap<String, Any>?,
                                listener
                            )
                        }catch (e: Exception) {
                            Timber.d("request Failed")
                            val result = Bundle().also {
                                it.putString("category", "LAUNC")
                                it.putString("type", "karte_view_event")
                                it.putBoolean("success", false)
                            }
                            listener.onCompleted(result);
                        }
                    }
                    "get_vehicle_info" -> {
                        viewModel.getEConnectVehicleInfo(param, listener)
                    }
                }
            }
            else -> {
                // Unknown categories are silently ignored.
                serviceList[category]?.request(param, listener)
            }
        }
    }

    /**
     * Returns the head of the shared list without removing it, or null when the list is empty.
     */
    private fun getCurrentRequest(): Request? {
        requests.getOrNull(0)?.let {
            return it
        }
        return null
    }


    /**
     * Appends a fresh copy built from the three fields, so the stored entry always starts in WAIT
     * whatever state the argument had. The new entry becomes current only once every earlier entry
     * is gone.
     */
    private fun addRequest(request: Request) = runBlocking {
        Timber.d("ServiceBridge.addRequest: category=${request.category}, param=${request}.param")

        requests.add(
            Request(
                request.category,
                request.param,
                request.listener
            )
        )
    }
}
